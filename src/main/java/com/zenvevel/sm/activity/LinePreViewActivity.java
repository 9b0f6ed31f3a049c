/*
 * Shows a planned visiting route on a Baidu map and lets the user save it, submit it for checking,
 * or cancel it. Plan entries are copied from WorkPlanListActivity.listInfos at creation. LoadData
 * turns each entry into a marker and a point in latLngs, and drawline joins those points in list
 * order. A LocationClient sends fixes every five seconds to BaiduLocationListener, which only
 * marks the user's own position while no plan entries are loaded. Button presses post requests
 * tagged 53, 54 or 55, and onHandleHttpResult dispatches on that code: 53 reloads the entries, 54
 * shows the server message, and 55 closes the screen with result 100 on success.
 */
package com.zenvevel.sm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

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
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.util.GetIpUtil;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路线规划预览
 */
public class LinePreViewActivity extends BaseActivity implements View.OnClickListener {

	private MapView mMapView;
	private BaiduMap mbaiduMap;
	private UiSettings mUiSettings;

	/**
	 * Cleared on the first accepted fix, so the own-position marker and camera move happen once
	 * while later fixes only update the location dot.
	 */
	private boolean isFirstLoc = true;
	/**
	 * Holds the marker of the most recent plan entry drawn by LoadData.
	 */
	private Marker showMarker;
	private BaiduLocationListener myListener;
	private LatLng lng;

	/**
	 * Position of the last entry handled by LoadData; the map is centred on it after the loop.
	 */
	private LatLng latLng2;

	/**
	 * Plan cycle taken from the intent extra "cycle" and sent with the map list request in
	 * inintData.
	 */
	private String cycle;

