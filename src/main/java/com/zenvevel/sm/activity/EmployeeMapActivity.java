/*
 * Shows merchants on a Baidu map around a point and lets the user assign a worker to one of them.
 * onCreate sets up the map and location client, then loadOverLay posts a merchant query whose
 * reply onHandleHttpResult turns into markers, keyed in pointsMap so a coordinate is drawn at most
 * once. Tapping a marker opens an info window; clicking that window stores curMarker, shows the
 * selection cover and requests the worker list. Picking a worker posts the assignment, and its
 * reply swaps the marker icon. Location fixes are written into the Common statics, which toOrigin
 * and the reload paths read as their fallback point.
 */
package com.zenvevel.sm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.zenvevel.sm.adapter.EntityAdapter;
import com.zenvevel.sm.adapter.ListItemAdapter;
import com.zenvevel.sm.entity.ListItemInfo;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.IconUtil;
import com.zenvevel.sm.util.Log;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both listener interfaces are served by this activity, so onClick and onItemClick tell their
 * sources apart by view id.
 */
public class EmployeeMapActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private static final String Tag = "EmployeeMapActivity";
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private UiSettings mUiSettings;


	private Random random = new Random();
	/**
	 * Keyed by "latitude_longitude", for example "31.2_121.5", so repeated loads after each pan
	 * never add a second marker at the same spot; only clearOverlay empties it.
	 */
	private HashMap<String, OverlayOptions> pointsMap = new HashMap<String, OverlayOptions>();
	private SDKReceiver mReceiver;
	/**
	 * Last position tapped, long-pressed or double-tapped; the refresh button and the gridview
	 * reload prefer it over the Common coordinates when it is not null.
	 */
	private LatLng currentPt;
	private LayoutInflater inflater;
	private TextView tvWinTitle;
	private ListView empListView;
	private ListItemAdapter mListItemAdapter;
	private RelativeLayout selectCover;
	/**
	 * Null until an info window is clicked; both the worker-list item click and the assignment
	 * reply read it.
	 */
	private Marker curMarker;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity=this;
		inflater = LayoutInflater.from(this);
		rootView = (RelativeLayout) inflater.inflate(R.layout.p_activity_empmap, null);
		setContentView(rootView);

		Log.d(Tag, "EmployeeMapActivity onCreate");
		// initMap must run first because initMapView and initListener both register on mBaiduMap.
		initMap();
		initMapView();
		initListener();

		// The location client started in initMap reports asynchronously, so this first query uses
		// whatever the Common statics already hold.
		loadOverLay(Common.longitude, Common.latitude);
		toOrigin();

		ExitApplication.getInstance().addActivity(this);
	}



	private void initMap() {
		mMapView = (MapView) findViewById(R.id.map_shop);
		mBaiduMap = mMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(true);
		mUiSettings.setOverlookingGesturesEnabled(true);
		mUiSettings.setZoomGesturesEnabled(true);
		mUiSettings.setScrollGesturesEnabled(true);
		mUiSettings.setRotateGesturesEnabled(true);
		mBaiduMap.setBuildingsEnabled(true);
        mBaiduMap.setMyLocationEnabled(true);


		// Zoom level 19 starts the map at close street scale before any marker load pans it.
		MapStatusUpdate point = MapStatusUpdateFactory.zoomTo(19f);
		mBaiduMap.setMapStatus(point);

		// 声明LocationClient类
		myListener = new BaiduLocationListener();
		// A failure in the client constructor is rethrown unchecked, ending onCreate.
		try {
			mLocationClient = new LocationClient(this);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// 注册监听函数
		mLocationClient.registerLocationListener(myListener);

		/**
		 * 定位配置
		 */
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);// 是否打开GPS
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		// Fixes arrive in the same bd09ll system the map uses, so they are passed to LatLng and
		// MyLocationData without conversion.
		option.setCoorType("bd09ll");// 设置坐标系
		// With a 5000 ms span, onReceiveLocation keeps firing about every five seconds while the
		// client runs.
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息

		mLocationClient.setLocOption(option);
		mLocationClient.start();// 开始定位


		// The permission prompt comes after start; on grant, a fix is requested at once, but only
		// if the client is already running.
		PermissionUtils.permission("LOCATION").
				callback(new PermissionUtils.SimpleCallback() {
					@Override
					public void onGranted() {

						if (mLocationClient != null && mLocationClient.isStarted()){
							mLocationClient.requestLocation();
						}
					}
					@Override
					public void onDenied() {
						ToastUtil.showToast(EmployeeMapActivity.this,"为了更好的为您服务，需要定位权限");
					} }).request();
	}

	private void initMapView() {

		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		// SDKReceiver reacts to these two action strings.
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);

		Button btnBack = (Button) findViewById(R.id.titleBackButton);
		btnBack.setOnClickListener(this);

		Button btn_map_refresh = (Button) findViewById(R.id.btn_map_refresh);
		btn_map_refresh.setOnClickListener(this);
		//地图中心点位
		Button btnToCenter = (Button) findViewById(R.id.btn_toCenter);
		btnToCenter.setOnClickListener(this);

		ImageView winClose = (ImageView) findViewById(R.id.winClose);
		winClose.setOnClickListener(this);


		empListView=(ListView)findViewById(R.id.listview_select);
		empListView.setOnItemClickListener(this);

		selectCover = (RelativeLayout) findViewById(R.id.txv_select_cover);

		TextView tvSubTitle = (TextView) findViewById(R.id.title);
		tvSubTitle.setText("分配业务员");

		tvWinTitle=(TextView)this.findViewById(R.id.textView1);

		//点击marker事件
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker){
				// The info window view is a plain Button showing the marker title, which the
				// marker-building branch sets as lines separated by "\r\n".
				Button button = new Button(getApplicationContext());
				button.setBackgroundResource(R.drawable.popup);
				button.setText(marker.getTitle());
				button.setTextColor(getResources().getColorStateList(R.color.black));
				InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick() {
						selectCover.setVisibility(View.VISIBLE);
						// The marker is kept so that the assignment request and its result
						// (POST_URLSAVEMERCHANTEMPLOYEE) refer to this merchant. The worker
						// list must only be picked from after this has run.
						curMarker=marker;
						Bundle res=curMarker.getExtraInfo();
						String merchantName=res.getString("merchantName");
						tvWinTitle.setText(" "+merchantName);
						//加载所有业务员
						String clientPramas=(String)application.getmData().get("clientPramas");
						String postData = ProtocolUtil.getFindAllWorker(clientPramas);
						// POST_URLFINDALLWORKER sends the reply to the worker-list branch of
						// onHandleHttpResult, which fills the selection list.
						post("https://agent.shopadmin.example/agentworker/findAllWorker.json", postData, ProtocolUtil.POST_URLFINDALLWORKER);
						mBaiduMap.hideInfoWindow();
					}
				};
				LatLng ll = marker.getPosition();
				// The -47 y offset places the window above the marker's anchor point.
				InfoWindow mInfoWindow = new InfoWindow(
						BitmapDescriptorFactory.fromView(button), ll,
						-47, listener);
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Returning true consumes the click.
				return true;
			}
		});
	}

	private void initListener() {

		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent motionEvent) {

			}
		});

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
				// updateMapState has an empty body, so the click, long-click and double-click
				// handlers in effect only record currentPt.
				currentPt = latLng;
				updateMapState();
			}

			@Override
			public void onMapPoiClick(MapPoi mapPoi) {

			}
		});

		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {

			@Override
			public void onMapLongClick(LatLng latLng) {
				currentPt = latLng;
				updateMapState();
			}

		});

		mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
			@Override
			public void onMapDoubleClick(LatLng latLng) {
				currentPt = latLng;
				updateMapState();
			}
		});

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			/**
			 * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
			 * @param status 地图状态改变开始时的地图状态
			 */
			@Override
			public void onMapStatusChangeStart(MapStatus status){
				// The compass is moved to screen point (50, 50) each time a map change begins.
				Point zz = new Point(50, 50);
				mBaiduMap.setCompassPosition(zz);
				updateMapState();
			}
			/**
			 * 地图状态变化中
			 * @param status 当前地图状态
			 */
			@Override
			public void onMapStatusChange(MapStatus status){
				updateMapState();
			}
			/**
			 * 地图状态改变结束
			 * @param status 地图状态改变结束后的地图状态
			 */
			@Override
			public void onMapStatusChangeFinish(MapStatus status){
				// status.target is the new center, so every finished pan or zoom requests
				// merchants around it; pointsMap keeps already drawn ones from being added twice.
				LatLng ll = status.target;
				loadOverLay(ll.longitude, ll.latitude);
				updateMapState();
			}

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

			}
		});
	}


	private LocationClient mLocationClient = null;
	private BDAbstractLocationListener myListener;

	boolean isFirstLoc = true; // 是否首次定位

	protected void updateMapState() {

	}

	/**
	 * Returns the inner ImageView, not the inflated root, with its layout params shrunk to 10 by
	 * 10, for BitmapDescriptorFactory.fromView to render as a marker icon.
	 */
	private ImageView getViewBitmap(int iconRes) {
		View v = inflater.inflate(R.layout.mapicon, null);
		ImageView markerIv=(ImageView)v.findViewById(R.id.imageView1);
		markerIv.setBackgroundResource(iconRes);
		markerIv.setDrawingCacheEnabled(true);
		markerIv.getLayoutParams().height=10;
		markerIv.getLayoutParams().width=10;
		return markerIv;
	}


	//加载覆盖物，传递经度和纬度过去！
	private void loadOverLay(double longitude, double latitude) {
		String clientPramas=(String)application.getmData().get("clientPramas");
		String postDataGetMarker = ProtocolUtil.getMerchantsByAgentUser(clientPramas,
				longitude, latitude);
		// POST_URLMERCHANTSBYAGENTUSER sends the reply to the marker-building branch of
		// onHandleHttpResult.
		post("https://agent.shopadmin.example/merchant/get_MerchantsByAgentUser2.json", postDataGetMarker, ProtocolUtil.POST_URLMERCHANTSBYAGENTUSER);
	}

	@Override
	protected void onHandleHttpResult(String result, int requestCode)
			throws JSONException {
		// Malformed JSON throws JSONException out of this method; otherwise the request code picks
		// the branch.
		JSONObject jsonObject = new JSONObject(result);
		if(requestCode == ProtocolUtil.POST_URLFINDALLWORKER){
			if (jsonObject.has("pageList")) {
				JSONObject pageListJson = jsonObject.getJSONObject("pageList");
				if (pageListJson.has("rows")) {
					// Each row contributes its id and username. A fresh adapter replaces the old
					// one on every reply, while a reply lacking pageList or rows leaves the
					// previous list shown.
					ArrayList<ListItemInfo> entityInfoList = new ArrayList<ListItemInfo>();
					JSONArray rowArray = pageListJson.getJSONArray("rows");
					for (int i = 0; i < rowArray.length(); i++) {
						JSONObject row = rowArray.getJSONObject(i);
						ListItemInfo entityInfo = new ListItemInfo();
						entityInfo.setId(row.getString("id"));
						entityInfo.setName(row.getString("username"));
						entityInfoList.add(entityInfo);
					}
					mListItemAdapter = new ListItemAdapter(mActivity,entityInfoList);
					empListView.setAdapter(mListItemAdapter);
				}
			}
		}else if(requestCode == ProtocolUtil.POST_URLMERCHANTSBYAGENTUSER){
			if (jsonObject.has("pageList")) {
				JSONObject pageListJson = jsonObject.getJSONObject("pageList");
				if (pageListJson.has("rows")) {
					JSONArray rowArray = pageListJson.getJSONArray("rows");
					for (int i = 0; i < rowArray.length(); i++) {
						JSONObject row = rowArray.getJSONObject(i);
						// LatLng takes latitude first, unlike the longitude-first order of
						// loadOverLay.
						LatLng ll = new LatLng(row.getDouble("latitude"),
								row.getDouble("longitude"));
						MarkerOptions options = new MarkerOptions().position(ll);
						OverlayOptions shopMarker = null;
						BitmapDescriptor bdA = null;
						// A JSON null worker reads back from getString as the text "null", so only
						// rows with a real worker get the completed icon and a title naming that
						// worker.
						if (row.has("worker") && !"null".equals(row.getString("worker"))) {
							bdA = BitmapDescriptorFactory.fromView(getViewBitmap(R.drawable.icon_has_complete));
							// zIndex is random in 0 to rows minus one; with 8 rows it is 0 to 7.
							// nextInt is never given 0 because the loop does not run on an empty
							// array.
							shopMarker = options.icon(bdA)
									.zIndex(random.nextInt(rowArray.length()))
									.title(row.getString("merchantName")+"\r\n"+row.getString("worker")+"\r\n");
						} else {
							// Without merchantType, shopMarker stays null. Without icoImg, bdA
							// stays null. Either way the check at the add step skips the row.
							if (row.has("merchantType")) {
								JSONObject typeJson = row.getJSONObject("merchantType");
								if (typeJson.has("icoImg")) {
									int typeId = typeJson.getJSONObject("icoImg").getInt("id");
									bdA = BitmapDescriptorFactory.fromView(getViewBitmap(IconUtil.getShopType(typeId)));
								}
								shopMarker = options.icon(bdA)
										.zIndex(random.nextInt(rowArray.length()))
										.title(row.getString("merchantName")+"\r\n点击分配业务员"+"\r\n");
							}
						}
						// This bundle is what curMarker.getExtraInfo() later returns, supplying
						// merchantName for the window title and userMerchantId for the assignment
						// post.
						Bundle bund=new Bundle();
						bund.putString("userMerchantId",row.getString("id"));
						bund.putString("merchantName",row.getString("merchantName"));

						options.extraInfo(bund);
						// The same coordinate key written into pointsMap.
						String key = row.getDouble("latitude") + "_"
								+ row.getDouble("longitude");
						if (shopMarker != null && bdA != null && pointsMap.get(key) == null) {
							mBaiduMap.addOverlay(shopMarker);
							pointsMap.put(key, shopMarker);
							// The map pans only when the last row was actually added; if that row
							// is skipped as a duplicate or for lacking an icon, the view stays
							// put.
							if (i == rowArray.length() - 1) {
								MapStatusUpdate MapStatusUpdate = MapStatusUpdateFactory
										.newLatLng(ll);
								mBaiduMap.animateMapStatus(MapStatusUpdate);
							}
						}
					}
				}
			}
		}else if(requestCode == ProtocolUtil.POST_URLSAVEMERCHANTEMPLOYEE){

			// curMarker is the marker whose window opened the selection, so the toast and the icon
			// change apply to the merchant just assigned.
			showToast(curMarker.getExtraInfo().getString("merchantName")+" 分配业务员成功！");
			// This icon comes straight from the drawable, not through the 10 by 10 view used when
			// markers are built.
			BitmapDescriptor bicon = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_has_complete);
			curMarker.setIcon(bicon);
		}
	}

	/**
	 * 删除地图标注
	 */
	public void clearOverlay() {
		// pointsMap is cleared together with the map so the next load draws every merchant again
		// instead of skipping them as already shown.
		pointsMap.clear();
		mBaiduMap.clear();
	}

	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any received action turns the info text red, but only "network error" also sets a
			// message.
			TextView mTxv = (TextView) findViewById(R.id.text_Info);
			mTxv.setTextColor(Color.RED);
			if (!action.equals("permission check error") && action
					.equals("network error")) {
				mTxv.setText(R.string.toast_common_net_error);
			}
		}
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

		super.onDestroy();
		// Setting mMapView to null makes BaiduLocationListener drop any fix that arrives after
		// destruction.
		mBaiduMap.setMyLocationEnabled(false);
		mLocationClient.stop();
		mMapView.onDestroy();
		mMapView = null;
		// Pairs with registerReceiver in initMapView.
		unregisterReceiver(mReceiver);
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
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
							long id) {
		switch (adapterView.getId()) {
			// The gridview branch wipes all markers and reloads around currentPt, falling back to
			// the Common coordinates.
			case R.id.gridview: {
				EntityAdapter.ViewHolder viewHolder = (EntityAdapter.ViewHolder) view.getTag();
				Log.d(Tag, (String) viewHolder.getTv(0).getTag() + " "
						+ viewHolder.getTv(0).getId());
				clearOverlay();
				if (currentPt != null) {
					loadOverLay(currentPt.longitude, currentPt.latitude);
				} else {
					loadOverLay(Common.longitude, Common.latitude);
				}
				break;
			}
			case R.id.listview_select:
				// Hides the cover, then posts the chosen worker's id together with the
				// userMerchantId carried by curMarker.
				selectCover.setVisibility(View.INVISIBLE);

				ListItemInfo ent=(ListItemInfo)mListItemAdapter.getItem(position);

				Bundle res=curMarker.getExtraInfo();
				String merchantId=res.getString("userMerchantId");
				String clientPramas=(String)application.getmData().get("clientPramas");
				String postData=ProtocolUtil.getSaveMerchantEmployee(clientPramas,ent.getId(),merchantId);
				// POST_URLSAVEMERCHANTEMPLOYEE sends the reply to the branch that swaps the marker
				// icon to the completed one.
				post("https://agent.shopadmin.example/merchant/saveMerchantEmployee.json", postData, ProtocolUtil.POST_URLSAVEMERCHANTEMPLOYEE);
				break;
			default:
				break;
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			/** 刷新地图 */
			case R.id.btn_map_refresh:
				// The refresh keeps existing markers, so only merchants not yet in pointsMap are
				// added.
				if (currentPt != null) {
					loadOverLay(currentPt.longitude, currentPt.latitude);
				} else {
					loadOverLay(Common.longitude, Common.latitude);
				}
				break;
			/** 地图中心对准 */
			case R.id.btn_toCenter:
				toOrigin();
				break;
			/** 返回上个界面 */
			case R.id.titleBackButton:
				finish();
				break;
			case R.id.winClose:
				selectCover.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
		}
	}

	private void toOrigin() {
		// The location dot and the camera both move to the last fix stored in Common, with a fixed
		// direction of 100 degrees.
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(Common.radius )
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(100)
				.latitude(Common.latitude).longitude(Common.longitude)
				.build();
		mBaiduMap.setMyLocationData(locData);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(
				Common.latitude, Common.longitude));
		mBaiduMap.animateMapStatus(u);
	}
	/**
	 * 定位SDK监听函数
	 */
	private class BaiduLocationListener extends BDAbstractLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null){
				return;
			}
			// These statics are the shared last-known position that toOrigin, the refresh button
			// and loadOverLay's fallback all read.
			Common.radius = location.getRadius();
			Common.longitude = location.getLongitude();
			Common.latitude = location.getLatitude();
			Common.address = location.getAddrStr();
			Common.city = location.getCity();
			Common.district = location.getDistrict();
			Log.d(Tag, "longitude >>> " + Common.longitude + " latitude >>> "
					+ Common.latitude);
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// Only the location dot moves; the camera is not panned to the new fix.
			mBaiduMap.setMyLocationData(locData);

			if (isFirstLoc) {
				isFirstLoc = false;
			}
		}

	}
}
