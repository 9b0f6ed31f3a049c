/*
 * Shows a paged list of nearby merchants and three filter pop-ups (category, area and ordering)
 * that change the query and reload it. onCreateView wires the views, resolves the area list
 * through initNearShops, builds the ordering options and posts the first page request. Replies
 * come back in onHandleHttpResult, keyed by request code, which fills shopInfos and the
 * ShopAdapter. Filter picks pass through onItemClick, which sets merchantType, positionId or
 * orderType and then calls onRefresh or onRefresh2. Pull-to-load-more advances page up to
 * totalPages, and page, totalPages and shopInfos are shared by the request builders and the reply
 * handler.
 */
package com.zenvevel.sm.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.MainMapActivity;
import com.zenvevel.sm.activity.SearchActivity;
import com.zenvevel.sm.adapter.CategoryAdapter;
import com.zenvevel.sm.adapter.EntityAdapter;
import com.zenvevel.sm.adapter.ListItemAdapter;
import com.zenvevel.sm.adapter.PositionAdapter;
import com.zenvevel.sm.adapter.ShopAdapter;
import com.zenvevel.sm.dao.LocationDao;
import com.zenvevel.sm.entity.CategoryInfo;
import com.zenvevel.sm.entity.ListItemInfo;
import com.zenvevel.sm.entity.PositionInfo;
import com.zenvevel.sm.entity.ShopInfo;
import com.zenvevel.sm.ui.OnLocationChangeListener;
import com.zenvevel.sm.ui.PageControlView;
import com.zenvevel.sm.ui.ScrollLayout;
import com.zenvevel.sm.ui.XListView;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近商家Fragment
 * 
 */
