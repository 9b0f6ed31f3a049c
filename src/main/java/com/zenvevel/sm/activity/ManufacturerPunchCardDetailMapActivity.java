/*
 * Shows one employee's attendance for one day on a Baidu map: the clock-in and clock-out times and
 * addresses with a marker for each, or a leave notice. The "info" extra is a JSON string whose
 * factoryUserId and attendTime feed the detail request. The reply handler walks factoryAttendList
 * and writes into views that inintView has already bound. Alongside this, a LocationClient reports
 * the device position every 5000 ms. Each fix is copied into Common's static fields and drawn on
 * the my-location layer, and the first fix also centres the map. onDestroy unregisters the
 * listener and stops the client.
 */
package com.zenvevel.sm.activity;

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
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 厂家打卡集合中的员工点击之后显示详情
 * （不同类别：
 * 上班： attendType=1  签到时间 attendTime  签到地点 address  经度longitude  纬度latitude
 * 下班： attendType=2  签到时间 attendTime  签到地点 address  经度longitude  纬度latitude
 * 请假：attendType=3）
 */
public class ManufacturerPunchCardDetailMapActivity extends BaseActivity implements View.OnClickListener {
    private MapView mMapView;
    private BaiduMap mbaiduMap;
    private UiSettings mUiSettings;
    private static final String Tag = "ManufacturerPunchCardDetailMapActivity";
    //声明BaiDuLocationListener监听器
    private BDAbstractLocationListener myListener;
    //声明LocationClient类
    private LocationClient mLocationClient = null;
    /**
     * Taken from the "info" JSON. If parsing throws, this stays null and is still sent in the
     * request.
     */
    private String mcUserId;
    private LayoutInflater inflater;
    private TextView text_Info;
    private TextView btn_signin;
    private TextView btn_address;
    private TextView btn_afternoonsignin;
    private TextView btn_afteraddress;
    private String information;
    /**
     * The day to query, taken from the same JSON. Each record's own time is read into a separate
     * local.
     */
    private String attendTime;
    /**
     * Label strings built from the reply and shown in the morning and afternoon text views.
     */
    private String morningTime;
    private String morningadr;
    private String afternoonTime;
    private String afternoonaddress;
    /**
     * True until the first location fix. Only that fix moves the map, so later 5-second updates
     * leave the user's panning alone.
     */
    boolean isFirstLoc = true;
    /**
     * Overwritten by each type 1 or 2 record, so after the loop they hold the last such record's
     * coordinates.
     */
    private double latitude;
    private double longitude;
    /**
     * Gets one EmployeeInfo per record. An unknown attendType still adds an entry that has only
     * its type set.
     */
    private List<EmployeeInfo> list=new ArrayList<EmployeeInfo>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_punchcard_map);
        information = (String) getIntent().getSerializableExtra("info");
        try {
            JSONObject NameObj=new JSONObject(information);
            mcUserId=NameObj.getString("factoryUserId");
            attendTime=NameObj.getString("attendTime");
            String name = NameObj.getString("name");
            // The name is URL-decoded only to write it to the log.
            Log.d("dsdfsds", URLDecoder.decode(name));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The views and mbaiduMap are set up before the request because the
        // POST_URLEMPLOYEESATTENDANCEDETAIL branch writes to them.
        inintView();
        loadDate();
    }

    private void loadDate() {
        post("https://api.vendor.example/factoryattend/get_FactoryAttendListByMap.json",
                ProtocolUtil.getFactoryEmployeesattendancePramas((String) application.getmData().get("clientPramas"), mcUserId,attendTime),
                ProtocolUtil.POST_URLEMPLOYEESATTENDANCEDETAIL);
    }

    @Override
    protected void onHandleHttpResult(String httpResult, int taskId) throws JSONException {
        JSONObject jsonObject = new JSONObject(httpResult);
        if (taskId == ProtocolUtil.POST_URLEMPLOYEESATTENDANCEDETAIL) {
            // An empty array shows the failure toast, and the loop then adds nothing.
            if (jsonObject.has("factoryAttendList")) {
                JSONArray jsonArray = jsonObject.getJSONArray("factoryAttendList");
               if(jsonArray.length()==0){
                   showToast("加载数据失败!");
               }else {
                   showToast("加载数据成功!");
               }
                for (int i = 0; i < jsonArray.length(); i++) {
                    EmployeeInfo employeeInfo=new EmployeeInfo();
                    JSONObject storejsonObject = jsonArray.getJSONObject(i);
                    // attendType arrives as a string and is compared with "1" (clock in), "2"
                    // (clock out) and "3" (leave).
                    String storejsonObjectAttendType = storejsonObject.getString("attendType");
                    employeeInfo.setAttendType(storejsonObjectAttendType);
                    if(storejsonObjectAttendType.equals("1")) {
                        String realName = storejsonObject.getString("realName");
                        employeeInfo.setRealName(realName);
                        String attendTime_item = storejsonObject.getString("attendTime");
                        morningTime = "签到时间：" + attendTime_item + "\n";
                        employeeInfo.setAttendTime(attendTime_item);
                        // Keeps the first ten characters of attendTime. That is the date part when
                        // the value starts with a year-MM-dd date.
                        String substring = attendTime_item.substring(0, 10);
                        text_Info.setText(" " + realName + ": 打卡时间    " + substring);
                        String address = storejsonObject.getString("address");
                        employeeInfo.setAddress(address);
                        morningadr = "签到地点:" + address;
                        btn_signin.setText(morningTime);
                        btn_address.setText(morningadr);
                        // The coordinates arrive as strings. Double.parseDouble throws
                        // NumberFormatException, not JSONException, when a value isn't numeric.
                        latitude = Double.parseDouble(storejsonObject.getString("latitude"));
                        longitude = Double.parseDouble(storejsonObject.getString("longitude"));
                         LatLng latlng1 = new LatLng(latitude, longitude);
                         // Clock-in records use the mark_1 pin and clock-out records use mark_2,
                         // both at zIndex 1.
                         BitmapDescriptor bitMap = BitmapDescriptorFactory.fromResource(R.drawable.mark_1);
                         MarkerOptions options = new MarkerOptions().position(latlng1).icon(bitMap).zIndex(1);
                         Marker mMarker = (Marker) mbaiduMap.addOverlay(options);
                    }else if(storejsonObjectAttendType.equals("2")){
                        // A clock-out record fills only the afternoon views and doesn't touch
                        // text_Info.
                        String attendTime_item = storejsonObject.getString("attendTime");
                        employeeInfo.setAttendTime(attendTime_item);
                        afternoonTime = "签到时间:" + attendTime_item;
                        String address = storejsonObject.getString("address");
                        employeeInfo.setAddress(address);
                        afternoonaddress = "签到地点：" + address;
                        btn_afternoonsignin.setText(afternoonTime);
                        btn_afteraddress.setText(afternoonaddress);
                        latitude = Double.parseDouble(storejsonObject.getString("latitude"));
                        longitude = Double.parseDouble(storejsonObject.getString("longitude"));
                          LatLng latLng2 = new LatLng(latitude, longitude);
                          BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.mark_2);
                           MarkerOptions option = new MarkerOptions().position(latLng2).icon(icon).zIndex(1);
                          Marker mMarker3 = (Marker) mbaiduMap.addOverlay(option);
                    }else if(storejsonObjectAttendType.equals("3")){
                        // A leave record adds no marker. It writes text_Info just as a type 1
                        // record does, so whichever comes later in the array is what shows.
                        String realName = storejsonObject.getString("realName");
                        employeeInfo.setRealName(realName);
                        String attendTime_item = storejsonObject.getString("attendTime");
                        employeeInfo.setAttendTime(attendTime_item);
                        String substring = attendTime_item.substring(0, 10);
                        text_Info.setText(" " + realName + ": 请假时间    " + substring);
                    }
                    list.add(employeeInfo);
                }
            }
        }
    }

    /**
     * Binds the views and sets up the map before loadDate runs. The reply handler depends on
     * text_Info, the button views and mbaiduMap being set.
     */
    private void inintView() {
        //返回
        ((ImageView) findViewById(R.id.back)).setOnClickListener(this);
        text_Info = (TextView) findViewById(R.id.text_Info);
        btn_signin = (TextView) findViewById(R.id.btn_signin);
        btn_address = (TextView) findViewById(R.id.btn_address);
        btn_afternoonsignin = (TextView) findViewById(R.id.btn_afternoonsignin);
        btn_afteraddress = (TextView) findViewById(R.id.btn_afteraddress);
        mMapView = (MapView) findViewById(R.id.map_shop);
        mbaiduMap = mMapView.getMap();
        mUiSettings = mbaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);//指南针
        mUiSettings.setOverlookingGesturesEnabled(true);//俯视手势
        mUiSettings.setZoomGesturesEnabled(true);//缩放手势
        mUiSettings.setScrollGesturesEnabled(true);//滑动手势
        mUiSettings.setRotateGesturesEnabled(true);//旋转手势
        mbaiduMap.setBuildingsEnabled(true);//是否显示3D楼块效果（只适用于卫星图层和普通地图样式）
        mbaiduMap.setMyLocationEnabled(true);//开启定位图层
        // Starts the map at zoom level 19. The first location fix then pans the map without
        // changing the zoom.
        MapStatusUpdate zoom = MapStatusUpdateFactory.zoomTo(19f);
        mbaiduMap.setMapStatus(zoom);
        myListener = new BaiduLocationListener();
        try {
            //声明LocationClient类,实例化定位服务，LocationClient类必须在主线程中声明
            mLocationClient = new LocationClient(this);
        } catch (Exception e) {
            // A constructor failure is rethrown unchecked, so onCreate stops instead of going on
            // with a null client.
            throw new RuntimeException(e);
        }
        //注册定位监听器
        mLocationClient.registerLocationListener(myListener);
        //配置定位SDK各配置参数，比如定位模式、定位时间间隔、坐标系类型等
        LocationClientOption option = new LocationClientOption();
        //设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);//使用GPS
        //是否需要地址
        option.setIsNeedAddress(true);
        //设置定位结果类型为bd09ll，获取百度经纬度
        option.setCoorType("bd09ll");
        //设置发起定位请求的时间间隔为5000ms
        option.setScanSpan(5000);
        //设置是否需要地址信息，默认为无地址
        option.setIsNeedAddress(true);
        // The options are applied before start(), so the first request already uses high accuracy,
        // bd09ll coordinates and the 5000 ms interval.
        mLocationClient.setLocOption(option);
        mLocationClient.start();//调用此方法开始定位
        // Permission is requested after the client has started. When it is granted,
        // requestLocation asks for a fix at once, but only if the client is running.
        PermissionUtils.permission("LOCATION")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        if (null != mLocationClient && mLocationClient.isStarted()) {
                            mLocationClient.requestLocation();
                        }
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.showToast(ManufacturerPunchCardDetailMapActivity.this, "为了更好的为您服务，需要定位权限");
                    }
                })
                .request();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            // The listener is removed before stop() so that no fix reaches a destroyed activity.
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Receives each location fix, publishes it and updates the map's my-location layer.
     */
    private class BaiduLocationListener extends BDAbstractLocationListener {
        public BaiduLocationListener() {
            super();
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Fixes are ignored when there is no location or no map view.
            if (bdLocation == null || mMapView == null) {
                return;
            }
            // Common's static fields hold the latest fix, so any other code that reads Common sees
            // this position.
            Common.radius = bdLocation.getRadius();
            Common.longitude = bdLocation.getLongitude();
            Common.latitude = bdLocation.getLatitude();
            Common.address = bdLocation.getAddrStr();
            Common.city = bdLocation.getCity();
            Common.district = bdLocation.getDistrict();
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())//定位精确度
                    .direction(100)//设置方向信息（顺时针0-360度）
                    .latitude(bdLocation.getLatitude())//定位纬度
                    .longitude(bdLocation.getLongitude())
                    .build();
            mbaiduMap.setMyLocationData(locData);
            // The flag is cleared before the map moves, so only the very first fix recentres it.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(bdLocation.getLatitude(),bdLocation.getLongitude());
                // 首次定位时将地图移到当前位置
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mbaiduMap.animateMapStatus(u);
            }
        }
    }

}
