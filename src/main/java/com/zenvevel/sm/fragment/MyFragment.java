/*
 * Builds the user's "my" profile screen. onCreateView inflates the layout, and init finds the
 * counters, nickname, avatar and tiles and makes this fragment their click listener. It then reads
 * the stored user id and starts ReloadTask, whose onPostExecute posts the profile request. Replies
 * arrive in onHandleHttpResult, which fills the views and caches the avatar URL and nickname in
 * preferences. onClick maps each tile to an activity or web page, except the distribution tile,
 * which posts a request and opens one of two pages depending on the reply. onStart checks a "dis"
 * preference flag and, when it is "y", clears the stored user and opens login.
 */
package com.zenvevel.sm.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.ConsumerFragment;
import com.zenvevel.sm.activity.ConsumerendActivity;
import com.zenvevel.sm.activity.LoginActivity;
import com.zenvevel.sm.activity.MainTabActivity;
import com.zenvevel.sm.activity.SaveAdressActivity;
import com.zenvevel.sm.dao.UserInfoDao;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.newinterface.CollectionNoteActivity;
import com.zenvevel.sm.newinterface.MyMenuListActivity;
import com.zenvevel.sm.newinterface.MyNotesActivity;
import com.zenvevel.sm.newinterface.PersonalDataActivity;
import com.zenvevel.sm.newinterface.PostTopicsActivity;
import com.zenvevel.sm.newinterface.ShezhiActivity;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ProtocolUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends BaseFragment implements View.OnClickListener {
	public ImageView shezhi;
	public ImageView my_save_address;
	public ImageView my_order;
	public ImageView my_gwc;
	public ImageView myqb;
	public LinearLayout fenxiao;
	public LinearLayout mynote;
	public LinearLayout fbtopic;
	public LinearLayout fbmenu;
	public LinearLayout Collectionmenu;
	public LinearLayout collction;
	public ImageView myHeadImg;
	public TextView fensi;
	public TextView beizan;
	public TextView shoucang;
	public TextView myNickName;
	public TextView outcome;
	public TextView guanzhu;
	/**
	 * Created anew in each logout path, just before its store is cleared.
	 */
	private UserInfoDao userInfoDao;
	public ImageView my_back;// 返回
	public ImageView shd;

	public Button titleBackButton;
	public TextView title;
	/**
	 * Read from preference "userid1", defaulting to "", in onCreateView, and read again only by
	 * the wallet tile. The order tile therefore sends the value from creation time or from the
	 * last wallet click.
	 */
	String user_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Must be set before any click or response, because onClick and onHandleHttpResult build
		// their intents from mActivity.
		mActivity = this.getLifecycleActivity();
		// Inflated without a parent and cast to RelativeLayout. init looks up every view through
		// rootView, so this assignment has to come first.
		rootView = (RelativeLayout) inflater.inflate(R.layout.my_fragment,
				null);
		init();
		user_id = PreferenceUtils.getPrefString(this.getLifecycleActivity(),
				"userid1", "");
		// doInBackground does nothing, so the only effect is that reloadData runs later on the
		// main thread in onPostExecute, after onCreateView has returned the view.
		new ReloadTask().execute();
		return rootView;
	}

	private void init() {
		fenxiao = (LinearLayout) rootView.findViewById(R.id.fenxiao);
		fenxiao.setOnClickListener(this);
		mynote = (LinearLayout) rootView.findViewById(R.id.mynote);
		mynote.setOnClickListener(this);
		fbtopic = (LinearLayout) rootView.findViewById(R.id.fbtopic);
		fbtopic.setOnClickListener(this);
		fbmenu = (LinearLayout) rootView.findViewById(R.id.fbmenu);
		fbmenu.setOnClickListener(this);
		Collectionmenu = (LinearLayout) rootView
				.findViewById(R.id.Collectionmenu);
		Collectionmenu.setOnClickListener(this);
		collction = (LinearLayout) rootView.findViewById(R.id.collction);
		collction.setOnClickListener(this);
		myHeadImg = (ImageView) rootView.findViewById(R.id.myHeadImg);
		myHeadImg.setOnClickListener(this);

		my_order = (ImageView) rootView.findViewById(R.id.my_order);
		my_order.setOnClickListener(this);
		my_gwc = (ImageView) rootView.findViewById(R.id.my_gwc);
		my_gwc.setOnClickListener(this);
		shezhi = (ImageView) rootView.findViewById(R.id.shezhi);
		shezhi.setOnClickListener(this);
		myqb = (ImageView) rootView.findViewById(R.id.myqb);
		myqb.setOnClickListener(this);
		my_save_address = (ImageView) rootView
				.findViewById(R.id.my_save_address);
		my_save_address.setOnClickListener(this);

		fensi = (TextView) rootView.findViewById(R.id.fensi);
		beizan = (TextView) rootView.findViewById(R.id.beizan);
		shoucang = (TextView) rootView.findViewById(R.id.shoucang);

		myNickName = (TextView) rootView.findViewById(R.id.myNickName);
		outcome = (TextView) rootView.findViewById(R.id.outcome);
		guanzhu = (TextView) rootView.findViewById(R.id.guanzhu);

		shd = (ImageView) rootView.findViewById(R.id.shd);
		shd.setOnClickListener(this);
		my_back = (ImageView) rootView.findViewById(R.id.my_back);
		my_back.setOnClickListener(this);
	}

	public void reloadData() {
		// Request code 10 has no branch of its own in onHandleHttpResult, so the reply is handled
		// as the profile payload. The parameters come from application data under "clientPramas",
		// cast to String.
		post("https://shop.example/custinfo/getMyInfo.json",
				ProtocolUtil.getNewMyPramas((String) (application.getmData()
						.get("clientPramas"))), 10);

	}

	/**
	 * Routes every response this fragment posts by request code: 62 is the distribution check,
	 * POST_URLLOGOUT is logout, and any other code, including 10 from reloadData, is treated as the
	 * profile payload. Each getString throws JSONException when its key is missing.
	 */
	@Override
	protected void onHandleHttpResult(String content, int requestCode)
			throws JSONException {
		JSONObject jo = new JSONObject(content);
		// Code 62 is posted only by the fenxiao tile in onClick.
		if (requestCode == 62) {
			// The match is exact and case-sensitive. Any other value, including "y" or "N", opens
			// the step-one page. Only the first branch passes shareCode, and it throws if that key
			// is absent.
			if ("Y".equals(jo.getString("isDist"))) {
				Bundle bundle = new Bundle();
				bundle.putString("title", "fenXiao_Prolist");
				bundle.putString("ShareCode", jo.getString("shareCode"));
				bundle.putString("url",
						"https://shop.example/page/fenXiao/fenXiao_Prolist.html");
				Intent intent = new Intent(mActivity,
						CommonWebViewActivity.class);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("title", "fenxiao_step1");
				bundle.putString("url",
						"https://shop.example/page/fenXiao/fenxiao_step1.html");
				Intent intent = new Intent(mActivity,
						CommonWebViewActivity.class);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
		} else if (requestCode == ProtocolUtil.POST_URLLOGOUT) {
			// Clears both the static UserInfo state and the DAO's store, then returns to
			// MainTabActivity with id "0". onStart repeats the same clearing sequence.
			userInfoDao = new UserInfoDao(mActivity);
			UserInfo.resetUserInfo();
			UserInfo.clear();
			userInfoDao.clear();
			Intent intent = new Intent(getLifecycleActivity(),
					MainTabActivity.class);
			intent.putExtra("id", "0");
			startActivity(intent);
		} else {
			// The fields are read one by one. A missing key throws partway through and leaves the
			// views set before it already updated.
			beizan.setText(jo.getString("beizan"));
			fensi.setText(jo.getString("fensi"));
			shoucang.setText(jo.getString("shoucang"));
			myNickName.setText(jo.getString("myNickName"));
			// A full-width yen sign is prefixed, so "12.50" displays as "￥12.50".
			outcome.setText("￥" + jo.getString("outcome"));
			guanzhu.setText(jo.getString("guanzhu"));
			// The photo is requested even when the URL is empty.
			new GetUrlShowPhotoUtil().showPhotoByImgUrl(
					jo.getString("myHeadImg"), myHeadImg);
			// Preferences are written only for non-empty values, so a blank avatar or nickname in
			// the reply keeps the previously cached one.
			if (!jo.getString("myHeadImg").equals("")) {
				PreferenceUtils.setPrefString(this.getLifecycleActivity(),
						"headimg", jo.getString("myHeadImg"));
			}
			if (!jo.getString("myNickName").equals("")) {
				PreferenceUtils.setPrefString(this.getLifecycleActivity(),
						"myNickName", jo.getString("myNickName"));
			}

		}
	}

	/** 异步加载数据 */
	private class ReloadTask extends AsyncTask<Void, Void, Void> {

		protected Void doInBackground(Void... params) {
			// There is no background work; the result is always null.
			return null;
		}

		protected void onPostExecute(Void result) {
			reloadData();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The flag is compared with lowercase "y" and reset to "n" before the redirect, so each
		// setting of the flag sends the user to login once.
		if (PreferenceUtils.getPrefString(application, "dis", "").equals("y")) {
			PreferenceUtils.setPrefString(application, "dis", "n");
			userInfoDao = new UserInfoDao(this.getLifecycleActivity());
			UserInfo.resetUserInfo();
			UserInfo.clear();
			userInfoDao.clear();
			Intent intent = new Intent(this.getLifecycleActivity(),
					LoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "unloginCustom1");
			intent.putExtras(bundle);
			startActivity(intent);

		}

	}

	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		// Each case matches a view registered in init; clicks on any other id do nothing. The
		// shared bundle is filled only by the my_order case.
		int id = v.getId();
		Bundle bundle = new Bundle();
		switch (id) {
		case R.id.collction:
			Intent collction = new Intent(mActivity,
					CollectionNoteActivity.class);
			startActivity(collction);
			break;
		case R.id.myHeadImg:
			Intent intenthed = new Intent(mActivity, PersonalDataActivity.class);
			startActivity(intenthed);
			break;
		case R.id.fenxiao:
			// Sends the current UserInfo user id with code 62; the reply decides which
			// distribution page opens.
			post("https://shop.example/1//user/getDistInfo.json",
					ProtocolUtil.getUserIdPramas(UserInfo.getUserInfo()
							.getUserid()), 62);
			break;
		case R.id.mynote:
			Intent notesintent = new Intent(mActivity, MyNotesActivity.class);
			notesintent.putExtra("flag", "2");
			startActivity(notesintent);
			break;
		case R.id.fbtopic:
			Intent fbtopic = new Intent(mActivity, PostTopicsActivity.class);
			fbtopic.putExtra("flag", "3");
			startActivity(fbtopic);
			break;
		case R.id.fbmenu:
			Intent fbmenu = new Intent(mActivity, MyMenuListActivity.class);
			fbmenu.putExtra("flag", "1");
			startActivity(fbmenu);
			break;
		case R.id.Collectionmenu:
			Intent collectionmenu = new Intent(mActivity,
					MyMenuListActivity.class);
			collectionmenu.putExtra("flag", "2");
			startActivity(collectionmenu);
			break;
		case R.id.my_order:
			bundle.putString("title", "我的订单");
			// An empty string is passed if "userid1" was never stored.
			bundle.putString("userid", user_id);
			bundle.putString("url",
					"https://shop.example/page/order/myOrders.html");
			Intent intent = new Intent(mActivity, CommonWebViewActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.my_gwc:
			Bundle bundle2 = new Bundle();// 传值
			bundle2.putString("title", "购物车");
			bundle2.putString("url",
					"https://shop.example/page/cart/cart.html");
			Intent gwcIntent = new Intent(this.getLifecycleActivity(),
					CommonWebViewActivity.class);
			gwcIntent.putExtras(bundle2);
			// Started from the host activity rather than from the fragment, like the other
			// web-page tiles built on getLifecycleActivity.
			this.getLifecycleActivity().startActivity(gwcIntent);
			break;
		case R.id.shezhi:
			Intent intent4 = new Intent(mActivity, ShezhiActivity.class);
			startActivity(intent4);
			break;
		case R.id.my_save_address:
			Intent intent5 = new Intent(mActivity, SaveAdressActivity.class);
			startActivity(intent5);
			break;
		case R.id.my_back:
			Intent intent2 = new Intent(this.getLifecycleActivity(),
					ConsumerFragment.class);
			this.getLifecycleActivity().startActivity(intent2);

			break;
		case R.id.myqb:
			Bundle bundleQb = new Bundle();// 传值
			bundleQb.putString("title", "我的钱包");
			// Re-read here so the URL uses the currently stored id. With no stored id, the query
			// becomes "userId=&type=1".
			user_id = PreferenceUtils.getPrefString(
					this.getLifecycleActivity(), "userid1", "");
			bundleQb.putString("url", "https://shop.example/"
					+ "/page/mybag/mybag.htm?userId=" + user_id + "&type=1");
			Intent intentqb = new Intent(this.getLifecycleActivity(),
					CommonWebViewActivity.class);
			intentqb.putExtras(bundleQb);
			this.getLifecycleActivity().startActivity(intentqb);

			break;
		case R.id.shd:
			Intent intent3 = new Intent(this.getLifecycleActivity(),
					ConsumerendActivity.class);
			this.getLifecycleActivity().startActivity(intent3);
			break;
		}
	}

	private void unLogin() {
		// Posts with empty parameters. The reply is routed to the POST_URLLOGOUT branch, which
		// clears the user and opens MainTabActivity.
		post("https://shop.example/1/user/logout.json", "", ProtocolUtil.POST_URLLOGOUT);
	}
}
