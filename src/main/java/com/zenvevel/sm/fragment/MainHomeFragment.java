/*
 * Builds the shop home screen: a pull-to-refresh scroll view that holds an auto-rotating banner
 * pager, a paged three-column category grid and a product list, all filled from one home JSON
 * request. onCreateView wires the views, starts the first load through ReloadTask and posts an
 * auto-login request when a single stored user has auto-login set. onHandleHttpResult handles
 * every reply and uses the request id to tell them apart: it stores message counts in preferences
 * and rebuilds banners, categories and the list. An address popup sends the user to
 * AreaSelectActivity, and onActivityResult saves the chosen ids to preferences, which the popup's
 * confirm button posts back to the home endpoint. The banner timer thread and the page listener
 * share currentItem, and both lock viewPager to change it.
 */
package com.zenvevel.sm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.AreaSelectActivity;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.GoodsSearchActivity;
import com.zenvevel.sm.activity.SearchActivity;
import com.zenvevel.sm.activity.ShopHomeActivity;
import com.zenvevel.sm.activity.SystemMsgActivity;
import com.zenvevel.sm.adapter.BannerAdapter;
import com.zenvevel.sm.adapter.CategoryAdapter;
import com.zenvevel.sm.adapter.LocationAddressAdapter;
import com.zenvevel.sm.adapter.ShopAdapter;
import com.zenvevel.sm.adapter.ShopAdapter2;
import com.zenvevel.sm.dao.LocationDao;
import com.zenvevel.sm.dao.UserInfoDao;
import com.zenvevel.sm.entity.BannerInfo;
import com.zenvevel.sm.entity.CategoryInfo;
import com.zenvevel.sm.entity.LocationInfo;
import com.zenvevel.sm.entity.PositionInfo;
import com.zenvevel.sm.entity.ShopInfo;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.ui.CircleView;
import com.zenvevel.sm.ui.OnLocationChangeListener;
import com.zenvevel.sm.ui.ViewPagerCompat;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;
import com.zenvevel.sm.util.Log;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 */
public class MainHomeFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		OnLocationChangeListener {
	public static final String Tag = "MainHomeFragment";
	/**
	 * Replaced with a new instance for each banner image inside generateBanner.
	 */
	private GetUrlShowPhotoUtil getupu;
	private ImageView mIvMerchantEntry;
	private ImageView mIvAgentEntry;
	private ImageView mIvSupplierEntry;
	private ImageView mIvInfoEntry;
	private ImageView mIvHome;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ViewPagerCompat mViewPager;
	private Button btn_search;
	private ImageButton massage_btn;
	private ViewPager viewPager;
	private CircleView circleTextview;
	private RelativeLayout mTypeBar;
	private List<ImageView> ivBanners;
	private List<ImageView> ivDots;
	private LinearLayout llDots;
	private BannerAdapter bannerAdapter;
	private LocationDao locationDao;
	private LinearLayout address_layout;
	/**
	 * Index of the visible category page; onItemClick multiplies it by 3 to map a grid position
	 * back into categorys.
	 */
	private int currentPage = 0;
	private TextView address_texttj;
	private RelativeLayout rl_wholesy;

