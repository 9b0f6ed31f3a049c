/*
 * Drives a purchase home screen made of a banner carousel, a paged category grid, a list of nearby
 * agents, a list of local recommended agents, and shortcut buttons. On creation, and again on each
 * pull-to-refresh, GetDataTask waits briefly and then sends three POST requests (index data,
 * message count, ads) and restarts location. The location listener also re-requests the index data
 * once it has counted enough fixes. Every reply arrives in onHandleHttpResult, which uses the
 * command code to choose a parser. The parsers fill fields and shared Common state, then rebuild
 * the matching views. Banner auto-scroll runs on a scheduler thread and hands each page change to
 * the main thread through mHandler, sharing currentItem under the viewPager monitor.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.PermissionUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.AgentAdapter;
import com.zenvevel.sm.adapter.BannerAdapter;
import com.zenvevel.sm.adapter.CategoryAdapter;
import com.zenvevel.sm.entity.AgentInfo;
import com.zenvevel.sm.entity.BannerInfo;
import com.zenvevel.sm.entity.CategoryInfo;
import com.zenvevel.sm.newinterface.PmsActivityActivity;
import com.zenvevel.sm.newinterface.SaveMPurchaseActivity;
import com.zenvevel.sm.ui.CircleView;
import com.zenvevel.sm.ui.ViewPagerCompat;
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

/**
 * The activity is the click listener for its own buttons and the item listener for every category
 * grid page. Most screen state lives in fields that the reply handler fills in and the click
 * handlers read later.
 */
