/*
 * Shows one salesman's store visits for a given day on a Baidu map, together with the device's own
 * position. onCreate reads the date, user id and name from the intent, then inintMap sets up the
 * map and starts a location client, inintView binds the header views, and loadDate labels the
 * weekday and posts the visit query with request code 49. onHandleHttpResult turns each returned
 * visit whose isVist is "10" or "20" into a marker, links the markers with a red polyline through
 * drawline, and installs click handlers that open info windows. The calls must run in that order:
 * getWeek writes tv_weekday, which inintView binds, and markers need mbaiduMap from inintMap.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.ExecuteVistinfo;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalemanVistRoadMapActivity extends BaseActivity implements View.OnClickListener {
	private Intent intent;
	private Bundle bundle;
	/**
	 * Holds the most recently added visit marker; it is reassigned for every marker, so only the
	 * last one stays referenced.
	 */
	private Marker showMarker; // 声明marker
	private BaiduMap mbaiduMap;
	private MapView mMapView;
	private UiSettings mUiSettings;

	private Button listshow;

	private BaiduLocationListener myListener;
	private LocationClient mLocationClient;


	/**
	 * Position of the last marked visit, used to recenter the map; it stays null until the first
	 * marker is added.
	 */
	private LatLng latLng;

	private String factoryUserId;
	private String week;
	private String currentTime;
	private String id;

	private String username;
	private TextView tv_date;
	private TextView tv_weekday;
	private LayoutInflater mInflater;
	/**
	 * Makes the listener add the "my location" marker and the address text only on the first fix,
	 * not on every periodic update.
	 */
	boolean isFirstLoc = true;
	private String ddd;
	/**
	 * Every visit that got a marker, in response order; drawline reads only its last entry.
	 */
	private List<ExecuteVistinfo> infoblue = new ArrayList<ExecuteVistinfo>();
	/**
	 * Polyline points, growing by one each time drawline finds a point.
	 */
	private List<LatLng> latLngsblue = new ArrayList<LatLng>();
	private LatLng lng;
	private JSONArray array = new JSONArray();
	/**
	 * Output slot of Dateconversion, read right after each call.
	 */
	private String remainTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_saleman_vist_map);
		// currentTime must be in "yyyy-MM-dd" form, because getWeek parses it with that pattern.
		currentTime = (String) getIntent().getSerializableExtra("currentTime");
		factoryUserId = (String) getIntent().getSerializableExtra("factoryUserId");
		username =  (String) getIntent().getSerializableExtra("username");
		inintMap();
		inintView();
		loadDate();
	}

	private void inintView() {
		ImageView iv_back = (ImageView) findViewById(R.id.back);
		iv_back.setOnClickListener(this);
		TextView tv_saleman = (TextView) findViewById(R.id.tv_saleman);
		tv_saleman.setText(username);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_date.setText(currentTime);
		tv_weekday = (TextView) findViewById(R.id.tv_weekday);
		listshow = (Button) findViewById(R.id.listshow);
		listshow.setOnClickListener(this);
	}

	private void loadDate() {

		// The 49 passed to post is the request code that onHandleHttpResult switches on.
		getWeek(currentTime);
		post("https://api.vendor.example/factoryvist/get_FactoryVistListByMap4searchAll.json", ProtocolUtil.getSalemanVisitMapPramas((String) application.getmData().get("clientPramas"),
				factoryUserId, currentTime), 49);
	}

	@Override
	protected void onHandleHttpResult(String content, int what) throws JSONException {
		super.onHandleHttpResult(content, what);
		// The content is parsed before the switch, so a body that is not a JSON object throws for
		// every request code.
		JSONObject jsobj = new JSONObject(content);
		switch (what) {

		case 49:
			// Without "agentVistList" no markers are added, but the marker click listener is still
			// installed.
			if (jsobj.has("agentVistList")) {
				array = jsobj.getJSONArray("agentVistList");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsobj2 = array.getJSONObject(i);
					// infos gets exactly one element per response entry, so the inner loop runs
					// once per visit and drawline is called once per visit. A visit whose isVist
					// is neither code adds no marker, so drawline appends the previous last point
					// again.
					List<ExecuteVistinfo> infos = new ArrayList<ExecuteVistinfo>();
					ExecuteVistinfo ist = new ExecuteVistinfo();
					ist.setAddress(jsobj2.getString("address"));
					ist.setFactoryUserId(jsobj2.getString("factoryUserId"));
					ist.setBeginTime(jsobj2.getString("beginTime"));
					ist.setCreateTime(jsobj2.getString("createTime"));
					ist.setEndTime(jsobj2.getString("endTime"));
					ist.setId(jsobj2.getString("id"));
					ist.setIsOrder(jsobj2.getString("isOrder"));
					ist.setIsVist(jsobj2.getString("isVist"));
					// The coordinates arrive as strings; a non-numeric value throws
					// NumberFormatException, which is not caught here.
					ist.setLatitude(Double.parseDouble(jsobj2.getString("latitude")));
					ist.setLongitude(Double.parseDouble(jsobj2.getString("longitude")));
					ist.setMerchantId(jsobj2.getString("merchantId"));
					ist.setMerchantName(jsobj2.getString("merchantName"));
					ist.setUpdateTime(jsobj2.getString("updateTime"));
					ist.setVisitTimes(jsobj2.getString("visitTimes"));
					ist.setVistStatus(jsobj2.getString("vistStatus"));
					ist.setVistDate(jsobj2.getString("vistDate"));
					ist.setVistItemId(jsobj2.getString("vistItemId"));
					ist.setIsSkip(jsobj2.getString("isSkip"));
					infos.add(ist);
					for (ExecuteVistinfo info : infos) {
						// Codes "10" and "20" differ only in icon. Both use zIndex 5, which the
						// click handler tells apart from the zIndex 1 "my location" marker, and
						// both carry the visit under "info" for that handler.
						if (info.getIsVist().equals("10")) {
							latLng = new LatLng(info.getLatitude(), info.getLongitude());
							BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_83);
							MarkerOptions markeroption = new MarkerOptions().position(latLng).icon(bitmap).zIndex(5);
							showMarker = (Marker) mbaiduMap.addOverlay(markeroption);
							Bundle bundle = new Bundle();
							bundle.putSerializable("info", info);
							showMarker.setExtraInfo(bundle);
							infoblue.add(info);
						}
						
						if (info.getIsVist().equals("20")){ 
							latLng = new LatLng(info.getLatitude(), info.getLongitude());
							BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_103);
							MarkerOptions markeroption = new MarkerOptions().position(latLng).icon(bitmap).zIndex(5);
							showMarker = (Marker) mbaiduMap.addOverlay(markeroption);
							Bundle bundle = new Bundle();
							bundle.putSerializable("info", info);
							showMarker.setExtraInfo(bundle);
							infoblue.add(info);
						} 
						// Each call adds a new polyline with all points so far: three marked
						// visits give nothing, then a 2-point line, then a 3-point line, drawn on
						// top of each other.
						drawline();
					}
					// Recenters after every entry, so the map ends on the last marked visit;
					// because latLng is a field, an entry without a marker recenters on the
					// previous one.
					if (latLng != null) {
						MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
						mbaiduMap.setMapStatus(msu);
					}
				}
			}
			// layout and layout2 are inflated once per listener and reused on every click, so each
			// click overwrites the texts left by the previous one.
			mbaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

				private ExecuteVistinfo info;
				public View layout = getLayoutInflater()
						.inflate(R.layout.p_activity_startexecutevist_popwindow, null);
				public View layout2 = getLayoutInflater()
						.inflate(R.layout.p_activity_executevistplan_popwindow, null);

				@Override
				public boolean onMarkerClick(Marker marker) {
					// The "my location" marker's bundle has only "info2", so info is null for it;
					// that branch never reads info.
					info = (ExecuteVistinfo) marker.getExtraInfo().get("info");
					// zIndex 1 is used only by the marker added on the first location fix.
					if (marker.getZIndex() == 1) {
						Button button = new Button(getApplicationContext());
						button.setBackgroundResource(R.drawable.popup);
						button.setTextColor(getResources().getColorStateList(R.color.black));
						button.setText("我的位置");
						LatLng latLng = marker.getPosition();
						InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), latLng, -47,
								null);
						mbaiduMap.showInfoWindow(mInfoWindow);
					} else {
						if (info.getIsVist().equals("10")) {

							TextView tv1 = (TextView) layout.findViewById(R.id.tv1);
							tv1.setText(info.getMerchantName());
							Button startvist = (Button) layout.findViewById(R.id.startvist);

							LatLng latLng = marker.getPosition();
							InfoWindow mInfoWindow = new InfoWindow(layout, latLng, -47);
							mbaiduMap.showInfoWindow(mInfoWindow);
						}
						if (info.getIsVist().equals("20")) {
							TextView tv1 = (TextView) layout2.findViewById(R.id.tv1);
							tv1.setText(info.getMerchantName());
							TextView tv3 = (TextView) layout2.findViewById(R.id.tv3);
							tv3.setText(info.getBeginTime());
							TextView tv5 = (TextView) layout2.findViewById(R.id.tv5);
							tv5.setText(info.getEndTime());
							TextView tv7 = (TextView) layout2.findViewById(R.id.tv7);
							String beginTime = info.getBeginTime();
							String endTime = info.getEndTime();
							// Dateconversion does not return a value; it writes remainTime, which
							// holds end minus begin, or "" when a time cannot be parsed.
							Dateconversion(beginTime, endTime);
							tv7.setText(remainTime);
							TextView tv8 = (TextView) layout2.findViewById(R.id.tv8);
							tv8.setTextColor(getResources().getColorStateList(R.color.black1));
							// A skipped visit ("20") replaces all times with "无". Otherwise
							// isOrder picks the text and color; any other isOrder value leaves tv8
							// with whatever the reused layout showed before.
							if (info.getIsSkip().equals("20")) {
								tv8.setText("已跳过拜访");
								tv3.setText("无");
								tv5.setText("无");
								tv7.setText("无");
							}else
							
							{
								if (info.getIsOrder().equals("10")) {
									tv8.setText("无订单");
									tv8.setTextColor(getResources().getColorStateList(R.color.white));
								}
								if (info.getIsOrder().equals("20")) {
									tv8.setText("有订单");
									tv8.setTextColor(getResources().getColorStateList(R.color.red));
								}
							}

							Button lookforinmage = (Button) layout2.findViewById(R.id.lookforinmage);
							// The listener is replaced on each click and reads the listener's info
							// field, so it always opens the most recently clicked visit, passing
							// its vistItemId as "id" with type "1" and closing this screen.
							lookforinmage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(SalemanVistRoadMapActivity.this, VistDetailsAvtivity2.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("id", info.getVistItemId());
									bundle.putString("type", "1");
									bundle.putString("factoryUserId", factoryUserId);
									bundle.putString("currentTime", currentTime);
									bundle.putString("username", username);
									intent.putExtras(bundle);
									startActivity(intent);
									finish();
								}
							});
							LatLng latLng = marker.getPosition();

							InfoWindow mInfoWindow = new InfoWindow(layout2, latLng, -47);

							mbaiduMap.showInfoWindow(mInfoWindow);
						}
					}
					// Returning true consumes the click.
					return true;
				}
			});
		}
		// Registered for every request code, outside the switch; a tap on empty map closes any
		// open info window.
		mbaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng arg0) {
				mbaiduMap.hideInfoWindow();

			}

			@Override
			public void onMapPoiClick(MapPoi arg0) {

			}
		});

	}

	private void inintMap() {

		mMapView = (MapView) findViewById(R.id.map_visitplan);
		mbaiduMap = mMapView.getMap();
		mUiSettings = mbaiduMap.getUiSettings();
		/**
		 * 设置确定指南针位置和隐藏或者显示指南针 public void
		 * setCompassEnabled(boolean enabled)控制是否显示指南针
		 */
		mUiSettings.setCompassEnabled(true);
		mUiSettings.setOverlookingGesturesEnabled(true);// 3D效果
		mUiSettings.setZoomGesturesEnabled(true);
		mUiSettings.setScrollGesturesEnabled(true);
		mUiSettings.setRotateGesturesEnabled(true);
		mbaiduMap.setBuildingsEnabled(true);// 是否显示3D建筑物，默认显示，

		// 开启定位图层
		mbaiduMap.setMyLocationEnabled(true);
		// Sets the starting zoom before the first fix; later recentering keeps it.
		MapStatusUpdate msul = MapStatusUpdateFactory.zoomTo(19);
		mbaiduMap.setMapStatus(msul);
		myListener = new BaiduLocationListener();
		LocationClient finalClient = null;
		// Any failure creating the client is rethrown unchecked, so onCreate stops instead of
		// continuing with a null client.
		try {
			finalClient = new LocationClient(this);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		finalClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		// bd09ll coordinates match the Baidu map, so fixes plot without conversion.
		option.setCoorType("bd09ll");
		// Requests a fix every 5000 ms; each one refreshes the location layer through
		// BaiduLocationListener.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		finalClient.setLocOption(option);
		// The client starts before permission is asked. onGranted only forces an immediate fix
		// when the client is running, and a denial shows a toast while the client keeps running.
		finalClient.start();
		final LocationClient finalClient2 = finalClient;
		mLocationClient = finalClient;
		PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {
			@Override
			public void onGranted() {
				if (finalClient2 != null && finalClient2.isStarted()) {
					finalClient2.requestLocation();
				}
			}

			@Override
			public void onDenied() {
				ToastUtil.showToast(SalemanVistRoadMapActivity.this, "为了更好的为您服务，需要定位权限");

			}

		}).request();

	}

	/**
	 * Calendar.DAY_OF_WEEK counts 1 for Sunday through 7 for Saturday, so Sunday gives "星期天" and
	 * Monday gives "星期一". If parsing fails, the stack trace is printed and c keeps the current
	 * time, so today's weekday is shown.
	 */
	private void getWeek(String settime) {
		week = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(sdf.parse(settime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			week += "天";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			week += "六";
		}
		tv_weekday.setText("星期" + week);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Returns to the salesman detail screen with only factoryUserId, finishing this one.
		case R.id.back:
			intent = new Intent(SalemanVistRoadMapActivity.this, SaleManDetailActivity.class);
			bundle = new Bundle();
			bundle.putString("factoryUserId", factoryUserId);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		case R.id.listshow:
			// The values are re-read from the launching intent before they are passed to the list
			// view of the same day.
			intent = new Intent(SalemanVistRoadMapActivity.this, SalemanVistRoadListActivity.class);
			bundle = new Bundle();
			id = (String) getIntent().getSerializableExtra("id");
			currentTime = (String) getIntent().getSerializableExtra("currentTime");
			factoryUserId = (String) getIntent().getSerializableExtra("factoryUserId");
			bundle.putString("factoryUserId", factoryUserId);
			bundle.putString("currentTime", currentTime);
			bundle.putString("username", username);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 继承BDAbstractLocationListener的定位监听器
	 */
	private class BaiduLocationListener extends BDAbstractLocationListener {
		/**
		 * Each fix is copied into Common's static fields and into the map's location layer with a
		 * fixed direction of 100 degrees.
		 */
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			if (bdLocation == null || mMapView == null)
				return;

			// 获取定位精度，默认值为0.0f
			float radius = bdLocation.getRadius();
			com.zenvevel.sm.Common.radius = radius;
			// 获取经纬度坐标
			Common.longitude = bdLocation.getLongitude();
			Common.latitude = bdLocation.getLatitude();
			// 获取详细地址信息
			Common.address = bdLocation.getAddrStr();
			Common.city = bdLocation.getCity();
			Common.district = bdLocation.getDistrict();
			// 将获取的location信息给百度map
			MyLocationData data = new MyLocationData.Builder().accuracy(radius)
					// 方向信息，顺时针0-360
					.direction(100)
					.latitude(bdLocation.getLatitude())
					.longitude(bdLocation.getLongitude()).build();
			mbaiduMap.setMyLocationData(data);
			// 首次定位时标记当前位置
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_102);
				MarkerOptions markeroption = new MarkerOptions().position(latLng).icon(bitmap).title("我的位置").zIndex(1);
				Marker marker = (Marker) mbaiduMap.addOverlay(markeroption);
				Bundle bundle = new Bundle();
				bundle.putInt("info2", 1);
				marker.setExtraInfo(bundle);
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
				mbaiduMap.animateMapStatus(msu);

				OverlayOptions ooText = new TextOptions().bgColor(0xAAFFFF00).fontSize(24).fontColor(0xFFFF00FF)
						.text(bdLocation.getAddrStr()).rotate(-30).position(latLng);
				mbaiduMap.addOverlay(ooText);
			}

		}

	}

	/**
	 * Only the last entry of infoblue matters: the loop leaves lng at its position, and one point
	 * is appended per call.
	 */
	private void drawline() {
		for (int i = 0; i < infoblue.size(); i++) {
			double latitude = infoblue.get(i).getLatitude();
			double longitude = infoblue.get(i).getLongitude();
			lng = new LatLng(latitude, longitude);
		}
		// No store has a marker yet (a visit of another kind came first): no point to add.
		if (lng == null) {
			return;
		}
		latLngsblue.add(lng);
		// A polyline needs at least two points, so the first marked visit draws nothing.
		if (latLngsblue.size() < 2) {
			return;
		}

		// zIndex 2 keeps the line beneath the visit markers at 5.
		OverlayOptions ooPolyline = new PolylineOptions().color(getResources().getColor(R.color.red)).points(latLngsblue)
				.zIndex(2);
		mbaiduMap.addOverlay(ooPolyline);
		// Closes any info window that is open when the route is redrawn.
		mbaiduMap.hideInfoWindow();
	}
	@Override
	protected void onDestroy() {
		// Unregistering and stopping before super.onDestroy keeps the periodic fixes from reaching
		// the listener after the map is gone.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * Returns nothing; the result goes into remainTime as end minus begin, split into days, hours,
	 * minutes and seconds. If either string fails to parse, the exception is swallowed and
	 * remainTime is set to an empty string.
	 */
	private void Dateconversion(String begin, String end){
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date beginDate;
		Date endDate;
		try {
			beginDate = sdf.parse(begin);
			endDate = sdf.parse(end);
			// diff is begin minus end and is negated below, so end after begin gives positive
			// parts. Example: begin 10:00:00, end 11:30:15 on the same day gives diff -5415000 ms,
			// so 0 days, 5415000/3600000 = 1 hour, 90 - 60 = 30 minutes and 5415 % 60 = 15
			// seconds: "0天1小时30分15秒".
			long diff = beginDate.getTime() - endDate.getTime();
			long diffDays = - (diff / (24 * 60 * 60 * 1000));
            // Unary minus applies to diff before the division; subtracting the whole days times 24
            // keeps only the leftover hours.
            long diffHours = - diff / (60 * 60 * 1000) - diffDays * 24;
            long diffMinutes = - diff / (60 * 1000) - diffDays * 24 * 60 - diffHours * 60;
            System.out.println(diffDays + "天" + diffHours + "小时" + diffMinutes + "分");
            remainTime = diffDays + "天" + diffHours + "小时" + diffMinutes + "分" + (- diff / 1000 % 60) + "秒";
		} catch (Exception e) {
			remainTime = "";
		}
	}
}