	/**
	 * These lists are replaced with new instances on each home reply rather than cleared in place.
	 */
	private ArrayList<CategoryInfo> categorys = new ArrayList<CategoryInfo>();
	private ArrayList<BannerInfo> banners = new ArrayList<BannerInfo>();
	private ArrayList<ShopInfo> nearshops = new ArrayList<ShopInfo>();
	private ArrayList<ShopInfo> Specials = new ArrayList<ShopInfo>();

	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Ids chosen through mAddressHandler; 0 marks a level with no selection.
	 */
	private int province = 0;
	private int city = 0;
	private int district = 0;
	private String provinceName = "";
	private String cityName;
	private String districtName;
	/**
	 * These values serve as the level passed to each LocationAddressAdapter and as msg.what in
	 * mAddressHandler.
	 */
	private static final int PROVINCE = 1;
	private static final int CITY = 2;
	private static final int DISTRICT = 3;
	private RelativeLayout mAddressLayout;
	private TextView p_po_add;
	/**
	 * Location record found by district name in requestForLocationAddress; its id is sent as the
	 * district id.
	 */
	PositionInfo info;
	TextView provinceText;
	TextView cityText;
	TextView districtText;
	private TextView location_address_text_ok;
	LocationAddressAdapter mAddressProvinceAdapter;
	LocationAddressAdapter mAddressCityAdapter;
	LocationAddressAdapter mAddressDistrictAdapter;
	private PopupWindow mAddressPopUpWindow;
	/**
	 * Receives taps from the three LocationAddressAdapters: msg.what gives the level and arg1 the
	 * tapped row. Picking a province refills the city list and then the district list from the
	 * first city; picking a city refills only the districts; picking a district changes nothing
	 * else.
	 */
	private Handler mAddressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.d(Tag, "what--->" + msg.what + "--arg1->" + msg.arg1);
			switch (msg.what) {
			case PROVINCE:
				// An empty province list makes the tap a no-op.
				if (mAddressProvinceAdapter.getCount() > 0) {
					PositionInfo info = (PositionInfo) mAddressProvinceAdapter
							.getItem(msg.arg1);
					provinceText.setText(info.getPositionName());
					province = Integer.parseInt(info.getId());
					provinceName = info.getPositionName();
					// Cities are the child records of the chosen province id in LocationDao.
					ArrayList<PositionInfo> cities = getCityLocation(Integer
							.parseInt(info.getId()));
					mAddressCityAdapter.clear();
					if (cities != null && cities.size() > 0) {
						for (PositionInfo info2 : cities) {
							mAddressCityAdapter.addItem(info2);
						}
					}
					if (mAddressCityAdapter.getCount() > 0) {
						PositionInfo info3 = (PositionInfo) mAddressCityAdapter
								.getItem(0);
						cityText.setText(info3.getPositionName());
					} else {
						cityText.setText("");
						// With no cities under the province, the city id falls back to 0 and the
						// district lists are left untouched.
						city = 0;
					}
					mAddressCityAdapter.notifyDataSetChanged();
					// Cascade step: the first city becomes the selection and its children fill the
					// district list. For example, choosing a province with id 5 whose first city
					// has id 51 loads the children of 51.
					if (mAddressCityAdapter.getCount() > 0) {
						PositionInfo info4 = (PositionInfo) mAddressCityAdapter
								.getItem(0);
						cityText.setText(info4.getPositionName());
						city = Integer.parseInt(info4.getId());
						cityName = info4.getPositionName();
						ArrayList<PositionInfo> districts = getCityLocation(Integer
								.parseInt(info4.getId()));
						mAddressDistrictAdapter.clear();
						if (districts != null && districts.size() > 0) {
							for (PositionInfo info5 : districts) {
								mAddressDistrictAdapter.addItem(info5);
							}
						}
						if (mAddressDistrictAdapter.getCount() > 0) {
							PositionInfo info6 = (PositionInfo) mAddressDistrictAdapter
									.getItem(0);
							districtText.setText(info6.getPositionName());
						} else {
							districtText.setText("");
							// No districts under the city resets the district id to 0.
							district = 0;
						}
						mAddressDistrictAdapter.notifyDataSetChanged();
					}
				}

				break;
			case CITY:
				if (mAddressCityAdapter.getCount() > 0) {
					PositionInfo info = (PositionInfo) mAddressCityAdapter
							.getItem(msg.arg1);
					cityText.setText(info.getPositionName());
					city = Integer.parseInt(info.getId());
					cityName = info.getPositionName();
					ArrayList<PositionInfo> districts = getCityLocation(Integer
							.parseInt(info.getId()));
					mAddressDistrictAdapter.clear();
					if (districts != null && districts.size() > 0) {
						for (PositionInfo info2 : districts) {
							mAddressDistrictAdapter.addItem(info2);
						}
					}
					if (mAddressDistrictAdapter.getCount() > 0) {
						PositionInfo info3 = (PositionInfo) mAddressDistrictAdapter
								.getItem(0);
						districtText.setText(info3.getPositionName());
					} else {
						districtText.setText("");
						district = 0;
					}
					mAddressDistrictAdapter.notifyDataSetChanged();
				}

				break;
			case DISTRICT:
				// Leaf level: this only records the district, and no other list is refilled.
				PositionInfo info = (PositionInfo) mAddressDistrictAdapter
						.getItem(msg.arg1);
				districtText.setText(info.getPositionName());
				district = Integer.parseInt(info.getId());
				districtName = info.getPositionName();
				break;
			}

		}

	};
	/**
	 * Set from the AreaSelectActivity result; -1 until the user picks an area.
	 */
	private int locationId = -1;
	private int type = -1;
	private ListView listView;
	private UserInfoDao userInfoDao;
	private UserInfo userInfo;
	private ShopAdapter mAdapter;
	private ShopAdapter2 mAdapter2;

	/**
	 * Banner page index. ScrollTask advances it on the timer thread and MyPageChangeListener
	 * overwrites it on user swipes; both hold the viewPager lock.
	 */
	private int currentItem = 0;
	private LocationAddressAdapter mAddressAdapter;
	private TextView mAddressText;

	/**
	 * The timer thread only sends an empty message, so the ViewPager itself is moved on this
	 * handler's looper thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message arg0) {
			viewPager.setCurrentItem(currentItem);
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mActivity must be set before LocationDao and initView use it.
		mActivity = getLifecycleActivity();
		// rootView is inflated before super.onCreateView runs, so the base class sees the inflated
		// layout.
		rootView = (RelativeLayout) inflater.inflate(
				R.layout.p_fragment_main_home, null);
		super.onCreateView(inflater, container, savedInstanceState);
		locationDao = new LocationDao(mActivity);
		initView();
		setOnLocationChangeListener(this);
		// Shows the saved city name, or a fixed default city when no name has been saved yet.
		if (PreferenceUtils.getPrefString(application, "cityName", "")
				.equals("")) {

			address_texttj.setText("长沙市");
		} else {
			address_texttj.setText(PreferenceUtils.getPrefString(application,
					"cityName", ""));
		}

		// ReloadTask does no background work; its onPostExecute posts the home request on the main
		// thread after this method has returned the view.
		new ReloadTask().execute();
		autoLogin();
		// One adapter per level, all reporting taps to mAddressHandler and tagged with the level
		// constant they handle.
		mAddressProvinceAdapter = new LocationAddressAdapter(
				getLifecycleActivity(), PROVINCE, mAddressHandler);
		mAddressCityAdapter = new LocationAddressAdapter(
				getLifecycleActivity(), CITY, mAddressHandler);
		mAddressDistrictAdapter = new LocationAddressAdapter(
				getLifecycleActivity(), DISTRICT, mAddressHandler);
		// mAddressText is the same TextView as address_texttj (see initView), so a stored
		// location's city overrides the preference text set above.
		LocationInfo locationInfo = locationDao.findFirstLocation();
		if (locationInfo != null) {
			mAddressText.setText(locationInfo.getCity());
		}
		return rootView;
	}

	/**
	 * Resets the inherited paging index to 0 before reposting the home request.
	 */
	private void reloadData() {
		index = 0;
		initData();
	}

	// 用于修改地址
	private void requestForLocationAddress() {
		// Posts the chosen area to the home endpoint. The district record is looked up by the
		// user's chosen district name, or by the stored districtName when none was chosen;
		// findByName must return a record because its id is read directly. Stored province and
		// city ids default to -1 and must be numeric for parseInt.
		String clientPramas = (String) application.getData().get(
				"clientPramas");
		if ((PreferenceUtils.getPrefString(application, "ChoicedistrictName",
				"")).equals("")) {
			info = locationDao.findByName(
					null,
					String.valueOf(PreferenceUtils.getPrefString(application,
							"districtName", "")));
		} else {
			info = locationDao.findByName(
					null,
					String.valueOf(PreferenceUtils.getPrefString(application,
							"ChoicedistrictName", "")));
		}

		PreferenceUtils.getPrefString(application, "provinceId", "");
		PreferenceUtils.getPrefString(application, "cityId", "");
		PreferenceUtils.getPrefString(application, "districtId", "");

		// The reply is tagged POST_URLGOHOME, so onHandleHttpResult treats it like a normal home
		// refresh.
		post("https://shop.example/1/index/home.json", ProtocolUtil.setLocationAddress(
				clientPramas,
				Integer.valueOf(Integer.parseInt(PreferenceUtils
						.getPrefString(application, "provinceId", "-1"))),
				Integer.valueOf(Integer.parseInt(PreferenceUtils
						.getPrefString(application, "cityId", "-1"))),
				Integer.valueOf(info.getId()), provinceName, this.cityName,
				this.districtName),

		ProtocolUtil.POST_URLGOHOME);
	}

	private void initData() {
		// Sends only the common client parameters; the reply is handled as POST_URLGOHOME.
		post("https://shop.example/1/index/home.json", ProtocolUtil.getCommonPramas((String) application.getmData().get("clientPramas")), ProtocolUtil.POST_URLGOHOME);
	}

	/**
	 * The first call builds the popup. Later calls dim the window and dismiss any showing popup
	 * instead, and the address_layout click then shows it again.
	 */
	public void getPopupWindow() {
		if (null != mAddressPopUpWindow) {
			WindowManager.LayoutParams lp = getLifecycleActivity().getWindow()
					.getAttributes();
			lp.alpha = 0.5f;
			lp.dimAmount = 0.5f;
			getLifecycleActivity().getWindow().setAttributes(lp);
			mAddressPopUpWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}

	/**
	 * Builds a full-screen focusable popup and dims the activity window to 0.5 alpha while it is
	 * open. Each of the three close paths (confirm, cancel text, cancel layout) restores alpha 1.0
	 * before dismissing.
	 */
	protected void initPopuptWindow() {
		// 获取自定义布局文件的视图
		View popupWindow_view = getLifecycleActivity().getLayoutInflater()
				.inflate(R.layout.address_popupwindow, null, false);
		// p_po_add exists only once this popup has been built; onActivityResult writes the chosen
		// address into it.
		p_po_add = (TextView) popupWindow_view.findViewById(R.id.p_po_addsy);
		WindowManager.LayoutParams lp = getLifecycleActivity().getWindow()
				.getAttributes();
		lp.alpha = 0.5f;
		lp.dimAmount = 0.5f;
		getLifecycleActivity().getWindow().setAttributes(lp);

		mAddressPopUpWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		RelativeLayout cancleLayout = (RelativeLayout) popupWindow_view
				.findViewById(R.id.cancle_layout);
		rl_wholesy = (RelativeLayout) popupWindow_view
				.findViewById(R.id.rl_wholesy);
		rl_wholesy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens area selection with request code 0 and locationId -1; the choice comes
				// back through onActivityResult.
				Intent intent = new Intent(mActivity, AreaSelectActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("locationId", -1);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});
		TextView ct = (TextView) popupWindow_view
				.findViewById(R.id.location_address_text_cancle);
		TextView address_text = (TextView) popupWindow_view
				.findViewById(R.id.address_text);
		PreferenceUtils.getPrefString(application, "cityName", "");
		address_text.setText(PreferenceUtils.getPrefString(application,
				"cityName", ""));
		// 这一步是必须进行的，不然PopWindow显示后会自动消失，而且可能无法接收touch事件。
		popupWindow_view.setFocusable(true);
		// Giving the popup a non-null background lets it close on outside touches and the back
		// key.
		mAddressPopUpWindow.setBackgroundDrawable(new BitmapDrawable());
		location_address_text_ok = (TextView) popupWindow_view
				.findViewById(R.id.location_address_text_ok);
		location_address_text_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Posts the area saved by onActivityResult, then refreshes the header from the
				// cityName preference that onActivityResult wrote.
				requestForLocationAddress();
				WindowManager.LayoutParams lp = getLifecycleActivity()
						.getWindow().getAttributes();
				lp.alpha = 1.0f;
				lp.dimAmount = 1.0f;
				getLifecycleActivity().getWindow().setAttributes(lp);
				address_texttj.setText(PreferenceUtils
						.getPrefString(getLifecycleActivity(), "cityName", ""));
				mAddressPopUpWindow.dismiss();
			}
		});
		ct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WindowManager.LayoutParams lp = getLifecycleActivity()
						.getWindow().getAttributes();
				lp.alpha = 1.0f;
				lp.dimAmount = 1.0f;
				getLifecycleActivity().getWindow().setAttributes(lp);
				mAddressPopUpWindow.dismiss();
			}
		});
		cancleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WindowManager.LayoutParams lp = getLifecycleActivity()
						.getWindow().getAttributes();
				lp.alpha = 1.0f;
				lp.dimAmount = 1.0f;
				getLifecycleActivity().getWindow().setAttributes(lp);
				mAddressPopUpWindow.dismiss();
			}
		});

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
	public void onDestroyView() {
		// Stops the banner timer so ScrollTask no longer posts page changes once the view is gone.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// On RESULT_OK the intent is expected to carry extras. Note that the bundle's cityId and
		// districtId values land in locals named cityName and districtName.
		if (resultCode == mActivity.RESULT_OK) {

			Bundle bundle = data.getExtras();
			locationId = bundle.getInt("locationId");
			String address = bundle.getString("address");
			String provinceId = bundle.getString("provinceId");
			String cityName = bundle.getString("cityId");
			String districtName = bundle.getString("districtId");
			String cityNamep = bundle.getString("cityName");
			String parentId = bundle.getString("parentId");
			p_po_add.setText(address);
			// 将选择后的省id存入
			if (StringUtils.isNotEmpty(provinceId)) {
				PreferenceUtils.setPrefString(application, "provinceId",
						provinceId);
			}
			if (StringUtils.isNotEmpty(bundle.getString("districtName"))) {
				PreferenceUtils.setPrefString(application,
						"ChoicedistrictName", bundle.getString("districtName"));
			}
			if (StringUtils.isNotEmpty(parentId)) {
				PreferenceUtils
						.setPrefString(application, "parentId", parentId);
			}
			if (StringUtils.isNotEmpty(cityNamep)) {
				PreferenceUtils.setPrefString(application, "cityName",
						cityNamep);
			}
			if (StringUtils.isNotEmpty(cityName)) {
				PreferenceUtils
						.setPrefString(application, "cityId", cityName);
			}
			if (StringUtils.isNotEmpty(districtName)) {
				PreferenceUtils.setPrefString(application, "districtId",
						districtName);
			}
		}
	}

	private void initView() {
		circleTextview = (CircleView) rootView
				.findViewById(R.id.circleTextview);
		address_texttj = (TextView) rootView.findViewById(R.id.address_texttj);
		mAddressText = address_texttj;
		viewPager = (ViewPager) rootView.findViewById(R.id.vp_banner);
		viewPager.requestFocus();
		viewPager.setFocusable(true);
		viewPager.setFocusableInTouchMode(true);
		// Caps the banner height at 0.55625 of the screen width. For example, a 1080 px wide
		// screen gives 600.75, stored as 600 px. The check only shrinks the height and never
		// enlarges it.
		Double bannerHeight = Common.mCurWidthPixels * 0.55625;
		if (viewPager.getLayoutParams().height > bannerHeight) {
			viewPager.getLayoutParams().height = bannerHeight.intValue();
		}
		mViewPager = (ViewPagerCompat) rootView.findViewById(R.id.viewPager);
		mViewPager.setBackgroundColor(Color.TRANSPARENT);
		mIvHome = (ImageView) rootView.findViewById(R.id.iv_zenvevel);
		mIvHome.setOnClickListener(this);
		btn_search = (Button) rootView.findViewById(R.id.imgbt_seach);
		btn_search.setOnClickListener(this);

		mPullRefreshScrollView = (PullToRefreshScrollView) rootView
				.findViewById(R.id.rl_whole);
		ILoadingLayout loadingLayout = mPullRefreshScrollView
				.getLoadingLayoutProxy(true, false);
		loadingLayout.setLastUpdatedLabel(mActivity
				.getString(R.string.xlistview_header_hint_ready));
		// A pull runs GetDataTask, which waits 200 ms and reposts; the spinner stops when the home
		// reply calls onRefreshComplete.
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						new GetDataTask().execute();
					}
				});

		listView = (ListView) rootView.findViewById(R.id.list_nearshops);

		massage_btn = (ImageButton) rootView.findViewById(R.id.massage_btn);
		massage_btn.setOnClickListener(this);
		mIvInfoEntry = (ImageView) rootView.findViewById(R.id.iv_infoentry);
		mIvInfoEntry.setOnClickListener(this);
		mAddressLayout = (RelativeLayout) rootView
				.findViewById(R.id.address_layout);
		mAddressLayout.setOnClickListener(this);
	}

	/**
	 * 生成一页分类网格（每页三列）
	 */
	private View createViewPage(ArrayList<CategoryInfo> categorys,
			LayoutInflater mFlater) {

		View view = mFlater.inflate(R.layout.layout_grid_viewpage, null);
		GridView gv = (GridView) view.findViewById(R.id.grid);

		// Three columns match the three-per-page slicing in showCategoryView; the 10 dp spacing is
		// scaled by screen density.
		gv.setNumColumns(3);
		gv.setVerticalSpacing((int) (10f * Common.mCurDensity));
		ColorDrawable color = new ColorDrawable(Color.TRANSPARENT);
		gv.setSelector(color);
		gv.setAdapter(new CategoryAdapter(mActivity, categorys));
		// The fragment handles grid taps and routes them by the R.id.grid id in onItemClick.
		gv.setOnItemClickListener(this);
		return view;
	}

	private void showCategoryView() {
		// 滚动条数目
		LayoutInflater mFlater = LayoutInflater.from(mActivity);
		// Ceiling division. For example, 7 categories give 7/3 = 2 plus 1 for the remainder, so 3
		// pages holding 3, 3 and 1 items; an empty list gives no pages.
		int pageNo = categorys.size() / 3;

		if (categorys.size() % 3 != 0) {
			pageNo++;
		}

		Log.d(Tag, "pageNo>>" + pageNo + "list.size>>" + categorys.size());

		List<View> listViews = new ArrayList<View>();
		for (int i = 0; i < pageNo; ++i) {
			ArrayList<CategoryInfo> pageCategorys = new ArrayList<CategoryInfo>();
			// currentPage is borrowed as the loop index here and reset to 0 once the pager starts
			// on page 0.
			currentPage = i;
			int children = (categorys.size() - currentPage * 3) >= 3 ? 3
					: (categorys.size() - currentPage * 3);
			for (int m = 0; m < children; ++m) {
				pageCategorys.add(categorys.get(currentPage * 3 + m));
			}
			listViews.add(createViewPage(pageCategorys, mFlater));
		}

		mViewPager.setAdapter(new MyViewPagerAdapter(listViews));
		mViewPager.setCurrentItem(0);
		// The array is only handed to the listener, which records the page index and never reads
		// it.
		ImageView[] page = new ImageView[listViews.size()];
		mViewPager.setOnPageChangeListener(new GuidePageChangeListener(page));
		currentPage = 0;
	}

	/**
	 * Keeps currentPage equal to the visible category page so onItemClick computes the right
	 * offset.
	 */
	class GuidePageChangeListener implements ViewPagerCompat.OnPageChangeListener {

		ImageView[] imageViews;

		public GuidePageChangeListener(ImageView[] imageViews) {
			super();
			this.imageViews = imageViews;
		}

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
		}
	}

	@Override
	public void onLocationChanged() {
		Log.e(Tag, "onLocationChanged....");
		index = 0;
		initData();
	}

	private void autoLogin() {
		// Runs only when exactly one user is stored and that user has auto-login set; the login
		// reply is routed to updateInfo.
		userInfoDao = new UserInfoDao(mActivity);
		ArrayList<UserInfo> list = userInfoDao.getAll();
		if (null != list && list.size() == 1) {
			userInfo = list.get(0);
			if (userInfo.getAutoLogin() == 1) {
				String phoneNu = userInfo.getPhoneNum();
				String clientPramas = (String) application.getmData().get(
						"clientPramas");
				String password = userInfo.getPassword();
				post("https://shop.example/1/user/login.json",
						ProtocolUtil.getLogin(clientPramas, phoneNu, password),
						ProtocolUtil.POST_URLLOGIN);
			}
		}
	}

	@Override
	protected void onHandleHttpResult(String result, int requestId)
			throws JSONException {
		// Login replies go to updateInfo and return early. Every other reply must carry the four
		// count fields, or getString throws JSONException out of this method.
		JSONObject object = new JSONObject(result);
		if (requestId == ProtocolUtil.POST_URLLOGIN) { // the login reply carries no message counts
			try {
				updateInfo(result);
			} catch (JSONException e) {
				showToast(e.getMessage());
			}
			return;
		}
		String totalMsgCount = object.getString("publicMsgCount");
		String McpublicMsgCount = object.getString("McpublicMsgCount");// 商户消息总条数
		String AgentpublicMsgCount = object.getString("AgentpublicMsgCount");// 代理商主页消息
		String FactorypublicMsgCount = object.getString("FactorypublicMsgCount");// 供货商消息
		SharedPreferences sp = application.getSharedPreferences("test", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("totalMsgCount", totalMsgCount);
		edit.putString("McpublicMsgCount", McpublicMsgCount);
		edit.putString("AgentpublicMsgCount", AgentpublicMsgCount);
		edit.putString("FactorypublicMsgCount", FactorypublicMsgCount);
		edit.commit();
		// With no stored user the badge shows the reply's count. With an auto-login user it reads
		// back the value just committed. A stored user without auto-login leaves the badge
		// unchanged.
		if (userInfo == null) {
			circleTextview.setText(totalMsgCount);
		} else {
			if (userInfo.getAutoLogin() == 1) {
				SharedPreferences sp2 = mActivity.getSharedPreferences("test",
						0);
				String totalmsg = sp2.getString("totalMsgCount",
						"totalMsgCount");
				circleTextview.setText(totalmsg);
			}

		}

		if (requestId == ProtocolUtil.POST_URLGOHOME) {
			if (object.has("adList")) {
				JSONArray jsonAdList = object.getJSONArray("adList");
				JSONObject jsonAdObj = null;
				JSONObject jsonImgObj = null;
				// Banners are rebuilt only when adList is present; each image URL is domain + path
				// + fileName.
				banners = new ArrayList<BannerInfo>();
				for (int i = 0; i < jsonAdList.length(); i++) {
					jsonAdObj = jsonAdList.getJSONObject(i);
					jsonImgObj = jsonAdObj.getJSONObject("img");
					BannerInfo banner = new BannerInfo();
					banner.setImgUrl(jsonImgObj.getString("domain")
							+ jsonImgObj.getString("path")
							+ jsonImgObj.getString("fileName"));
					banner.setId(jsonImgObj.getString("id"));
					banner.setUrl(jsonAdObj.getString("url"));
					banners.add(banner);
				}
				generateBanner();
			}

			// The category list is reset even when the reply has no categories, so the pager
			// rebuilt below then has zero pages.
			categorys = new ArrayList<CategoryInfo>();
			if (object.has("categories")) {
				JSONArray jsonCategories = object.getJSONArray("categories");
				for (int i = 0; i < jsonCategories.length(); i++) {
					JSONObject jsonCategoryObj = jsonCategories.getJSONObject(i);
					CategoryInfo category = new CategoryInfo();
					category.setId(jsonCategoryObj.getString("id"));
					category.setTitle(jsonCategoryObj.getString("name"));
					category.setUrl(jsonCategoryObj.getString("url"));
					if (jsonCategoryObj.has("img")) {
						JSONObject jsonImgObj = jsonCategoryObj
								.getJSONObject("img");
						category.setImgUrl(jsonImgObj.getString("domain")
								+ jsonImgObj.getString("path")
								+ jsonImgObj.getString("fileName"));
					}
					categorys.add(category);
				}
				showCategoryView();
			}

			// promote is true for any value other than "N"; a null address is stored as an empty
			// string.
			if (object.has("merchantList")) {
				nearshops = new ArrayList<ShopInfo>();
				JSONArray jsonShops = object.getJSONArray("merchantList");
				for (int i = 0; i < jsonShops.length(); i++) {
					JSONObject jsonShopsObj = jsonShops.getJSONObject(i);
					ShopInfo shopInfo = new ShopInfo();
					shopInfo.setId(jsonShopsObj.getString("id"));
					shopInfo.setDistance(jsonShopsObj.getDouble("distance"));
					shopInfo.setPromote(!jsonShopsObj.getString("promote")
							.equals("N"));
					shopInfo.setRecommend(true);
					if (!jsonShopsObj.isNull("address")) {
						shopInfo.setAddress(jsonShopsObj.getString("address"));
					} else {
						shopInfo.setAddress("");
					}

					if (jsonShopsObj.has("cellphone")) {
						shopInfo.setMobile(jsonShopsObj.getString("cellphone"));
					}

					shopInfo.setName(jsonShopsObj.getString("merchantName"));
					shopInfo.setDeliveryAmount(jsonShopsObj
							.getDouble("deliveryAmount"));
					if (jsonShopsObj.has("telephone")) {
						shopInfo.setTelPhone(jsonShopsObj
								.getString("telephone"));
					}
					shopInfo.setUrl(jsonShopsObj.getString("url"));
					// The sell message inserts deliveryAmount into the sell_message format string.
					shopInfo.setSellMessage(String.format(
							getString(R.string.sell_message),
							shopInfo.getDeliveryAmount()));

					if (jsonShopsObj.has("merchantImgs")) {
						JSONArray merchantImgs = jsonShopsObj
								.getJSONArray("merchantImgs");
						if (merchantImgs.length() > 0) {
							JSONObject jsonImgObj = merchantImgs
									.getJSONObject(0);
							shopInfo.setImgUrl(jsonImgObj.getString("domain")
									+ jsonImgObj.getString("path")
									+ jsonImgObj.getString("fileName"));
						}
					}

					nearshops.add(shopInfo);
				}
			}
			// Every product field is optional here. promote goes through Boolean.valueOf, so only
			// the text "true" (any case) sets it, and an empty productUnits array makes
			// getJSONObject(0) throw.
			if (object.has("SpecialtyProductList")) {
				Specials = new ArrayList<ShopInfo>();
				JSONArray jsonShops = object.getJSONArray("SpecialtyProductList");

				for (int i = 0; i < jsonShops.length(); i++) {
					JSONObject jsonShopsObj = jsonShops.getJSONObject(i);
					ShopInfo shopInfo = new ShopInfo();

					if (jsonShopsObj.has("imgs")) {
						JSONArray merchantImgs = jsonShopsObj
								.getJSONArray("imgs");
						if (merchantImgs.length() > 0) {
							JSONObject jsonImgObj = merchantImgs
									.getJSONObject(0);
							shopInfo.setImgUrl(jsonImgObj.getString("domain")
									+ jsonImgObj.getString("path")
									+ jsonImgObj.getString("fileName"));
						}
					}
					if (jsonShopsObj.has("name")) {
						shopInfo.setName(jsonShopsObj.getString("name"));
					}

					if (jsonShopsObj.has("specification")) {
						shopInfo.setSpecification(jsonShopsObj
								.getString("specification"));
					}
					if (jsonShopsObj.has("promote")) {
						shopInfo.setPromote(Boolean.valueOf(jsonShopsObj
								.getString("promote")));
					}
					if (jsonShopsObj.has("url")) {
						shopInfo.setUrl(jsonShopsObj.getString("url"));
					}

					if (jsonShopsObj.has("productUnits")) {
						JSONArray jsonProducst = jsonShopsObj
								.getJSONArray("productUnits");
						JSONObject jsonPro = jsonProducst.getJSONObject(0);
						shopInfo.setRetailPrice(jsonPro
								.getString("retailPrice"));
						shopInfo.setUnitName(jsonPro.getString("unitName"));
						shopInfo.setPromotePrice(jsonPro
								.getString("promotePrice"));
					}
					if (jsonShopsObj.has("merchant")) {
						// getString returns the merchant value as text, which is then parsed again
						// as an object.
						JSONObject merchant = new JSONObject(
								jsonShopsObj.getString("merchant"));
						shopInfo.setAddress(merchant.getString("address"));
						shopInfo.setMerchantName(merchant
								.getString("merchantName"));
					}
					Specials.add(shopInfo);
				}
				mAdapter2 = new ShopAdapter2(mActivity, Specials);
				listView.setAdapter(mAdapter2);
			}
			// Ends the pull-to-refresh spinner only for home replies.
			mPullRefreshScrollView.onRefreshComplete();
		}
		// Runs for every non-login reply, so the category pager is rebuilt again even after the
		// call inside the home branch.
		showCategoryView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Bundle bundle = new Bundle();
		switch (id) {

		case R.id.imgbt_seach:
			Intent intent = new Intent(mActivity, SearchActivity.class);
			mActivity.startActivity(intent);
			break;
		case R.id.location_address_text_ok:
			requestForLocationAddress();

			break;

		case R.id.location_address_text_cancle:
			if (mAddressPopUpWindow != null && mAddressPopUpWindow.isShowing()) {
				mAddressPopUpWindow.dismiss();
			}
			break;

		case R.id.massage_btn:
			Intent it2 = new Intent(mActivity, SystemMsgActivity.class);
			mActivity.startActivity(it2);
			break;
		case R.id.iv_infoentry:
			bundle.putString("title", "资讯");
			bundle.putString("url", Common.INFO_ENTRY_URL);
			Intent it = new Intent(mActivity, CommonWebViewActivity.class);
			it.putExtras(bundle);
			mActivity.startActivity(it);
			break;
		// 用于选择地址
		case R.id.address_layout:
			// getPopupWindow makes sure the popup exists before it is shown centered, offset 50 px
			// down.
			getPopupWindow();
			mAddressPopUpWindow.showAtLocation(rootView, Gravity.CENTER, 0, 50);
			break;
		}
	}

	/**
	 * Draws the loaded bitmap into its view; a failed load leaves the view as it was.
	 */
	private BitmapLoadCallBack<ImageView> mCallBack = new BitmapLoadCallBack<ImageView>() {

		@Override
		public void onLoadStarted(ImageView container, String uri,
				BitmapDisplayConfig config) {
			super.onLoadStarted(container, uri, config);
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			container.setImageBitmap(bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
		}
	};

	/**
	 * Refreshes the stored user whose id matches the login reply, keeps the stored password and
	 * sets auto-login; an unknown id writes nothing.
	 */
	private void updateInfo(String info) throws JSONException {
		JSONObject jsonObj = new JSONObject(info);
		JSONObject jsonUserObj = jsonObj.getJSONObject("user");

		UserInfo record = userInfoDao.find(jsonUserObj.getString("id"));

		if (null != record) {
			record.setUserid(jsonUserObj.getString("id"));
			record.setRegistDate(jsonUserObj.getString("registerDate"));
			record.setPhoneNum(jsonUserObj.getString("username"));
			record.setPassword(record.getPassword());

			JSONObject jsonRoleObj = jsonUserObj.getJSONObject("role");

			record.setRole(jsonRoleObj.getString("id"));
			record.setRoleDesc(jsonRoleObj.getString("roleName"));

			JSONObject jsonLevelObj = jsonUserObj.getJSONObject("userLevel");
			record.setLevel(jsonLevelObj.getString("id"));
			record.setLevelDesc(jsonLevelObj.getString("name"));
			record.setAutoLogin(1);
			userInfoDao.update(record);
		}

	}

	private void generateNearShops() {
		// Binds nearshops to the list and resizes the list to fit its rows inside the scroll view.
		mAdapter = new ShopAdapter(mActivity, nearshops);
		listView.setAdapter(mAdapter);
		setListViewHeightBasedOnChildren(listView);

	}

	private void generateBanner() {

		// Rebuilds the banner pager from scratch: the lists are cleared and a new adapter and
		// listener are set before the views are refilled, so a new MyPageChangeListener starts
		// again from dot 0.
		if (ivBanners == null) {
			ivBanners = new ArrayList<ImageView>();
		}

		if (ivDots == null) {
			ivDots = new ArrayList<ImageView>();
		}

		ivBanners.clear();
		ivDots.clear();
		bannerAdapter = new BannerAdapter(ivBanners);
		viewPager.setAdapter(bannerAdapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

		llDots = (LinearLayout) rootView.findViewById(R.id.ll_dots);
		llDots.removeAllViews();
		viewPager.removeAllViews();

		// Dots are 8 dp squares with 5 dp side margins, scaled by screen density.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (8f * Common.mCurDensity),
				(int) (8f * Common.mCurDensity));
		params.leftMargin = (int) (5f * Common.mCurDensity);
		params.rightMargin = (int) (5f * Common.mCurDensity);

		if (banners != null) {

			for (int i = 0; i < banners.size(); i++) {
				ImageView ivBanner = new ImageView(mActivity);
				// The tag carries the banner's target URL, which the click listener reads back
				// from the tapped view.
				ivBanner.setTag(banners.get(i).getUrl());
				Log.d(Tag, i + "url" + banners.get(i).getImgUrl());
				ivBanner.setScaleType(ImageView.ScaleType.FIT_XY);

				Log.d(Tag, i + "->" + banners.get(i).getImgUrl());
				getupu = new GetUrlShowPhotoUtil();
				getupu.showPhotoByImgUrl(banners.get(i).getImgUrl(), ivBanner);
				ivBanners.add(ivBanner);

				ImageView ivDot = new ImageView(mActivity);
				ivDot.setPadding((int) (20f * Common.mCurDensity), 0,
						(int) (20f * Common.mCurDensity), 0);
				ivDots.add(ivDot);

				llDots.addView(ivDot, params);

				ivBanner.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String url = (String) v.getTag();

						Bundle bundle = new Bundle();
						bundle.putString("title", "商户首页");
						bundle.putString("url", url);
						Intent intent = new Intent(mActivity,
								ShopHomeActivity.class);

						intent.putExtras(bundle);
						mActivity.startActivity(intent);
					}
				});
			}
		}

		// The first dot starts selected to match page 0 and oldPosition 0 in MyPageChangeListener.
		if (ivDots.size() != 0) {
			ivDots.get(0).setBackgroundResource(R.drawable.img_dot_selected);
		}
		for (int i = 1; i < ivDots.size(); i++) {
			ivDots.get(i).setBackgroundResource(R.drawable.img_dot_normal);
		}

		bannerAdapter.notifyDataSetChanged();

		// Any earlier timer is shut down before a new one starts. The first tick comes after 4 s,
		// then one every 5 s.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 5,
				TimeUnit.SECONDS);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pisition,
			long id) {
		int pid = parent.getId();
		Bundle bundle = new Bundle();
		switch (pid) {

		case R.id.grid:
			// Maps the tap to the full list. For example, page 2, position 1 gives index 2*3+1 =
			// 7. The category id is passed as an integer type.
			CategoryInfo category = categorys.get((currentPage * 3) + pisition);
			bundle.putString("title", category.getTitle());
			bundle.putInt("type", Integer.valueOf(category.getId()));
			bundle.putString("url", category.getUrl());
			Intent intent = new Intent(mActivity, GoodsSearchActivity.class);
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
			break;
		}
	}

	private ArrayList<PositionInfo> getProvinceLocation() {
		// Returns the records whose parent id is 0.
		return locationDao.findByChildrens(0);
	}

	private ArrayList<PositionInfo> getCityLocation(int parentId) {
		return locationDao.findByChildrens(parentId);
	}

	private ArrayList<PositionInfo> getdistrictLocation(int parentId) {
		return locationDao.findByChildrens(parentId);
	}

	/**
	 * Runs on the executor thread and steps through the banners in a loop, e.g. with 3 banners 0,
	 * 1, 2, 0.
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewPager) {
				currentItem = (currentItem + 1) % ivBanners.size();
				mHandler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * Moves the selected-dot image from the previous page to the new one; oldPosition starts at 0
	 * to match the first dot.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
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
	 * Pages over views built in advance: instantiateItem adds the view at a position and returns
	 * it, destroyItem removes it, and the identity check pairs them.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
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
			return mListViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * Sleeps 200 ms on a background thread, then reposts the home request on the main thread.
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
			index = 0;
			initData();
			super.onPostExecute(result);
		}
	}

	private class ReloadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			reloadData();
			// Posts the request and stops any refresh spinner at once, without waiting for the
			// reply.
			mPullRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
	}
}