public class PurchaseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String Tag = "PurchaseActivity";

	private PullToRefreshScrollView mPullRefreshScrollView; // 刷新控件
	private Button btn_search;
	private ViewPagerCompat mViewPager;//商品分类滑动
	private LinearLayout mPageControl;
	/**
	 * Index of the category page being shown. showCategoryView borrows it as a loop counter and
	 * then resets it to 0, and GuidePageChangeListener updates it on swipes. onItemClick relies on
	 * it to turn a page-local grid position into a list index.
	 */
	private int currentPage = 0;
	private RelativeLayout mTypeBar;
	private ImageView provinceagentImage;

	/**
	 * The banner pager also serves as the lock object that guards currentItem between the
	 * scheduler thread and the main thread.
	 */
	private ViewPager viewPager; 
	/**
	 * One image per shown banner, kept parallel to ivDots by index. generateBanner clears and
	 * refills both lists, so the same list objects are reused across rebuilds.
	 */
	private List<ImageView> ivBanners;
	private List<ImageView> ivDots;
	/**
	 * A new executor is created on every banner rebuild. onDestroy shuts down whichever one is
	 * current.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private BannerAdapter bannerAdapter;
	/**
	 * Holds only the ad entries whose show_status is "1", in reply order.
	 */
	private ArrayList<BannerInfo> banners;
	private LinearLayout llDots;
	/**
	 * The cart, warehouse and order URLs come from the appConfig section of the index reply. They
	 * stay null until that section has been parsed, and are passed unchanged to the web view on
	 * click.
	 */
	private String cartEntry;
	private String warehouseEntry;
	private String orderEntry;
	private CircleView circleTextview; 

	private ImageButton massage_btn;
	/**
	 * Text from the message-count reply, shown on the badge and saved to preferences.
	 */
	private String totalPages;
	
	private RelativeLayout rlSearch;

	private ImageView mIvback;

	private AgentAdapter mAdapter;
	private AgentAdapter mLocalAdapter;

	private ArrayList<AgentInfo> nearAgents;
	private ArrayList<AgentInfo> localRecommendAgent;
	private ListView listView;
	private ListView localAgentListView;
	private ImageView mIvnearAgent;
	private ImageView mIvMyWarehouse;
	private ImageView mIvMyOrder;
	private ImageView mIvMyCart;

	private GetUrlShowPhotoUtil getupu;
	
	/**
	 * name and urltx are filled from the cmd 1 reply. id is set by a banner click before
	 * ReloadTask sends it.
	 */
	String name;
	String urltx;
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		rootView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.p_activity_purchase, null);
		setContentView(rootView);
		initView();
		initLocation();
		new GetDataTask().execute();
	}
	
	private BDAbstractLocationListener myListener;
	private LatLng previous; 
	private LatLng currentPt;
	private LocationClient mLocationClient = null;
	/**
	 * Static count of location fixes received. Because it is static, it is shared by every
	 * listener and every instance of this activity. It is reset to 0 when location stops and when
	 * GetDataTask runs.
	 */
	private static int index=0;
	// 定位
	private void initLocation() {
		// 定位初始化
		try {
			mLocationClient = new LocationClient(mActivity);
		} catch (Exception e) {
			// Any failure while constructing the client is rethrown unchecked, so it surfaces
			// through onCreate or GetDataTask.
			throw new RuntimeException(e);
		}
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 打开Gps
		option.setOpenGps(true);
		// 返回地址信息
		option.setIsNeedAddress(true);
		// 设置坐标类型
		option.setCoorType("bd09ll");

		// 定位间隔 5 秒
		option.setScanSpan(5 * 1000);
		// Setting address lookup a second time has the same effect as the earlier call.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		myListener = new BaiduLocationListener();
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.start();
		PermissionUtils.permission("LOCATION")
				.callback(new PermissionUtils.SimpleCallback() {
					@Override
					public void onGranted() {
						if(null != mLocationClient && mLocationClient.isStarted())
							mLocationClient.requestLocation();
					}
					@Override
					public void onDenied() {
						ToastUtil.showToast(PurchaseActivity.this,"为了更好的为您服务，需要定位权限");
					}
				}).request();

	}

	/**
	 * Copies every non-null fix into the static Common fields, where other code can read the
	 * latest coordinates, address, city and district. It stops the client once enough fixes have
	 * arrived.
	 */
	private class BaiduLocationListener extends BDAbstractLocationListener {

		private String Tag = BaiduLocationListener.class.getSimpleName();

		@Override
		public void onReceiveLocation(BDLocation location) {
			// 获取定位类型、定位时间、定位精度等信息
			if (location == null)
				return;
			Common.longitude = location.getLongitude();
			Common.latitude = location.getLatitude();
			Common.address = location.getAddrStr();
			Common.city = location.getCity();
			Common.district = location.getDistrict();
			Log.d(Tag, "Common.longitude >> " + Common.longitude + " Common.latitude >> " + Common.latitude
					+ " Common.address >> " + Common.address + " >>> index >>> " + index);
			Log.d(Tag, "error code>>"+location.getLocType());
			// The count goes up only after Common has been updated, so the fix that triggers the
			// stop has already been stored.
			index++;
			// currentPt is captured from the first fix after each stop and is not changed again
			// until the next stop.
			if (currentPt == null) {
				currentPt = new LatLng(location.getLatitude(), location.getLongitude());
			}

			// 收到超过 5 次定位后停止定位并刷新数据
			if (null != mLocationClient && mLocationClient.isStarted() && index > 5) {
				mLocationClient.stop();
				Log.d(Tag, "mLocationClient.stop() >>> index >>> " + index);
				index = 0;
				previous = new LatLng(location.getLatitude(), location.getLongitude());
				onLocationChanged();
				// After the request is sent, currentPt moves to the fix that caused the stop.
				currentPt = previous;
			}
		}
	}

	/**
	 * Re-requests the index data. The reply goes through onHandleHttpResult exactly like the first
	 * load.
	 */
	public void onLocationChanged() {
		Log.e(Tag, "onLocationChanged....");
		initData();
	}
	
	/**
	 * Sends the common client parameters stored under "clientPramas". The reply comes back with
	 * POST_URLPRODUCTINDEX as its cmd.
	 */
	private void initData() {
		post("https://mcadv.shop.example/mc/1/product/index.json",
				ProtocolUtil.getCommonPramas((String) application.getmData().get("clientPramas")), ProtocolUtil.POST_URLPRODUCTINDEX);
	}

	/**
	 * The literal 26 passed here must match the cmd 26 branch in onHandleHttpResult.
	 */
	private void inMeassageData() {
		post("https://mcadv.shop.example/mc/1/merchant/queryMcPushMsg.json",
				ProtocolUtil.getCommonPramas((String) application.getmData().get("clientPramas")), 26);
	}
	
	/**
	 * The reply is tagged POST_AD_MERCHANT and becomes the banner list.
	 */
	private void initAdData() {
		post("https://admin.shop.example/adApp/getAdList.json",
				ProtocolUtil.getAdListPramas((String) application.getmData().get("clientPramas"),2,2),
				ProtocolUtil.POST_AD_MERCHANT);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// shutdownNow stops the auto-scroll task. Removing the handler's messages keeps any queued
		// page change from reaching viewPager after destruction.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Looks up the views inside rootView and registers this activity as the click listener for
	 * each button. circleTextview and massage_btn are found through the activity, which shows the
	 * same rootView.
	 */
	private void initView() {
		
		viewPager = (ViewPager) rootView.findViewById(R.id.vp_banner1);
		viewPager.requestFocus();
		viewPager.setFocusable(true);
		viewPager.setFocusableInTouchMode(true);
		
		mTypeBar = (RelativeLayout) rootView.findViewById(R.id.typebar);
		mTypeBar.setBackgroundColor(Color.TRANSPARENT);
		
		mViewPager = (ViewPagerCompat) rootView.findViewById(R.id.viewPager);
		mViewPager.setBackgroundColor(Color.TRANSPARENT);
		
		mPageControl = (LinearLayout) rootView.findViewById(R.id.pageControl);
		mPageControl.setBackgroundColor(Color.TRANSPARENT);

		provinceagentImage = (ImageView) rootView.findViewById(R.id.provinceagent);
		provinceagentImage.setOnClickListener(this);
		btn_search = (Button) rootView.findViewById(R.id.imgbt_seach);
		btn_search.setOnClickListener(this);
		
		mPullRefreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.rl_whole);
		// getLoadingLayoutProxy(true, false) applies the label only to the pull-down header.
		mPullRefreshScrollView.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel(mActivity.getString(R.string.xlistview_header_hint_ready));
		// A pull repeats the full load: all three requests plus a location restart. The spinner is
		// released only when the index reply is handled.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new GetDataTask().execute();

			}
		});
		listView = (ListView) rootView.findViewById(R.id.list_nearshops);
		localAgentListView = (ListView) rootView.findViewById(R.id.list_localshops);
		mIvback = (ImageView) rootView.findViewById(R.id.iv_back);
		mIvback.setOnClickListener(this);

		mIvnearAgent = (ImageView) rootView.findViewById(R.id.iv_nearagent);
		mIvnearAgent.setOnClickListener(this);
		
		mIvMyWarehouse = (ImageView) rootView.findViewById(R.id.iv_mywarehouse);
		mIvMyWarehouse.setOnClickListener(this);
		
		mIvMyOrder = (ImageView) rootView.findViewById(R.id.iv_myorder);
		mIvMyOrder.setOnClickListener(this);
		
		mIvMyCart = (ImageView) rootView.findViewById(R.id.iv_mycart);
		mIvMyCart.setOnClickListener(this);
		
		rlSearch = (RelativeLayout) rootView.findViewById(R.id.rl_search);
		rlSearch.setOnClickListener(this);
		//xiaoxi
		circleTextview = (CircleView) this.findViewById(R.id.circleTextview);
		massage_btn = (ImageButton) findViewById(R.id.massage_btn);		
		massage_btn.setOnClickListener(this);

	}
	/**
	 * 构建单个页面
	 * @param inflater
	 * @return
	 */
	 private View createViewPage(ArrayList<CategoryInfo> itemList,LayoutInflater inflater){
		 View v = inflater.inflate(R.layout.layout_grid_viewpage, null);
		 GridView grid = (GridView)v.findViewById(R.id.grid);
		 grid.setNumColumns(4);
		 grid.setVerticalSpacing((int)(1f * Common.mCurDensity));
		 grid.setPadding((int)(5f * Common.mCurDensity), 0, (int)(5f * Common.mCurDensity),(int)(5f * Common.mCurDensity));
		 grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		 CategoryAdapter adapter = new CategoryAdapter(mActivity, itemList);
		 grid.setAdapter(adapter);
		 grid.setOnItemClickListener(this);
		 return v;
		}

	 /**
	  * 动态显示商品分类
	  */
	 private void showCategoryView(){
		 // This runs on every index reply, so the old pages and dots are removed before new ones
		 // are built.
		 mPageControl.removeAllViews();
		 mViewPager.removeAllViews();
		 LayoutInflater mInflater = LayoutInflater.from(mActivity);
		 int pageNo = Common.agentCategorys.size() / 8; 
		 int subPageItems; 
		 if(Common.agentCategorys.size() % 8 != 0)
			 pageNo += 1;
		 Log.d(Tag,"pageNo>>"+pageNo+"list.size>>"+Common.agentCategorys.size());
		 List<View> mListViews = new ArrayList<View>();
		 ArrayList<CategoryInfo> mPageItems; 
		 for(int i = 0; i < pageNo; i++){
			 mPageItems = new ArrayList<>();
			 currentPage = i;
			 subPageItems = 8;
			// Only the last page can be short. For 19 items, page 2 takes 19 - 16 = 3.
			if(Common.agentCategorys.size() - (currentPage * 8) < 8){
				 subPageItems = Common.agentCategorys.size() - (currentPage * 8);
			 }
			 
			 for(int j = 0; j < subPageItems; j++){
				 mPageItems.add(Common.agentCategorys.get(currentPage * 8 + j));
			 }
			 mListViews.add(createViewPage(mPageItems,mInflater));
			 
		 }
		 
		 mViewPager.setAdapter(new MyViewPagerAdapter(mListViews));
		 mViewPager.setCurrentItem(0);
			//添加界面展示的分页效果
			int pageCount = mListViews.size();
			// Creates one 10dp dot per page with 5dp side margins. Dot 0 starts selected, matching
			// setCurrentItem(0).
			ImageView[] guide_dots_image = new ImageView[pageCount];
			for (int i = 0; i < guide_dots_image.length; i++) {
				ImageView imageView = new ImageView(mActivity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(10f * Common.mCurDensity), (int)(10f * Common.mCurDensity));
				params.setMargins((int)(5f * Common.mCurDensity), 0, (int)(5f * Common.mCurDensity), 0);
				imageView.setLayoutParams(params);
				guide_dots_image[i] = imageView;
				if (i == 0) {
					guide_dots_image[i].setBackgroundResource(R.drawable.img_dot_selected);
				} else {
					guide_dots_image[i].setBackgroundResource(R.drawable.img_dot_normal);
				}
				mPageControl.addView(guide_dots_image[i]);
			}
			mViewPager.setOnPageChangeListener(new GuidePageChangeListener(guide_dots_image));
			// Restores currentPage after the loop used it, so onItemClick maps to the first page
			// until the user swipes.
			currentPage = 0;
	 }
	 
	 /**
	  * The pages are built up front. instantiateItem attaches the stored view and returns that
	  * same view as the page key, which is why isViewFromObject is an identity check. destroyItem
	  * only detaches the view, so it can be attached again later.
	  */
	 public class MyViewPagerAdapter extends PagerAdapter{
		  private List<View> mListViews;  
		  
		  public MyViewPagerAdapter(List<View> mListViews) {  
		       this.mListViews = mListViews;  
		  }  

		  @Override  
		  public void destroyItem(ViewGroup container, int position, Object object) {      
		       container.removeView(mListViews.get(position)); 
		  }  

		  @Override  
		  public Object instantiateItem(ViewGroup container, int position) {          
		       container.addView(mListViews.get(position));  
		       return mListViews.get(position);  
		  }  

		  @Override  
		  public int getCount() {            
		       return  mListViews.size();
		  }  

		  @Override  
		  public boolean isViewFromObject(View arg0, Object arg1) {             
		       return arg0==arg1;  
		  }

		  @Override
		  public int getItemPosition(Object object) {

			  // The default keeps every page in place. A content change is handled by setting a
			  // new adapter, not by notifying this one.
			  return super.getItemPosition(object);

		  }
	}
	/**
	 * Keeps the dot array from a single showCategoryView build in step with the selected page, and
	 * records that page in currentPage.
	 */
	class GuidePageChangeListener implements ViewPagerCompat.OnPageChangeListener {
		ImageView[] imageViews;

		public GuidePageChangeListener(ImageView[] imageViews) {
			this.imageViews = imageViews;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Marks dot arg0 as selected and every other dot as normal. For example, with 3 dots
			// and arg0 = 2, dot 2 is selected and dots 0 and 1 are normal.
			currentPage = arg0;
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0].setBackgroundResource(R.drawable.img_dot_selected);
				if (arg0 != i) {
					imageViews[i].setBackgroundResource(R.drawable.img_dot_normal);
				}
			}
		}
	}
	
	/**
	 * On success, the loaded bitmap is set on the target view. On failure, the view is left as it
	 * was.
	 */
	private BitmapLoadCallBack<ImageView> mCallBack = new BitmapLoadCallBack<ImageView>() {

		@Override
		public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
			super.onLoadStarted(container, uri, config);
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			container.setImageBitmap(bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

		}
	};

	/**
	 * cmd identifies the request that produced the result: POST_AD_MERCHANT banners, 26 message count,
	 * 1 agent info, and POST_URLPRODUCTINDEX the index data with categories, agents and entry URLs.
	 */
	@Override
	protected void onHandleHttpResult(String result, int cmd) throws JSONException {
		// Every branch parses the raw result again. A missing key or wrong type throws
		// JSONException, which stops processing of the rest of that reply.
		JSONObject json = null;
		if (cmd == ProtocolUtil.POST_AD_MERCHANT) {
			json = new JSONObject(result);
			if (json.has("data")) {
				JSONArray datas = json.getJSONArray("data");
				// The banner list is replaced on every ad reply. A reply without "data" leaves the
				// current banners untouched. Example: three entries with statuses "1", "0" and "1"
				// give two banners and two dots.
				banners = new ArrayList<BannerInfo>();
				for (int i = 0; i < datas.length(); i++) {
					JSONObject data = datas.getJSONObject(i);
					if(!"1".equals(data.getString("show_status"))){
						continue;
					}
					BannerInfo bannerInfo = new BannerInfo();
					bannerInfo.setIsHtmlPage(data.getString("is_html_page"));
					bannerInfo.setImgUrl(data.getString("img_url"));
					bannerInfo.setId(data.getString("param1_id"));
					bannerInfo.setUrl(data.getString("url"));
					banners.add(bannerInfo);
				}
				generateBanner();
			}
			return;
		}
		
		
		if (cmd == 26) {
			json = new JSONObject(result);
			totalPages = json.getString("totalPages");
			// The count is shown on the badge and written to the "test" preferences file along
			// with an "mc" marker. commit writes synchronously on the calling thread.
			circleTextview.setText(totalPages);
			SharedPreferences sp = this.getSharedPreferences("test", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("totalPages", totalPages);
			editor.putString("mc", "mc");
			editor.commit();
			return;
		}
		
		// No return follows this branch. cmd 1 simply fails the POST_URLPRODUCTINDEX test below.
		if(cmd == 1){
			// These values are stored for the next banner click that builds a purchase intent.
			// That click reads whatever cmd 1 reply was processed last.
			json = new JSONObject(result);
			JSONObject data = json.getJSONObject("agentInfo");
			name = data.getString("agentName");
			urltx = data.getString("merchantDoorImgUrl");
		}
		
		if (cmd == ProtocolUtil.POST_URLPRODUCTINDEX) {
			json = new JSONObject(result);
			// Categories are parsed only once, while the shared list is still null. Later
			// POST_URLPRODUCTINDEX replies reuse the cached list, but the pages are still rebuilt from it.
			if(Common.agentCategorys == null){
				Common.agentCategorys = new ArrayList<>();
				if (json.has("agentTypeList")) {
					JSONArray datas = json.getJSONArray("agentTypeList");
					for (int i = 0; i < datas.length(); i++) {
						JSONObject data = datas.getJSONObject(i);
						CategoryInfo info = new CategoryInfo();
						info.setId(data.getString("id"));
						info.setTitle(data.getString("name"));
						info.setUrl(data.getString("url"));
						// The category image URL is the plain concatenation of domain, path and
						// fileName. A category without "img" gets no image URL.
						if(data.has("img")){
							data = data.getJSONObject("img");
							info.setImgUrl(data.getString("domain")+data.getString("path")+data.getString("fileName"));
						}
						Common.agentCategorys.add(info);
					}
				}
			}
			showCategoryView();
			
			// Each call replaces the nearby list completely. If the reply lacks agentList, the
			// previous list and adapter stay as they were.
			if(json.has("agentList")){
				nearAgents = new ArrayList<>();
				JSONArray datas = json.getJSONArray("agentList");
				for (int i = 0; i < datas.length(); i++) {
					JSONObject data = datas.getJSONObject(i);
					AgentInfo info = new AgentInfo();
					info.setId(data.getString("id"));
					// distance, promote, recommend, address, agentName and url are all required.
					// One agent missing any of them aborts parsing of the rest of the reply.
					info.setDistance(data.getDouble("distance"));
					info.setPromote(data.getBoolean("promote"));
					info.setRecommend(data.getBoolean("recommend"));
					info.setAddress(data.getString("address"));
					info.setName(data.getString("agentName"));
					if(data.has("supplyInfos")) {
						// Only the first supplyInfos entry supplies the message. data is then
						// pointed back at the agent object, because telephone, url and agentImgs
						// are read from the agent, not from the supply entry.
						data = data.getJSONArray("supplyInfos").getJSONObject(0);
						info.setMessage(data.getString("message"));
						data = datas.getJSONObject(i);
					}else {
						info.setMessage("");
					}
					if(data.has("telephone")){
						info.setTelphone(data.getString("telephone"));
					}
					info.setAgentUrl(data.getString("url"));
					// Scans every image and keeps the last one whose imgType id is "2". For ids
					// "1", "2", "2", the third image wins. subData is switched back to the image
					// object because the URL parts sit there, not under imgType.
					if(data.has("agentImgs")){
						JSONArray subDatas = data.getJSONArray("agentImgs");
						for (int j = 0; j < subDatas.length(); j++) {
							JSONObject subData = subDatas.getJSONObject(j);
							subData = subData.getJSONObject("imgType");
							if("2".equals(subData.getString("id"))){
								subData = subDatas.getJSONObject(j);
								info.setImgUrl(subData.getString("domain")+subData.getString("path")+subData.getString("fileName"));
							}
						}
					}
					nearAgents.add(info);
				}
				generateNearAgent();
			}
			
			// Parsed field by field the same way as agentList, but fills the local recommended
			// list and its own adapter.
			if(json.has("localRecommendAgent")){
				localRecommendAgent = new ArrayList<>();
				JSONArray datas = json.getJSONArray("localRecommendAgent");
				for (int i = 0; i < datas.length(); i++) {
					JSONObject data = datas.getJSONObject(i);
					AgentInfo info = new AgentInfo();
					info.setId(data.getString("id"));
					info.setDistance(data.getDouble("distance"));
					info.setPromote(data.getBoolean("promote"));
					info.setRecommend(data.getBoolean("recommend"));
					info.setAddress(data.getString("address"));
					info.setName(data.getString("agentName"));
					if(data.has("supplyInfos")) {
						data = data.getJSONArray("supplyInfos").getJSONObject(0);
						info.setMessage(data.getString("message"));
						data = datas.getJSONObject(i);
					}else {
						info.setMessage("");
					}
					if(data.has("telephone")){
						info.setTelphone(data.getString("telephone"));
					}
					info.setAgentUrl(data.getString("url"));
					if(data.has("agentImgs")){
						JSONArray subDatas = data.getJSONArray("agentImgs");
						for (int j = 0; j < subDatas.length(); j++) {
							JSONObject subData = subDatas.getJSONObject(j);
							subData = subData.getJSONObject("imgType");
							if("2".equals(subData.getString("id"))){
								subData = subDatas.getJSONObject(j);
								info.setImgUrl(subData.getString("domain")+subData.getString("path")+subData.getString("fileName"));
							}
						}
					}
					localRecommendAgent.add(info);
				}
				generateLocalAgent();
			}
			
			// Matches entries by configCode. A later entry with the same code overwrites an
			// earlier one, and a code that is absent keeps its previous value, which is null on
			// first load.
			if(json.has("appConfig")){
				JSONArray datas = json.getJSONArray("appConfig");
				for(int i=0;i<datas.length();i++){
					JSONObject data = datas.getJSONObject(i);
					if("manageEntry".equals(data.getString("configCode"))){
						warehouseEntry = data.getString("url");
					}
					if("orderEntry".equals(data.getString("configCode"))){
						orderEntry = data.getString("url");
					}
					if("cartEntry".equals(data.getString("configCode"))){
						cartEntry = data.getString("url");
					}
				}
			}
			// The pull-to-refresh spinner is released only here, when the POST_URLPRODUCTINDEX reply is
			// handled.
			mPullRefreshScrollView.onRefreshComplete();
		}
	}
	
	/**
	 * A new adapter is created for each reply instead of updating the old one in place.
	 */
	private void generateNearAgent(){
		mAdapter = new AgentAdapter(mActivity, nearAgents);
		listView.setAdapter(mAdapter);
	}
	
	private void generateLocalAgent(){
		mLocalAdapter = new AgentAdapter(mActivity, localRecommendAgent);
		localAgentListView.setAdapter(mLocalAdapter);
	}
	
	/**
	 * Rebuilds the carousel from banners, which the caller has just filled. The same ivBanners
	 * list is handed to the adapter first and filled afterwards, so notifyDataSetChanged at the
	 * end is what makes the adapter see the new pages.
	 */
	private void generateBanner(){
		if(ivBanners == null){
			ivBanners = new ArrayList<>();
		}
		if(ivDots == null){
			ivDots = new ArrayList<>();
		}
		ivBanners.clear();
		ivDots.clear();
		bannerAdapter = new BannerAdapter(ivBanners);
		viewPager.setAdapter(bannerAdapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		llDots = (LinearLayout) rootView.findViewById(R.id.ll_dots);
		llDots.removeAllViews();
		// Removes the pager's old child views so banners from an earlier reply do not linger.
		viewPager.removeAllViews();
		// Each dot is 8dp square with 5dp left and right margins.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(8f * Common.mCurDensity),
				(int)(8f * Common.mCurDensity));
		params.leftMargin = (int)(5f * Common.mCurDensity);
		params.rightMargin = (int)(5f * Common.mCurDensity);
		for (int i = 0; i < banners.size(); i++) {
			ImageView imageView = new ImageView(mActivity);
			// The tag packs the is_html_page flag into its first character and the URL or id into
			// the rest. Examples: flag "1" with url "/p" gives "1/p"; flag "0" with id "42" gives
			// "042". The click handler splits the tag the same way, so the flag must be exactly
			// one character.
			if (banners.get(i).getIsHtmlPage().equals("1")) {
				imageView.setTag(banners.get(i).getIsHtmlPage() + banners.get(i).getUrl());
			}else{
				imageView.setTag(banners.get(i).getIsHtmlPage() + banners.get(i).getId());
			}
			Log.d(Tag,i+"url"+banners.get(i).getImgUrl());
			 // 设置网络图片
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			Log.d(Tag,i+"->"+banners.get(i).getImgUrl());
			getupu = new GetUrlShowPhotoUtil();
			getupu.showPhotoByImgUrl(banners.get(i).getImgUrl(), imageView);

			ivBanners.add(imageView);
			ImageView ivDot = new ImageView(mActivity);
			ivDot.setPadding((int)(20f * Common.mCurDensity), 0,(int)(20f * Common.mCurDensity), 0);
			ivDots.add(ivDot);
			llDots.addView(ivDot, params);	
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String url = (String) v.getTag();
					String isHtmlPage = url.substring(0, 1);
					Bundle bundle = new Bundle();
					if (isHtmlPage.equals("1")) {
						bundle.putString("title", "商户首页");
						bundle.putString("url", url.substring(1, url.length()));
						Intent intent = new Intent(mActivity, ShopHomeActivity.class);
						intent.putExtras(bundle);
						mActivity.startActivity(intent);
					}else{
						// id is stored before ReloadTask runs, because the task reads the field
						// when it sends the cmd 1 request. The intent below is started right away
						// with the current name and urltx.
						id = url.substring(1, url.length());
						new ReloadTask().execute();
						Intent intent = new Intent(); 
						intent.setClass(mActivity, SaveMPurchaseActivity.class);
						intent.putExtra("url",urltx);
						intent.putExtra("name",name);
						intent.putExtra("agentId", url.substring(1, url.length()));
						intent.putExtra("id", url.substring(1, url.length()));
						intent.putExtra("flag", "purchase");
						mActivity.startActivity(intent);
					}
				}
			});
		}

		// The first dot starts selected and the others normal, matching page 0.
		if(ivDots.size() != 0)
			ivDots.get(0).setBackgroundResource(R.drawable.img_dot_selected);
		for (int i = 1; i < ivDots.size(); i++)
			ivDots.get(i).setBackgroundResource(R.drawable.img_dot_normal);
		bannerAdapter.notifyDataSetChanged();
		// shutdown cancels the old periodic scroll task, since periodic tasks do not continue
		// after shutdown by default. This prevents two scrollers running at once.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first automatic advance comes 4 seconds after the rebuild, then one every 5 seconds.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 5, TimeUnit.SECONDS);
	}
	
	/**
	 * doInBackground does nothing, so the task only hops through the executor. onPostExecute then
	 * sends the agent-info request from the main thread, using whatever id holds at that moment.
	 */
	private class ReloadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {

			String tempString = (String) application.getmData().get("clientPramas");
			post("https://mcadv.shop.example/mc/1/agent/getAgentInfoById.json", ProtocolUtil.getmShopInfoCommonPramas(tempString, id), 1);
		}
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
	}
	
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Remembers the previously selected banner so that only its dot needs to be reset.
		 */
		private int oldPosition = 0;

		public void onPageScrollStateChanged(int position) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageSelected(int position) {
			// Updating currentItem under the lock lets a manual swipe become the starting point
			// for the next automatic advance.
			synchronized (viewPager) {
				currentItem = position;
			}
			ivDots.get(oldPosition).setBackgroundResource(R.drawable.img_dot_normal);
			ivDots.get(position).setBackgroundResource(R.drawable.img_dot_selected);
			oldPosition = position;
		}
	}
	
	/**
	 * Sleeps 200 ms on a background thread, then issues the requests on the main thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Log.e("msg", "GetDataTask:" + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Resetting the fix count makes the new location client count six fresh fixes before
			// it stops.
			index =0;
			initData();
			inMeassageData();
			initAdData();
			initLocation();
			super.onPostExecute(result);
		}
	}

	/**
	 * Runs on the scheduler thread. It advances the index with wraparound (for 3 banners, 2 goes
	 * to 0) and posts a message, so the actual page change happens on the main thread.
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (viewPager) {
				currentItem = (currentItem + 1) % ivBanners.size();
				mHandler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * Created on the main thread with no looper argument, so it is bound to the main looper. It
	 * moves the pager to currentItem on each message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};
	/**
	 * Shared by ScrollTask, MyPageChangeListener and mHandler. Writes happen while holding the
	 * viewPager monitor.
	 */
	private int currentItem = 0;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only clicks from category grids are acted on. The list index is currentPage * 8 +
		// position; for example, page 1 position 3 is index 11. The category id is converted with
		// Integer.valueOf, which throws on a non-numeric id.
		int viewId = parent.getId();
		Bundle bundle = new Bundle();
		if(viewId == R.id.grid){
			// 商品分类入口
			CategoryInfo info = Common.agentCategorys.get(currentPage * 8 + position);
			bundle.putString("title", info.getTitle());
			bundle.putInt("type", Integer.valueOf(info.getId()));
			bundle.putString("url", info.getUrl());
			bundle.putString("key", "mc");
			Intent intent = new Intent(mActivity, CommonWebViewActivity.class);
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
		}
	}
	
	@Override   
    public void onClick(View v) {   
		// Dispatches on view id. The warehouse, order and cart buttons pass the URLs from the last
		// parsed index reply. The two search views share the last case, which opens agent search.
		int btnId = v.getId();   
		Bundle bundle = new Bundle();   
		switch (btnId) {   
			case R.id.iv_back:   
				finish();   
				break;   
			case R.id.iv_nearagent:   
				mActivity.startActivity(new Intent(mActivity, PmsActivityActivity.class));
				break;   
			case R.id.massage_btn:   
				bundle.putString("type", "mc");
				Intent intent = new Intent(mActivity, SystemMsgActivity.class);  
				intent.putExtras(bundle);   
				mActivity.startActivity(intent);
				break;
			case R.id.provinceagent:
				bundle.putString("title", "省级大市场");
				bundle.putString("url",	"https://mcadv.shop.example/page/bigMarket/market.html");
				bundle.putString("key", "mc");
				Intent intents = new Intent(mActivity, CommonWebViewActivity.class);
				intents.putExtras(bundle);
				mActivity.startActivity(intents);
				break;
			case R.id.iv_mywarehouse:   
				bundle.putString("title", "我的仓库");
				bundle.putString("url",	warehouseEntry);
				bundle.putString("key", "mc");
				Intent intents1= new Intent(mActivity, CommonWebViewActivity.class);
				intents1.putExtras(bundle);
				mActivity.startActivity(intents1);
				break;
			case R.id.iv_myorder:   
				bundle.putString("title", "采购订单");
				bundle.putString("url",	orderEntry);
				bundle.putString("key", "mc");
				Intent intent2 = new Intent(mActivity, CommonWebViewActivity.class);
				intent2.putExtras(bundle);
				mActivity.startActivity(intent2);
				break;
			case R.id.iv_mycart:   
				bundle.putString("title", "我的购物车");
				bundle.putString("url",	cartEntry);
				bundle.putString("key", "mc");
				Intent intent3 = new Intent(mActivity, CommonWebViewActivity.class);
				intent3.putExtras(bundle);
				mActivity.startActivity(intent3);
				break;
			case R.id.rl_search:
			case R.id.imgbt_seach:
				Intent shopsearch = new Intent(mActivity, AgentSearchActivity.class);
				mActivity.startActivity(shopsearch);
		}   
	}
	
}
