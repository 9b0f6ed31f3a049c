/*
 * Shows the stores of one visit plan on a Baidu map, for either an "agent" or a "factory" viewer
 * chosen by the intent's "type" extra. onCreate reads the summary fields out of the "content"
 * JSON, fills the header line, sets up the map and the location client, and then posts the list
 * query tagged 54 (agent) or 53 (factory). onHandleHttpResult turns the reply into AgentListInfo
 * items in the shared list, clears the map and passes the list to LoadData or LoadData2. Those
 * methods add one marker per store, centre on the last store, join the stored points with a red
 * line and install the marker and map click handlers. The location listener keeps drawing the
 * user's own marker only while the list is still empty.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientVisitQueryMapActivity extends BaseActivity {
	/**
	 * Items from the latest reply; cleared on each reply, and its size also tells the location
	 * listener whether to stop redrawing the user's marker.
	 */
	private List<AgentListInfo> list = new ArrayList<AgentListInfo>();
	// 定位相关
	private BaiduLocationListener myListener;
	private LocationClient mLocationClient;
	private MapView mMapView;
	private String type;
	/**
	 * Summary and query fields taken from the "content" JSON; which ones get set depends on type,
	 * and any left null are given display defaults in inintView.
	 */
	private String factoryUserId,vistItemCount,vistDate,agentUserId,vistItemSkipCount,workerName,vistItemOrderCount,vistId,mainId;
	/**
	 * Position of the marker added most recently; after a load it holds the last store's point,
	 * which becomes the map centre.
	 */
	private LatLng latLng;
	/**
	 * Icon for the marker being built, reassigned for each store.
	 */
	private BitmapDescriptor bitmap2;
	private TextView tv_infomation;
	private LayoutInflater mInflater;
	private BaiduMap mbaiduMap;
	private UiSettings mUiSettings;
	private String content;
	/**
	 * Output slot for Dateconversion, read straight after each call when a popup is filled.
	 */
	private String remainTime;
	private int count = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_client_visit_query_map);
		mInflater = LayoutInflater.from(this);
		// Pre-set from the intent; the "factory" branch below overwrites it with the value inside
		// content.
		factoryUserId  = (String) getIntent().getSerializableExtra("factoryUserId");
        content=(String) getIntent().getSerializableExtra("content");
        type=(String) getIntent().getSerializableExtra("type");
        // If content cannot be parsed, the fields stay null and inintView substitutes its
        // defaults, so the screen still opens.
        try{
    		if(type.equals("agent")){
    			JSONObject json=new JSONObject(content);
    			vistDate=json.getString("vistDate");
    			agentUserId=json.getString("agentUserId");
    			workerName=json.getString("workerName");
    			vistItemSkipCount=json.getString("vistItemSkipCount");
    			vistItemOrderCount=json.getString("vistItemOrderCount");
    			vistItemCount=json.getString("vistItemCount");
    		}else if(type.equals("factory")){
    			JSONObject json=new JSONObject(content);
    			factoryUserId=json.getString("factoryUserId");
    			vistId=json.getString("vistId");
    			mainId=json.getString("mainId");
    			workerName=json.getString("workerName");
    			vistItemSkipCount=json.getString("vistItemSkipCount");
    			vistItemOrderCount=json.getString("vistItemOrderCount");
    			vistItemCount=json.getString("vistItemCount");
    		}	
        }catch(JSONException e){
        	e.printStackTrace();
        }
		
		
		// inintMap must run before either query, because onHandleHttpResult draws on mbaiduMap.
		inintView();
		inintMap();
		if (type.equals("agent")) {
			inintData2();
		} else if (type.equals("factory")) {
			inintData();
		}
		
		
	}
	@Override
	protected void onDestroy() {
		// The listener is unregistered and the client stopped so that no further 5000 ms fixes
		// arrive after the activity is gone.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		if (mMapView != null) {
			// My-location is switched off before the map view is destroyed; mMapView is then
			// nulled, and BaiduLocationListener checks that field before drawing anything.
			mbaiduMap.setMyLocationEnabled(false);
			mMapView.onDestroy();
			mMapView = null;
		}
		super.onDestroy();
	}
	/**
	 * Queries the visit list for the agent, keyed by vistDate and agentUserId; onHandleHttpResult
	 * handles its reply under request code 54.
	 */
	private void inintData2() {
		//拜访计划列表查询（以通知总代身份）
		String url0= "https://agentadv.example/agentvist/get_AgentVistListByMap4BscHistory.json";
		post(url0,ProtocolUtil.getAgentClientVisitQuerypramas((String)application.getmData().get("clientPramas"),
				vistDate,agentUserId),54);
		
	}
	private void inintView() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_infomation=(TextView) findViewById(R.id.tv_infomation);
		// Defaults cover both a failed JSON parse and the type branch that does not set a field;
		// for example, a missing count shows as "0个".
		if(workerName==null){
			workerName="暂无客户";
		}
		if(vistItemCount==null){
			vistItemCount="0";
		}
		if(vistItemSkipCount==null){
			vistItemSkipCount="0";
		}
		if(vistItemOrderCount==null){
			vistItemOrderCount="0";
		}
		tv_infomation.setText(workerName+" 拜访门店总数:"+vistItemCount+"个 已跳过:"+vistItemSkipCount+"个 已开单:"+vistItemOrderCount+"个");
	}
	
	/**
	 * Queries the visit list for the factory manager, keyed by vistId, factoryUserId and mainId;
	 * onHandleHttpResult handles its reply under request code 53.
	 */
	private void inintData() {
		// 拜访计划列表查询（以工厂招商经理身份）
		String url0 = "https://factoryadv.example/factoryvist/get_FactoryVistListByMap4searchAll4vist.json";
		post(url0, ProtocolUtil.getClientVisitQuerypramas((String) application.getmData().get("clientPramas"),vistId,
				factoryUserId,mainId), 53);

	}
	@Override
	protected void onHandleHttpResult(String content, int requestcode) throws JSONException {
		// Reply codes other than 53 and 54 are parsed and then ignored.
		JSONObject json = new JSONObject(content);
		if (requestcode == 53) {//工厂业务经理查看任务拜访统计
			list.clear();
			// clear() removes every overlay, including the user's location marker and any earlier
			// line, before the new markers are drawn.
			mbaiduMap.clear();
			if (json.has("factoryVistList")) {
				JSONArray jsonArray = json.getJSONArray("factoryVistList");
				// An empty array only changes the toast; LoadData is still called with the empty
				// list.
				if(jsonArray.length()==0){
					showToast("加载数据失败!");
				}else{
					showToast("加载数据成功!");
				}
				for (int i = 0; i <jsonArray.length(); i++) {
					JSONObject jsonobj = jsonArray.getJSONObject(i);
					AgentListInfo info = new AgentListInfo();
					info.setFactoryUserId(jsonobj.getString("factoryUserId"));
					info.setAgentId(jsonobj.getString("agentId"));
					info.setImgUrl(jsonobj.getString("merchantImg"));
					// Coordinates arrive as strings and are parsed to doubles; a missing key makes
					// getString throw JSONException out of this handler.
					info.setLatitude(Double.parseDouble(jsonobj.getString("latitude")));
					info.setVistItemId(jsonobj.getString("vistItemId"));
					info.setAgentName(jsonobj.getString("agentName"));
					info.setCycle(jsonobj.getString("cycle"));
					info.setMerchantName(jsonobj.getString("merchantName"));
					info.setFactoryAgentId(jsonobj.getString("factoryUserMerchantId"));
					info.setIsvist(jsonobj.getString("isVist"));
					info.setMerchantId(jsonobj.getString("merchantId"));
					info.setSerial(jsonobj.getString("serial"));
					info.setVistId(jsonobj.getString("merchantId"));
					info.setAddress(jsonobj.getString("merchantAdress"));
					info.setCellphone(jsonobj.getString("cellphone"));
					info.setBeginTime(jsonobj.getString("beginTime"));
					info.setEndTime(jsonobj.getString("endTime"));
					info.setIsOrder(jsonobj.getString("isOrder"));
					info.setLongitude(Double.parseDouble(jsonobj.getString("longitude")));
					list.add(info);
				}
			}
			// Called even when the reply has no factoryVistList, in which case the list is empty.
			LoadData(list);
		} else if (requestcode == 54) {//总经销商身份
			list.clear();
			mbaiduMap.clear();
			if (json.has("agentVistList")) {
				JSONArray jsonArray = json.getJSONArray("agentVistList");
				if(jsonArray.length()==0){
					showToast("加载数据失败!");
				}else{
					showToast("加载数据成功!");
				}
				for (int i = 0; i <jsonArray.length(); i++) {
					JSONObject jsonobj = jsonArray.getJSONObject(i);
					AgentListInfo info = new AgentListInfo();
					// In the agent reply, the marker goes at the recorded visit position
					// (vistLatitude/vistLongitude); the store's own coordinates are kept apart in
					// the merchant fields.
					info.setLongitude(Double.parseDouble(jsonobj.getString("vistLongitude")));
					info.setBeginTime(jsonobj.getString("beginTime"));
					info.setAddress(jsonobj.getString("vistAddress"));
					info.setEndTime(jsonobj.getString("endTime"));
					info.setIsvist(jsonobj.getString("isVist"));
					info.setLatitude(Double.parseDouble(jsonobj.getString("vistLatitude")));
					info.setIsOrder(jsonobj.getString("isOrder"));
					info.setMerchantName(jsonobj.getString("merchantName"));
					info.setMerchantId(jsonobj.getString("merchantId"));
					info.setVistItemId(jsonobj.getString("vistItemId"));
					info.setMerchantAddress(jsonobj.getString("merchantAddress"));
					info.setMerchantLatitude(Double.parseDouble(jsonobj.getString("merchantLatitude")));
					info.setMerchantLongtude(Double.parseDouble(jsonobj.getString("merchantLongitude")));
					info.setSkipType(jsonobj.getString("skipType"));
					list.add(info);
				}
			}
			LoadData2(list);
		}

	}

	
	/**
	 * Points of every marker added, in reply order, and used by drawline as the polyline's
	 * vertices. Entries are appended on each load and not removed here.
	 */
	List<LatLng> latLngs = new ArrayList<LatLng>();
	/**
	 * Agent variant: every store gets the same mark_1 icon, with no visited or cycle distinction.
	 */
	private void LoadData2(List<AgentListInfo> list) {
		for(AgentListInfo infor:list){
			latLng = new LatLng(infor.getLatitude(), infor.getLongitude());
			bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.mark_1);
			MarkerOptions options = new MarkerOptions().position(latLng).icon(bitmap2).zIndex(5);
			// zIndex 5 separates store markers from the user's marker (zIndex 1), which the click
			// listener tells apart by that value.
			Marker mM = (Marker) (mbaiduMap.addOverlay(options));
			Bundle bundle=new Bundle();
			bundle.putSerializable("info", infor);
			// The item rides on the marker so that the click handler can read it back under the
			// key "info".
			mM.setExtraInfo(bundle);
			latLngs.add(latLng);
		}
		MapStatusUpdate msu2 = MapStatusUpdateFactory.newLatLng(latLng);
		mbaiduMap.setMapStatus(msu2);// 设置中心点
		drawline();
		ShowMarkPopwindow();
	}

	private void LoadData(List<AgentListInfo> list) {
		for (AgentListInfo mapInfo : list) {
			latLng = new LatLng(mapInfo.getLatitude(), mapInfo.getLongitude());
					// A vistItemId holding the text "null" marks a store not yet visited (see the
					// inline note); only such stores get a cycle-specific icon.
					if (mapInfo.getVistItemId().equals("null")) {//未拜访
						count++;
						// The cycle codes map to drawables in steps of ten, e.g. "30" picks
						// R.drawable.tuesday. A code outside "10" to "70" leaves bitmap2 as it was
						// for the previous store.
						if((mapInfo.getCycle()).equals("10")){
							bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.sunday);
						}else if((mapInfo.getCycle()).equals("20")){
							bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.monday);
						}else if((mapInfo.getCycle()).equals("30")){
							bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.tuesday);
						}else if((mapInfo.getCycle()).equals("40")){
							bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.threeday);
						}else if((mapInfo.getCycle()).equals("50")){
							bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.fourday);
						}else if((mapInfo.getCycle()).equals("60")){
							bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.fiveday);
						}else if((mapInfo.getCycle()).equals("70")){
							bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.stuarday);
						}
					}else{
						// Visited stores all share the plain mark_1 icon.
						bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.mark_1);
					}
				MarkerOptions options = new MarkerOptions().position(latLng).icon(bitmap2).zIndex(5);
				Marker mM = (Marker) (mbaiduMap.addOverlay(options));
				Bundle bundle=new Bundle();
				bundle.putSerializable("info", mapInfo);
				mM.setExtraInfo(bundle);
				latLngs.add(latLng);
		}
		// Centres on the last store's point; zoom stays at the level set in inintMap.
		MapStatusUpdate msu2 = MapStatusUpdateFactory.newLatLng(latLng);
		mbaiduMap.setMapStatus(msu2);// 设置中心点
		drawline();
		ShowMarkPopwindow();
	}
	/**
	 * Installs both click listeners; calling it again on a later load replaces the earlier ones.
	 */
	private void ShowMarkPopwindow() {
		// 给所有Marker设置点击事件
		mbaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			private String merchantId;
			private AgentListInfo info;
			@Override
			public boolean onMarkerClick(final Marker marker) {
				// For the user's own marker the bundle holds only "info2", so info is null here;
				// the zIndex check below keeps that branch from reading it.
				info=(AgentListInfo) marker.getExtraInfo().get("info");
				// Only the location marker is drawn at zIndex 1, so this branch shows a plain "my
				// location" label above it.
				if (marker.getZIndex() == 1) {
					Button button = new Button(getApplicationContext());
					button.setBackgroundResource(R.drawable.popup);
					button.setTextColor(getResources().getColorStateList(R.color.black));
					button.setText("我的位置");
					LatLng ll = marker.getPosition();
					// The label is rendered to a bitmap and raised 47 pixels so that it sits above
					// the marker icon.
					InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, null);
					mbaiduMap.showInfoWindow(mInfoWindow);
				} else {
					//弹出拜访计划富文本
					View view2 = getLayoutInflater().inflate(R.layout.p_activity_executevistplan_popwindow, null);
					TextView titlename=(TextView) view2.findViewById(R.id.tv1);
					titlename.setText(info.getMerchantName());
					TextView time1=(TextView) view2.findViewById(R.id.tv3);
					// Times that come back as the text "null" are shown as "无".
					if(info.getBeginTime().equals("null")){
						time1.setText("无");
					}else{
						time1.setText(info.getBeginTime());
					}
					TextView time2=(TextView) view2.findViewById(R.id.tv5);
					if(info.getEndTime().equals("null")){
						time2.setText("无");
					}else{
						time2.setText(info.getEndTime());
					}
					TextView tv7=(TextView) view2.findViewById(R.id.tv7);
					String begin=info.getBeginTime();
					String end=info.getEndTime();
					// The result is returned through the remainTime field. When parsing fails, "无"
					// is shown.
					Dateconversion(begin, end);//将后台时间转换为剩余时间
					tv7.setText(remainTime);
					TextView associatedstore=(TextView) view2.findViewById(R.id.tv8);
					// isOrder "10" and "20" set the order label; any other value leaves the
					// layout's default text.
					if(info.getIsOrder().equals("10")){
						associatedstore.setText("无订单");
						associatedstore.setTextColor(getResources().getColorStateList(R.color.white));
					}
					if(info.getIsOrder().equals("20")){
						associatedstore.setText("有订单");
						associatedstore.setTextColor(getResources().getColorStateList(R.color.red));
					}
					Button lookforinmage=(Button) view2.findViewById(R.id.lookforinmage);//查看拜访详情
					// Unvisited stores have no detail record, so the detail button is hidden.
					if(info.getVistItemId().equals("null")){
						lookforinmage.setVisibility(View.GONE);
					}
					lookforinmage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Both roles open VistDetailsAvtivity with the visit item id and the
							// original content; the agent path passes type "4" with agentUserId,
							// and the factory path passes "3" with factoryUserId. This map then
							// finishes.
							if (type.equals("agent")) {//总经销商身份
								String vistItemId=info.getVistItemId();
								Intent intent=new Intent(ClientVisitQueryMapActivity.this, VistDetailsAvtivity.class);
								Bundle bundle=new Bundle();
								bundle.putSerializable("id",vistItemId);
								bundle.putString("type","4");
								bundle.putString("agentUserId",agentUserId);
								bundle.putString("content",content);
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
							} else if (type.equals("factory")) {//招商经理身份
								String vistItemId=info.getVistItemId();
								if(vistItemId.equals("null")){
									showToast("该门店暂未拜访，无详情查阅！");
								}else{
									Intent intent=new Intent(ClientVisitQueryMapActivity.this, VistDetailsAvtivity.class);
									Bundle bundle=new Bundle();
									bundle.putSerializable("id",vistItemId);
									bundle.putString("type","3");
									bundle.putString("factoryUserId",factoryUserId);
									bundle.putString("content",content);
									intent.putExtras(bundle);
									startActivity(intent);
									finish();
								}
							}
						}
					});
					LatLng ll = marker.getPosition();
					// 创建InfoWindow，传入view，并指定y轴的偏移量
					InfoWindow mInfoWindow = new InfoWindow(view2, ll, -47);
					mbaiduMap.showInfoWindow(mInfoWindow);
				}
				// Returning true marks the click as handled.
				return true;
			}

		});
		// 给地图设置点击事件，点击后popwindow消失
		mbaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapPoiClick(MapPoi arg0) {
				
			}
			@Override
			public void onMapClick(LatLng arg0) {
				// Tapping empty map dismisses whichever popup is open.
				mbaiduMap.hideInfoWindow();
			}
		});
	}
	
	
    private void inintMap() {
		//初始化地图
        mMapView=(MapView) findViewById(R.id.map_visitplan);
      		mbaiduMap=mMapView.getMap();
      		//初始化地图设置默认层级，指南针,3d视角，手势旋转移动
      		mUiSettings = mbaiduMap.getUiSettings();
      		mUiSettings.setCompassEnabled(true);//指南针
      		mUiSettings.setOverlookingGesturesEnabled(true);//使能俯视角手势
      		mUiSettings.setZoomGesturesEnabled(true);//手势拉伸缩放
      		mUiSettings.setScrollGesturesEnabled(true);//手势移动
      		mUiSettings.setRotateGesturesEnabled(true);//手势旋转移动
      		mbaiduMap.setBuildingsEnabled(true);//增加地图建筑信息
            mbaiduMap.setMyLocationEnabled(true);  
            //设置缩放的级别
      		MapStatusUpdate msu3 = MapStatusUpdateFactory.zoomTo(19);
      		mbaiduMap.setMapStatus(msu3);
      		myListener = new BaiduLocationListener();
      		// 声明LocationClient类
      		LocationClient finalClient = null;
      		// A failure to construct the client is rethrown unchecked, so onCreate stops instead
      		// of going on with a null client.
      		try {
      			finalClient = new LocationClient(this);
      		} catch (Exception e) {
      			throw new RuntimeException(e);
      		}
      		finalClient.registerLocationListener(myListener);
      		// 配置定位SDK参数（定位）
      		LocationClientOption option = new LocationClientOption();
      		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
      		// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
      		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
      		option.setIsNeedAddress(true);
      		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
      		// With a 5000 ms interval, fixes keep arriving until onDestroy stops the client.
      		option.setScanSpan(5000);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
      		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
      		// 设置定位参数
      		finalClient.setLocOption(option);
      		// 启动定位
      		finalClient.start();
      		mLocationClient = finalClient;
      		
      		final LocationClient finalClient2 = finalClient;
      		// Asks for the LOCATION permission group; a denial only shows a toast, and the map and
      		// store markers work without it.
      		PermissionUtils.permission("LOCATION")
      				.callback(new PermissionUtils.SimpleCallback() {
      					@Override
      					public void onGranted() {
      						if (finalClient2 != null) {
      							if (finalClient2.isStarted()) {
      								finalClient2.requestLocation();
      							}
      						}
      					}
      		
      					@Override
      					public void onDenied() {
      						ToastUtil.showToast(ClientVisitQueryMapActivity.this, "为了更好的为您服务，需要定位权限");
      					}
      				}).request();
	}
      		
      		// 定位监听
      		private class BaiduLocationListener extends BDAbstractLocationListener {
      			/**
      			 * 是不是首次加载
      			 */
      			private boolean isFirstLoc = true;
      			/**
      			 * The location marker drawn last, removed before a new one is added so that fixes
      			 * never stack up markers.
      			 */
      			private Marker mLocMarker;
      		
      			@Override
      			public void onReceiveLocation(final BDLocation location) {
      				// map view 销毁后不在处理新接受的位置
      				if (location != null && mMapView != null) {
      					// Once a response has filled the list, later fixes are ignored, so the
      					// my-location marker wiped by mbaiduMap.clear() is not redrawn. If the
      					// response was empty, the next fix (every 5000 ms) adds it back.
      					if (list.size() > 0) {
      						return;
      					}
      					// The latest fix is written to the shared Common coordinates for use
      					// outside this screen.
      					Common.latitude = location.getLatitude();// 纬度
      					Common.longitude = location.getLongitude();// 经度
      						// 设置定位数据
      						MyLocationData locData = new MyLocationData.Builder()
      								.accuracy(location.getRadius())
      								// 设置定位数据的精度信息，单位：米
      								.direction(100).latitude(location.getLatitude())// 设置定位数据的纬度
      								.longitude(location.getLongitude())// 设置定位数据的经度
      								.build();
      				
      						mbaiduMap.setMyLocationData(locData);
      						// 将地图位置移动到当前位置
      						boolean recentre = isFirstLoc;
      						isFirstLoc = false;
      						LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
      						BitmapDescriptor mark = BitmapDescriptorFactory.fromResource(R.drawable.marker_102);
      						// zIndex 1 is the value the marker click listener tests to show the
      						// "my location" label.
      						MarkerOptions option = new MarkerOptions().position(ll).icon(mark).title("我的位置").zIndex(1);
      						if (mLocMarker != null) {
      							mLocMarker.remove();
      						}
      						Marker mML = (Marker) (mbaiduMap.addOverlay(option));
      						mLocMarker = mML;
      						Bundle bundle = new Bundle();
      						// The "info2" key keeps this marker's bundle apart from store markers,
      						// which carry "info".
      						bundle.putInt("info2", 1);
      						mML.setExtraInfo(bundle);
      						if (recentre) {
      							MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
      							mbaiduMap.animateMapStatus(u);
      						}
      					}
      				}
      		}
      		
    //绘制走向趋势--两点间线
  	private void drawline() {
  		// A line needs at least two points, so with zero or one store nothing is drawn.
  		if (latLngs.size() < 2) {
  			return;
  		}
  		PolylineOptions options = new PolylineOptions().color(getResources().getColor(R.color.red)).points(latLngs)
  				.zIndex(2);
  		mbaiduMap.addOverlay(options);
  		// Closes any popup that was open before the reload.
  		mbaiduMap.hideInfoWindow();
  	}
  	//将两个时间相减 得到剩余时间
  	private void Dateconversion(String begindate,String enddate){
  		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  		try {
  			Date begin = simpleDateFormat.parse(begindate);
  			Date end = simpleDateFormat.parse(enddate);
  			long beginTime = begin.getTime();
  			long endTime = end.getTime();
  			long diff = endTime-beginTime;
  			// Each unit removes the larger ones already counted. For example, a diff of 90061000
  			// ms gives day 1, hour 25-24=1, min 1501-1440-60=1 and second 90061%60=1, that is
  			// "1天1小时1分1秒".
  			long day = diff/(24*60*60*1000);  
  			long hour = (diff/(60*60*1000)-day*24);  
  			long min = ((diff/(60*1000))-day*24*60-hour*60); 
  			System.out.println(day+"天"+hour+"小时"+min+"分");  
  			remainTime=day+"天"+hour+"小时"+min+"分"+diff/1000%60+"秒";
  		} catch (Exception e) {
  			// 时间无法解析时显示无
  			remainTime="无";
  		}
  	}
}
