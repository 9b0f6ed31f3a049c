/*
 * Shows a pull-to-refresh list of merchants, each with its promoted products, fetched page by
 * page, above an auto-scrolling banner carousel. ReloadTask posts the product request from the
 * main thread. onHandleHttpResult parses each product page into remakerInfos, rebuilds the list
 * adapter and then fires ReloadTask3, whose banner response builds the carousel in generateBanner.
 * Refresh and load-more adjust page, re-post the request and send codes to handler, which finishes
 * the list's refresh or load-more or shows a last-page toast. A single-thread scheduler advances
 * currentItem every five seconds and hands the page change to mHandler on the main thread; both it
 * and the page listener update currentItem under a lock on viewPager.
 */
package com.zenvevel.sm.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.RewritePopwindow;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.ConsumerFragment;
import com.zenvevel.sm.adapter.BannerAdapter;
import com.zenvevel.sm.adapter.SaveMoneyAdapter;
import com.zenvevel.sm.entity.BannerInfo;
import com.zenvevel.sm.entity.SaveMoneyMerchant;
import com.zenvevel.sm.entity.SaveMoneyProduct;
import com.zenvevel.sm.ui.DynamicListView;
import com.zenvevel.sm.ui.PullToRefreshLayout;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;
import com.zenvevel.sm.util.Log;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveMoneyFragment extends BaseFragment implements View.OnClickListener,
		DynamicListView.DynamicListViewListener, PullToRefreshLayout.OnRefreshListener {

	/** 轮播广告 */
	private List<ImageView> ivBanners;
	/** 轮播广告下的点 */
	private List<ImageView> ivDots;
	/** 线性容器 */
	private LinearLayout llDots;
	/** 轮播图片栏 */
	private ViewPager viewPager;
	/** 轮播广告数据 */
	private ArrayList<BannerInfo> banners;
	/** 首页轮播广告适配器 */
	private BannerAdapter bannerAdapter;
	private ProgressDialog dialog;
	public Button titleBackButton;
	public TextView title;

	public SaveMoneyProduct sp;
	public SaveMoneyMerchant sm;
	public Button share;
	public List<SaveMoneyMerchant> listsm;
	private RelativeLayout head_view;
	private RelativeLayout load_more;
	private PullToRefreshLayout refresh_view;
	/**
	 * Accumulated merchant rows across loaded pages; each product response appends to it.
	 * onRefresh replaces it with an empty list before reloading.
	 */
	private List<SaveMoneyProduct> remakerInfos = new ArrayList<SaveMoneyProduct>();
	private RewritePopwindow mPopwindow;
	public DynamicListView savemoneylist;
	SaveMoneyAdapter sAdapter;
	public TextView te1;
	/**
	 * Page number sent by ReloadTask; reset to 1 on refresh and incremented by load-more only
	 * while it is below pagemax.
	 */
	int page = 1;
	/**
	 * totalPage from the latest product response, kept as a string; it is null until the first
	 * response, and load-more treats null as being on the last page.
	 */
	String pagemax;
	/**
	 * Runs on the main thread. what 0 finishes a refresh, 1 finishes a load-more, 4 means the last
	 * response had no rows and does nothing, and any other code, such as the 2 sent by onLoadMore,
	 * shows the last-page toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// sAdapter stays null until the first non-empty product page has been parsed.
				if (sAdapter != null) {
					sAdapter.notifyDataSetChanged();
				}
				savemoneylist.doneRefresh();
			} else if (msg.what == 1) {
				sAdapter.notifyDataSetChanged();
				savemoneylist.doneMore();
			} else if(msg.what == 4){// 没记录

			}else {
				ToastUtil.showToast(application, "已经是最后一页", Toast.LENGTH_SHORT);
			}

		}
	};
	/**
	 * Handles taps inside the share popup: it closes the popup and restores the window alpha to
	 * fully opaque before reading the tapped id.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			mPopwindow.dismiss();
			mPopwindow.backgroundAlpha(getLifecycleActivity(), 1f);
			int id = v.getId();
			switch (id) {

			}
		}

	};
	/**
	 * Set to 0 when a product page comes back empty; refresh and load-more then skip the request
	 * and send what 4. It starts at 1 and only ever changes to 0 in this class.
	 */
	int itemCount = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Stored before init because generateBanner builds its ImageViews with mActivity.
		this.mActivity = getLifecycleActivity();
		rootView = (RelativeLayout) inflater.inflate(
				R.layout.savemoney_layout, null);
		// init must run after rootView is inflated and before title.setText below, since it looks
		// up title and the other views from rootView.
		init();
		share = (Button) rootView.findViewById(R.id.share);
		share.setVisibility(View.VISIBLE);
		// Pins the share button to the right edge of its RelativeLayout parent; the params are set
		// back so the rule takes effect.
		RelativeLayout.LayoutParams rlP = (RelativeLayout.LayoutParams) share
						.getLayoutParams();
		rlP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		share.setLayoutParams(rlP);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareweb("", "附近购-掌上供", "", "");
				// A new popup is created on every tap, wired to itemsOnClick.
				mPopwindow = new RewritePopwindow(getLifecycleActivity(),
						itemsOnClick);
				mPopwindow.showAtLocation(
						v,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
						0,
						0);

			}
		});
		remakerInfos = new ArrayList<SaveMoneyProduct>();
		title.setText("附近购");
		// Starts the first product request for page 1; banners are requested only after that
		// response arrives.
		new ReloadTask().execute();
		PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) rootView
				.findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);

		return rootView;
	}

	private void init() {
		viewPager = (ViewPager) rootView.findViewById(R.id.vp_banner1);
		viewPager.requestFocus();
		viewPager.setFocusable(true);
		viewPager.setFocusableInTouchMode(true);
		// 指定ViewPager高度
		double dwidth = 0.40625;
		Double double_ads_heigth = Common.mCurWidthPixels * dwidth;

		if (viewPager.getLayoutParams().height > double_ads_heigth) {
			viewPager.getLayoutParams().height = double_ads_heigth.intValue();
		}

		head_view = (RelativeLayout) rootView.findViewById(R.id.head_view);
		load_more = (RelativeLayout) rootView.findViewById(R.id.loadmore_view);
		refresh_view = (PullToRefreshLayout) rootView
				.findViewById(R.id.refresh_view);
		te1 = (TextView) rootView.findViewById(R.id.te1);
		title = (TextView) rootView.findViewById(R.id.title);
		titleBackButton = (Button) rootView
				.findViewById(R.id.titleBackButton);
		titleBackButton.setOnClickListener(this);
		savemoneylist = (DynamicListView) rootView
				.findViewById(R.id.savemoneylist1);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroyView() {
		// Stops the carousel timer so ScrollTask no longer posts page changes after the view is
		// gone.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		super.onDestroyView();
	}

	@Override
	protected void onHandleHttpResult(String content, int arg)
			throws JSONException {
		Log.e("result" + arg, content); // 获取结果
		JSONObject json = new JSONObject(content);
		if (arg == ProtocolUtil.POST_AD_CONSEMER) {
			Log.e("result", "gggggg");
			// Only entries whose show_status is "1" become banners. The banner list is rebuilt
			// from scratch on each response, so earlier banners are dropped.
			if (json.has("data")) {
				JSONArray jsonAry = json.getJSONArray("data");

				banners = new ArrayList<BannerInfo>();
				for (int i = 0; i < jsonAry.length(); i++) {
					JSONObject jsonObject = jsonAry.getJSONObject(i);
					String showStatus = jsonObject.getString("show_status");

					if ("1".equals(showStatus)) {
						BannerInfo banner = new BannerInfo();
						banner.setIsHtmlPage(jsonObject
								.getString("is_html_page"));
						banner.setImgUrl(jsonObject.getString("img_url"));
						banner.setId(jsonObject.getString("param1_id"));
						banner.setUrl(jsonObject.getString("url"));
						banners.add(banner);
					}
				}
				generateBanner();
			}
		} else if (arg != 58) {
			// Every result code other than POST_AD_CONSEMER (banners) and 58 is parsed as a page of the
			// product list. ReloadTask posts that request with code 10.
			JSONObject promotionSaveList = json.getJSONObject("mcPromotionSaveList");
			JSONArray jsonAry = promotionSaveList.getJSONArray("rows");
			pagemax = promotionSaveList.getString("totalPage");
			// An empty page also hides the list and the load-more view.
			if (jsonAry.length() == 0) { // 未获取页面时提示
				te1.setVisibility(View.VISIBLE);
				savemoneylist.setVisibility(View.GONE);
				load_more.setVisibility(View.GONE);
				itemCount = jsonAry.length();
			} else {
				for (int i = 0; i < jsonAry.length(); i++) {
					// The request asks for 10 rows, so a page with 9 or fewer, say 7, is taken as
					// the last and the load-more view is hidden. The check gives the same answer
					// on every iteration.
					if (jsonAry.length() <= 9) {
						load_more.setVisibility(View.GONE);
					}
					JSONObject jsonObject = jsonAry.getJSONObject(i);
					JSONObject jsonObject1 = jsonObject.getJSONObject("merchant");
					// sp, sm and listsm are fields reassigned for each row, so after the loop they
					// hold only the last row's objects.
					sp = new SaveMoneyProduct();
					sp.setMerchantImgUrl(jsonObject1.getString("merchantImgUrl"));
					sp.setMerchantName(jsonObject1.getString("merchantName"));
					sp.setAddress(jsonObject1.getString("address"));
					sp.setDistance(jsonObject1.getString("distance"));
					sp.setMerchantId(jsonObject1.getString("merchantId"));
					sp.setMerchantRank(jsonObject1.getString("merchantRank"));

					JSONArray jsonAry2 = jsonObject
							.getJSONArray("merchantProductList");

					listsm = new ArrayList<SaveMoneyMerchant>();
					for (int i1 = 0; i1 < jsonAry2.length(); i1++) {
						JSONObject jsonObject2 = jsonAry2.getJSONObject(i1);
						sm = new SaveMoneyMerchant();
						sm.setProductImgUrl(jsonObject2
								.getString("productImgUrl"));
						sm.setProductDetaiUrl(jsonObject2.getString("productDetailUrl"));
						sm.setProductName(jsonObject2.getString("productName"));
						sm.setId(jsonObject2
								.getString("id"));
						sm.setPromotePrice(jsonObject2.getString("promotePrice"));

						listsm.add(sm);

					}
					sp.setList(listsm);

					remakerInfos.add(sp);

				}
				// A new adapter is built over the whole accumulated list each time rather than
				// notifying the old one.
				sAdapter = new SaveMoneyAdapter(getLifecycleActivity(),
						remakerInfos);
				savemoneylist.setAdapter(sAdapter);
				setListViewHeightBasedOnChildren(savemoneylist);

			}
			// Every product response, load-more pages included, triggers a banner request, so the
			// carousel is rebuilt and its timer restarted each time.
			new ReloadTask3().execute();
		}
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
			case R.id.titleBackButton:
				// The title back button launches ConsumerFragment as an activity.
				Intent intent = new Intent(getLifecycleActivity(),
						ConsumerFragment.class);
				getLifecycleActivity().startActivity(intent);
				break;
		}
	}

	/**
	 * 轮播数据生成
	 */
	private void generateBanner() {
		try {
			if (ivBanners == null) {
				ivBanners = new ArrayList<ImageView>();
			}
			if (ivDots == null) {
				ivDots = new ArrayList<ImageView>();
			}
			// The adapter is given the cleared list, which is filled afterwards;
			// notifyDataSetChanged at the end makes the pager pick up the new views.
			ivBanners.clear();
			ivDots.clear();
			bannerAdapter = new BannerAdapter(ivBanners);
			viewPager.setAdapter(bannerAdapter);
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
			llDots = (LinearLayout) rootView.findViewById(R.id.ll_dots);
			llDots.removeAllViews();
			viewPager.removeAllViews();
			// Dots are 8 dp square with 5 dp side margins, scaled by Common.mCurDensity; density 3
			// gives 24 px dots and 15 px margins.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					(int) (8 * Common.mCurDensity),
					(int) (8 * Common.mCurDensity));
			layoutParams.leftMargin = (int) (5 * Common.mCurDensity);
			layoutParams.rightMargin = (int) (5 * Common.mCurDensity);

			for (int i = 0; i < banners.size(); i++) {
				ImageView iv = new ImageView(mActivity);
				// The banner's link URL rides on the view's tag so the click listener can read it
				// from v.
				iv.setTag(banners.get(i).getUrl());
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				getupu = new GetUrlShowPhotoUtil();
				getupu.showPhotoByImgUrl(banners.get(i).getImgUrl(), iv);
				ivBanners.add(iv);
				ImageView ivDot = new ImageView(mActivity);
				ivDot.setPadding((int) (20 * Common.mCurDensity), 0,
						(int) (20 * Common.mCurDensity), 0);
				ivDots.add(ivDot);
				llDots.addView(ivDot, layoutParams);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle b = new Bundle();
						b.putString("title", "");
						b.putString("title1", "1");
						b.putString("url", (String) v.getTag());
						Intent intent = new Intent(mActivity,
								CommonWebViewActivity.class);
						intent.putExtras(b);
						mActivity.startActivity(intent);
					}
				});
			}
			// The first dot starts selected to match pager position 0; MyPageChangeListener moves
			// the highlight after that.
			if (ivDots.size() != 0) {
				ivDots.get(0).setBackgroundResource(R.drawable.img_dot_selected);
			}
			for (int i = 1; i < ivDots.size(); i++) {
				ivDots.get(i).setBackgroundResource(R.drawable.img_dot_normal);
			}
			bannerAdapter.notifyDataSetChanged();
			// Any previous scheduler is shut down before a new one starts, so repeated banner
			// responses do not stack timers. ScrollTask first runs after 4 s, then every 5 s.
			if (scheduledExecutorService != null) {
				scheduledExecutorService.shutdown();
			}
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 5,
					TimeUnit.SECONDS);
		} catch (Exception e) {
			System.out.println(e.getMessage().toString());
		}
	}

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// The pull gesture is closed at once; the data reload happens afterwards on the handler.
		pullToRefreshLayout.refreshFinish(0);

		handler.post(new Runnable() {

			@Override
			public void run() { // 刷新需要更新數據源
				// The list is emptied before the reload so page 1 is not appended to the old rows.
				// Message 0 is sent right away, not when the response arrives.
				remakerInfos = new ArrayList<SaveMoneyProduct>();
				Message message = new Message();
				if(itemCount==0){
					message.what=4;
					handler.sendMessage(message);
				}else{
					message.what = 0;
					page = 1;
					new ReloadTask().execute();
					handler.sendMessage(message);
				}


			}
		});

	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		pullToRefreshLayout.refreshFinish(0);
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (itemCount == 0){
					handler.sendEmptyMessage(4);
				}else if(pagemax == null || page == Integer.parseInt(pagemax)){
					handler.sendEmptyMessage(2);
				}else{
					page++;
					new ReloadTask().execute();
					handler.sendEmptyMessage(1);
				}
			}
		});

	}
	public void shareweb(String id, String title1, String imgurl, String con) {

	}
	@Override
	public boolean onRefreshOrMore(DynamicListView view, boolean isRefresh) {
		return false;
	}

	/**
	 * APP首页轮播广告数据查询
	 */
	private class ReloadTask3 extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after the empty background step. The client parameters come
			// from the application's shared data map, and the response comes back with code
			// POST_AD_CONSEMER.
			String clientPramas = (String) application.getmData().get("clientPramas");
			post("https://admin.example/adApp/getAdList.json",
					ProtocolUtil.getAdListPramas(clientPramas, 1, 2),
					ProtocolUtil.POST_AD_CONSEMER);
		}

	}
	private class ReloadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Requests the current page with a page size of 10. Result code 10 routes the response
			// to the product branch of onHandleHttpResult.
			String clientPramas = (String) application.getmData().get("clientPramas");
			post(
					"https://custadv.example/mcpromotion/getMcPromotionSaveListByJsonMapPage.json",
					ProtocolUtil.getSaveMoneyCommonPramas(
							clientPramas, page, 10),
					10);
		}

	}

	/**
	 * 轮播广告监听事件
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Position whose dot is highlighted, so only that dot needs resetting when the page
		 * changes.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// currentItem is also written by ScrollTask on the scheduler thread, so both sides
			// lock viewPager.
			synchronized (viewPager) {
				currentItem = position;
			}
			ivDots.get(oldPosition).setBackgroundResource(
					R.drawable.img_dot_normal);
			ivDots.get(position).setBackgroundResource(
					R.drawable.img_dot_selected);
			oldPosition = position;

		}
	}

	/**
	 * 执行轮播图切换任务
	 */
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (viewPager) {
				// Wraps to the first banner after the last; with 3 banners, 2 becomes 0. The pager
				// is moved through mHandler because views may only change on the main thread.
				currentItem = (currentItem + 1) % ivBanners.size();
				mHandler.obtainMessage().sendToTarget();
			}
		}

	}

	/**
	 * Index of the banner shown; shared by the page listener, ScrollTask and mHandler.
	 */
	private int currentItem = 0; // 当前图片的索引号
	private GetUrlShowPhotoUtil getupu;
	private ScheduledExecutorService scheduledExecutorService;

	// 切换当前显示的图片
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);// 切换当前显示的图片
		};
	};
	String url = "";


}