public class ShopFragment extends BaseFragment implements OnClickListener,
		OnItemClickListener, XListView.IXListViewListener, OnLocationChangeListener {

	/**
	 * Log tag used when a category grid cell is tapped.
	 */
	public final static String Tag = "ShopFragment";

	/**
	 * Anchor whose on-screen y position places the category and area pop-ups.
	 */
	private ImageView popupwindowShowArea;
	/**
	 * Backdrop made visible when any pop-up opens and hidden again by each window's dismiss
	 * listener.
	 */
	private LinearLayout popupwindowBackground;

	/**
	 * Holds only the most recently opened pop-up; each show method replaces it with a new
	 * instance.
	 */
	private PopupWindow popupWindow;
	private ListView listView;
	private ListItemAdapter mListItemAdapter;
	/**
	 * Content shared by the area and ordering windows; its tag ("AreaSelect" or "BrainOrder")
	 * tells onItemClick which list a tap came from.
	 */
	private LinearLayout popupWindowView;
	/**
	 * Content of the category window: a left list of top-level categories beside a ScrollLayout of
	 * sub-category grids.
	 */
	private RelativeLayout dialogView;

	private PageControlView mPageControl;
	private ScrollLayout mScrollLayout;
	private XListView mListView;
	private Handler mHandler;
	/**
	 * Ordering options built from a resource array, with ids "1", "2", ... assigned in array
	 * order.
	 */
	private ArrayList<ListItemInfo> mListViewItems;

	private TextView allClasses, areaSelect, brainOrder;

	/**
	 * 1-based page to request; clear resets it to 1 and a POST_URLNEARSHOPS reply overwrites it
	 * with the reply's "page".
	 */
	private int page;
	/**
	 * Page count from the last list reply; onLoadMore stops requesting once page would pass it.
	 */
	private int totalPages = 1;

	/**
	 * Category filter, -1 until a grid cell is picked; the picked cell's view id is stored here.
	 */
	private int merchantType = -1;

	/**
	 * Area filter, -1 until an area row is picked; then the chosen area's id.
	 */
	private int positionId = -1;

	/**
	 * Only used as the page index while showTypeView builds its grids.
	 */
	private int currentPage = 0; // 当前页
	/**
	 * Ordering filter, "-1" until an option is picked; then that option's id.
	 */
	private String orderType = "-1";

	private LocationDao locationDao;

	private ShopAdapter shopAdapter;

	/**
	 * List backing shopAdapter: a first-page reply replaces it, later pages append to it in place,
	 * and the adapter is only notified.
	 */
	private ArrayList<ShopInfo> shopInfos = new ArrayList<ShopInfo>();
	/**
	 * District record found by the last loadNearShops* call.
	 */
	PositionInfo info;

	/**
	 * Panel shown in place of the list when the first page comes back empty.
	 */
	private LinearLayout ll_noresult;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Starting at page 1 makes the first reply create the adapter instead of notifying one
		// that does not exist yet.
		page = 1;
		mActivity = getLifecycleActivity();

		rootView = (RelativeLayout) inflater.inflate(
				R.layout.p_fragment_nearshops_home, null);

		popupWindowView = (LinearLayout) inflater.inflate(
				R.layout.layout_listview_select, null);
		dialogView = (RelativeLayout) inflater.inflate(
				R.layout.layout_nearshop_popupwindow, null);

		// Must exist before initNearShops and loadNearShops look up districts.
		locationDao = new LocationDao(mActivity);

		// initView runs first because the click wiring and later visibility changes use the views
		// it finds.
		initView();
		// 设置定位监听
		setOnLocationChangeListener(this);
		initLocation();

		initNearShops();

		// For example, a three-entry array gives items with ids "1", "2" and "3", and that id
		// becomes orderType when picked.
		mListViewItems = new ArrayList<ListItemInfo>();
		String arys[] = getResources().getStringArray(R.array.listview_brainorder);
		for (int i = 0; i < arys.length; i++) {
			ListItemInfo listItemInfo = new ListItemInfo();
			listItemInfo.setId(String.valueOf((i + 1)));
			listItemInfo.setName(arys[i]);
			mListViewItems.add(listItemInfo);
		}
		// The first page request is posted right away; its reply is handled asynchronously in
		// onHandleHttpResult.
		loadNearShops();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// 在Fragment中，只有当该Fragment所在的Activity被启动时该Fragment才可以被用户看见（在手机屏幕上显示）。
	// 当Activity启动完成的时候就会调用Fragment中的 onResume()回调
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initView() {
		allClasses = (TextView) rootView.findViewById(R.id.tv_all_classes);
		allClasses.setOnClickListener(this);
		areaSelect = (TextView) rootView.findViewById(R.id.tv_area_select);
		areaSelect.setOnClickListener(this);
		brainOrder = (TextView) rootView.findViewById(R.id.tv_brain_order);
		brainOrder.setOnClickListener(this);
		
		ImageView it_all_classes = (ImageView) rootView.findViewById(R.id.it_all_classes);
		it_all_classes.setOnClickListener(this);
		ImageView it_area_select = (ImageView) rootView.findViewById(R.id.it_area_select);
		it_area_select.setOnClickListener(this);
		ImageView it_brain_order = (ImageView) rootView.findViewById(R.id.it_brain_order);
		it_brain_order.setOnClickListener(this);

		TextView title = (TextView) rootView.findViewById(R.id.title);
		title.setText(getResources().getString(R.string.title_nearshop));

		ImageButton btnShopSearch = (ImageButton) rootView
				.findViewById(R.id.btnShopSearch);
		btnShopSearch
				.setImageDrawable(getResources().getDrawable(R.drawable.shop_search));
		btnShopSearch.setOnClickListener(this);

		ImageButton btnShopMap = (ImageButton) rootView.findViewById(R.id.btnShopMap);
		btnShopMap.setImageDrawable(getResources().getDrawable(R.drawable.shop_map));
		btnShopMap.setOnClickListener(this);

		popupwindowShowArea = (ImageView) rootView
				.findViewById(R.id.popupwindow_show_area);

		popupwindowBackground = (LinearLayout) rootView
				.findViewById(R.id.popupwindow_background);
		
		ll_noresult = (LinearLayout) rootView
				.findViewById(R.id.ll_noresult);
	}

	@Override
	protected void onHandleHttpResult(String resultString, int target)
			throws JSONException {
		JSONObject result = null;
		result = new JSONObject(resultString);
		// POST_URLNEARSHOPS is the request code posted by loadNearShops and loadNearShops3,
		// POST_URLNEARSHOPS2 by loadNearShops2, POST_URLMERCHANTTYPE by loadType. The
		// POST_URLNEARSHOPS2 branch parses the same merchantList shape as POST_URLNEARSHOPS.
		if (target == ProtocolUtil.POST_URLNEARSHOPS) { // 获取附近商家
			// A reply without "merchantList" is ignored entirely.
			if (result.has("merchantList")) {
				// A first-page reply starts a fresh list and adapter; later pages append to the
				// current list.
				if (page == 1) {
					// A new list is created so the adapter built for this page does not share a
					// list with the previous one.
					shopInfos = new ArrayList<ShopInfo>();
					shopInfos.clear();
				}
				JSONArray shopsArray = result.getJSONArray("merchantList");
				if (shopsArray.length() > 0) {
					ll_noresult.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					
					for (int i = 0; i < shopsArray.length(); i++) {
						JSONObject shopJson = shopsArray.getJSONObject(i);

						ShopInfo shopInfo = new ShopInfo();
						shopInfo.setId(shopJson.getString("id"));
						shopInfo.setDistance(shopJson.getDouble("distance"));
						// Any promote value other than "N" counts as promoted.
						shopInfo.setPromote(!"N".equals(shopJson.getString("promote")));

						shopInfo.setAddress(shopJson.getString("address"));
						if (shopJson.has("cellphone")) {
							shopInfo.setMobile(shopJson.getString("cellphone"));
						}

						shopInfo.setName(shopJson.getString("merchantName"));
						shopInfo.setDeliveryAmount(shopJson
								.getDouble("deliveryAmount"));
						if (shopJson.has("telephone")) {
							shopInfo.setTelPhone(shopJson.getString("telephone"));
						}

						shopInfo.setUrl(shopJson.getString("url"));
						shopInfo.setMerchantLevel(shopJson.getInt("merchantLevel"));
						// The sell message is the sell_message resource formatted with the
						// delivery amount.
						String description = String.format(mActivity.getString(R.string.sell_message),shopInfo.getDeliveryAmount());
						shopInfo.setSellMessage(description);

						if (shopJson.has("merchantImgs")) {
							JSONArray imgsJsonArray = shopJson
									.getJSONArray("merchantImgs");
							if (imgsJsonArray.length() > 0) {
								// Only the first image is used; its URL is domain, path and
								// fileName joined with nothing between them.
								JSONObject imgObject = imgsJsonArray.getJSONObject(0);
								String url = imgObject.getString("domain")
										+ imgObject.getString("path")
										+ imgObject.getString("fileName");
								shopInfo.setImgUrl(url);
							}
						}

						shopInfos.add(shopInfo);
					}

					// page comes from the reply, so onLoadMore increments from the page the server
					// reports.
					totalPages = result.getInt("totalPages");
					page = result.getInt("page");

					// Appending works because shopAdapter was built on this same shopInfos list,
					// so notifying it shows the new rows.
					if (page == 1) {
						shopAdapter = new ShopAdapter(mActivity, shopInfos);
						mListView.setAdapter(shopAdapter);
					} else {
						shopAdapter.notifyDataSetChanged();
					}

					onLoad();
				} else {
					// An empty first page swaps in the no-result panel; an empty later page leaves
					// the shown rows alone.
					if (page == 1) {
						ll_noresult.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
					onLoad();
				}
			}

		} else if (target == ProtocolUtil.POST_URLMERCHANTTYPE) { // 获取商家类别
			if (result.has("merchantList")) {
				// Replaces the shared category cache, so later calls to loadType take its cached
				// branch instead of posting again.
				Common.shopCategorys = new ArrayList<CategoryInfo>();

				JSONArray firstArray = result.getJSONArray("merchantList");

				ArrayList<ListItemInfo> mAdapters = new ArrayList<ListItemInfo>();

				for (int i = 0; i < firstArray.length(); i++) {
					JSONObject firstJSONObject = firstArray.getJSONObject(i);
					ListItemInfo item = new ListItemInfo();
					CategoryInfo category = new CategoryInfo();
					category.setId(firstJSONObject.getString("id"));
					category.setTitle(firstJSONObject.getString("name"));

					item.setId(category.getId());
					item.setName(category.getTitle());

					if (firstJSONObject.has("img")) {
						JSONObject imgObject = firstJSONObject.getJSONObject("img");
						String url = imgObject.getString("domain")
								+ imgObject.getString("path")
								+ imgObject.getString("fileName");
						category.setImgUrl(url);
					}

					// Second-level items become the category's sub-categories, shown later as grid
					// pages by showTypeView.
					if (firstJSONObject.has("items")) {
						JSONArray itemsArray = firstJSONObject.getJSONArray("items");
						// 解析二级
						for (int j = 0; j < itemsArray.length(); j++) {
							JSONObject itemJson = itemsArray.getJSONObject(j);
							CategoryInfo itemCategory = new CategoryInfo();
							itemCategory.setId(itemJson.getString("id"));
							itemCategory.setTitle(itemJson.getString("name"));

							if (itemJson.has("img")) {
								JSONObject imgObject = itemJson.getJSONObject("img");
								String url = imgObject.getString("domain")
										+ imgObject.getString("path")
										+ imgObject.getString("fileName");
								itemCategory.setImgUrl(url);
							}

							category.getSubCategorys().add(itemCategory);
						}
					}

					// Rows and Common.shopCategorys are filled in the same order, so a row
					// position maps directly to its category in loadSubCategorys.
					mAdapters.add(item);
					Common.shopCategorys.add(category);
				}

				mListItemAdapter = new ListItemAdapter(mActivity, mAdapters);

				// The category window opens here, after the data arrives, rather than in loadType.
				popupwindowBackground.setVisibility(View.VISIBLE);
				this.showAllClassesWindow(mListItemAdapter);
				this.loadSubCategorys(0);

			}
		} else if (target == ProtocolUtil.POST_URLNEARSHOPS2) { // 促销商户
			if (result.has("merchantList")) {
				// This branch always starts a fresh list and leaves page as it was.
				shopInfos = new ArrayList<ShopInfo>();
				JSONArray shopsArray = result.getJSONArray("merchantList");
				if (shopsArray.length() > 0) {
					ll_noresult.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					for (int i = 0; i < shopsArray.length(); i++) {
						JSONObject shopJson = shopsArray.getJSONObject(i);
						// The loop stops at the first merchant whose promote is "N", so only the
						// leading run of promoted merchants is kept; a promote sequence of Y, Y,
						// N, Y yields two rows.
						if(shopJson.getString("promote").equals("N")){
							break;
						}
						ShopInfo shopInfo = new ShopInfo();
						shopInfo.setId(shopJson.getString("id"));
						shopInfo.setDistance(shopJson.getDouble("distance"));
						// promote is set true only for "Y"; any other value leaves ShopInfo's
						// default.
						if(shopJson.getString("promote").equals("Y")){
							shopInfo.setPromote(true);
						}
						shopInfo.setAddress(shopJson.getString("address"));
						if (shopJson.has("cellphone")) {
							shopInfo.setMobile(shopJson.getString("cellphone"));
						}
						shopInfo.setName(shopJson.getString("merchantName"));
						shopInfo.setDeliveryAmount(shopJson
								.getDouble("deliveryAmount"));
						if (shopJson.has("telephone")) {
							shopInfo.setTelPhone(shopJson.getString("telephone"));
						}
						shopInfo.setUrl(shopJson.getString("url"));
						shopInfo.setMerchantLevel(shopJson.getInt("merchantLevel"));
						String description = String.format(mActivity.getString(R.string.sell_message),shopInfo.getDeliveryAmount());
						shopInfo.setSellMessage(description);

						if (shopJson.has("merchantImgs")) {
							JSONArray imgsJsonArray = shopJson
									.getJSONArray("merchantImgs");
							if (imgsJsonArray.length() > 0) {
								JSONObject imgObject = imgsJsonArray.getJSONObject(0);
								String url = imgObject.getString("domain")
										+ imgObject.getString("path")
										+ imgObject.getString("fileName");
								shopInfo.setImgUrl(url);
							}
						}
						shopInfos.add(shopInfo);

					}
					// Unlike the POST_URLNEARSHOPS branch, page is not read from this reply.
					totalPages = result.getInt("totalPages");
					if (page == 1) {
						shopAdapter = new ShopAdapter(mActivity, shopInfos);
						mListView.setAdapter(shopAdapter);
					} else {
						shopAdapter.notifyDataSetChanged();
					}
					onLoad();
				} else {
					if (page == 1) {
						ll_noresult.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				}
			}
		}

	}

	/**
	 * Posts a POST_URLNEARSHOPS request for the current page and filters. It looks the district up
	 * by ChoicedistrictName when that preference is set, or by districtName otherwise.
	 */
	private void loadNearShops() {
		String clientPramas = (String) application.getmData().get("clientPramas");
		if (PreferenceUtils.getPrefString(application,
				"ChoicedistrictName", "").equals("")) {
			info = locationDao
					.findByName(
							null,
							String.valueOf(PreferenceUtils.getPrefString(application,
									"districtName", "")));
		} else {
			info = locationDao
					.findByName(
							null,
							String.valueOf(PreferenceUtils.getPrefString(application,
									"ChoicedistrictName", "")));
		}
		String urlString = "https://api.shop.example/1/merchant/list.json";
		// The found district's id is the district argument, so findByName must return a record
		// here; a null info fails with NullPointerException.
		String data = ProtocolUtil.getNearShops(clientPramas, positionId,
				merchantType, orderType, page, Integer.valueOf(info.getId()),
				"", "", "");
		post(urlString, data, ProtocolUtil.POST_URLNEARSHOPS);
	}

	/**
	 * Does the same district lookup as loadNearShops and updates info, but sends the districtId
	 * preference as the district argument. onRefresh uses this variant.
	 */
	private void loadNearShops3() {
		String clientPramas = (String) application.getmData().get("clientPramas");

		if (PreferenceUtils.getPrefString(application,
				"ChoicedistrictName", "").equals("")) {
			info = locationDao
					.findByName(
							null,
							String.valueOf(PreferenceUtils.getPrefString(application,
									"districtName", "")));
		} else {
			info = locationDao
					.findByName(
							null,
							String.valueOf(PreferenceUtils.getPrefString(application,
									"ChoicedistrictName", "")));
		}

		String urlString = "https://api.shop.example/1/merchant/list.json";

		// Integer.parseInt throws NumberFormatException if districtId is empty or not numeric.
		String data = ProtocolUtil.getNearShops(clientPramas, positionId,
				merchantType, orderType, page, Integer.parseInt(PreferenceUtils
						.getPrefString(application, "districtId", "")),
				"", "", "");
		post(urlString, data, ProtocolUtil.POST_URLNEARSHOPS);
	}

	/**
	 * Same request as loadNearShops, posted as POST_URLNEARSHOPS2 so the reply goes to the
	 * promoted-merchant branch. Used by onRefresh2, the path taken for the promoted-merchant order.
	 */
	private void loadNearShops2() {
		String clientPramas = (String) application.getmData().get("clientPramas");
		if (PreferenceUtils.getPrefString(application,
				"ChoicedistrictName", "").equals("")) {
			info = locationDao
					.findByName(
							null,
							String.valueOf(PreferenceUtils.getPrefString(application,
									"districtName", "")));
		} else {
			info = locationDao
					.findByName(
							null,
							String.valueOf(PreferenceUtils.getPrefString(application,
									"ChoicedistrictName", "")));
		}

		String urlString = "https://api.shop.example/1/merchant/list.json";
		String data = ProtocolUtil.getNearShops(clientPramas, positionId,
				merchantType, orderType, page, Integer.valueOf(info.getId()),
				"", "", "");
		post(urlString, data, ProtocolUtil.POST_URLNEARSHOPS2);
	}

	private void initNearShops() {
		// Pull-to-load-more is enabled, and this fragment receives the refresh and load-more
		// callbacks.
		mListView = (XListView) rootView.findViewById(R.id.xListView);

		mListView.setOnItemClickListener(this);

		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mHandler = new Handler();

		// If any of the three preferences is empty, the area list is derived from Common.city and
		// Common.district. Both parentId and districtId then receive the parent id; when neither
		// name is stored, the areas and both preferences are left as they were.
		if (PreferenceUtils.getPrefString(application,
				"districtId", "").equals("")
				|| PreferenceUtils.getPrefString(application,
						"parentId", "").equals("")
				|| PreferenceUtils.getPrefString(application,
						"ChoicedistrictName", "").equals("")) {
			// This local info hides the field of the same name; the field is not changed here.
			PositionInfo info = locationDao.findByName(Common.city, Common.district);
			if (info == null) {
				return;
			}
			// The area list is the set of children of the found district's parent.
			Common.areas = locationDao.findByChildrens(info.getParentId());

			PreferenceUtils.setPrefString(application, "parentId", ""
					+ info.getParentId());
			PreferenceUtils.setPrefString(application, "districtId",
					"" + info.getParentId());
		} else {
			// 区域id
			int areaId = Integer.parseInt(PreferenceUtils.getPrefString(application,
					"parentId", ""));
			Common.areas = locationDao.findByChildrens(areaId);
		}
	}

	/**
	 * 停止加载或者刷新
	 */
	private void onLoad() {
		// Called after a page is handled so the XListView's refresh and load-more indicators stop.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/* 接 口 回 调 1：位置变化 */
	@Override
	public void onLocationChanged() {
		// The position is reset to page 1 before reloading, so the reply replaces the list.
		clear();
		loadNearShops();
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// After a 200 ms delay the list is reset, page 1 is requested through loadNearShops3, and
		// initLocation runs after the request is posted.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				clear();
				loadNearShops3();
				initLocation();
			}
		}, 200);
	}

	/**
	 * Same as onRefresh but requests through loadNearShops2, so the reply takes the
	 * promoted-merchant branch.
	 */
	public void onRefresh2() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				clear();
				loadNearShops2();
				initLocation();
			}
		}, 200);
	}

	private void clear() {
		index = 0;
		// With page at 1, the reply handlers build a new adapter rather than notifying the old
		// one.
		page = 1;
		// The list is emptied in place, which also empties the list the current adapter is
		// showing.
		shopInfos.clear();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// For example, page 2 of 3 becomes 3 and is requested; page 3 of 3 becomes 4,
				// which exceeds 3, so page goes back to 3 and only the indicators stop.
				page += 1;
				int pageCount = 0;
				pageCount = totalPages;
				if (page <= pageCount) {
					// Load-more always posts through loadNearShops, so its reply uses the
					// POST_URLNEARSHOPS branch.
					loadNearShops();
				} else {
					page = totalPages;
					onLoad();
				}
			}
		}, 200);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Grid cells built by showTypeView carry R.id.gridview, and the lists in both window
		// layouts carry R.id.listview_select.
		switch (adapterView.getId()) {
		case R.id.gridview:
			EntityAdapter.ViewHolder holder = (EntityAdapter.ViewHolder) view.getTag();
			// The first TextView in the cell holds the category title in its tag and the type id
			// as its view id.
			String title = (String) holder.getTv(0).getTag();
			int id1 = holder.getTv(0).getId();
			Log.d(Tag, title + " " + id1);

			if (popupWindowView != null) {
				popupWindow.dismiss();
				popupwindowBackground.setVisibility(View.INVISIBLE);
				page = 1;
				// The picked cell's id becomes merchantType before refreshing from page 1.
				merchantType = id1;
				allClasses.setText(title);
				onRefresh();
			}
			break;
		case R.id.listview_select:
			// Both window layouts contain listview_select, so which window is showing decides what
			// the tap means.
			if (popupWindowView.isShown()) {
				if ("AreaSelect".equals(popupWindowView.getTag())) {
					popupWindow.dismiss();
					popupwindowBackground.setVisibility(View.INVISIBLE);

					// position indexes Common.areas, the same list that onClick gives to the
					// PositionAdapter.
					PositionInfo info = Common.areas.get(position);
					positionId = Integer.valueOf(info.getId());

					// Storing the area as districtId matters because onRefresh's loadNearShops3
					// sends that preference as the district.
					PreferenceUtils.setPrefString(application,
							"districtId", "" + positionId);

					areaSelect.setText(info.getPositionName());

					onRefresh();
				} else if ("BrainOrder".equals(popupWindowView.getTag())) {
					popupWindow.dismiss();
					popupwindowBackground.setVisibility(View.INVISIBLE);

					ListItemInfo listItemInfo = mListViewItems.get(position);
					// Only the option whose text equals this literal takes the promoted path;
					// matching is by the resource text, not by id.
					if (listItemInfo.getName().equals("促销商户")) {
						orderType = listItemInfo.getId();
						brainOrder.setText(listItemInfo.getName());

						onRefresh2();
					} else {
						orderType = listItemInfo.getId();
						brainOrder.setText(listItemInfo.getName());

						onRefresh();
					}
				}
			} else if (dialogView.isShown()) {
				// In the category window, a tap on a top-level row rebuilds the grids for that
				// category.
				loadSubCategorys(position);
			}
			break;
		}

	}

	// 获取商家类别，获取后才显示分类窗口
	private void loadType() {
		// The category list is fetched only on first use. The reply handler (POST_URLMERCHANTTYPE) then
		// opens the window itself.
		if (Common.shopCategorys == null || Common.shopCategorys.size() == 0) {
			String clientPramas = (String) application.getmData().get("clientPramas");
			String urlString = "https://api.shop.example/1/merchant/merchantType.json";
			String data = ProtocolUtil.getCommonPramas(clientPramas);
			post(urlString, data, ProtocolUtil.POST_URLMERCHANTTYPE);
		} else {

			// Rebuilds the left-list rows from the cached categories, in the same order, so
			// positions still map to Common.shopCategorys.
			ArrayList<ListItemInfo> mAdapters = new ArrayList<ListItemInfo>();
			for (int i = 0; i < Common.shopCategorys.size(); i++) {
				ListItemInfo item = new ListItemInfo();
				CategoryInfo category = Common.shopCategorys.get(i);
				item.setId(category.getId());
				item.setName(category.getTitle());
				mAdapters.add(item);
			}
			mListItemAdapter = new ListItemAdapter(mActivity, mAdapters);

			listView.setAdapter(mListItemAdapter);
			popupwindowBackground.setVisibility(View.VISIBLE);
			this.showAllClassesWindow(mListItemAdapter);
			this.loadSubCategorys(0);
		}
	}

	// 点击事件集合
	@Override
	public void onClick(View v) {
		// Any exception from these handlers is printed and not rethrown.
		try {
			Intent intent;
			switch (v.getId()) {
			case R.id.tv_all_classes: // 全部分类
			case R.id.it_all_classes: 
				this.loadType();
				break;
			case R.id.tv_area_select: // 区域选择
			case R.id.it_area_select: 
				popupwindowBackground.setVisibility(View.VISIBLE);
				// Common.areas is whatever initNearShops last loaded.
				this.showAreaSelectWindow(v, new PositionAdapter(mActivity, Common.areas));
				break;
			case R.id.tv_brain_order: // 智能排序
			case R.id.it_brain_order: 
				popupwindowBackground.setVisibility(View.VISIBLE);
				this.showBrainOrderWindow(v, new ListItemAdapter(mActivity,
						mListViewItems));
				break;
			case R.id.btnShopSearch:
				intent = new Intent(mActivity, SearchActivity.class);
				mActivity.startActivity(intent);
				break;
			case R.id.btnShopMap:
				intent = new Intent(mActivity, MainMapActivity.class);
				mActivity.startActivity(intent);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 展示全部分类
	 */
	private void showAllClassesWindow(EntityAdapter mAdapter) {

		// The page indicator and grid container are looked up again each time the window opens, so
		// showTypeView draws into this dialog.
		mPageControl = (PageControlView) dialogView.findViewById(R.id.pageControl);
		mScrollLayout = (ScrollLayout) dialogView.findViewById(R.id.subCategorys);

		RelativeLayout listview_layout = (RelativeLayout) dialogView
				.findViewById((R.id.listview_layout));
		LayoutParams listview_layout_LayoutParams = listview_layout.getLayoutParams();
		// The left list is one third of the screen width minus one pixel; for example, 1080 px
		// gives 359.
		listview_layout_LayoutParams.width = Common.mCurWidthPixels / 3 - 1;

		listView = (ListView) dialogView.findViewById(R.id.listview_select);
		listView.setOnItemClickListener(this);
		listView.setAdapter(mAdapter);

		popupWindow = new PopupWindow(dialogView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				popupwindowBackground.setVisibility(View.INVISIBLE);
			}
		});
		// Focusable and outside-touchable together with a background drawable let a tap outside
		// the window dismiss it, which hides the backdrop.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);

		// 确定popupWindow出现的位置
		int[] location = new int[2];
		// The window's top sits one pixel below the top of the anchor's screen position,
		// horizontally centred.
		popupwindowShowArea.getLocationOnScreen(location);
		popupWindow.showAtLocation(popupwindowShowArea, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
				location[1] + 1);

		ImageView iv_popwindow_back = (ImageView) dialogView
				.findViewById(R.id.iv_popwindow_back);
		iv_popwindow_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Fills the grid pages with the first category's sub-categories.
		this.loadSubCategorys(0);

	}

	private void loadSubCategorys(int index) {
		// index must be a valid position in Common.shopCategorys; a null sub-category list leaves
		// the grids unchanged.
		CategoryInfo category = Common.shopCategorys.get(index);
		ArrayList<CategoryInfo> subCategorys = category.getSubCategorys();
		if (subCategorys != null) {
			this.showTypeView(subCategorys);
		}
	}

	/**
	 * 类别Viewpage展示
	 */
	public void showTypeView(ArrayList<CategoryInfo> mAdapters) {

		// Old pages are removed first so switching categories does not stack grids.
		mPageControl.removeAllViews();
		mScrollLayout.removeAllViews();

		// Six items per page, rounded up; for example, 14 items give 2 full pages plus 1 for the
		// remainder 2, with sizes 6, 6 and 2.
		int pages = mAdapters.size() / 6;
		if (mAdapters.size() % 6 != 0) {
			pages += 1;
		}

		for (int i = 0; i < pages; i++) {

			ArrayList<CategoryInfo> item = new ArrayList<CategoryInfo>();
			currentPage = i;

			float pageSize = mAdapters.size() - currentPage * 6 >= 6 ? 6 : mAdapters.size()
					- currentPage * 6;
			for (int j = 0; j < pageSize; j++) {
				item.add(mAdapters.get(currentPage * 6 + j));
			}

			GridView gridview = new GridView(mActivity);
			// Every grid gets R.id.gridview so onItemClick recognises taps on its cells.
			gridview.setId(R.id.gridview);
			gridview.setAdapter(new CategoryAdapter(mActivity, item));
			gridview.setNumColumns(3);
			// Spacing and padding are given in density-independent units scaled by
			// Common.mCurDensity.
			gridview.setVerticalSpacing((int) (Common.mCurDensity * 10));
			gridview.setPadding((int) (Common.mCurDensity * 2), 0,
					(int) (Common.mCurDensity * 10), 0);
			gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridview.setOnItemClickListener((OnItemClickListener) this);

			mScrollLayout.addView(gridview);
		}
		// The indicator is bound after all pages are added, so it sees the final page count.
		mPageControl.bindScrollViewGroup(mScrollLayout);

	}

	/**
	 * 展示 区域列表
	 */
	private void showAreaSelectWindow(View parent, EntityAdapter mAdapter) {

		// The area window uses the shared list layout, one third of the screen wide, at the same
		// spot as the category window.
		listView = (ListView) popupWindowView.findViewById(R.id.listview_select);

		listView.setOnItemClickListener(this);
		listView.setAdapter(mAdapter);

		// The tag tells onItemClick to treat taps as area picks.
		popupWindowView.setTag("AreaSelect");
		popupWindow = new PopupWindow(popupWindowView, Common.mCurWidthPixels / 3,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				popupwindowBackground.setVisibility(View.INVISIBLE);
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);

		// 确定popupWindow出现的位置
		int[] location = new int[2];
		popupwindowShowArea.getLocationOnScreen(location);
		popupWindow.showAtLocation(popupwindowShowArea, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
				location[1] + 1);

	}

	/**
	 * 展示 智能排序列表
	 */
	private void showBrainOrderWindow(View parent, EntityAdapter mAdapter) {

		listView = (ListView) popupWindowView.findViewById(R.id.listview_select);

		listView.setOnItemClickListener(this);
		listView.setAdapter(mAdapter);

		// The tag tells onItemClick to treat taps as ordering picks.
		popupWindowView.setTag("BrainOrder");
		popupWindow = new PopupWindow(popupWindowView, Common.mCurWidthPixels / 3,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				popupwindowBackground.setVisibility(View.INVISIBLE);
			}
		});

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);

		// getWidth returns the width passed to the constructor; on a 1080 px screen that is 360,
		// so xPos is 540 - 180 = 360 from the anchor's left edge, one pixel below it.
		int xPos = Common.mCurWidthPixels / 2 - popupWindow.getWidth() / 2;
		popupWindow.showAsDropDown(parent, xPos, 1);

	}

}
