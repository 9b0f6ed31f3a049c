/*
 * Shows a Baidu map with one marker per salesperson visit record fetched from the server,
 * alongside the device's own location. onCreate sets up the map and a location client, wires the
 * back button, then posts a request tagged 52. onHandleHttpResult turns the reply into
 * ExecuteVistinfo entries in Listall, adds a marker carrying each entry, centers on the last one
 * and installs the click listeners. Tapping a visit marker opens a detail popup whose button opens
 * PerformVisitStoreActivity for that salesperson. Each location fix is copied into static fields
 * of Common and drawn as the user's position.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.ExecuteVistinfo;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 主页——商户定位地图
 */
public class ManufacturerBusinessPostMapActivity extends BaseActivity{

	private static final String Tag = ManufacturerBusinessPostMapActivity.class.getSimpleName();
	private LayoutInflater inflater;
	private String currentTime;
	private MapView mMapView ;
	private LatLng latLng;
	private BaiduMap mbaiduMap;
	private UiSettings mUiSettings;

	private LocationClient mLocationClient = null;
	private BDAbstractLocationListener myListener ;
	/**
	 * Cleared by the first location fix, so the map recenters on the user only once and later
	 * fixes just move the location dot.
	 */
	boolean isFirstLoc = true;

	/**
	 * Each flag-52 response appends to this list and is never cleared, so the marker loop walks
	 * every entry received so far.
	 */
	List<ExecuteVistinfo> Listall = new ArrayList<ExecuteVistinfo>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_business_post_map);

		inintMapView();
		inintView();
		inintDate();
	}

	/**
	 * Builds today's date string, then posts the visit-track query with request flag 52, which
	 * onHandleHttpResult matches to handle the reply.
	 */
	private void inintDate() {
		// Time's month is zero-based, hence the +1 below.
		Time time = new Time("GMT+8");
		time.setToNow(); // 取得系统时间
		int year = time.year;
		int month = time.month+1;
		int date = time.monthDay;
		// The four branches zero-pad month and day to two digits, e.g. month 3 and day 12 give
		// "<year>-03-12".
		if (month<10 && date<10) {
			currentTime = year+"-0"+month+"-0"+date;
		}else if (month<10 && date>=10) {
			currentTime = year+"-0"+month+"-"+date;
		}else if (month>=10 && date<10) {
			currentTime = year+"-"+month+"-0"+date;
		}else {
			currentTime = year+"-"+month+"-"+date;
		}

		//查询所有拜访轨迹
		post("https://api.example/factoryvistitem/get_FactoryVistItemListByMap4Check.json",ProtocolUtil.getClientManagementPlanpramas((String) application.getmData().get("clientPramas")), 52);

	}

	private void inintView() {
		//返回
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ManufacturerBusinessPostMapActivity.this.finish();
			}
		});
	}	
	//	拜访轨迹的处理
	@Override
	protected void onHandleHttpResult(String result, int flag) throws JSONException {
		JSONObject jo = new JSONObject(result);

		// Results with any other flag, or without the list key, are ignored.
		if ((flag == 52) && (jo.has("factoryVistItemList"))) {
			JSONArray ja = jo.getJSONArray("factoryVistItemList");

			// An empty array only shows the "no visits today" toast; the loops below then add
			// nothing.
			if (ja.length() == 0) {
				showToast("当天无业务员拜访记录!");
			} else {
				showToast("加载数据成功!");
			}

			for (int i = 0; i < ja.length(); i++) {
				JSONObject plandetail = ja.getJSONObject(i);
				ExecuteVistinfo vistThreadJSONText = new ExecuteVistinfo();
				vistThreadJSONText.setBeginTime(plandetail.getString("beginTime"));
				// Coordinates arrive as strings; a non-numeric value makes parseDouble throw
				// NumberFormatException, not JSONException.
				vistThreadJSONText.setLatitude(Double.parseDouble(plandetail.getString("latitude")));
				vistThreadJSONText.setLongitude(Double.parseDouble(plandetail.getString("longitude")));
				vistThreadJSONText.setAddress(plandetail.getString("address"));
				vistThreadJSONText.setUsername(plandetail.getString("username"));
				vistThreadJSONText.setMerchantName(plandetail.getString("merchantName"));
				vistThreadJSONText.setFactoryUserId(plandetail.getString("factoryUserId"));//业务员id
				vistThreadJSONText.setMerchantAddress(plandetail.getString("merchantAddress"));
				Listall.add(vistThreadJSONText);
			}

			for (ExecuteVistinfo vistThreadJSONText : Listall) {
				latLng = new LatLng(vistThreadJSONText.getLatitude(),
						vistThreadJSONText.getLongitude());
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.mark_1);
				// 构建MarkerOption,用于在地图上添加Marker
				MarkerOptions option = new MarkerOptions().position(latLng)
						.icon(bitmap).zIndex(5);
				// 在地图上添加Marker，并显示
				Marker marker = (Marker) mbaiduMap.addOverlay(option);
				//将数据包存放在标记里面
				Bundle bundle = new Bundle();
				// The entry rides on the marker so the click listener can read it back;
				// putSerializable requires ExecuteVistinfo to be Serializable.
				bundle.putSerializable("info", vistThreadJSONText);
				marker.setExtraInfo(bundle);//设置捆绑的数据值 bundle 对象
			}
			//将点平移到最中间
			MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.newLatLng(latLng);//取最后一个latlng
			// latLng still holds the last entry from the loop, so the view centers on the final
			// record.
			mbaiduMap.setMapStatus(mapstatusupdate);
			// Listeners are installed after the markers exist and are reinstalled on every
			// matching response.
			showmark();	
		}
	}
	private void showmark() {
		//标记点击事件
		mbaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			// One popup layout is inflated once and refilled on each click, and info is
			// overwritten per click, so the popup button always uses the last tapped marker.
			View layout = getLayoutInflater().inflate(R.layout.p_activity_marketwork_map_popwindow, null);
			private ExecuteVistinfo info;
			@Override
			public boolean onMarkerClick(final Marker marker) {
				//得到数据包中的数据信息
				info = (ExecuteVistinfo) marker.getExtraInfo().get("info");

				// Visit markers here use zIndex 5 and take the else branch; only a marker with
				// zIndex 1 gets the "my location" label.
				int i = marker.getZIndex();
				if (i==1) {
					Button button = new Button(getApplicationContext());
					button.setBackgroundResource(R.drawable.popup);
					button.setTextColor(getResources().getColorStateList(R.color.black));
					button.setText("我的位置");
					final LatLng ll = marker.getPosition();
					// The -47 y offset lifts the bubble above the marker's anchor point.
					InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, null);
					mbaiduMap.showInfoWindow(infoWindow);
				}else {//其它marker  弹出infowindow 显示拜访信息
					
					((TextView)layout.findViewById(R.id.tv_merchName)).setVisibility(View.GONE);

					((TextView)layout.findViewById(R.id.tv_jxs)).setText("业务员:"+info.getUsername());
					((TextView)layout.findViewById(R.id.tv_weekday)).setText("最近定位:"+info.getAddress());
					((TextView)layout.findViewById(R.id.tv_address)).setText("定位时间:"+info.getBeginTime());
					TextView tv_statu = ((TextView)layout.findViewById(R.id.tv_status));
					tv_statu.setText("最近门店:"+info.getMerchantName());
					// The nearest-store text is filled but hidden.
					tv_statu.setVisibility(View.GONE);
					TextView textView = ((TextView)layout.findViewById(R.id.tv_kdstatus));
					textView.setText("门店地址:"+info.getMerchantAddress());

					((Button)layout.findViewById(R.id.btn_qd)).setVisibility(View.GONE);
					((Button)layout.findViewById(R.id.btn_kd)).setVisibility(View.GONE);
					Button btn_qt = ((Button)layout.findViewById(R.id.btn_qt));
					btn_qt.setText("拜访轨迹");
					// The cast assumes the button sits in a LinearLayout; zeroing margins lets it
					// take the space of the two hidden buttons.
					LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) btn_qt.getLayoutParams();

					layoutParams2.setMargins(0, 0, 0, 0);
					btn_qt.setLayoutParams(layoutParams2);

					btn_qt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String factoryUserId = info.getFactoryUserId();
							Intent intent = new Intent(ManufacturerBusinessPostMapActivity.this,PerformVisitStoreActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("factoryUserId", factoryUserId);
							bundle.putString("type", "factory");
							intent.putExtras(bundle);
							startActivity(intent);
							// The map screen closes after launching the track screen, so going
							// back skips it.
							finish();
						}
					});

					final LatLng ll = marker.getPosition();
					InfoWindow infoWindow = new InfoWindow(layout, ll, -47);
					mbaiduMap.showInfoWindow(infoWindow);
				}
				// Returning true consumes the tap so the map does not also handle it.
				return true;
			}
		});

		mbaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			/**
			 * 地图单击事件回调函数
			 * @param point 点击的地理坐标
			 */
			@Override
			public void onMapClick(LatLng point) {
				// Tapping empty map closes any open popup.
				mbaiduMap.hideInfoWindow();
			}

			@Override
			public void onMapPoiClick(MapPoi arg0) {
			}
		});
	}

	/**
	 * Sets up gestures, zoom and the location client; must run before the listeners that use
	 * mbaiduMap.
	 */
	private void inintMapView() {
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
		// Starts at zoom level 19, a close street-level view.
		MapStatusUpdate status = MapStatusUpdateFactory.zoomTo(19);
		mbaiduMap.setMapStatus(status);
		//声明LocationClient类
		myListener = new BaiduLocationListener();
		try {
			mLocationClient = new LocationClient(this);
		} catch (Exception e) {
			// Any exception from the constructor is rethrown unchecked, so onCreate fails instead
			// of continuing with a null client.
			throw new RuntimeException(e);
		}
		mLocationClient.registerLocationListener(myListener);
		//设置定位参数
		LocationClientOption option = new LocationClientOption();  
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);// 打开gps  
		option.setIsNeedAddress(true);
		option.setCoorType("bd09ll");     //设置坐标类型 
		// Requests a fix every 5000 ms, so onReceiveLocation keeps firing while the activity is
		// alive.
		option.setScanSpan(5000); 
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();

		// Permission is requested after start(); once granted, requestLocation asks for an
		// immediate fix instead of waiting for the next 5-second scan.
		PermissionUtils.permission("LOCATION")
		.callback(new PermissionUtils.SimpleCallback() {
			@Override
			public void onGranted() {
				if (mLocationClient != null && mLocationClient.isStarted()) {
					mLocationClient.requestLocation();
				}
			}
			@Override
			public void onDenied() {
				ToastUtil.showToast(ManufacturerBusinessPostMapActivity.this,"地图需要定位权限，请手动打开定位权限");
			}
		})
		.request();
	}

	@Override
	protected void onDestroy() {
		// Stops location updates before the map is destroyed, so no new fix reaches a dead map.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		if (mMapView != null) {
			mbaiduMap.setMyLocationEnabled(false);
			mMapView.onDestroy();
			// Nulling the view makes the listener's null check drop any callback that still
			// arrives.
			mMapView = null;
		}
		super.onDestroy();
	}

	/**
	 * 定位结果监听：保存当前位置信息，并在地图上显示我的位置
	 */
	private class BaiduLocationListener extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			// These static fields are shared through Common, so other screens read the latest fix
			// written here.
			Common.longitude = location.getLongitude();
			Common.latitude=location.getLatitude();
			Common.address=location.getAddrStr();
			Common.city=location.getCity();
			Common.district = location.getDistrict();

			// Direction is fixed at 100 degrees, so the location icon never turns with the device.
			MyLocationData locData = new MyLocationData.Builder()
			.direction(100)//设定图标方向
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mbaiduMap.setMyLocationData(locData);//设置定位数据

			if (isFirstLoc) {//第一次定位
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mbaiduMap.animateMapStatus(u);
			}
		}
	}

}
