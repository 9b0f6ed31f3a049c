/*
 * Loads the consumer home data and offers entries to the merchant, agent and supplier login pages.
 * onCreate inflates the layout into rootView, starts ReloadTask, registers with ExitApplication
 * and binds the views in innit. The task's onPostExecute then calls initData, which posts the home
 * request. onHandleHttpResult fills the shop, banner, category and specialty lists into the
 * application's shared data map under fixed keys and copies configured entry URLs into static
 * Common fields. The entry clicks open CommonWebViewActivity with a title and url bundle.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.BannerInfo;
import com.zenvevel.sm.entity.CategoryInfo;
import com.zenvevel.sm.entity.ShopInfo;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerendActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mIvHome, mIvInfoEntry, mIvMerchantEntry, mIvAgentEntry,
			mIvSupplierEntry;
	private Button conBackButton;
	private RelativeLayout con_title; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.consumerend, null);
		setContentView(rootView);
		// ReloadTask does no background work; it only defers initData to onPostExecute, which runs
		// on the main thread after onCreate, including innit, has returned.
		new ReloadTask().execute();
		ExitApplication.getInstance().addActivity(this);
		innit();

	}

	// 首页数据
	@Override
	protected void onHandleHttpResult(String content, int requestId)
			throws JSONException {
		JSONObject result = new JSONObject(content);
		// Each list is put into the shared map before it is filled, so every response replaces the
		// key with a new, possibly empty list; if a JSONException stops parsing, the earlier keys
		// hold what was parsed so far and the later keys keep their previous values.
		ArrayList<ShopInfo> shops = new ArrayList<ShopInfo>();
		application.getmData().put("nearshops", shops);
		if (result.has("merchantList")) {
			JSONArray list_mer = result.getJSONArray("merchantList");
			for (int i = 0; i < list_mer.length(); i++) {
				JSONObject json_sh = list_mer.getJSONObject(i);
				ShopInfo shop = new ShopInfo();
				// The optional address and url default to "", while the optional cellphone and
				// telephone are left unset when absent.
				if (json_sh.has("address")) {
					shop.setAddress(json_sh.getString("address"));
				} else {
					shop.setAddress("");
				}
				shop.setId(json_sh.getString("id"));
				// id, distance, promote, merchantName and deliveryAmount are required; if one is
				// missing the call throws and all parsing below stops.
				shop.setDistance(json_sh.getDouble("distance"));
				// Any promote value other than "N" counts as promoted; for example "Y" and "" both
				// give true.
				shop.setPromote(!json_sh.getString("promote").equals("N"));
				// Every shop from merchantList is marked recommended, whatever the response says.
				shop.setRecommend(true);
				if (json_sh.has("cellphone")) {
					shop.setMobile(json_sh.getString("cellphone"));
				}
				shop.setName(json_sh.getString("merchantName"));
				shop.setDeliveryAmount(json_sh.getDouble("deliveryAmount"));
				if (json_sh.has("telephone")) {
					shop.setTelPhone(json_sh.getString("telephone"));
				}
				if (json_sh.has("url")) {
					shop.setUrl(json_sh.getString("url"));
				} else {
					shop.setUrl("");
				}
				// Formats the sell_message resource with the delivery amount, so it has to come
				// after setDeliveryAmount.
				shop.setSellMessage(String.format(
						getString(R.string.sell_message),
						shop.getDeliveryAmount()));
				if (json_sh.has("merchantImgs")) {
					JSONArray imgs = json_sh.getJSONArray("merchantImgs");
					// Only the first image is used; its URL is domain, path and fileName joined
					// with no separator, so the server values must carry their own slashes.
					if (imgs.length() > 0) {
						JSONObject img = imgs.getJSONObject(0);
						shop.setImgUrl(img.getString("domain")
								+ img.getString("path")
								+ img.getString("fileName"));
					}
				}
				shops.add(shop);
			}
		}

		ArrayList<BannerInfo> banners = new ArrayList<BannerInfo>();
		application.getmData().put("banners", banners);
		if (result.has("adList")) {
			JSONArray listAd = result.getJSONArray("adList");
			for (int i = 0; i < listAd.length(); i++) {
				JSONObject json_ad = listAd.getJSONObject(i);
				// Every ad needs an img object, and the image's id, not the ad's, becomes the
				// banner id.
				JSONObject top_ad = json_ad.getJSONObject("img");
				BannerInfo tad = new BannerInfo();
				tad.setImgUrl(top_ad.getString("domain")
						+ top_ad.getString("path")
						+ top_ad.getString("fileName"));
				tad.setId(top_ad.getString("id"));
				tad.setUrl(json_ad.getString("url"));
				banners.add(tad);
			}
		}

		// category
		ArrayList<CategoryInfo> categorys = new ArrayList<CategoryInfo>();
		application.getmData().put("categorys", categorys);
		if (result.has("categories")) {
			JSONArray listCate = result.getJSONArray("categories");
			for (int i = 0; i < listCate.length(); i++) {
				JSONObject json_ad = listCate.getJSONObject(i);
				CategoryInfo cate = new CategoryInfo();
				cate.setId(json_ad.getString("id"));
				cate.setTitle(json_ad.getString("name"));
				if (json_ad.has("url")) {
					cate.setUrl(json_ad.getString("url"));
				} else {
					cate.setUrl("");
				}
				if (json_ad.has("img")) {
					JSONObject imgS = json_ad.getJSONObject("img");
					cate.setImgUrl(imgS.getString("domain")
							+ imgS.getString("path")
							+ imgS.getString("fileName"));
				}

				categorys.add(cate);
			}
		}
		ArrayList<ShopInfo> Specials = new ArrayList<ShopInfo>();
		application.getmData().put("Specials", Specials);
		// Specialty products reuse ShopInfo; the top-level fields are optional, but the keys read
		// inside productUnits and merchant are required once those objects are present.
		if (result.has("SpecialtyProductList")) {
			JSONArray listSpes = result.getJSONArray("SpecialtyProductList");
			for (int i = 0; i < listSpes.length(); i++) {
				JSONObject json_sh = listSpes.getJSONObject(i);
				ShopInfo shop = new ShopInfo();
				if (json_sh.has("imgs")) {
					JSONArray imgs = json_sh.getJSONArray("imgs");
					if (imgs.length() > 0) {
						JSONObject img = imgs.getJSONObject(0);
						shop.setImgUrl(img.getString("domain")
								+ img.getString("path")
								+ img.getString("fileName"));
					}
				}
				if (json_sh.has("name")) {
					shop.setName(json_sh.getString("name"));
				}
				if (json_sh.has("specification")) {
					shop.setSpecification(json_sh.getString("specification"));
				}
				if (json_sh.has("promote")) {
					// Unlike merchant shops, specials use Boolean.valueOf, so only "true" in any
					// letter case counts as promoted and "Y" gives false.
					shop.setPromote(Boolean.valueOf(json_sh
							.getString("promote")));
				}
				// url
				if (json_sh.has("url")) {
					shop.setUrl(json_sh.getString("url"));
				}
				if (json_sh.has("productUnits")) {
					// Only the first product unit supplies the prices and the unit name; an empty
					// array makes getJSONObject(0) throw.
					JSONArray listSpes2 = json_sh
							.getJSONArray("productUnits");
					JSONObject json_sh2 = listSpes2.getJSONObject(0);
					shop.setRetailPrice(json_sh2.getString("retailPrice"));
					shop.setUnitName(json_sh2.getString("unitName"));
					shop.setPromotePrice(json_sh2.getString("promotePrice"));
				}
				if (json_sh.has("merchant")) {
					// merchant is read as a string and parsed again, which works both when it is a
					// nested object and when it is JSON encoded inside a string.
					JSONObject mer = new JSONObject(
							json_sh.getString("merchant"));
					shop.setAddress(mer.getString("address"));
					shop.setMerchantName(mer.getString("merchantName"));
				}
				Specials.add(shop);

			}
		}
		// Unlisted configCodes are ignored, and when a code appears twice the later url overwrites
		// the earlier one in Common.
		if (result.has("appConfigList")) {
			JSONArray list_mer = result.getJSONArray("appConfigList");
			for (int i = 0; i < list_mer.length(); i++) {
				JSONObject json_sh = list_mer.getJSONObject(i);
				if ("cartEntry".equals(json_sh.getString("configCode"))) {
					Common.CART_ENTRY_URL = json_sh.getString("url");
				} else if ("orderEntry".equals(json_sh.getString("configCode"))) {
					Common.ORDER_ENTRY_URL = json_sh.getString("url");
				} else if ("infoEntry".equals(json_sh.getString("configCode"))) {
					Common.INFO_ENTRY_URL = json_sh.getString("url");
				} else if ("merchantEntry".equals(json_sh
						.getString("configCode"))) {
					Common.MERCHANT_ENTRY_URL = json_sh.getString("url");
				} else if ("agentEntry".equals(json_sh.getString("configCode"))) {
					Common.AGENT_ENTRY_URL = json_sh.getString("url");
				} else if ("supplierEntry".equals(json_sh
						.getString("configCode"))) {
					Common.SUPPLIER_ENTRY_URL = json_sh.getString("url");
				} else if ("myInfoEntry".equals(json_sh.getString("configCode"))) {
					Common.MYINFO_ENTRY_URL = json_sh.getString("url");
				} else if ("myInfoPublish".equals(json_sh
						.getString("configCode"))) {
					Common.MYINFO_PUBLISH_URL = json_sh.getString("url");
				} else if ("merchantApply".equals(json_sh
						.getString("configCode"))) {
					Common.MERCHANT_APPLY_URL = json_sh.getString("url");
				} else if ("custNotifyUrl"
						.equals(json_sh.getString("configCode"))) {
					Common.custNotifyUrl = json_sh.getString("url");
				} else if ("mcNotifyUrl"
						.equals(json_sh.getString("configCode"))) {
					Common.mcNotifyUrl = json_sh.getString("url");
				} else if ("agentNotifyUrl"
						.equals(json_sh.getString("configCode"))) {
					Common.agentNotifyUrl = json_sh.getString("url");
				} else if ("custReceiveUrl"
						.equals(json_sh.getString("configCode"))) {
					Common.custReceiveUrl = json_sh.getString("url");
				} else if ("mcReceiveUrl"
						.equals(json_sh.getString("configCode"))) {
					Common.mcReceiveUrl = json_sh.getString("url");
				} else if ("agentReceiveUrl"
						.equals(json_sh.getString("configCode"))) {
					Common.agentReceiveUrl = json_sh.getString("url");
				}
			}
		}
	}

	private void innit() {
		mIvMerchantEntry = (ImageView) rootView
				.findViewById(R.id.iv_merchantentry);
		mIvMerchantEntry.setOnClickListener(this);
		mIvAgentEntry = (ImageView) rootView.findViewById(R.id.iv_agententry);
		mIvAgentEntry.setOnClickListener(this);
		mIvSupplierEntry = (ImageView) rootView
				.findViewById(R.id.iv_supplierentry);
		mIvSupplierEntry.setOnClickListener(this);
		conBackButton = (Button) rootView.findViewById(R.id.conBackButton);
		conBackButton.setOnClickListener(this);
		con_title = (RelativeLayout) rootView.findViewById(R.id.con_title);
	}

	private class ReloadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			initData();
		}
	}

	private void initData() {

		// POST_URLGOHOME is the request id passed back to onHandleHttpResult, which does not check it.
		post("https://custadv.example/1/index/home.json", ProtocolUtil
				.getCommonPramas((String) application.getmData().get(
						"clientPramas")), ProtocolUtil.POST_URLGOHOME);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// One bundle per click carries the title and url to CommonWebViewActivity; each entry case
		// wraps it in its own Intent.
		Bundle bundle = new Bundle();
		switch (id) {
		case R.id.conBackButton:
			finish();
			break;
		case R.id.iv_merchantentry:
			bundle.putString("title", "商户登陆");
			bundle.putString("url", "https://mcadv.example//page/MerchantsLogin/MCLogin.html?type=1");
			Intent txtent = new Intent(mActivity, CommonWebViewActivity.class);
			txtent.putExtras(bundle);
			mActivity.startActivity(txtent);
			break;
		case R.id.iv_agententry:
			bundle.putString("title", "代理商登陆");
			bundle.putString("url", "https://agentadv.example//agent/login/agLogin.html?type=1");
			Intent txetent2 = new Intent(mActivity, CommonWebViewActivity.class);
			txetent2.putExtras(bundle);
			mActivity.startActivity(txetent2);
			break;
		case R.id.iv_supplierentry:
			bundle.putString("title", "厂家登陆");
			bundle.putString("url", "https://factoryadv.example//factory/Login/factoryLogin.html?type=1");
			Intent txtent3 = new Intent(mActivity, CommonWebViewActivity.class);
			txtent3.putExtras(bundle);
			mActivity.startActivity(txtent3);
			break;
		// Clicks from any other view do nothing.
		default:
			break;
		}
	}
}
