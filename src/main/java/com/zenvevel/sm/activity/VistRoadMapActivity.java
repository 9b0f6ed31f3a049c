/*
 * Shows one weekday's visit plan on a Baidu map: visits fetched from the server become markers
 * joined by a red route, and the device's own position is tracked and marked. onCreate reads the
 * weekday extra, sets up the map and a location client, wires the buttons, then posts a request
 * whose reply arrives in onHandleHttpResult under request code 49. Each parsed visit with status
 * 10 or 20 gets a marker carrying its ExecuteVistinfo, is appended to infoblue, and triggers
 * drawline, which extends the polyline. Marker taps open an info window chosen by z-index and
 * visit status, and map taps close it. Location callbacks write each result into Common's static
 * fields and, on the first result only, add a position marker and an address label.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VistRoadMapActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Last marker added for a visit item; it is overwritten on every marker, so it only refers to
	 * the most recent one.
	 */
	private Marker showMarker;
	private MapView mMapView;
	private BaiduMap mbaiduMap;
	private UiSettings mUiSettings;
	private BaiduLocationListener myListener;
	private LocationClient mLocationClient;
	/**
	 * Cleared by the first location callback, so the position marker and address label are added
	 * once.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Visits that received a marker, in server order; drawline reads its last element.
	 */
	private List<ExecuteVistinfo> infoblue = new ArrayList<ExecuteVistinfo>();
	/**
	 * Route points, one added per drawn marker; the whole list is passed to every new polyline.
	 */
	private List<LatLng> latLngsblue = new ArrayList<LatLng>();
	private double firstlatitude;
	private double firstlongitude;
	private LatLng lng;
	private String weekday;
	/**
	 * Position of the most recent visit marker; used to center the map after each item.
	 */
	private LatLng latLng;
	private JSONArray array = new JSONArray();
	private String currentTime;
	/**
	 * Written by Dateconversion and read right after it in the popup; holds the last computed
	 * duration text.
	 */
	private String remainTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_monday_vist_map);
		// Weekday arrives as a serializable extra and is passed on to the list screen, to the
		// reload of this screen and to the visit start screen.
		weekday = (String) getIntent().getSerializableExtra("weekday");
		
		// Map and location client must exist before loadDate, since the HTTP reply draws onto
		// mbaiduMap.
		inintMap();
		inintView();
		loadDate();
		
		
		
	}
	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}
	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		// Location client is stopped before mMapView is nulled; a callback arriving later sees
		// null and returns early.
		mbaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
	private void inintView() {
		Button btn_map = (Button) findViewById(R.id.mapshow);
		btn_map.setOnClickListener(this);
		Button btn_list = (Button) findViewById(R.id.listshow);
		btn_list.	setOnClickListener(this);
		
		ImageView btn_back = (ImageView) findViewById(R.id.back);
		btn_back.setOnClickListener(this);
		
	}
	private void inintMap() {
		
		mMapView = (MapView) findViewById(R.id.map_visitplan);
		mbaiduMap = mMapView.getMap();
		mUiSettings = mbaiduMap.getUiSettings();
			
		mUiSettings.setCompassEnabled(true);  //指南针
		mUiSettings.setOverlookingGesturesEnabled(true);//俯视手势
		mUiSettings.setZoomGesturesEnabled(true);//可以缩放
		mUiSettings.setScrollGesturesEnabled(true);// 是否可以滚动
		mUiSettings.setRotateGesturesEnabled(true);//可以旋转的手势
		mbaiduMap.setBuildingsEnabled(true); // 开启后，显示地图的楼块（三维动画）效果
		// 开启定位图层
		mbaiduMap.setMyLocationEnabled(true);
		// 显示地图的缩放比例
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19);
		mbaiduMap.setMapStatus(msu);
		
		//定位
		myListener = new BaiduLocationListener();
		// Held in a final local so the permission callback below can use it; mLocationClient is
		// assigned only after start succeeds.
		final LocationClient finalClient;
		try {
			finalClient = new LocationClient(this);
		} catch (Exception e) {
			// A construction failure is rethrown unchecked, so the activity fails at creation
			// instead of running without a client.
			throw new RuntimeException(e);
		}	
		finalClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// 设置定位模式，高精度，低功耗，仅设备
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);// 打开gps
		option.setIsNeedAddress(true);
		option.setCoorType("bd09ll");// 设置坐标类型
		// Asks for a location every 5000 ms, so onReceiveLocation keeps updating Common and the
		// location layer while the screen lives.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		finalClient.setLocOption(option);
		finalClient.start();
		mLocationClient = finalClient;

		// The client is already started before permission is asked; on grant a location is
		// requested at once if it is running, and on denial only a toast is shown.
		PermissionUtils.permission("LOCATION")
				.callback(new PermissionUtils.SimpleCallback() {
					@Override
					public void onGranted() {
						if (finalClient != null && finalClient.isStarted()) {
							finalClient.requestLocation();
						}
					}

					@Override
					public void onDenied() {
						ToastUtil.showToast(VistRoadMapActivity.this,
								"为了更好的为您服务，需要定位权限");
					}

				}).request();
		
		
		
	}


	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		// listshow and mapshow both pass the weekday on and finish this screen; mapshow relaunches
		// this same activity, which redoes the map setup and the request.
		switch (v.getId()) {
		case R.id.listshow:
			 intent = new Intent(this,VistRoadListActivity.class);
			 bundle = new Bundle();
			bundle.putString("weekday", weekday);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		case R.id.mapshow:
			 intent = new Intent(this,VistRoadMapActivity.class);
			bundle = new Bundle();
			bundle.putString("weekday", weekday);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		case R.id.back:
			Intent intent2 = new Intent(this,ExecuteVistPlanActivity.class);
			startActivity(intent2);
			finish();
		default:
			break;
		}
		
		
	}
	private void loadDate() {
		// Date is taken in GMT+8 and zero padded to yyyy-MM-dd: for March 7, month is 3 after the
		// +1 (Time months start at 0), so the first branch yields year-03-07.
		Time t = new Time("GMT+8");
		t.setToNow();
		int year = t.year;
		int month = t.month + 1;
		int date = t.monthDay;
		if (month < 10 && date < 10) {
			currentTime = year + "-0" + month + "-0" + date;
		} else if (month >= 10 && date < 10) {
			currentTime = year + "-" + month + "-0" + date;
		} else if (month < 10 && date >= 10) {
			currentTime = year + "-0" + month + "-" + date;
		} else {
			currentTime = year + "-" + month + "-" + date;
		}
		// Request code 49 is what onHandleHttpResult checks to recognise this reply.
		post("https://api.example/agentvist/get_AgentVistListByMap4searchAll.json",
				ProtocolUtil.getExecuteVisitPramas((String) application.getmData().get("clientPramas"), currentTime, weekday) ,49);
	
	}
	@Override
	protected void onHandleHttpResult(String content, int arg) throws JSONException {
		JSONObject jsonobject = new JSONObject(content);
		// Only the reply to request 49 is parsed, and only then is the marker click listener set;
		// the map click listener below is set for any reply.
		if(arg==49){
			if(jsonobject.has("agentVistList")){
				// Replaces the field array with the server list; a reply without agentVistList
				// draws nothing.
				array = jsonobject.getJSONArray("agentVistList");
		
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					// Each item is wrapped in a one-element list, so the inner loop runs once per
					// item.
					List<ExecuteVistinfo> info = new ArrayList<ExecuteVistinfo>();
					ExecuteVistinfo info2 = new ExecuteVistinfo();
					info2.setAddress(item.getString("address"));
					info2.setAgentUserId(item.getString("agentUserId"));
					info2.setBeginTime(item.getString("beginTime"));
					info2.setCreateTime(item.getString("createTime"));
					info2.setEndTime(item.getString("endTime"));
					info2.setId(item.getString("id"));
					info2.setIsOrder(item.getString("isOrder"));
					info2.setIsVist(item.getString("isVist"));
					// Coordinates arrive as strings and go through Double.parseDouble; a
					// non-numeric value throws NumberFormatException, which is not caught here.
					info2.setLatitude(Double.parseDouble(item.getString("latitude")));
					info2.setLongitude(Double.parseDouble(item.getString("longitude")));
					info2.setMerchantId(item.getString("merchantId"));
					info2.setMerchantName(item.getString("merchantName"));
					info2.setUpdateTime(item.getString("updateTime"));
					info2.setVisitTimes(item.getString("visitTimes"));
					info2.setVistStatus(item.getString("vistStatus"));
					info2.setVistDate(item.getString("vistDate"));
					info2.setVistItemId(item.getString("vistItemId"));
					info2.setIsSkip(item.getString("isSkip"));
					info.add(info2);

					//画外面的
						for (ExecuteVistinfo info3 : info) {
							// Status 10 and 20 differ here only in icon; both markers use z-index
							// 5, carry the visit under key info and are appended to infoblue.
							if(info3.getIsVist().equals("10"))
							{
								//计算经纬度
								latLng = new LatLng(info3.getLatitude(), info3.getLongitude());
								// 设置自定义图标
								BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_83);
								OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap).zIndex(5);
								showMarker = (Marker) mbaiduMap.addOverlay(option);
								Bundle arg2 = new Bundle();
								arg2.putSerializable("info", info3);
								showMarker.setExtraInfo(arg2);
								infoblue.add(info3);
							}
							
							if(info3.getIsVist().equals("20"))
							{
								//计算经纬度
								latLng = new LatLng(info3.getLatitude(), info3.getLongitude());
								
								// 设置自定义图标
								BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_103);
								OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap).zIndex(5);
								showMarker = (Marker) mbaiduMap.addOverlay(option);
								Bundle arg2 = new Bundle();
								arg2.putSerializable("info", info3);
								showMarker.setExtraInfo(arg2);
								infoblue.add(info3);
							}
						
							// This runs only for items that added a marker.
							if (info3.getIsVist().equals("10") || info3.getIsVist().equals("20")) {
								// Called once per marker, after infoblue has the new item, so each
								// call adds that visit's point to the route.
								drawline();
							}
						}
						// Recenters on latLng after every item, so the view ends on the last
						// marker placed, even when the current item had another status.
						MapStatusUpdate update = MapStatusUpdateFactory
								.newLatLng(latLng);
						mbaiduMap.setMapStatus(update);
				
				}	
				
			
			}
				
				// The tapped marker's extra info is read under key info; the own-position marker
				// stores info2 instead, and its branch does not use info.
				mbaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					private ExecuteVistinfo info;
					// Both popup layouts are inflated once per listener and reused on every tap,
					// so text set for one merchant stays until the next tap overwrites it.
					public View layout = getLayoutInflater().inflate(
							R.layout.p_activity_startexecutevist_popwindow, null);
					public View layout2 = getLayoutInflater().inflate(
							R.layout.p_activity_executevistplan_popwindow, null);

					@Override
					public boolean onMarkerClick(Marker marker) {
						info = (ExecuteVistinfo) marker.getExtraInfo()
								.get("info");
	
						//我起了zindex标记 

						if(marker.getZIndex()==1)
						{
							//创建InfoWindow .传入 view， 地理坐标， y 轴偏移量 
					
							Button button = new Button(getApplicationContext());
							button.setBackgroundResource(R.drawable.popup);
							button.setTextColor(getResources().getColorStateList(R.color.black) );
							button.setText("我的位置");
							final LatLng ll = marker.getPosition();
							InfoWindow.OnInfoWindowClickListener listener = null;
							// The own-position popup is a Button rendered to a bitmap, shown 47
							// pixels above the marker with no click listener.
							InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, listener);
							// 显示InfoWindow
							mbaiduMap.showInfoWindow(mInfoWindow);
						}else{//点击起始的
							//开始拜访
						
							if(info.getIsVist().equals("10"))
							{
								TextView tv1 = (TextView) layout
										.findViewById(R.id.tv1);// 商家名字
								tv1.setText(info.getMerchantName());
								Button starttv1 = (Button) layout
										.findViewById(R.id.startvist);// 开始按钮
								// The start button gets a new listener on each tap, so it launches
								// StartExecuteVistActivity with the visit last tapped plus
								// weekday, then closes this screen.
								starttv1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												VistRoadMapActivity.this,
												StartExecuteVistActivity.class);
										Bundle bundle = new Bundle();
										bundle.putSerializable("info", info);
										bundle.putString("weekday",weekday);
										intent.putExtras(bundle);
										startActivity(intent);
										finish();
									}

								});
								final LatLng ll = marker.getPosition();
								InfoWindow mInfoWindow = new InfoWindow(
										layout, ll, -47);
								// 显示InfoWindow
								mbaiduMap.showInfoWindow(mInfoWindow);
							}
				
							if(info.getIsVist().equals("20"))
							{
								TextView tv1 = (TextView) layout2
										.findViewById(R.id.tv1);// 商家名字
								tv1.setText(info.getMerchantName());
								TextView tv3 = (TextView) layout2
										.findViewById(R.id.tv3);// 拜访开始时间
								tv3.setText(info.getBeginTime());
								TextView tv5 = (TextView) layout2
										.findViewById(R.id.tv5);// 拜访结束时间
								tv5.setText(info.getEndTime());
								
								TextView tv7 = (TextView) layout2
										.findViewById(R.id.tv7);// 拜访剩余时间
								String startTime = info.getBeginTime();
								String endTime = info.getEndTime();
								// Dateconversion writes into remainTime. If parsing fails,
								// remainTime is cleared.
								Dateconversion(startTime,endTime);
								tv7.setText(remainTime);
								/*拜访状态*/
								TextView tv8 = (TextView) layout2
										.findViewById(R.id.tv8);
								tv8.setTextColor(getResources().getColorStateList(R.color.black1) );
								// A skipped visit overrides the times set above with 无; otherwise
								// isOrder 10 or 20 picks the label, and any other value keeps the
								// previous text of the reused layout.
								if (info.getIsSkip().equals("20")) {
									tv8.setText("已跳过拜访");
									//设置为无
									tv3.setText("无");//拜访开始时间
									tv5.setText("无");//拜访结束时间
									tv7.setText("无");//拜访剩余时间
								}else {
									if (info.getIsOrder().equals("10")) {
										tv8.setText("无订单");
									}
									if (info.getIsOrder().equals("20")) {
										tv8.setText("有订单");
										tv8.setTextColor(getResources().getColorStateList(R.color.red) );
									}
								}
								final LatLng ll = marker.getPosition();
								InfoWindow mInfoWindow = new InfoWindow(
										layout2, ll, -47);
								// 显示InfoWindow
								mbaiduMap.showInfoWindow(mInfoWindow);
								
								
							}
						
						}

						// Returning true marks the tap as handled.
						return true;
					}
		
					
				});
		
		
		}
		mbaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng arg0) {
				// Tapping empty map closes whichever popup is open; POI taps do nothing.
				mbaiduMap.hideInfoWindow();
			}
			
			@Override
			public void onMapPoiClick(MapPoi arg0) {
				
			}
		});
		
	}
	
	/**
	 * Computes end minus start and splits it into days, hours, minutes and seconds: with end 1 h
	 * 30 min 15 s after start, num is -5415000, giving 0天1小时30分15秒. Both strings must match
	 * yyyy-MM-dd HH:mm:ss; otherwise the catch empties remainTime.
	 */
	private void Dateconversion(String startTime, String endTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 try {
		
		    Date standard = sdf.parse(startTime);
			Date started = sdf.parse(endTime);
			long num = standard.getTime()-started.getTime();// 这样得到的差值是毫秒级别
			 // Negating num turns start minus end into end minus start; if end is earlier, every
			 // part comes out negative.
			 long days = -num / (1000 * 60 * 60 * 24); 
			  long hours = (-num-days*(1000 * 60 * 60 *24))/(1000* 60 * 60);  
			     long minutes = (-num-days*(1000 * 60 * 60 *24)-hours*(1000* 60 * 60))/(1000* 60);  
			     
			     System.out.println(days+"天"+hours+"小时"+minutes+"分"); 	  
			     remainTime = days+"天"+hours+"小时"+minutes+"分" +((-num / 1000)%60) +"秒";
			}catch(Exception e) {
			// 解析失败时清空剩余时间
			remainTime = "";
		}
	}
	private void drawline() {
		// The loop leaves lng at the last visit in infoblue, which is the one just added, so one
		// point is appended per call.
		for(int i = 0 ; i < infoblue.size() ; i++){

			double latitude = infoblue.get(i).getLatitude();
			double longitude = infoblue.get(i).getLongitude();
			lng = new LatLng(latitude, longitude);
			
		}
		latLngsblue.add(lng);
		// A polyline needs two points, so the first visit draws nothing; each later call adds a
		// new polyline over the whole point list at z-index 2, above the position marker and below
		// the visit markers.
		if(latLngsblue.size() < 2)
		{
			return;
		}
		// 添加路线（polyline）
		OverlayOptions ooPolyline = new PolylineOptions().color(
				getResources().getColor(R.color.red)).points(latLngsblue).zIndex(2); // 可以设置线的颜色
		mbaiduMap.addOverlay(ooPolyline);
		// Any open popup is closed after the route changes.
		mbaiduMap.hideInfoWindow();
		
		
	
	}
	
	
	/**
	 * Runs on each location result from mLocationClient and writes the latest position into
	 * Common's static fields, readable elsewhere through Common.
	 */
	private class BaiduLocationListener extends BDAbstractLocationListener {//定位

		@Override
		public void onReceiveLocation(final BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			// 获取定位精度，默认值为0.0f
			float radius = location.getRadius();
			// 获取经纬度坐标，如果获取经纬度失败，这都是4.9E-324
			Common.radius = radius;
			Common.longitude = location.getLongitude();
			Common.latitude = location.getLatitude();
			Common.address = location.getAddrStr();
			Common.city = location.getCity();
			Common.district = location.getDistrict();
			// Direction is fixed at 100 rather than taken from the location result.
			MyLocationData locData = new MyLocationData.Builder().accuracy(radius)
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mbaiduMap.setMyLocationData(locData);// 设置定位数据
			
			// Only the first result adds the own-position marker, moves the camera and adds the
			// address label; later results update the location layer alone.
			if (isFirstLoc) {
				isFirstLoc = false;
				final LatLng ll1 = new LatLng(location.getLatitude(),
						location.getLongitude());
				// 设置自定义图标
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_102);
				OverlayOptions option = new MarkerOptions().position(ll1)
						.icon(bitmap).title("我的位置").zIndex(1);//zIndex通过这个作为标注，1标注为我自己的位置
						//上面的zIndex是用来指定标注的z轴顺序
				Marker showMarker = (Marker) mbaiduMap.addOverlay(option);
				Bundle arg2 = new Bundle();
				//传递一条zindex  作为这跟其他的不同，定义zindex为1
				arg2.putInt("info2", 1);
				showMarker.setExtraInfo(arg2);
				
				// 移到定位点
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(ll1);
				mbaiduMap.animateMapStatus(mapStatusUpdate);

				LatLng llText = new LatLng(location.getLatitude(), location.getLongitude());
				
				// 在图上的第一个点的位置添加文字覆盖物
				OverlayOptions textOption = new TextOptions()
				.bgColor(0xAAFFFF00)
				.fontSize(24)
				.fontColor(0xFFFF00FF)
				.text(location.getAddrStr())
				.rotate(-30)
				.position(llText);
				mbaiduMap.addOverlay(textOption);
			
			}
		}
	}

	
	}
