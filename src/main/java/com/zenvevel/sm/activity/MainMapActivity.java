/*
 * Shows a map of nearby shops. onCreate sets up the map and a location client that reports fixes
 * repeatedly, then requests shops around the stored coordinates. A finished pan or zoom, the
 * refresh button and a category choice each send a request, and onHandleHttpResult turns the JSON
 * reply into markers, skipping coordinates already plotted in pointsMap. Location fixes write the
 * position into shared Common fields, which later requests and the recenter button read.
 * Categories are fetched from the server once, cached in Common.shopCategorys and shown six
 * sub-categories per page; picking one sets shopType, clears the markers and reloads them.
 */
package com.zenvevel.sm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.CategoryAdapter;
import com.zenvevel.sm.adapter.EntityAdapter;
import com.zenvevel.sm.adapter.ListItemAdapter;
import com.zenvevel.sm.entity.CategoryInfo;
import com.zenvevel.sm.entity.ListItemInfo;
import com.zenvevel.sm.ui.PageControlView;
import com.zenvevel.sm.ui.ScrollLayout;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.IconUtil;
import com.zenvevel.sm.util.Log;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for its buttons and as item listener for both the category ListView and
 * the sub-category GridViews, telling them apart by view id.
 */
public class MainMapActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private static final String Tag = "MainMapActivity";
	// 定位相关
	private LatLng currentPt;

	/**
	 * Registered in initMapView and unregistered in onDestroy, so both calls must stay paired.
	 */
	private SDKReceiver mReceiver;
	private UiSettings mUiSettings;

	private BaiduMap mBaiduMap;
	private MapView mMapView;

	private BDAbstractLocationListener myListener;
	private LocationClient mLocationClient = null;

	/**
	 * Type filter sent with every shop request; it stays -1 until a sub-category is picked in
	 * onItemClick.
	 */
	private int shopType = -1;
	private LayoutInflater inflater;

	private PageControlView mPageControl;
	private ScrollLayout mScrollLayout;
	/**
	 * Written only while showTypeView builds pages, where it holds the index of the page being
	 * filled.
	 */
	private int currentPage = 0;
	private LinearLayout categorysView;
	private ListView listView;
	private ListItemAdapter mListItemAdapter;
	private TextView txtSelect;

	private Random random = new Random();
	/**
	 * Options of markers already on the map, keyed by "latitude_longitude", so a repeated reply
	 * does not stack a second marker on the same spot; clearOverlay empties it together with the
	 * map.
	 */
	private HashMap<String, OverlayOptions> pointsMap = new HashMap<>();

	// 是否首次定位
	boolean isFirstLoc = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		inflater = LayoutInflater.from(this);
		rootView = (RelativeLayout) inflater.inflate(
				R.layout.p_activity_mainmap, null);
		setContentView(rootView);

		Log.d(Tag, "MainMapActivity onCreate");

		//获取地图控件引用
		mMapView = (MapView) findViewById(R.id.map_shop);
		mBaiduMap = mMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(true);
		mUiSettings.setOverlookingGesturesEnabled(true);
		mUiSettings.setZoomGesturesEnabled(true);
		mUiSettings.setScrollGesturesEnabled(true);
		mUiSettings.setRotateGesturesEnabled(true);
		// 开启定位图层
		mBaiduMap.setBuildingsEnabled(true);
		mBaiduMap.setMyLocationEnabled(true);
		//设置地图显示级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo((float) 19);
		// The zoom is set before any fix arrives; later recentering uses newLatLng, which moves
		// only the center, so this level stays until the user zooms.
		mBaiduMap.setMapStatus(msu);
		// 定位初始化
		myListener = new BaiduLocationListener();
		// A failure while building the location client is rethrown unchecked, so onCreate fails at
		// once instead of going on with a null client.
		try {
			mLocationClient = new LocationClient(this);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true); // 打开gps
		option.setIsNeedAddress(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 5000 ms asks for a fix every five seconds, so BaiduLocationListener runs
		// again and again and keeps Common's position current.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		// The client is started before the permission request below, because onGranted asks for an
		// immediate fix only when the client reports it has started.
		mLocationClient.start();
		
		
		// On denial only a toast is shown; the client is not stopped, and the map still loads
		// shops around whatever position Common holds.
		PermissionUtils permission = PermissionUtils.permission(
                "LOCATION").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
            	//发起定位请求
        		if (mLocationClient != null && mLocationClient.isStarted()) {
        			mLocationClient.requestLocation();
        		}
            }
            @Override
            public void onDenied() {
                ToastUtil.showToast(MainMapActivity.this, "为了更好的为您服务，需要定位权限");
            }
        });
		permission.request();
		
		initMapView();
		initListener();

		// 地图居中经纬度
		loadOverLay(Common.longitude, Common.latitude);
		// Like the shop request just above, this uses the position already in Common before any
		// fix is handled here; the location listener overwrites it once fixes arrive.
		toOrigin();

		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * Besides wiring the views, registers the broadcast receiver and the marker click handler; it
	 * runs before the first shop request so that tapping any marker opens an info window.
	 */
	private void initMapView() {
		// 注册receiver
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);

		final Button btnBack = (Button) findViewById(R.id.titleBackButton);
		btnBack.setOnClickListener(this);

		final Button btnRefresh = (Button) findViewById(R.id.btn_map_refresh);
		btnRefresh.setOnClickListener(this);
		final Button btnLocation = (Button) findViewById(R.id.btn_toCenter);
		btnLocation.setOnClickListener(this);
		final ImageView ivTypeSelect = (ImageView) findViewById(R.id.btn_select);
		ivTypeSelect.setOnClickListener(this);
		txtSelect = (TextView) findViewById(R.id.txv_select);
		txtSelect.setOnClickListener(this);

		// select categorys layout
		categorysView = (LinearLayout) findViewById(R.id.ll_categorys);
		listView = (ListView) findViewById(R.id.listview_select);
		listView.setOnItemClickListener(this);

		mPageControl = (PageControlView) findViewById(R.id.pageControl);
		mScrollLayout = (ScrollLayout) findViewById(R.id.subCategorys);
		listView = (ListView) findViewById(R.id.listview_select);
		listView.setOnItemClickListener(this);

		final ImageView ivBack = (ImageView) findViewById(R.id.iv_popwindow_back);
		// The back arrow only hides the picker; the loaded categories stay cached in Common.
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				categorysView.setVisibility(View.INVISIBLE);
			}
		});

		// On a tap, a button showing the marker title is rendered as the info window image;
		// returning true marks the tap as handled by this listener.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {
				Button button = new Button(getApplicationContext());
				button.setBackgroundResource(R.drawable.popup);
				button.setText(marker.getTitle());
				button.setTextColor(getResources().getColorStateList(
						R.color.black));
				InfoWindow.OnInfoWindowClickListener listener = null;
				listener = new InfoWindow.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick() {
						// 获取该marker点的经纬度
						LatLng ll = marker.getPosition();
						// The extras bundle holds the "url" that onHandleHttpResult stored when it
						// built the marker, so every marker added here carries one.
						Bundle bd = marker.getExtraInfo();
						final String url = bd.getString("url");
						Bundle b = new Bundle();
						b.putString("title", marker.getTitle());
						b.putString("url", url);
						Intent shopIntent = new Intent(mActivity,
								ShopHomeActivity.class);
						shopIntent.putExtras(b);
						// The info window is hidden after the shop page is launched, so it is gone
						// when the user returns.
						mActivity.startActivity(shopIntent);
						mBaiduMap.hideInfoWindow();

					}
				};
				LatLng ll = marker.getPosition();
				InfoWindow mInfoWindow = new InfoWindow(
						BitmapDescriptorFactory.fromView(button), ll, -47,
						listener);
				mBaiduMap.showInfoWindow(mInfoWindow);

				return true;
			}
		});
	}

	private void initListener() {

		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {

			}

		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng point) {
				// Taps, long presses and double taps all remember the touched point, and refresh
				// and category selection then search there instead of around the device position.
				currentPt = point;
				updateMapState();
			}

			@Override
			public void onMapPoiClick(MapPoi poi) {
			}

		});
		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {

			@Override
			public void onMapLongClick(LatLng point) {
				currentPt = point;
				updateMapState();
			}

		});
		mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
			@Override
			public void onMapDoubleClick(LatLng point) {
				currentPt = point;
				updateMapState();
			}

		});
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0, int arg1) {

			}

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {

				// Moves the compass to screen point (50, 50) each time a map gesture starts.
				Point p = new Point(50, 50);
				mBaiduMap.setCompassPosition(p);
				updateMapState();
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// When a pan or zoom ends, shops around the new map center are requested; markers
				// from earlier centers stay, and pointsMap keeps overlapping areas from adding
				// duplicates.
				LatLng point = arg0.target;
				loadOverLay(point.longitude, point.latitude);
				updateMapState();
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
				updateMapState();
			}

		});
	}

	protected void updateMapState() {

	}

	/**
	 * Inflates the marker layout and returns its ImageView with the given icon as background, set
	 * to 10 by 10 in its layout params, for BitmapDescriptorFactory.fromView to render.
	 */
	private ImageView getViewBitmap(int realtimeBusRes) {
		View view = inflater.inflate(R.layout.mapicon, null);
		ImageView ivIcon = (ImageView) view.findViewById(R.id.imageView1);
		ivIcon.setBackgroundResource(realtimeBusRes);
		ivIcon.setDrawingCacheEnabled(true);
		ivIcon.getLayoutParams().height = 10;
		ivIcon.getLayoutParams().width = 10;
		return ivIcon;
	}

	/**
	 * Sends the shop query for the given point with the current shopType; longitude comes first in
	 * the parameters, unlike LatLng.
	 */
	private void loadOverLay(double longitude, double latitude) {
		String url = "https://custadv.shopmap.example/1/merchant/map.json";
		String params = ProtocolUtil.getMapNearShops((String) application
				.getmData().get("clientPramas"), longitude, latitude, shopType);
		// POST_URLMAPSHOP sends the response to the marker branch of onHandleHttpResult.
		// POST_URLMERCHANTTYPE is used for the category list.
		post(url, params, ProtocolUtil.POST_URLMAPSHOP);
	}

	@Override
	protected void onHandleHttpResult(String result, int resultCode)
			throws JSONException {
		// Handles both requests; the result code passed to post decides whether the reply becomes
		// markers or category lists.
		JSONObject json = new JSONObject(result);
		if (resultCode == ProtocolUtil.POST_URLMAPSHOP) {
			if (json.has("merchantList")) {
				JSONArray aArray = json.getJSONArray("merchantList");
				for (int i = 0; i < aArray.length(); i++) {
					JSONObject obj = aArray.getJSONObject(i);

					// LatLng takes latitude first, the reverse of loadOverLay's parameter order.
					LatLng point = new LatLng(obj.getDouble("latitude"),
							obj.getDouble("longitude"));

					// A merchant without a merchantType, or without an icoImg inside it, gets no
					// marker at all.
					if (obj.has("merchantType")) {
						JSONObject objmt = obj.getJSONObject("merchantType");
						if (objmt.has("icoImg")) {
							// IconUtil maps the icon id from the reply to a drawable resource.
							int resourceId = IconUtil.getShopType(objmt
									.getJSONObject("icoImg").getInt("id"));
							BitmapDescriptor realtimeBitmap = BitmapDescriptorFactory
									.fromView(getViewBitmap(resourceId));
							// The z-index is a random value from 0 to one less than the array
							// length, so overlapping markers stack in a different order on each
							// load; an empty array never reaches this line.
							OverlayOptions optionA = new MarkerOptions()
									.position(point)
									.icon(realtimeBitmap)
									.zIndex(random.nextInt(aArray.length()))
									.title(obj.getString("merchantName"));
							Bundle bd = new Bundle();
							bd.putString("url", obj.getString("url"));

							((MarkerOptions) optionA).extraInfo(bd);
							// 使用经纬度作为key防重
							String key = obj.getDouble("latitude") + "_"
									+ obj.getDouble("longitude");
							// Example: a shop at latitude 30.5 and longitude 114.3 gets the key
							// "30.5_114.3"; if a later reply lists it again, the lookup finds the
							// stored options and no second marker is added.
							if (pointsMap.get(key) == null) {
								// 在地图上添加Marker，并显示
								mBaiduMap.addOverlay(optionA);
								// 保存
								pointsMap.put(key, optionA);
							}

						}
					}

				}
			}
		} else if (resultCode == ProtocolUtil.POST_URLMERCHANTTYPE) {
			if (json.has("merchantList")) {
				// Replaces the shared category cache with a fresh list; once that list is
				// non-empty, loadType skips the network on later taps.
				Common.shopCategorys = new ArrayList<CategoryInfo>();
				JSONArray catsArray = json.getJSONArray("merchantList");
				ArrayList<ListItemInfo> items = new ArrayList<ListItemInfo>();
				for (int i = 0; i < catsArray.length(); i++) {
					JSONObject obj = catsArray.getJSONObject(i);
					ListItemInfo item = new ListItemInfo();
					CategoryInfo categoryInfo = new CategoryInfo();
					categoryInfo.setId(obj.getString("id"));
					categoryInfo.setTitle(obj.getString("name"));
					// ListView rows are built in the same order as Common.shopCategorys, so a row
					// position is also an index into that list in loadSubCategorys.
					item.setId(categoryInfo.getId());
					item.setName(categoryInfo.getTitle());
					if (obj.has("img")) {
						JSONObject objImg = obj.getJSONObject("img");
						// The image URL is the plain concatenation domain + path + fileName, with
						// no separator inserted.
						categoryInfo.setImgUrl(objImg.getString("domain")
								+ objImg.getString("path")
								+ objImg.getString("fileName"));
					}
					if (obj.has("items")) {
						JSONArray arrayItems = obj.getJSONArray("items");
						for (int j = 0; j < arrayItems.length(); j++) {
							JSONObject objItem = arrayItems.getJSONObject(j);
							CategoryInfo subItem = new CategoryInfo();
							subItem.setId(objItem.getString("id"));
							subItem.setTitle(objItem.getString("name"));
							if (objItem.has("img")) {
								JSONObject objImg = objItem
										.getJSONObject("img");
								subItem.setImgUrl(objImg.getString("domain")
										+ objImg.getString("path")
										+ objImg.getString("fileName"));
							}
							categoryInfo.getSubCategorys().add(subItem);
						}
					}
					items.add(item);
					Common.shopCategorys.add(categoryInfo);

				}
				mListItemAdapter = new ListItemAdapter(mActivity, items);
				listView.setAdapter(mListItemAdapter);
				categorysView.setVisibility(View.VISIBLE);
				// Shows the first category's pages only when at least one category arrived,
				// because loadSubCategorys(0) would fail on an empty list.
				if (!items.isEmpty()) {
					loadSubCategorys(0);
				}

			}

		}
	}

	/**
	 * 清除所有Overlay
	 */
	public void clearOverlay() {
		// The key map is emptied along with the map, so the next loadOverLay re-adds every shop it
		// returns.
		pointsMap.clear();
		mBaiduMap.clear();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 定位SDK监听函数
	 */
	private class BaiduLocationListener extends BDAbstractLocationListener {

		/**
		 * Runs on each periodic fix and returns early on a null fix, or once onDestroy has set
		 * mMapView to null.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 如果BDLocation为空或mapView销毁后不再处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Every fix overwrites Common's position and address fields, which the refresh button,
			// loadOverLay calls and toOrigin read later.
			Common.radius = location.getRadius();
			Common.longitude = location.getLongitude();
			Common.latitude = location.getLatitude();
			Common.address = location.getAddrStr();
			Common.city = location.getCity();
			Common.district = location.getDistrict();

			// City and district are also saved as preferences under "cityName" and "districtName".
			PreferenceUtils.setPrefString(application,
					"cityName", location.getCity());
			PreferenceUtils.setPrefString(application,
					"districtName", location.getDistrict());

			Log.d(Tag, "longitude >>> " + Common.longitude + " latitude >>> "
					+ Common.latitude);
			// Direction is fixed at 100 here and in toOrigin; only position and accuracy come from
			// the fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			// Only the first fix moves the map; later fixes update the location dot without
			// pulling the view away from where the user has panned.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}
	}
	@Override
	protected void onDestroy() {
		// The location layer is switched off and the client stopped before the map view is
		// destroyed; mMapView is then set to null so the listener's guard drops any fix that still
		// arrives.
		super.onDestroy();
		// 退出时销毁定位
		mBaiduMap.setMyLocationEnabled(false);
		mLocationClient.stop();
		mMapView.onDestroy();
		mMapView = null;
		// 取消监听 SDK 广播
		unregisterReceiver(mReceiver);
	}

	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both broadcast actions turn the info text red, but only the network error action
			// also sets a message.
			final TextView tv = (TextView) MainMapActivity.this
					.findViewById(R.id.text_Info);
			tv.setTextColor(Color.RED);
			if (action.equals("permission check error")) {
			} else if (action.equals("network error")) {
				tv.setText(R.string.toast_common_net_error);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> lstParentView, View listItem,
			int position, long rowID) {
		// A ListView row opens that category's sub-category pages, while a GridView cell applies
		// the shop type filter.
		switch (lstParentView.getId()) {
		case R.id.listview_select:
			loadSubCategorys(position);
			break;
		case R.id.gridview:
			// The chosen type comes from the cell's view holder: the first TextView's tag is the
			// name and its view id is the type id.
			EntityAdapter.ViewHolder holder = (EntityAdapter.ViewHolder) listItem.getTag();
			String typeName = (String) holder.getTv(0).getTag();
			int typeId = holder.getTv(0).getId();
			Log.d(Tag, typeName + " " + typeId);
			shopType = typeId;
			txtSelect.setText(typeName);
			// Markers are cleared before reloading so that only the chosen type is shown; the
			// search point is the last touched map point, or the Common position if the map was
			// never touched.
			clearOverlay();
			if (currentPt != null) {
				loadOverLay(currentPt.longitude, currentPt.latitude);
			} else {
				loadOverLay(Common.longitude, Common.latitude);
			}
			categorysView.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	private void loadSubCategorys(int position) {
		// Expects position to be a valid index into Common.shopCategorys; a null sub-category list
		// leaves the previous pages in place.
		ArrayList<CategoryInfo> subs = Common.shopCategorys.get(position)
				.getSubCategorys();
		if (subs != null) {
			showTypeView(subs);
		}
	}

	/**
	 * Rebuilds the paged picker. Example: 14 sub-categories give 14 / 6 = 2 with remainder 2, so 3
	 * pages hold 6, 6 and 2 entries. Each page is a two-column GridView with the gridview id, so
	 * onItemClick recognizes its cells.
	 */
	public void showTypeView(ArrayList<CategoryInfo> subCats) {
		mPageControl.removeAllViews();
		mScrollLayout.removeAllViews();

		// 每页显示6个分类
		int facePage = 0;
		facePage = subCats.size() / 6;
		if ((subCats.size() % 6) != 0) {
			facePage++;
		}
		for (int i = 0; i < facePage; i++) {
			ArrayList<CategoryInfo> objectsInfos = new ArrayList<CategoryInfo>();
			this.currentPage = i;
			// Entries on this page: what remains of the list after earlier pages, capped at 6.
			float lenth = subCats.size() - (currentPage * 6) >= 6 ? 6
					: (subCats.size() - (currentPage * 6));

			for (int j = 0; j < lenth; j++) {
				objectsInfos.add(subCats.get(currentPage * 6 + j));
			}

			GridView child = new GridView(mActivity);
			child.setId(R.id.gridview);
			child.setAdapter(new CategoryAdapter(mActivity, objectsInfos));
			child.setNumColumns(2);
			child.setVerticalSpacing((int) (Common.mCurDensity * 10));
			child.setPadding((int) (Common.mCurDensity * 2), 0,
					(int) (Common.mCurDensity * 10), 0);
			child.setSelector(new ColorDrawable(Color.TRANSPARENT));

			child.setOnItemClickListener(this);

			mScrollLayout.addView(child);

		}

		mPageControl.bindScrollViewGroup(mScrollLayout);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBackButton:
			finish();
			break;
		case R.id.btn_map_refresh:
			if (currentPt != null) {
				loadOverLay(currentPt.longitude, currentPt.latitude);
			} else {
				loadOverLay(Common.longitude, Common.latitude);
			}
			break;
		case R.id.btn_toCenter:
			toOrigin();
			break;
		case R.id.btn_select:
		case R.id.txv_select:
			loadType();
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches categories only when the cache is null or empty. Otherwise it rebuilds the list rows
	 * from the cache and shows the first category's pages; the size check has already ruled out an
	 * empty list there.
	 */
	private void loadType() {
		if (Common.shopCategorys == null || Common.shopCategorys.size() == 0) {
			String url = "https://custadv.shopmap.example/1/merchant/merchantType.json";
			String params = ProtocolUtil.getCommonPramas((String) application
					.getmData().get("clientPramas"));
			post(url, params, ProtocolUtil.POST_URLMERCHANTTYPE);
		} else {
			ArrayList<ListItemInfo> items = new ArrayList<ListItemInfo>();
			for (int i = 0; i < Common.shopCategorys.size(); i++) {
				ListItemInfo item = new ListItemInfo();
				CategoryInfo categoryInfo = Common.shopCategorys.get(i);
				item.setId(categoryInfo.getId());
				item.setName(categoryInfo.getTitle());
				items.add(item);
			}
			mListItemAdapter = new ListItemAdapter(mActivity, items);
			listView.setAdapter(mListItemAdapter);
			loadSubCategorys(0);
			categorysView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Moves the location dot and the map center to the position held in Common, whether it came
	 * from a fix or was set earlier, keeping the current zoom.
	 */
	private void toOrigin() {

		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(Common.radius).direction(100)
				.latitude(Common.latitude).longitude(Common.longitude).build();
		mBaiduMap.setMyLocationData(locData);
		LatLng ll = new LatLng(Common.latitude, Common.longitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}

}
