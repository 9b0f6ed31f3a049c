/*
 * Shows a Baidu map for picking a location and hands the user back to a registration screen. A
 * LocationClient polls the device position every 5 seconds, and each fix is written into the
 * shared static fields of Common and onto the map's location layer. toOrigin later reads those
 * Common fields to recentre the map. currentPt holds the point under consideration: it is set by
 * the first fix, by toOrigin, and whenever map movement ends. The back button, the save button and
 * the hardware back key all go to goWebView, which picks the target screen from the string extra
 * "type".
 */
package com.zenvevel.sm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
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
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.Log;
import com.zenvevel.sm.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MapChioceActivity2 extends BaseActivity implements View.OnClickListener,
		OnGetGeoCoderResultListener {

	private final static String Tag = "MapChioceActivity2";
	/**
	 * Holds the "type" extra as a string: "1" routes goWebView to the manufacturer registration
	 * screen and "0" to the other registration screen.
	 */
	private String ttt;// 判断厂家/非厂家注册地址选择
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private UiSettings mUiSettings;
	private LayoutInflater inflater;

	// 定位坐标相关参数
	private LocationClient mLocationClient = null;
	private BDAbstractLocationListener myListener;
	boolean isFirstLoc = true;

	private int type;
	private SDKReceiver mReceiver;
	/**
	 * Becomes the map centre after every pan or zoom, and is read when a reverse geocoding result
	 * arrives.
	 */
	private LatLng currentPt;// 当前选择点坐标
	/**
	 * These are read from the launching intent and passed back unchanged by goWebView, so the
	 * registration screen gets its image and remark values back.
	 */
	private String getremark, imgurl, addressImg;

	/**
	 * Only written from a successful reverse geocoding result.
	 */
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		inflater = LayoutInflater.from(mActivity);
		rootView = (RelativeLayout) inflater.inflate(
				R.layout.p_activity_coordchioce_morning, null);
		setContentView(rootView);
		Intent ita = getIntent();
		ttt = (String) ita.getSerializableExtra("type");
		imgurl = (String) ita.getSerializableExtra("imgurl");
		addressImg = (String) ita.getSerializableExtra("addressImg");
		getremark = (String) ita.getSerializableExtra("getremark");
		Log.d(Tag, "MapChioceActivity2 onCreate");

		mMapView = (MapView) findViewById(R.id.map_shop);
		mBaiduMap = mMapView.getMap();
		// 获取百度地图的ui控件
		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(true);// 设置是否显示指南针
		mUiSettings.setOverlookingGesturesEnabled(true); // 设置地图是否允许用户通过手势修改俯仰角（3D地图）
		mUiSettings.setZoomGesturesEnabled(true); // 设置是否允许缩放手势
		mUiSettings.setScrollGesturesEnabled(true);// 设置些是否允许拖拽手势
		mUiSettings.setRotateGesturesEnabled(true);// 设置是否允许旋转手势
		mBaiduMap.setBuildingsEnabled(true);// 设置是否显示楼块效果（3D地图）
		mBaiduMap.setMyLocationEnabled(true);// 设置是否允许定位图层
		// Starts at street-level zoom 19, before any fix, so the first recentring animation keeps
		// this zoom.
		float Newzoom = 19;
		MapStatusUpdate newMapStatusUpdate = MapStatusUpdateFactory
				.zoomTo(Newzoom);// 放大级别为19

		mBaiduMap.setMapStatus(newMapStatusUpdate);

		myListener = new BaiduLocationListener();
		// A failure creating the client is rethrown unchecked, so onCreate aborts instead of
		// continuing with a null client.
		try {
			mLocationClient = new LocationClient(this);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		option.setCoorType("bd09ll");// 返回百度经纬度坐标
		// A scan span of 5000 ms makes the client deliver repeated fixes instead of a single one,
		// so onReceiveLocation runs every 5 seconds while the activity lives.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();// 发起定位请求
		
		// The client was started before permission is confirmed; once permission is granted, an
		// immediate fix is requested so the user does not wait for the next 5-second cycle.
		PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {
			@Override
			public void onGranted() {
				if (mLocationClient != null && mLocationClient.isStarted()) {
		            mLocationClient.requestLocation();
		        }
			}
			@Override
			public void onDenied() {
				ToastUtil.showToast(MapChioceActivity2.this.mActivity,"地图需要定位权限，请手动打开定位权限");
			}
		}).request();

		// The same "type" key is read a second time here through getInt; type keeps its default of
		// 0 when no extras or no such key exist.
		Bundle b = getIntent().getExtras();
		if (b != null && b.containsKey("type")) {
			type = b.getInt("type");
		}
		// The views and listeners must be set up before toOrigin, which animates the map that
		// these listeners observe.
		initMapView();
		initListener();
		// Centres the map on whatever coordinates Common currently holds, which may come from an
		// earlier fix, before this client reports its own.
		toOrigin();
		ExitApplication.getInstance().addActivity(this);

	}

	private void initMapView() {

		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);

		Button backButton2 = (Button) findViewById(R.id.titleBackButton2);
		backButton2.setOnClickListener(this);
		Button btn_toCenter = (Button) findViewById(R.id.btn_toCenter);
		btn_toCenter.setOnClickListener(this);
		TextView textView_save2 = (TextView) findViewById(R.id.btn_save2);
		textView_save2.setOnClickListener(this);
		textView_save2.setVisibility(View.VISIBLE);
		// Returning true consumes marker taps, so the map applies no default handling to the
		// marker added on the first fix.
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
			public void onMapPoiClick(MapPoi arg0) {
			}

			// Map clicks, long clicks and double clicks only call updateMapState; they do not move
			// the selected point, which follows the map centre instead.
			@Override
			public void onMapClick(LatLng arg0) {
				updateMapState();// 更新地图状态
			}
		});
		mBaiduMap
				.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {

					@Override
					public void onMapLongClick(LatLng arg0) {
						updateMapState();
					}
				});
		mBaiduMap
				.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {

					@Override
					public void onMapDoubleClick(LatLng arg0) {

						updateMapState();
					}
				});
		mBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
					@Override
					public void onMapStatusChange(MapStatus arg0) {
						updateMapState();

					}

					@Override
					public void onMapStatusChangeFinish(MapStatus arg0) {

						// 更新当前坐标
						currentPt = arg0.target;
						updateMapState();
					}

					@Override
					public void onMapStatusChangeStart(MapStatus arg0) {
						// Moves the compass to pixel position (50, 50) each time the map starts
						// moving.
						Point point = new Point(50, 50);
						mBaiduMap.setCompassPosition(point);

						updateMapState();
					}

					@Override
					public void onMapStatusChangeStart(MapStatus mapStatus,
							int reason) {

					}
				});
	}

	public void clearOverlay() {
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates stop before the map view is destroyed, and mMapView is set to null so
		// that a late callback returns early in onReceiveLocation instead of touching a destroyed
		// map.
		mBaiduMap.setMyLocationEnabled(false);
		mLocationClient.stop();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		mMapView = null;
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBackButton2:
			// The title back button does the same as save: both call goWebView and leave the
			// screen without any geocoding.
			goWebView();

			break;
		case R.id.btn_toCenter:
			toOrigin();
			break;
		case R.id.btn_save2:
			goWebView();
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the default finish from running; goWebView finishes the
		// activity only when ttt is "0" or "1".
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goWebView();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// -----------location config ------------
	/**
	 * 定位监听，收到新位置时更新公共坐标和地图
	 */
	private class BaiduLocationListener extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			// ----------------------
			Common.radius = location.getRadius();

			Common.longitude = location.getLongitude();
			Common.latitude = location.getLatitude();
			Common.address = location.getAddrStr();
			Common.city = location.getCity();
			Common.district = location.getDistrict();

			Log.d(Tag, "longitude >>> " + Common.longitude + " latitude >>> "
					+ Common.latitude);

			// ----------------------
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			// Only the first fix recentres the map and adds the marker and the rotated address
			// label; later fixes just move the location dot, so the user's panning is not undone
			// every 5 seconds.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				currentPt = ll;
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);

				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.marker_102);
				// 构建MarkerOptions，用于在地图上添加Marker
				MarkerOptions options = new MarkerOptions().position(ll)
						.icon(bitmap);
				// 在地图上添加Marker，并显示
				mBaiduMap.addOverlay(options);
				TextOptions textOption = new TextOptions().bgColor(0xAAFFFF00)
						.fontSize(24).fontColor(0xFFFF00FF)
						.text(location.getAddrStr()).rotate(-30).position(ll);
				mBaiduMap.addOverlay(textOption);
			}

		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On failure only a toast is shown and the activity stays open.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			// 详细地址获取失败
			showToast("抱歉，未找到结果");

		} else {
			Intent its = new Intent(this, CommonWebViewActivity.class);
			Bundle bundles = new Bundle();
			// Returns the current map centre (currentPt), not the device position, together with
			// the geocoded address, through setResult with RESULT_OK.
			bundles.putDouble("longitude", currentPt.longitude);
			bundles.putDouble("latitude", currentPt.latitude);
			bundles.putString("address", result.getAddress());
			its.putExtras(bundles);
			setResult(RESULT_OK, its);

			address = bundles.getString("address");

			finish();
		}
	}

	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Every action turns the info text red, but only "network error" sets a message;
			// "permission check error" leaves the existing text.
			TextView tv = (TextView) findViewById(R.id.text_Info);
			tv.setTextColor(Color.RED);
			if (action
					.equals("permission check error")) {
				// key 验证出错时不显示提示文字
			} else if (action
					.equals("network error")) {
				tv.setText(R.string.toast_common_net_error);
			}
		}
	}

	/**
	 * Passes the image, remark and upload extras back to the registration screen it came from.
	 */
	private void goWebView() {
		// Both branches copy all of the launching intent's extras and then overwrite imgurl,
		// addressImg and getremark with the values read in onCreate. Any ttt value other than "0"
		// or "1" starts nothing and leaves this screen open.
		if (ttt.equals("1")) {
			Intent its = new Intent(MapChioceActivity2.this, ManufacturerRegistrationInforActivity.class);
			its.putExtras(getIntent());
			Bundle bundles = new Bundle();

			bundles.putString("imgurl", imgurl);
			bundles.putString("addressImg", addressImg);
			bundles.putString("getremark", getremark);
			its.putExtras(bundles);
			startActivity(its);
			finish();

		}
		if (ttt.equals("0")) {
			Intent its = new Intent(MapChioceActivity2.this,
					RegistrationInforActivity.class);
			its.putExtras(getIntent());
			Bundle bundles = new Bundle();
			bundles.putString("imgurl", imgurl);
			bundles.putString("addressImg", addressImg);
			bundles.putString("getremark", getremark);
			its.putExtras(bundles);
			startActivity(its);
			finish();
		}
	}

	@Override
	protected void onHandleHttpResult(String data, int reqType)
			throws JSONException {
		JSONObject jobject = new JSONObject(data);
		// Only request types 41 and 42 are handled. A resultCode of 10000 or 100000 shows the
		// success toast and closes the screen; any other code is ignored silently.
		switch (reqType) {
		case 41:
		case 42:
			int resultCode = jobject.getInt("resultCode");
			if (resultCode == 10000
					|| resultCode == 100000) {
				showToast("新的坐标地址更新成功！");
				finish();
			}
			break;
		}
	}

	private void toOrigin() {
		// Uses the accuracy and coordinates last stored in Common by the location listener, with
		// the same fixed direction of 100 that the listener uses.
		MyLocationData locData = new MyLocationData.Builder().accuracy(Common.radius)
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(100).latitude(Common.latitude)
				.longitude(Common.longitude).build();
		mBaiduMap.setMyLocationData(locData);
		LatLng ll = new LatLng(Common.latitude, Common.longitude);
		// Resetting currentPt here keeps the selection in sync even before the animation's
		// status-change-finish callback sets it again.
		currentPt = ll;
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);

	}

	protected void updateMapState() {
	}
}
