/*
 * Shows one employee's sign-ins for one day on a Baidu map. The "info" extra is a JSON string that
 * supplies mcUserId and attendTime for a POST. The reply's agentAttendList is split by attendType
 * into a morning record and an afternoon record; each puts its time and address on a text button
 * and adds a marker with its own icon to the map. Separately, the Baidu location client tracks the
 * device every 5 seconds, stores each fix in static Common fields and recenters the map on it.
 * Tapping a sign-in button shows its time and address in a dialog.
 */
package com.zenvevel.sm.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.EmployeeInfo;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打卡明细
 */

public class PunchCardDetailMapActivity extends BaseActivity implements View.OnClickListener {

	private LayoutInflater inflater;
	private static final String Tag = "PunchCardDetailMapActivity";
	private MapView mMapView;
	private BaiduMap mbaiduMap;
	private UiSettings mUiSettings;
	private String info;
	/**
	 * Both are read from the info extra and sent as the query.
	 */
	private String mcUserId, attendTime;
	private TextView btn_signin, btn_afternoonsignin;
	private TextView text_Info;
	/**
	 * Each stays null until a record of that type arrives; onClick treats null as meaning there is
	 * no sign-in for that half of the day.
	 */
	private String morningTime, afternoonTime;
	private String morningadr, afternoonaddress;
	boolean isFirstLoc = true;

