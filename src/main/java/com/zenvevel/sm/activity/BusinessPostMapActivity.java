/*
 * Shows one day's visit records as map markers and follows the device location. onCreate sets up
 * the map and a location client with a 5-second scan span. It then posts a request tagged 52.
 * onHandleHttpResult parses the agentVistItemList array into Listall and adds markers for records
 * whose isVist is "10" or "30". It centers on the last such marker and then installs the click
 * listeners. Each marker carries its record in a bundle, which the marker click listener reads to
 * fill a popup. The popup's button opens the visit-track screen. Location fixes update Common and
 * preferences only while Listall is still empty.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.zenvevel.sm.adapter.AgentVistListInfo;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *   业务员跟进界面
 */
public class BusinessPostMapActivity extends BaseActivity {
    private static final String Tag = "BusinessPostMapActivity";
    private LocationClient mLocationClient = null;
    private BDAbstractLocationListener myListener;
    private BaiduMap mbaiduMap;
    private UiSettings mUiSettings;
    /**
     * Position of the last marker added, used to center the map after the markers are placed.
     */
    private LatLng latLng;
    private MapView mMapView;
    private String currentTime;
    private LayoutInflater inflater;
    /**
     * Cleared by the first accepted location fix, so the camera animates to the device only once.
     */
    boolean isFirstLoc=true;
    /**
     * Filled by onHandleHttpResult; a non-empty list also makes BaiduLocationListener ignore later
     * fixes.
     */
    List<AgentVistListInfo>Listall=new ArrayList<AgentVistListInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_business_post_map);
        // The map must exist before the request is posted, because the response handler adds
        // overlays to mbaiduMap.
        inintMapView();
        inintView();
        inintDate();
    }

    private void inintDate() {
        // Time.month is zero-based, hence the +1 below. The branches zero-pad the month and day,
        // so month 3 and day 7 give "year-03-07".
        Time time = new Time("GMT+8");
        time.setToNow();
        int year = time.year;
        int month = time.month+1;
        int monthDay = time.monthDay;
        if (month<10&&monthDay<10){
            currentTime=year+"-0"+month+"-0"+monthDay;
        }else if (month<10&&monthDay>=10){
            currentTime=year+"-0"+month+"-"+monthDay;
        }else if (month>=10&&monthDay<10){
            currentTime=year+"-"+month+"-0"+monthDay;
        }else {
            currentTime=year+"-"+month+"-"+monthDay;
        }

        // The body is built from the "clientPramas" entry in the application data. Id 52 lets
        // onHandleHttpResult tell this response apart.
        post("https://service.example/agentvistitem/get_AgentVistItemListByMap4Check.json",
                ProtocolUtil.getMyWorksPlanpramas((String) application.getmData().get("clientPramas")),

                52);
    }

    private void inintView() {
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onHandleHttpResult(String result, int requestId) throws JSONException {
        JSONObject startJson = new JSONObject(result);
        // Responses with another id, or without the list key, are ignored.
        if (requestId==52 && startJson.has("agentVistItemList")) {
            //请求成功的时候返回的    数据
            //调取返回的所有数据
            JSONArray merchants = startJson.getJSONArray("agentVistItemList");
            for (int i = 0; i < merchants.length(); i++) {
                // getString throws JSONException for any missing key. parseDouble throws
                // NumberFormatException if a coordinate is not numeric, so one bad record stops
                // the whole parse.
                JSONObject info = merchants.getJSONObject(i);
                AgentVistListInfo  agentVistListInfo=new AgentVistListInfo();
                String beginTime = info.getString("beginTime");
                agentVistListInfo.setBeginTime(beginTime);
                String endTime = info.getString("endTime");
                agentVistListInfo.setEndTime(endTime);
                String itemState = info.getString("isOrder");
                agentVistListInfo.setIsOrder(itemState);
                String isVist = info.getString("isVist");
                agentVistListInfo.setIsVist(isVist);
                String vistLatitude = info.getString("vistLatitude");
                agentVistListInfo.setLatitude(Double.parseDouble(vistLatitude));
                String vistLongitude = info.getString("vistLongitude");
                agentVistListInfo.setLongitude(Double.parseDouble(vistLongitude));
                String vistAdress = info.getString("vistAdress");
                agentVistListInfo.setAdress(vistAdress);
                String agentUserId = info.getString("agentUserId");
                agentVistListInfo.setAgentUserMcId(agentUserId);
                String isSkip = info.getString("isSkip");
                agentVistListInfo.setIsSkip(isSkip);
                String userName = info.getString("username");
                agentVistListInfo.setRealName(userName);
                String itemId = info.getString("itemId");
                agentVistListInfo.setVistId(itemId);
                String merchantName = info.getString("merchantName");
                agentVistListInfo.setMerchantName(merchantName);
                String vistInfo = info.getString("vistInfo");
                agentVistListInfo.setVistInfo(vistInfo);
                String merchantAddress = info.getString("merchantAddress");
                agentVistListInfo.setMerchantAddress(merchantAddress);
                Listall.add(agentVistListInfo);
            }
            //显示图标   取得多个相关的图标

            //循环 生成我的所有  和进行中 的覆盖物
            for (AgentVistListInfo agentVistListInfo : Listall) {
                // Records with other isVist values stay in Listall but get no marker.
                if (agentVistListInfo.getIsVist().equals("10")){
                    LatLng  latLngVist=new LatLng(agentVistListInfo.getLatitude(),agentVistListInfo.getLongitude());
                    latLng=latLngVist;
                    BitmapDescriptor icMaker = BitmapDescriptorFactory.fromResource(R.drawable.mark_4);
                    MarkerOptions options_marker = new MarkerOptions().position(latLngVist)
                            .icon(icMaker).zIndex(5);
                    Marker mMarker = (Marker) mbaiduMap.addOverlay(options_marker);
                    Bundle bundle = new Bundle();
                    // The record rides on the marker, so the click listener can read it back under
                    // the same "info" key.
                    bundle.putSerializable("info",agentVistListInfo);
                    mMarker.setExtraInfo(bundle);
                }
                if (agentVistListInfo.getIsVist().equals("30")){
                    LatLng  latLngVist=new LatLng(agentVistListInfo.getLatitude(),agentVistListInfo.getLongitude());
                    latLng=latLngVist;
                    BitmapDescriptor icMaker = BitmapDescriptorFactory.fromResource(R.drawable.mark_4);
                    MarkerOptions options_marker = new MarkerOptions().position(latLngVist)
                            .icon(icMaker).zIndex(5);
                    Marker mMarker = (Marker) mbaiduMap.addOverlay(options_marker);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info",agentVistListInfo);
                    mMarker.setExtraInfo(bundle);
                }
            }
            // Centers on latLng, the last marker added in the loop above.
            MapStatusUpdate u3 = MapStatusUpdateFactory.newLatLng(latLng);
            mbaiduMap.setMapStatus(u3);
            // Listeners are installed only after the markers exist.
            showmark();
        }
    }
    private void showmark() {
        //点击标记展示 对应的 poPwindow
        mbaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            private AgentVistListInfo info;
            // One popup layout is inflated once and refilled on every marker click. The info field
            // is replaced on each click, so the button listener reads the most recently clicked
            // record.
            public View layout=getLayoutInflater().inflate(R.layout.p_activity_marketwork_map_popwindow,null);
            @Override
            public boolean onMarkerClick(final Marker m) {
                info = (AgentVistListInfo) m.getExtraInfo().get("info");

                // Markers with z-index 1 get a plain "my location" bubble. All others get the
                // record popup, raised 47 pixels above the marker.
                if (m.getZIndex()==1){

                    Button button1 = new Button(getApplicationContext());
                    button1.setBackgroundResource(R.drawable.popup);
                    button1.setTextColor(getResources().getColorStateList(R.color.black));
                    button1.setText("我的位置");
                    LatLng ll = m.getPosition();
                    InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button1), ll, -47, null);
                    mbaiduMap.showInfoWindow(infoWindow);
                }else {
                    TextView tv_merchName = (TextView) layout.findViewById(R.id.tv_merchName);
                    tv_merchName.setVisibility(View.GONE);
                    TextView business_name = (TextView)layout.findViewById(R.id.tv_jxs);
                    business_name.setText("业务员:" + info.getRealName());
                    TextView newly_positioned = (TextView) layout.findViewById(R.id.tv_weekday);
                    newly_positioned.setText("最近定位:" + info.getAdress());
                    TextView positioning_time = (TextView) layout.findViewById(R.id.tv_address);
                    positioning_time.setText("定位时间:" + info.getBeginTime());
                    //定位老的门店
                    TextView old_tv_status = (TextView) layout.findViewById(R.id.tv_status);
                    old_tv_status.setText("最近门店:" + info.getMerchantName());
                    old_tv_status.setVisibility(View.GONE);
                    TextView tv_status = (TextView) layout.findViewById(R.id.tv_kdstatus);
                    tv_status.setText("门店地址:" + info.getMerchantAddress());

                    Button btn_qd = (Button)layout.findViewById(R.id.btn_qd);
                    btn_qd.setVisibility(View.GONE);
                    Button btn_kd = (Button) layout.findViewById(R.id.btn_kd);
                    btn_kd.setVisibility(View.GONE);
                    Button btn_qita = (Button) layout.findViewById(R.id.btn_qt);
                    btn_qita.setText("拜访轨迹");
                    LinearLayout.LayoutParams paramsqita = (LinearLayout.LayoutParams) btn_qita.getLayoutParams();
                    paramsqita.setMargins(0,0,0,0);
                    btn_qita.setLayoutParams(paramsqita);
                    btn_qita.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String agentUserId = info.getAgentUserMcId();
                            Intent intent = new Intent(BusinessPostMapActivity.this,AgentPerformVisitStoreActivity.class);
                            Bundle mbundle = new Bundle();
                            mbundle.putString("agentUserId",agentUserId);
                            mbundle.putString("saleman",info.getRealName());
                            mbundle.putString("type","agent");
                            intent.putExtras(mbundle);
                            startActivity(intent);
                            // The map screen closes after opening the visit-track screen.
                            finish();
                        }
                    });

                    LatLng ll = m.getPosition();
                    InfoWindow infoWindow = new InfoWindow(layout, ll, -47);
                    mbaiduMap.showInfoWindow(infoWindow);
                }

                // Returning true consumes the click, so the map does not run its default marker
                // handling.
                return true;
            }
        });
        mbaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map closes any open popup.
                mbaiduMap.hideInfoWindow();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
    }

    private void inintMapView() {
        mMapView =(MapView) findViewById(R.id.map_visitplan);
        mbaiduMap = mMapView.getMap();
        mUiSettings = mbaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);//指南针
        mUiSettings.setOverlookingGesturesEnabled(true);//允许俯仰角
        mUiSettings.setZoomGesturesEnabled(true);//设置双击放大、触摸缩小
        mUiSettings.setScrollGesturesEnabled(true);//允许手势平移、地图中心点不变
        mUiSettings.setRotateGesturesEnabled(true);//设置旋转手势
        mbaiduMap.setBuildingsEnabled(true);//开启地图的3D楼块
        mbaiduMap.setMyLocationEnabled(true);
        // Starting zoom level of 11; the first location fix and the response handler move the
        // center but keep this zoom.
        MapStatusUpdate zoomTo = MapStatusUpdateFactory.zoomTo(11f);
        mbaiduMap.setMapStatus(zoomTo);

        myListener = new BaiduLocationListener();

        try {
                mLocationClient = new LocationClient(this);
            } catch (Exception e) {
                // LocationClient creation errors are rethrown unchecked, so onCreate fails instead
                // of going on with a null client.
                throw new RuntimeException(e);
            }
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        // bd09ll coordinates match the map's own coordinate system, so fixes can be drawn
        // directly.
        option.setCoorType("bd09ll");
        int span = 5000;
        // With a nonzero span, the client keeps delivering fixes every 5000 ms until it is stopped
        // in onDestroy.
        option.setScanSpan(span);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();

        PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {

            @Override
            public void onGranted() {
                // The client is already started above, so a grant only asks for an immediate fix.
                if (mLocationClient != null && mLocationClient.isStarted()) {
                    mLocationClient.requestLocation();
                }
            }

            @Override
            public void onDenied() {
                ToastUtil.showToast(BusinessPostMapActivity.this,"为了更好的为您服务，需要定位权限");
            }
        }).request();
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered and the client stopped before the activity is torn down.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }
    /**
     * 定位SDK监听函数
     */
    private class BaiduLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Once any visit record is loaded, fixes are dropped. From then on, neither Common nor
            // the map's location dot is updated.
            if (location == null || mMapView == null||Listall.size()!=0) {
                return;
            }
            //如果有经纬度传值到 首页
            // 方便景点当前位置拜访记录
            Common.longitude=location.getLongitude();
            Common.latitude=location.getLatitude();
            Common.address=location.getAddrStr();
            Common.city=location.getCity();
            Common.district=location.getDistrict();

            PreferenceUtils.setPrefString(application,"cityName",location.getCity());
            PreferenceUtils.setPrefString(application, "districtName", location.getDistrict());

            MyLocationData locData = new MyLocationData.Builder()
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mbaiduMap.setMyLocationData(locData);

            if (isFirstLoc) {
                isFirstLoc = false;
                //显示当前所在位置的
                LatLng ll=new LatLng(location.getLatitude(),location.getLongitude());
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
                mbaiduMap.animateMapStatus(update);
            }
        }
    }
}
