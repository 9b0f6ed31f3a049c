package com.zenvevel.sm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.ShopAdapter;
import com.zenvevel.sm.entity.ShopInfo;
import com.zenvevel.sm.ui.XListView;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺搜索结果：按 "title" 传入的名称搜索商户，分页加载到 XListView，下拉刷新、上拉加载更多。
 * A row opens the shop's home page (ShopAdapter starts ShopHomeActivity) or dials it.
 */
public class SearchShopsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView mListViewShops;	//列表
	private Button btnBack;
	private TextView title;
	private LinearLayout ll_noresult;	//搜索为空

	private String merchantName;
	private ShopAdapter shopAdapter;
	/** Every loaded page is appended here; the page-1 adapter holds this same list. */
	private ArrayList<ShopInfo> shopInfos = new ArrayList<ShopInfo>();
	private Handler mHandler;
	private int page = 1;
	private int totalPages = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		rootView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.p_activity_search_shopsresult, null);
		setContentView(rootView);
		initView();

		// "title" is both the heading and the search term, as SearchActivity puts it.
		Bundle bundle = this.getIntent().getExtras();
		merchantName = bundle.getString("title");
		title.setText(merchantName);

		loadData();

		ExitApplication.getInstance().addActivity(this);
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);

		mListViewShops = (XListView) findViewById(R.id.listview_shops);
		mListViewShops.setOnItemClickListener(this);
		mListViewShops.setPullLoadEnable(true);
		mListViewShops.setXListViewListener(this);

		mHandler = new Handler();

		title = (TextView) findViewById(R.id.title);
		ll_noresult = (LinearLayout) rootView.findViewById(R.id.ll_noresult);
	}

	private void loadData() {
		// 请求码15：按名称搜索店铺（与附近商户同一列表接口，带 merchantName 过滤）
		post("https://api.shop.example/1/merchant/list.json", ProtocolUtil.getGetShops(
				(String) application.getmData().get("clientPramas"), merchantName, page), ProtocolUtil.POST_URLQUERYSHOPS);
	}

	@Override
	protected void onHandleHttpResult(String ret, int requestCode) throws JSONException {
		if (requestCode != ProtocolUtil.POST_URLQUERYSHOPS) {
			return;
		}
		JSONObject result = new JSONObject(ret);
		if (result.has("totalPages")) {
			totalPages = result.getInt("totalPages");
		}
		JSONArray shopsArray = result.has("merchantList") ? result.getJSONArray("merchantList") : new JSONArray();
		if (shopsArray.length() == 0) {
			if (page == 1) {
				shopInfos.clear();
				ll_noresult.setVisibility(View.VISIBLE);
				mListViewShops.setVisibility(View.GONE);
			}
			onLoad();
			return;
		}
		ll_noresult.setVisibility(View.GONE);
		mListViewShops.setVisibility(View.VISIBLE);
		for (int i = 0; i < shopsArray.length(); i++) {
			JSONObject shopJson = shopsArray.getJSONObject(i);
			ShopInfo shopInfo = new ShopInfo();
			shopInfo.setId(shopJson.getString("id"));
			shopInfo.setName(shopJson.getString("merchantName"));
			shopInfo.setUrl(shopJson.getString("url"));
			shopInfo.setAddress(shopJson.optString("address", ""));
			shopInfo.setDistance(shopJson.optDouble("distance", 0));
			// Any promote value other than "N" counts as promoted, as in the nearby-shops list.
			shopInfo.setPromote(!"N".equals(shopJson.optString("promote", "N")));
			if (shopJson.has("cellphone")) {
				shopInfo.setMobile(shopJson.getString("cellphone"));
			}
			if (shopJson.has("telephone")) {
				shopInfo.setTelPhone(shopJson.getString("telephone"));
			}
			if (shopJson.has("deliveryAmount")) {
				shopInfo.setDeliveryAmount(shopJson.getDouble("deliveryAmount"));
				shopInfo.setSellMessage(String.format(getString(R.string.sell_message), shopInfo.getDeliveryAmount()));
			}
			if (shopJson.has("merchantImgs")) {
				JSONArray imgs = shopJson.getJSONArray("merchantImgs");
				if (imgs.length() > 0) {
					// Only the first image is used: domain, path and fileName joined directly.
					JSONObject img = imgs.getJSONObject(0);
					shopInfo.setImgUrl(img.getString("domain") + img.getString("path") + img.getString("fileName"));
				}
			}
			shopInfos.add(shopInfo);
		}
		if (page == 1 || shopAdapter == null) {
			shopAdapter = new ShopAdapter(mActivity, shopInfos);
			mListViewShops.setAdapter(shopAdapter);
		} else {
			shopAdapter.notifyDataSetChanged();
		}
		onLoad();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's own views open the shop or dial it (ShopAdapter).
	}

	/* 停止加载 */
	private void onLoad() {
		mListViewShops.stopRefresh();
		mListViewShops.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				shopInfos.clear();
				if (shopAdapter != null) {
					shopAdapter.notifyDataSetChanged();
				}
				loadData();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (page < totalPages) {
					page++;
					loadData();
				} else {
					onLoad();
				}
			}
		}, 2000);
	}
}