	/**
	 * latitude and longitude hold the afternoon record's point, while latitude2 and longitude2
	 * hold the morning record's point.
	 */
	public double longitude, latitude;
	public double longitude2, latitude2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_punchcard_map);
		info = (String) getIntent().getSerializableExtra("info");

		// loadDate runs before inintView, but onHandleHttpResult writes to text_Info, the buttons
		// and mbaiduMap. The reply must therefore be handled only after inintView has bound them.
		loadDate();
		inintView();
	}

	/**
	 * 
	 * loadDate(加载数据)
	 */
	private void loadDate() {

		try {
			// A malformed info string is only logged; mcUserId and attendTime stay null and the
			// request is still sent with them.
			JSONObject object = new JSONObject(info);
			mcUserId = object.getString("mcUserId");
			attendTime = object.getString("attendTime");
			// The name is URL-decoded only for this log line.
			Log.d("dsdfsds", URLDecoder.decode(object.getString("name")));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = "https://agentadv.salesapp.example/agentattend/get_AgentAttendListByMap.json";
		@SuppressWarnings("unchecked")
		String pramas = ProtocolUtil.getEmployeesattendancePramas(
				(String) application.getmData().get("clientPramas"), mcUserId, attendTime);
		// POST_URLEMPLOYEESATTENDANCEDETAIL must match the check in onHandleHttpResult.
		post(url, pramas, ProtocolUtil.POST_URLEMPLOYEESATTENDANCEDETAIL);
	}

	/**
	 * 展示代理商员工当天签到信息
	 */
	private List<EmployeeInfo> list = new ArrayList<EmployeeInfo>();
	/**
	 * array is replaced by each reply's list. list gets one EmployeeInfo per record and is
	 * appended to by each reply, not cleared.
	 */
	private JSONArray array = new JSONArray();

	@Override
	protected void onHandleHttpResult(String content, int code) throws JSONException {
		JSONObject object = new JSONObject(content);
		if (code == ProtocolUtil.POST_URLEMPLOYEESATTENDANCEDETAIL) {
			// 判断是否有员工列表
			if (object.has("agentAttendList")) {
				// Without the agentAttendList key nothing is drawn, and the buttons keep their
				// layout text.
				array = object.getJSONArray("agentAttendList");

				for (int i = 0; i < array.length(); i++) {
					EmployeeInfo info = new EmployeeInfo();
					JSONObject obj = array.getJSONObject(i);

					// attendType 区分上午/下午签到
					String attendType = obj.getString("attendType");
					info.setAttendType(attendType);
					// Type 1 is the morning record. The title uses the first 10 characters of
					// attendTime, which is the date part of a value shaped like yyyy-MM-dd
					// HH:mm:ss; substring throws if the value is shorter than that.
					if (attendType.equals("1")) {
						String realName = obj.getString("realName");
						info.setRealName(realName);
						// 签到时间
						String morningAttendTime = obj.getString("attendTime");
						morningTime = "签到时间：" + morningAttendTime + "\n";
						info.setAttendTime(morningAttendTime);
						String morningTime2 = morningAttendTime.substring(0, 10);
						text_Info.setText(realName + ":" + morningTime2 + "打卡明细");
						// 签到地点
						String morningAddress = obj.getString("address");
						info.setAddress(morningAddress);
						morningadr = "签到地点:" + morningAddress;
						btn_signin.setText(morningTime + morningadr);
						// Coordinates arrive as strings, so a non-numeric value throws
						// NumberFormatException out of the handler.
						latitude2 = Double.parseDouble(obj.getString("latitude"));
						longitude2 = Double.parseDouble(obj.getString("longitude"));
						// 构建marker
						LatLng point = new LatLng(latitude2, longitude2);
						// 构建Marker图标
						BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_102);
						// 构建MarkerOption，用于在地图上添加Marker
						OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).zIndex(1);
						// 在地图上添加Marker，并显示
						mbaiduMap.addOverlay(option);
					} else if (attendType.equals("2")) {
						// Type 2 fills the afternoon fields with the same steps, but it sets no
						// title and uses another marker icon. Any other attendType only records
						// the type in list.
						String afternoonAttendTime = obj.getString("attendTime");
						info.setAttendTime(afternoonAttendTime);
						afternoonTime = "签到时间:" + afternoonAttendTime + "\n";
						String afternoonAddress = obj.getString("address");
						info.setAddress(afternoonAddress);
						afternoonaddress = "签到地点：" + afternoonAddress;
						btn_afternoonsignin.setText(afternoonTime + afternoonaddress);
						latitude = Double.parseDouble(obj.getString("latitude"));
						longitude = Double.parseDouble(obj.getString("longitude"));
						// 构建marker
						LatLng point = new LatLng(latitude, longitude);
						// 构建Marker图标
						BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_83);

						// 构建MarkerOption，用于在地图上添加Marker
						OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).zIndex(1);

						// 在地图上添加Marker，并显示
						mbaiduMap.addOverlay(option);
					}
					// A repeated type overwrites the texts, but each record adds its own marker,
					// so earlier markers stay on the map.
					list.add(info);
				}
			}

		}

	}

	private void inintView() {

		((ImageView) findViewById(R.id.back)).setOnClickListener(this);
		// 内容
		text_Info = (TextView) findViewById(R.id.text_Info);
		btn_signin = (TextView) findViewById(R.id.btn_signin);
		btn_signin.setOnClickListener(this);
		btn_afternoonsignin = (TextView) findViewById(R.id.btn_afternoonsignin);
		btn_afternoonsignin.setOnClickListener(this);
		// 地图
		mMapView = (MapView) findViewById(R.id.map_shop);
		mbaiduMap = mMapView.getMap();
		mUiSettings = mbaiduMap.getUiSettings();
		// 启动指南针
		mUiSettings.setCompassEnabled(true);
		// 启动2.5d,转动地图
		mUiSettings.setOverlookingGesturesEnabled(true);
		// 缩放地图
		mUiSettings.setZoomGesturesEnabled(true);
		// 移动地图
		mUiSettings.setScrollGesturesEnabled(true);
		// 旋转地图
		mUiSettings.setRotateGesturesEnabled(true);
		mbaiduMap.setBuildingsEnabled(true);
		mbaiduMap.setMyLocationEnabled(true);
		// 用于更新地图状态，改变显示区域。
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19.0f);
		mbaiduMap.setMapStatus(msu);

		myListener = new BaiduLocationListener();
		try {
			// A constructor failure is rethrown unchecked, so the activity fails to start instead
			// of running without location.
			mLocationClient = new LocationClient(this);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		mLocationClient.registerLocationListener(myListener);

		// 配置定位SDK参数
		LocationClientOption option = new LocationClientOption();
		// 设置定位模式：高精度
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		// 设置返回经纬度坐标类型，bd09ll：百度经纬度坐标
		option.setCoorType("bd09ll");
		// 设置发起定位请求的间隔，单位ms
		option.setScanSpan(5000);
		option.setIsNeedAddress(true); // 设置需要地址信息
		mLocationClient.setLocOption(option);
		// The client starts here, before the permission request below; onGranted then asks for an
		// immediate fix instead of waiting for the next 5000 ms cycle.
		mLocationClient.start();
		// 申请定位权限，获得后请求定位
		PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {
			@Override
			public void onGranted() {
				// Skips the request when the client is missing or not started.
				if (mLocationClient != null && mLocationClient.isStarted()) {
					mLocationClient.requestLocation();
				}
			}

			@Override
			public void onDenied() {
				ToastUtil.showToast(PunchCardDetailMapActivity.this, "为了更好的为您服务，需要定位权限");
			}
		}).request();
	}

	/**
	 * 百度定位监听
	 */
	private LocationClient mLocationClient = null;
	private BDAbstractLocationListener myListener;

	/**
	 * 实现定位回调
	 */
	private class BaiduLocationListener extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			// Fixes that arrive after the map view is gone are ignored.
			if (location == null || mMapView == null) {
				return;
			}
			// Each fix overwrites these static Common fields, so other code that reads them sees
			// the latest position recorded here.
			Common.radius = location.getRadius();
			Common.longitude = location.getLongitude();
			Common.latitude = location.getLatitude();
			Common.address = location.getAddrStr();
			Common.city = location.getCity();
			Common.district = location.getDistrict();

			// Direction is fixed at 100 degrees and is not taken from the fix.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100f)
					.latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mbaiduMap.setMyLocationData(locData);
			MapStatusUpdate msu = MapStatusUpdateFactory
					.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
			// Every fix recenters the map on the device, so the view follows the device rather
			// than staying on the sign-in markers.
			mbaiduMap.animateMapStatus(msu);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.btn_signin:
			// The handler sets the morning time and address together, so a non-null value means a
			// morning record was loaded; the dialog lists the two as items.
			if (morningTime != null || morningadr != null) {
				String[] s = new String[] { morningTime, morningadr };
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setItems(s, null);
				builder.setPositiveButton("我知道了", null);
				builder.show();
			}else {
				showToast("上午没有签到信息");
			}

			break;
		case R.id.btn_afternoonsignin:
			// The same test is applied to the afternoon pair.
			if (afternoonTime != null || afternoonaddress != null) {
				String[] s2 = new String[] { afternoonTime, afternoonaddress };
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setItems(s2, null);
				builder.setPositiveButton("我知道了", null);
				builder.show();
			}else {
				showToast("下午没有签到信息");
			}

			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// The listener is removed and the client stopped before super.onDestroy, so no fix reaches
		// a destroyed map.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		super.onDestroy();
	}
}
