/*
 * Lets the user pick a map point and then either saves it to a server or returns it to the caller.
 * A Baidu LocationClient reports a fix every five seconds; each fix is copied into the static
 * Common fields and moves the location dot, and only the first fix recentres the map. The centre
 * of the map after each finished drag becomes currentPt. Save, title back and the hardware back
 * key all call goWebView, which branches on the "type" extra: reverse-geocode, then post the
 * merchant coordinates (1); post the agent coordinates (2); or reverse-geocode and return the
 * point as the activity result. The server replies come back through onHandleHttpResult.
 */
package com.zenvevel.sm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.Log;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.StringUtils;
import com.zenvevel.sm.util.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself receives view clicks and reverse-geocode results, so goWebView can pass
 * `this` to GeoCoder.
 */
public class MapChioceActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {
	private static final String Tag = "MapChioceActivity";
	private UiSettings mUiSettings;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * What `msg.what` holds when showLocation's thread hands an address to handler.
	 */
	public static final int SHOW_LOCATION = 0;
	private LocationClient mLocationClient = null;
	private SDKReceiver mReceiver;
	private BDAbstractLocationListener myListener;
	/**
	 * Cleared on the first fix, so later fixes every five seconds move only the location dot and
	 * never pull the map away from where the user dragged it.
	 */
	boolean isFirstLoc = true;
	/**
	 * The point that goWebView saves or returns. toOrigin sets it in onCreate, the first fix
	 * replaces it, and every finished map movement replaces it with the map centre.
	 */
	private LatLng currentPt;
	private String addressStr;
	private LayoutInflater inflater;
	/**
	 * Read from the "type" extra; it stays 0 when the extra is absent, which sends goWebView into
	 * its final branch.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		inflater = LayoutInflater.from(this);
		rootView = (RelativeLayout) inflater.inflate(R.layout.p_activity_coordchioce, null);
		setContentView(rootView);
		// 初始化地图
		Log.d(Tag, "MapChioceActivity onCreate");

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
		// Street-level zoom is applied before any fix arrives; later recentring keeps this zoom.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(19);
		mBaiduMap.setMapStatus(u);
		myListener = new BaiduLocationListener();
		// Any constructor failure is rethrown unchecked, so onCreate stops instead of continuing
		// with a null client.
		try {
			mLocationClient = new LocationClient(this);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		// The listener is registered before start(), so every fix the client produces reaches
		// BaiduLocationListener.
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true); // 是否打开GPS
		option.setIsNeedAddress(true);// 设置是否需要地址信息
		option.setCoorType("bd09ll"); // bd09ll
		// 5000 ms between fixes; each fix rewrites Common and the location dot.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// When permission is granted, a started client is asked for a fix at once. Denial only
		// shows a toast, and the client keeps running.
		PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {
			@Override
			public void onGranted() {
				if (mLocationClient != null && mLocationClient.isStarted())
					mLocationClient.requestLocation();
			}

			@Override
			public void onDenied() {
				ToastUtil.showToast(MapChioceActivity.this, "为了更好的为您服务，需要定位权限");
			}
		}).request();
		{
			// Bundle.getInt returns an int, so a "type" stored as another type would not be read
			// as 1 or 2 here.
			Bundle bundles = getIntent().getExtras();
			if(bundles != null && bundles.containsKey("type")) {
				type = bundles.getInt("type");
			}
		}
		// toOrigin runs last. It centres the map on the coordinates already in Common and seeds
		// currentPt before the first fix arrives.
		initMapView();
		initListener();
		toOrigin();
		ExitApplication.getInstance().addActivity(this);
	}

	private void initMapView() {
		IntentFilter iFilter = new IntentFilter();

		// These action strings must match the literals that SDKReceiver compares against.
		iFilter.addAction("permission check error");

		iFilter.addAction("network error");

		mReceiver = new SDKReceiver();

		registerReceiver(mReceiver, iFilter);

		((Button) findViewById(R.id.titleBackButton)).setOnClickListener(MapChioceActivity.this);
		((Button) findViewById(R.id.btn_toCenter)).setOnClickListener(this);
		TextView btn_save= (TextView) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		btn_save.setVisibility(View.VISIBLE);
		// Returning true consumes marker taps, so the map gets no default marker handling.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				return true;
			}
		});

	}

	private void initListener() {
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent arg0) {
			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng arg0) {
				updateMapState();
			}

			@Override
			public void onMapPoiClick(MapPoi arg0) {
			}
		});

		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
			@Override
			public void onMapLongClick(LatLng arg0) {
				updateMapState();

			}
		});

		mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {

			@Override
			public void onMapDoubleClick(LatLng arg0) {
				updateMapState();
			}
		});

		// Only onMapStatusChangeFinish changes currentPt. The saved point is therefore whatever
		// lies at the map centre when a drag, zoom or animation stops.
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
			}

			@Override
			public void onMapStatusChangeStart(MapStatus status) {
				// Moves the compass to pixel (50, 50) each time a status change starts.
				Point p = new Point(50, 50);
				mBaiduMap.setCompassPosition(p);
				updateMapState();
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				currentPt = mapStatus.target;
				updateMapState();
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
				updateMapState();
			}

		});

	}

	protected void updateMapState() {
	}

	public void clearOverlay() {
		mBaiduMap.clear();
	}

	/**
	 * 定位SDK监听函数
	 */
	private class BaiduLocationListener extends BDAbstractLocationListener {
		/**
		 * mMapView is nulled in onDestroy, so a fix that arrives after destruction takes this
		 * branch and finishes the activity instead of touching the map.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				showToast("抱歉，定位失败，请检查您的网络！");
				MapChioceActivity.this.finish();
				return;
			}
			// The coordinates are stored before the address checks. A fix with no address still
			// updates Common and the map.
			Common.radius = location.getRadius();
			Common.longitude = location.getLongitude();
			Common.latitude = location.getLatitude();
			// Each missing part shows its own toast, so a fix with no address, city or district
			// shows the same toast three times; Common keeps its earlier value for any part that
			// is missing.
			if(!StringUtils.isEmpty(location.getAddrStr())){
				Common.address = location.getAddrStr();//获取详细地址信息
			}else {
				showToast("抱歉，定位失败，请检查您的网络！");
			}
			if(!StringUtils.isEmpty(location.getCity())){
				Common.city =  location.getCity();//获取城市
			}else {
				showToast("抱歉，定位失败，请检查您的网络！");
			}
			if(!StringUtils.isEmpty(location.getDistrict())){
				Common.district =  location.getDistrict();//获取区县
			}else {
				showToast("抱歉，定位失败，请检查您的网络！");
			}
			Log.d(Tag,
					"longitude >>> " + Common.longitude + " latitude >>> " + Common.latitude);
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
							// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
			// On the first fix, currentPt is also replaced, so saving right after opening uses the
			// fresh fix rather than the Common values seeded by toOrigin.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				currentPt = ll;
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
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

	/**
	 * Stopping the client and nulling mMapView stops further fixes from reaching the destroyed
	 * map. The receiver registered in initMapView is unregistered here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时销毁定位
		mBaiduMap.setMyLocationEnabled(false);
		mLocationClient.stop();
		mMapView.onDestroy();
		mMapView = null;
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Save and title back share one path, so leaving by the title button also saves or
			// returns the point.
			case R.id.btn_save:
			case R.id.titleBackButton:
				goWebView();
				break;
			case R.id.btn_toCenter:
				toOrigin();
				break;
			default:
				break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is consumed and routed through goWebView as well, so the screen is
		// only left through that method's finish calls.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goWebView();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Both actions turn the info text red; only "network error" also sets a message.
	 */
	public class SDKReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			TextView mInfoTx = (TextView) findViewById(R.id.text_Info);
			mInfoTx.setTextColor(Color.RED);
			if (action.equals("permission check error")) {
				// 权限校验失败时不更新提示文字
			} else if (action.equals("network error")) {
				mInfoTx.setText(R.string.toast_common_net_error);

			}
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A missing result or an error code shows a toast and finishes without setResult, so the
		// caller gets no point from this path.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast("抱歉，未找到结果");
			finish();
		} else {
			Common.address2 = result.getAddress();
			// For type 1, the geocoded address goes into Common.address2 and into the merchant
			// update. The activity stays open until onHandleHttpResult finishes it.
			if(type==1) {
				String paramsObj = ProtocolUtil.getMerchantUpdateCoor((String) application.getmData().get("clientPramas"), currentPt.latitude, currentPt.longitude, Common.address2);
				// POST_URLMERCHANTUPDATECOOR routes the reply to onHandleHttpResult.
				post("https://merchant.shop-service.example/mc/1/merchant/updateCoor.json", paramsObj, ProtocolUtil.POST_URLMERCHANTUPDATECOOR);
			}else{
				Log.d("=========地址+++++", result.getAddress());
				// The caller receives the extras longitude, latitude and address, taken from
				// currentPt and the geocoded address.
				Intent intent = new Intent(this, CommonWebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putDouble("longitude", currentPt.longitude);
				bundle.putDouble("latitude", currentPt.latitude);
				bundle.putString("address",result.getAddress());
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * Starts the nearby-place lookup for every type, then branches. An exception thrown during the
	 * branch shows its message and closes the screen.
	 */
	private void goWebView(){
		double lat = currentPt.latitude;
		double lon = currentPt.longitude;
		// The argument is never read; the lookup thread uses currentPt.
		showLocation(null);
		try{
			String id = (String) application.getmData().get("clientPramas");  //以getmData()方法来获取存放的Id值
			if (type == 1) {
				// Types 1 and the default both reverse-geocode here; onGetReverseGeoCodeResult
				// checks type again to pick between posting and returning.
				GeoCoder mSearch = GeoCoder.newInstance();
				mSearch.setOnGetGeoCodeResultListener(this);
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(currentPt));
			} else if (type == 2) {
				// Type 2 skips geocoding and posts only the client id and the coordinates.
				String paramsObj = ProtocolUtil.getAgentsUpdateCoor(id, currentPt.latitude, currentPt.longitude);
				// POST_URLAGENTSUPDATECOOR routes the reply to onHandleHttpResult.
				post("https://agent.shop-service.example/agents/updateCoor.json", paramsObj, ProtocolUtil.POST_URLAGENTSUPDATECOOR);
			} else {
				GeoCoder mSearch = GeoCoder.newInstance();
				mSearch.setOnGetGeoCodeResultListener(this);
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(currentPt));
			}
		}catch (Exception ex){
			showToast(ex.getMessage());
			finish();
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}

	/**
	 * A background thread sends a GET to the Baidu place search for places within 500 m of
	 * currentPt, with 6-second connect and read timeouts. It passes only the first result to
	 * handler, and sends nothing on a non-200 reply, an empty "results" array or an exception.
	 */
	private void showLocation(final Location location) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection conn = null;
				BufferedReader br = null;
				try {
					String path = "https://api.map.baidu.com/place/v2/search?query=酒店$教育培训$医疗$政府机构$房地产&scope=2&filter=sort_name:distance|sort_rule:1&coord_type=3&radius=500&output=json&ak=YOUR_BAIDU_AK&location="+currentPt.latitude+","+currentPt.longitude;
					URL url = new URL(path);

					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(6000);
					conn.setReadTimeout(6000);
					// Any status other than 200 skips the body, and only the finally block closes
					// the connection.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

						InputStream ins = conn.getInputStream();
						// 操作输入流,得到服务器发送的网页信息。
						StringBuffer sb = new StringBuffer();
						br = new BufferedReader(new InputStreamReader(ins));
						String line = null;
						while ((line = br.readLine()) != null) {
							sb.append(line);
						}
						JSONObject jsonObject = new JSONObject(sb.toString());
						JSONArray jsonArray = jsonObject.getJSONArray("results");
						if (jsonArray.length() > 0) {
							JSONObject tmJsonObject = jsonArray.getJSONObject(0);
							String province = tmJsonObject.getString("province");
							String city = tmJsonObject.getString("city");
							String area = tmJsonObject.getString("area");
							String address = tmJsonObject.getString("address");
							// The parts are joined with no separators: province "P", city "C",
							// area "A" and address "D" give "PCAD".
							String addres = province+city+area+address;
							Message msg = new Message();
							msg.what = SHOW_LOCATION;
							msg.obj = addres;
							handler.sendMessage(msg);
						}

						conn.disconnect();
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (IOException ignored) {
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();

	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and may call setResult.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_LOCATION:
					String address = (String) msg.obj;
					Intent intent = new Intent(MapChioceActivity.this.mActivity, CommonWebViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("choosePlace",address);
					intent.putExtras(bundle);
					// setResult replaces any earlier result without finishing. The caller gets
					// "choosePlace" only if this runs after the other setResult calls and before a
					// finish.
					setResult(RESULT_OK, intent);
					break;
			}
		}
	};

	/**
	 * Both coordinate-update request codes are handled alike. A resultCode of 10000 or 100000
	 * counts as success, any other value as failure, and the screen closes in every case.
	 */
	@Override
	protected void onHandleHttpResult(String result, int requestCode) throws JSONException {
		JSONObject root = new JSONObject(result);
		if (requestCode == ProtocolUtil.POST_URLMERCHANTUPDATECOOR || requestCode == ProtocolUtil.POST_URLAGENTSUPDATECOOR) {
			// A reply without "resultCode" throws JSONException out of this method instead of
			// showing either toast.
			int resultCode = root.getInt("resultCode");
			if (resultCode == 10000 || resultCode == 100000) {
				showToast("新的坐标地址更新成功！");
				finish();
			} else {
				showToast("新的坐标地址更新失败！请检查网络");
				finish();
			}
		} else if (requestCode == ProtocolUtil.POST_URLMERCHANTUPDATECOOR) {
			int resultCode = root.getInt("resultCode");
			if (resultCode == 10000 || resultCode == 100000) {
				showToast("新的坐标地址更新成功！");
				finish();
			} else {
				showToast("新的坐标地址更新失败！请检查网络");
				finish();
			}
			Intent intent = new Intent();
			intent.setClass(this, CommonWebViewActivity.class);
			MapChioceActivity.this.setResult(RESULT_OK, intent);
			finish();
		} else {
			// Any other request code is treated as a failed update.
			showToast("新的坐标地址更新失败！请检查网络");
			finish();
		}
	}

	/**
	 * Centres the map on the last coordinates stored in Common and resets currentPt to them.
	 * onCreate calls it, and so does the centre button, which undoes any drag.
	 */
	private void toOrigin() {
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(Common.radius)// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(100).latitude(Common.latitude)
				.longitude(Common.longitude).build();
		mBaiduMap.setMyLocationData(locData);
		LatLng ll = new LatLng(Common.latitude, Common.longitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		currentPt = ll;
		mBaiduMap.animateMapStatus(u);
	}

}