	/**
	 * Kept so onDestroy can unregister the listener and stop updates; it is null after that.
	 */
	private LocationClient mLocationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_line_preview_map);
		cycle = (String) getIntent().getSerializableExtra("cycle");
		// Entries must be copied before inintMap runs, because inintMap ends by drawing them with
		// LoadData.
		listInfos.addAll(WorkPlanListActivity.listInfos);
		inintView();
		inintMap();
	}

	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			// Unregister, stop and drop the client so no further fixes reach BaiduLocationListener
			// once the activity is destroyed; the null check makes a repeated call skip this
			// block.
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
			mLocationClient = null;
		}
		super.onDestroy();
	}

	private void inintView() {
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_check).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	private void inintMap() {
		mMapView = (MapView) findViewById(R.id.map_visitplan);
		mbaiduMap = mMapView.getMap();
		mUiSettings = mbaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(true);
		mUiSettings.setOverlookingGesturesEnabled(true);
		mUiSettings.setZoomGesturesEnabled(true);
		mUiSettings.setScrollGesturesEnabled(true);
		mUiSettings.setRotateGesturesEnabled(true);

		mbaiduMap.setBuildingsEnabled(true);
		mbaiduMap.setMyLocationEnabled(true);

		// Starts at zoom level 19; LoadData and the first fix only move the centre, so this zoom
		// stays in effect.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19.0f);
		mbaiduMap.setMapStatus(msu);

		myListener = new BaiduLocationListener();
		// Held in a local variable so the anonymous permission callback below can capture it; the
		// field is set from it once the client has started.
		LocationClient finalClient;
		try {
			finalClient = new LocationClient(this);
		} catch (Exception e) {
			// A construction failure is rethrown unchecked, so onCreate fails instead of running
			// on without a client.
			throw new RuntimeException(e);
		}
		finalClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(
				LocationClientOption.LocationMode.Hight_Accuracy);// 可选，设置定位模式，默认高精度
		option.setOpenGps(true);// 可选，设置是否使用gps，默认false
		option.setIsNeedAddress(true); // 地址
		// Requests bd09ll latitude/longitude so fixes can be placed on the Baidu map without
		// conversion.
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);// 5S更新一次
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		finalClient.setLocOption(option);
		// The client starts before the permission request; if permission is granted, onGranted
		// asks for an immediate fix instead of waiting for the 5 s cycle.
		finalClient.start();
		mLocationClient = finalClient;

		PermissionUtils
				.permission("LOCATION")
				.callback(new PermissionUtils.SimpleCallback() {
					@Override
					public void onGranted() {
						if (finalClient != null && finalClient.isStarted()) {
							finalClient.requestLocation();
						}
					}

					@Override
					public void onDenied() {
						ToastUtil.showToast(LinePreViewActivity.this,"为了更好的为您服务，需要定位权限");
					}
				})
				.request();

		// Draws the entries copied in onCreate as markers and a connecting line.
		LoadData(listInfos);
	}

	private void inintData() {
		// Empties the list before requesting the entries for the current cycle; the reply arrives
		// in onHandleHttpResult under code 53, which rebuilds the list and the map.
		listInfos.clear();
		StringBuilder url = new StringBuilder(
				"https://factoryadv.app.example/factoryusermerchant/get_FactoryUserMerchantListByMap.json");
		String clientPramas = (String) application.getmData().get(
				"clientPramas");
		post(url.toString(), ProtocolUtil.getWorkplanMaplistPramas(
				clientPramas, cycle), 53);
	}

	@Override
	protected void onHandleHttpResult(String result, int requestCode)
			throws JSONException {
		JSONObject json = new JSONObject(result);
		// 53 is the map list reply: the list and every map overlay are cleared first, so the map
		// holds only the entries parsed here.
		if (requestCode == 53) {
			listInfos.clear();
			mbaiduMap.clear();
			if (json.has("factoryUserMerchantList")) {
				array = json.getJSONArray("factoryUserMerchantList");
				// An empty array is reported as a failed load, but LoadData below still runs.
				if (array.length() == 0) {
					showToast("加载数据失败!");
				} else {
					showToast("加载数据成功!");
				}
				// Every field is read with getString, so a missing key throws JSONException and
				// stops the parse; latitude and longitude arrive as strings and are parsed to
				// double, e.g. "31.23" becomes 31.23.
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					AgentListInfo info = new AgentListInfo();
					info.setFactoryId(jsonObject.getString("factoryId"));
					info.setCreateTime(jsonObject.getString("createTime"));
					info.setCycle(jsonObject.getString("cycle"));
					info.setStatus(jsonObject.getString("status"));
					info.setUpdateTime(jsonObject.getString("updateTime"));
					info.setStatusName(jsonObject.getString("statusName"));
					info.setFactoryUserId(jsonObject.getString("factoryUserId"));
					info.setFactoryIdSub(jsonObject.getString("factoryIdSub"));
					info.setId(jsonObject.getString("id"));
					info.setAgentName(jsonObject.getString("agentName"));
					info.setAddress(jsonObject.getString("address"));
					info.setCellphone(jsonObject.getString("cellphone"));
					info.setMerchantName(jsonObject.getString("merchantName"));
					info.setFactoryAgentId(jsonObject
							.getString("factoryAgentId"));
					info.setLatitude(Double.parseDouble(jsonObject
							.getString("latitude")));
					info.setLongitude(Double.parseDouble(jsonObject
							.getString("longitude")));
					info.setMerchantId(jsonObject.getString("merchantId"));
					info.setSerial(jsonObject.getString("serial"));
					info.setImgUrl(jsonObject.getString("imgurl"));

					listInfos.add(info);
				}
			}
			LoadData(listInfos);
		} else if (requestCode == 54) {
			showToast(json.getString("resultMsg"));
		} else if (requestCode == 55) {
			showToast(json.getString("resultMsg"));
			// resultCode 100000 marks a successful removal: result 100 goes back to the caller and
			// the screen closes.
			if (json.has("resultCode") && json.getInt("resultCode") == 100000) {
				showToast("操作成功");
				setResult(100);
				finish();
			}
		}

	}

	@Override
	protected void onHandleFailResult(String result, int requestCode)
			throws JSONException {
		// Base handling runs first, then a generic failure toast follows for every request code.
		super.onHandleFailResult(result, requestCode);
		showToast("操作失败");
	}

	/**
	 * Receives the periodic fixes from the LocationClient set up in inintMap.
	 */
	private class BaiduLocationListener extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			// Fixes are ignored while plan entries are loaded, so the own-position dot and the
			// static Common location fields only change while the plan list is empty.
			if (location == null || mMapView == null ||  listInfos.size()!=0) {
				return;
			}
			// The latest fix is published through static Common fields for other screens to read.
			Common.radius = location.getRadius();
			Common.longitude = location.getLongitude();
			Common.latitude = location.getLatitude();
			Common.address = location.getAddrStr();
			Common.city = location.getCity();
			Common.district = location.getDistrict();

			// 定位
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();// 设置定位数据

			mbaiduMap.setMyLocationData(locData);// 设置定位数据
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.marker_102);
				// zIndex 1 keeps this marker beneath the route line (2) and the plan markers (5).
				MarkerOptions option = new MarkerOptions().position(ll)
						.icon(bitmap).title("我的位置").zIndex(1);

				// 在地图上添加Marker，并显示
				Marker marker = (Marker) mbaiduMap.addOverlay(option);
				Bundle info = new Bundle();
				// Only this marker carries extra info ("info2" = 1); the plan markers added by
				// LoadData have none.
				info.putInt("info2", 1);
				marker.setExtraInfo(info);

				MapStatusUpdate stausUpdate = MapStatusUpdateFactory
						.newLatLng(ll);
				mbaiduMap.animateMapStatus(stausUpdate);
			}
		}
	}

	/**
	 * Plan entries in route order; an entry's position in this list becomes its serial when saving
	 * or checking.
	 */
	private List<AgentListInfo> listInfos = new ArrayList<AgentListInfo>();
	private JSONArray array;

	/**
	 * Adds one zIndex 5 marker per entry, appends each point to latLngs in the same order, centres
	 * the map on the last entry, then draws the route; e.g. three entries give three markers and a
	 * two-segment line from the first to the third.
	 */
	private void LoadData(List<AgentListInfo> listInfos) {
		for (AgentListInfo info : listInfos) {
			latLng2 = new LatLng(info.getLatitude(), info.getLongitude());
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.mark_1);
			MarkerOptions os = new MarkerOptions().position(latLng2).icon(bitmap).zIndex(5);
			showMarker = (Marker) mbaiduMap.addOverlay(os);
			latLngs.add(latLng2);
		}
		MapStatusUpdate msu = MapStatusUpdateFactory
				.newLatLng(latLng2);
		mbaiduMap.setMapStatus(msu);
		drawline();
	}

	/**
	 * Route points in drawing order, filled by LoadData and read by drawline.
	 */
	List<LatLng> latLngs = new ArrayList<LatLng>();

	private void drawline() {
		// A polyline needs two points, so with zero or one entry only markers are shown.
		if (latLngs.size() < 2) {
			return;
		}
		// zIndex 2 puts the red line above the own-position marker (1) and below the plan markers
		// (5).
		PolylineOptions ooPolyline = new PolylineOptions()
				.color(getResources().getColor(R.color.red)).points(latLngs)
				.zIndex(2);
		// 在地图上添加该折线对象
		mbaiduMap.addOverlay(ooPolyline);
		mbaiduMap.hideInfoWindow();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Returns to the plan list by starting it again and closing this screen.
		case R.id.back:
			startActivity(new Intent(LinePreViewActivity.this,
					WorkPlanListActivity.class));
			finish();
			break;
		case R.id.btn_delete:
			showRemoveDiolog();
			break;
		case R.id.btn_check:
			// Nothing is submitted for an empty plan.
			if (listInfos.isEmpty()) break;
			String[] pramas = new String[listInfos.size()];
			for (int i = 0; i < listInfos.size(); i++) {
				String id = listInfos.get(i).getId();
				String cycle = listInfos.get(i).getCycle();
				// The serial is the 1-based list position, so entries are submitted in the order
				// they were drawn on the map.
				String str = "{\"id\":\"" + id + "\",\"serial\":\"" + (i + 1)
						+ "\",\"cycle\":\"" + cycle +"\"" + "}";
				pramas[i] = str;
			}
			String str = "";
			// Every entry gets a trailing comma and the substring below removes the last one; e.g.
			// ids 7 and 9 with cycle c give
			// [{"id":"7","serial":"1","cycle":"c"},{"id":"9","serial":"2","cycle":"c"}].
			for (int i = 0; i < pramas.length; i++) {
				if (i == pramas.length) {
					str += pramas[i];
				} else {
					str += pramas[i] + ",";
				}
			}
			String prams = "[" + str.substring(0, str.length() - 1) + "]";
			// Check submits the JSON array with the action "check"; the reply comes back as code
			// 54.
			post("https://factoryadv.app.example/factoryusermerchant/update.json",
					ProtocolUtil.getWorkplanMapRoadLinePramas2(
							(String) application.getmData().get("clientPramas"),
							"check", prams), 54);

			break;
		case R.id.btn_save:
			// Save builds the same array as check but sends it through
			// getWorkplanMapRoadLinePramas, which takes no action argument.
			if (listInfos.isEmpty()) break;
			String[] pramas2 = new String[listInfos.size()];
			for (int i = 0; i < listInfos.size(); i++) {
				String id = listInfos.get(i).getId();
				String cycle = listInfos.get(i).getCycle();

				String str2 = "{\"id\":\"" + id + "\",\"serial\":\"" + (i + 1)
						+ "\",\"cycle\":\"" + cycle + "\"" + "}";
				pramas2[i] = str2;
			}
			String str2 = "";
			for (int i = 0; i < pramas2.length; i++) {
				if (i == pramas2.length) {
					str2 += pramas2[i];
				} else {
					str2 += pramas2[i] + ",";
				}
			}
			String prams2 = "[" + str2.substring(0, str2.length() - 1) + "]";
			post("https://factoryadv.app.example/factoryusermerchant/update.json",
					ProtocolUtil.getWorkplanMapRoadLinePramas((String) application
							.getmData().get("clientPramas"), prams2), 54);

			break;
		}
	}

	/**
	 * Asks for confirmation before cancelling the whole route; only the positive button sends the
	 * request.
	 */
	private void showRemoveDiolog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("确认取消该路线规划吗？");
		builder.setTitle("提示");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				String clientPramas = (String) application.getmData().get(
						"clientPramas");
				int cityId = Common.cityId;
				String factoryUserId = PreferenceUtils.getPrefString(mActivity,
						"factory_pref_user_id", "");
				String deviceId = GetIpUtil.getDeviceIP(mActivity);

				String id = "";
				// Joins all entry ids with commas, e.g. ids 7, 9 and 12 give "7,9,12"; an empty
				// list leaves the id string empty.
				for(int i = 0;i<listInfos.size();i++)
				{
					id += listInfos.get(i).getId();
					if(i!=listInfos.size()-1)
					{
						id += ",";
					}
				}
				// Sent with the device IP, the stored factory user id (empty if unset) and
				// Common.cityId as text; the reply is handled as code 55.
				post("https://factoryadv.app.example/factoryusermerchant/removeRoute.json",
						ProtocolUtil.getDealermaketrueRemoveAllpramas(
								clientPramas, id, deviceId, factoryUserId,
								cityId + ""), 55);
			}
		});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}
}
