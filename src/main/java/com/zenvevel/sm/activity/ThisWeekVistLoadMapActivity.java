/*
 * Plots the visit records returned for today's date on a map, one coloured route per weekday,
 * alongside the device's own position. onCreate posts the visit-list request with code 49,
 * configures the map, starts a location client that reports every five seconds, and asks for
 * location permission. The reply reaches onHandleHttpResult, which parses each record, picks its
 * weekday from vistDate, adds a marker whose icon depends on isVist, and draws a polyline through
 * that weekday's points. Location fixes go to MyLocationListener, which writes them into Common
 * and shows a position marker once, but ignores all fixes once the visit array is non-empty. The
 * lifecycle overrides forward to the MapView, and onDestroy stops the location client before
 * releasing the map.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.Log;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThisWeekVistLoadMapActivity extends BaseActivity implements View.OnClickListener {

    private static final String Tag = "ThisWeekVistLoadMapActivity";
    private LayoutInflater inflater;
    private BaiduMap mbaiduMap;
    private MapView mMapView;
    private LatLng latLng;
    private UiSettings mUiSettings;
    private BDAbstractLocationListener myListener;
    private int type;
    private LocationClient mLocationClient = null;
    /**
     * Cleared by the first accepted fix, so the position marker, address label and recentring
     * happen only once; later fixes only move the location layer.
     */
    boolean isFirstLoc = true;
    public double latitude, longitude;
    public String address;

    /**
     * Record handed in under the "info" extra; the parsing loop declares a local of the same name,
     * so that code never touches this field.
     */
    private ExecuteVistinfo vistinfo;
    /**
     * Recreated for every element of the response, so it holds exactly one record whenever the
     * inner loop runs.
     */
    private List<ExecuteVistinfo> vistinfos;

    /**
     * Records grouped by Calendar.DAY_OF_WEEK: mondayinfo takes value 2, and each following list
     * takes the next value, up to sixdayinfo for 7. Sunday (1) has no list. Every record on those
     * days lands in its list whatever its isVist value.
     */
    private List<ExecuteVistinfo> mondayinfo = new ArrayList<ExecuteVistinfo>();
    private List<ExecuteVistinfo> tuesdayinfo= new ArrayList<ExecuteVistinfo>();
    private List<ExecuteVistinfo> thredayinfo= new ArrayList<ExecuteVistinfo>();
    private List<ExecuteVistinfo> foudayrinfo= new ArrayList<ExecuteVistinfo>();
    private List<ExecuteVistinfo> fivedayinfo= new ArrayList<ExecuteVistinfo>();
    private List<ExecuteVistinfo> sixdayinfo= new ArrayList<ExecuteVistinfo>();
    /**
     * Route points indexed like the lists above, latLngs1 for DAY_OF_WEEK 2 through latLngs6 for
     * 7. They only receive records whose isVist is "10" or "20", in response order, so each route
     * follows the server's ordering.
     */
    private List<LatLng> latLngs1 = new ArrayList<LatLng>();
    private List<LatLng> latLngs2 = new ArrayList<LatLng>();
    private List<LatLng> latLngs3 = new ArrayList<LatLng>();
    private List<LatLng> latLngs4 = new ArrayList<LatLng>();
    private List<LatLng> latLngs5 = new ArrayList<LatLng>();
    private List<LatLng> latLngs6 = new ArrayList<LatLng>();

    /**
     * Starts empty. onHandleHttpResult replaces it with agentVistList, and once it has any element
     * the location listener drops every further fix.
     */
    private JSONArray array = new JSONArray();
    /**
     * Holds the vistDate of the most recently parsed record; getWeek reads it.
     */
    private String setdate;


    /**
     * Builds the screen from p_activity_coordchioce2, sends the visit-list request, then
     * configures the map and starts location updates. Registration with ExitApplication comes
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = ThisWeekVistLoadMapActivity.this;
        inflater = LayoutInflater.from(ThisWeekVistLoadMapActivity.this);
        rootView = (RelativeLayout) inflater.inflate(R.layout.p_activity_coordchioce2, null);
        setContentView(rootView);
        // Null when the caller supplied no "info" extra; nothing below dereferences it.
        vistinfo =  (ExecuteVistinfo) getIntent().getSerializableExtra("info");

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        loadDate();

        Log.d(Tag, "ThisWeekVistLoadMapActivity onCreate");
        mMapView = (MapView) findViewById(R.id.map_shop);
        mbaiduMap = mMapView.getMap();
        mUiSettings = mbaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);// 设置指南针
        mUiSettings.setOverlookingGesturesEnabled(true);// 设置俯视手势
        mUiSettings.setZoomGesturesEnabled(true);// 缩放手势
        mUiSettings.setScrollGesturesEnabled(true);// 设置平移手势
        mUiSettings.setRotateGesturesEnabled(true);
        mbaiduMap.setBuildingsEnabled(true);// 筑物图层会在手势操作中生成和显示3D楼块效果
        mbaiduMap.setMyLocationEnabled(true); // 设置是否显示定位图层

        // Sets zoom 19 before any position is known. The first fix later changes only the centre,
        // so this zoom stays.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(19);

        mbaiduMap.setMapStatus(mapStatusUpdate);

        myListener = new MyLocationListener();
        // Any exception from the LocationClient constructor is rethrown unchecked. onCreate then
        // aborts instead of reaching the calls below with a null client.
        try {
            mLocationClient = new LocationClient(ThisWeekVistLoadMapActivity.this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with GPS, bd09ll coordinates for the map, address text in each result
        // (requested twice), and a 5000 ms scan span, so fixes repeat about every five seconds
        // instead of arriving once.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setOpenGps(true);// 打开gps
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
        // start() runs before the permission result is known. onGranted only asks for an extra
        // immediate fix, and only if the client is already started.
        mLocationClient.start();// 开启定位
        // Requests the LOCATION permission group. On denial a toast explains the need, and the
        // client started above keeps running.
        PermissionUtils.permission("LOCATION")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        //调用定位相关方法
                        if (mLocationClient != null && mLocationClient.isStarted()) {
                            mLocationClient.requestLocation();
                        }
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.showToast(ThisWeekVistLoadMapActivity.this, "为了更好的为您服务，需要定位权限");
                    }
                }).request();
        // Both methods require mbaiduMap, so they must stay after the map is obtained.
        initMapView();
        initListener();
        ExitApplication.getInstance().addActivity(this);//添加到activity管理

    }

    /**
     * Builds today's date in the GMT+8 zone as year-month-day without zero padding and posts it
     * with request code 49. onHandleHttpResult matches that code to parse the reply.
     */
    private void loadDate() {
        Time time = new Time("GMT+8");
        time.setToNow();
        // Time.month is zero-based, hence the +1. Month 0 is sent as "1", and day 5 stays "5", not
        // "05".
        String date=time.year+"-"+(time.month+1)+"-"+(time.monthDay);
        // The clientPramas entry from the application's data map and the date go to ProtocolUtil;
        // the empty third argument is passed as is.
        String params = ProtocolUtil.getExecuteVisitPramas((String)application.getmData().get("clientPramas"),date,"");

        post("https://api.example/agentvist/get_AgentVistListByMap4searchAll.json", params,
                49);
    }


    /**
     * onMarkerClick returns true for every marker and does nothing else, so marker taps have no
     * visible effect here.
     */
    private void initMapView() {
        mbaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker argMarker) {
                return true;
            }
        });
    }

    /**
     * Touch and status-change callbacks are empty. Tap, long-press and double-tap all call
     * updateMapState, so changing that one method changes all three gestures.
     */
    private void initListener() {
        mbaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {

            }
        });
        mbaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                updateMapState();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });
        mbaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng point) {
                updateMapState();
            }
        });
        mbaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
            @Override
            public void onMapDoubleClick(LatLng point) {
                updateMapState();
            }
        });
        mbaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }
        });
    }

    /**
     * Removes every overlay: the position marker, address label, visit markers and routes alike.
     */
    public void clearOverlay() {
        mbaiduMap.clear();
    }


    /**
     * The MapView has to follow the activity lifecycle, so resume and pause are forwarded after
     * the superclass call.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Tears down in order: hide the location layer, stop the client so no more fixes arrive,
     * destroy the MapView, then null it. The null is what MyLocationListener checks, so a late fix
     * returns early instead of touching a destroyed map.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出时销毁定位
        mbaiduMap.setMyLocationEnabled(false);
        mLocationClient.stop();
        mMapView.onDestroy();
        mMapView = null;

    }

    /**
     * Runs for each fix the client delivers, including the periodic ones from the five-second scan
     * span.
     */
    private class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Drops a fix when there is no location, the map is gone, the visit array has any
            // entry, or isValidFix rejects its type. An empty or missing agentVistList therefore
            // keeps the position display updating, while any non-empty list freezes it.
            if (location == null || mMapView == null ||array.length()!=0
                    || !isValidFix(location)) {
                return;
            }
            // Each accepted fix overwrites these static fields with the radius, coordinates,
            // address, city and district.
            Common.radius=location.getRadius();
            Common.longitude=location.getLongitude();
            Common.latitude=location.getLatitude();
            Common.address=location.getAddrStr();
            Common.city=location.getCity();
            Common.district=location.getDistrict();



            // The reported radius becomes the accuracy circle. Direction is fixed at 100, so the
            // heading shown never follows the device.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mbaiduMap.setMyLocationData(locData);//设置定位数据
            // Only the first accepted fix adds a marker titled "我的位置" and tags it with "info2" =
            // 1. It sits at zIndex 1, below the visit markers at 5. The fix also animates the
            // centre to that point and adds a rotated address label.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng latLng = new LatLng(location.getLatitude(),
                        location.getLongitude());//设置中心点
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.marker_102);

                OverlayOptions options = new MarkerOptions().position(latLng)
                        .icon(bitmap).title("我的位置").zIndex(1);
                //显示在地图上
                Marker occupationMarker = (Marker) mbaiduMap.addOverlay(options);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("info2",1);
                occupationMarker.setExtraInfo(bundle2);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);//设置中心点
                mbaiduMap.animateMapStatus(u);

                OverlayOptions textOption = new TextOptions()
                        .bgColor(0xAAFFFF00).fontSize(24).fontColor(0xFFFF00FF)
                        .text(location.getAddrStr()).rotate(-30).position(latLng);
                mbaiduMap.addOverlay(textOption);
            }
        }
    }

    /**
     * Shared target of the tap, long-press and double-tap listeners. It is protected and empty, so
     * only a subclass override gives it behaviour.
     */
    protected void updateMapState() {

    }

    /**
     * Accepts GPS, network, offline and cached fix types only. Every other locType, including
     * error results, makes onReceiveLocation drop the fix.
     */
    private static boolean isValidFix(BDLocation location) {
        int locType = location.getLocType();
        return locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation
                || locType == BDLocation.TypeOffLineLocation || locType == BDLocation.TypeCacheLocation;
    }


    /**
     * Only the back view is handled. It starts ExecuteVistPlanActivity explicitly and finishes
     * this one, so leaving always opens a new plan screen rather than relying on the back stack.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                startActivity(new Intent(ThisWeekVistLoadMapActivity.this, ExecuteVistPlanActivity.class));
                finish();
                break;
        }
    }

    /**
     * Parses setdate as yyyy-MM-dd and appends one weekday character to a local string for
     * DAY_OF_WEEK 1 through 6; 7 adds nothing. On ParseException the stack trace is printed and
     * the calendar keeps the current time.
     */
    private void getWeek() {
        String date=setdate;
        String dayNames="";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(df.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (calendar.get(Calendar.DAY_OF_WEEK)==1) {
            dayNames=dayNames+"天";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK)==2) {
            dayNames=dayNames+"一";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK)==3) {
            dayNames=dayNames+"二";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK)==4) {
            dayNames=dayNames+"三";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK)==5) {
            dayNames=dayNames+"四";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK)==6) {
            dayNames=dayNames+"五";
        }
        calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Acts only on request code 49 from loadDate; other codes just parse the JSON. A reply without
     * agentVistList leaves array empty, so location fixes keep being applied.
     */
    @Override
    protected void onHandleHttpResult(String result, int type)
            throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        if (type == 49) {
            if (jsonObject.has("agentVistList")) {
                // This assignment is what the location listener watches: the array is non-empty
                // from here on, before any marker has been drawn.
                array = jsonObject.getJSONArray("agentVistList");
                for (int i=0;i<array.length();i++){
                    JSONObject object = array.getJSONObject(i);
                    vistinfos=new ArrayList<ExecuteVistinfo>();
                    ExecuteVistinfo vistinfo = new ExecuteVistinfo();
                    // getString throws JSONException on a missing key. Double.parseDouble throws
                    // NumberFormatException on a non-numeric coordinate. Either one ends the loop
                    // with the earlier records already drawn.
                    vistinfo.setAddress(object.getString("address"));//address
                    vistinfo.setAgentUserId(object.getString("agentUserId"));//代理人ID
                    vistinfo.setBeginTime(object.getString("beginTime"));//开始时间
                    vistinfo.setCreateTime(object.getString("createTime"));//创建时间
                    vistinfo.setEndTime(object.getString("endTime"));//结束时间
                    vistinfo.setId(object.getString("id"));//id
                    vistinfo.setIsOrder(object.getString("isOrder"));//isOrder
                    vistinfo.setIsVist(object.getString("isVist"));//isVist
                    vistinfo.setLatitude(Double.parseDouble(object.getString("latitude")));//经纬度
                    vistinfo.setLongitude(Double.parseDouble(object.getString("longitude")));
                    vistinfo.setMerchantId(object.getString("merchantId"));//商户ID
                    vistinfo.setMerchantName(object.getString("merchantName"));//商户名
                    vistinfo.setUpdateTime(object.getString("updateTime"));//修改时间
                    vistinfo.setVisitTimes(object.getString("visitTimes"));//visitTimes
                    vistinfo.setVistStatus(object.getString("vistStatus"));//巡访状态
                    vistinfo.setVistDate(object.getString("vistDate"));//巡访日期
                    vistinfo.setVistItemId(object.getString("vistItemId"));//id


                    vistinfos.add(vistinfo);
                    for (ExecuteVistinfo vistinfo2 : vistinfos) {
                       setdate = vistinfo2.getVistDate();
                       // The weekday comes from vistDate parsed as yyyy-MM-dd. On ParseException
                       // the calendar still holds the current time, so that record is filed under
                       // today's weekday.
                       SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();
                        try {
                            calendar.setTime(df.parse(setdate));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // DAY_OF_WEEK 2 feeds mondayinfo and latLngs1, drawn in R.color.red.
                        // Example: three such records with isVist "10", "30", "20" give two
                        // markers. latLngs1 reaches size 2 only at the third record, so one red
                        // line appears then. The "30" record still joins mondayinfo.
                        if (calendar.get(Calendar.DAY_OF_WEEK)==2) {
                            // "10" uses marker_83 and "20" uses marker_103, both at zIndex 5,
                            // above the routes at 2. Any other value places no marker and adds no
                            // point.
                            if (vistinfo2.getIsVist().equals("10")) {
                                latLng = new LatLng(vistinfo2.getLatitude(), vistinfo2.getLongitude());
                                BitmapDescriptor bitmap = BitmapDescriptorFactory
                                        .fromResource(R.drawable.marker_83);
                                OverlayOptions options = new MarkerOptions()
                                        .position(latLng).icon(bitmap)// 位置
                                        .zIndex(5);
                                mbaiduMap.addOverlay(options);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("info", vistinfo2);
                                //显示在地图上
                                latLngs1.add(latLng);
                            }else  if (vistinfo2.getIsVist().equals("20")){
                                latLng = new LatLng(vistinfo2.getLatitude(),
                                        vistinfo2.getLongitude());
                                BitmapDescriptor bitmap = BitmapDescriptorFactory
                                        .fromResource(R.drawable.marker_103);
                                OverlayOptions options = new MarkerOptions()
                                        .position(latLng).icon(bitmap)// 位置
                                        .zIndex(5);
                                mbaiduMap.addOverlay(options);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("info", vistinfo2);
                                latLngs1.add(latLng);
                            }
                            mondayinfo.add(vistinfo2);
                            // Each time a day's list holds two or more points, a new polyline
                            // through all of them is added. With n points this stacks n-1 lines,
                            // and the newest covers the whole route so far.
                            if (latLngs1.size() >= 2) {
                                PolylineOptions polylineOptions = new PolylineOptions();
                                polylineOptions.color(getResources().getColor(R.color.red));
                                polylineOptions.points(latLngs1).zIndex(2);
                                mbaiduMap.addOverlay(polylineOptions);

                           }
                        } else if (calendar.get(Calendar.DAY_OF_WEEK)==3){
                           // DAY_OF_WEEK 3: same marker rules, collected in latLngs2 and
                           // tuesdayinfo, with the route in R.color.orange.
                           if (vistinfo2.getIsVist().equals("10")){
                                latLng = new LatLng(vistinfo2.getLatitude(), vistinfo2.getLongitude());
                                BitmapDescriptor bitmap = BitmapDescriptorFactory
                                        .fromResource(R.drawable.marker_83);
                                OverlayOptions options = new MarkerOptions()
                                        .position(latLng).icon(bitmap)// 位置
                                        .zIndex(5);
                                mbaiduMap.addOverlay(options);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("info", vistinfo2);
                                //显示在地图上
                                latLngs2.add(latLng);
                            }
                            // A separate if here rather than the else-if used for Monday. isVist
                            // cannot equal both values, so the result is the same.
                            if (vistinfo2.getIsVist().equals("20")){
                                latLng = new LatLng(vistinfo2.getLatitude(),
                                        vistinfo2.getLongitude());
                                BitmapDescriptor bitmap = BitmapDescriptorFactory
                                        .fromResource(R.drawable.marker_103);
                                OverlayOptions options = new MarkerOptions()
                                        .position(latLng).icon(bitmap)// 位置
                                        .zIndex(5);
                                mbaiduMap.addOverlay(options);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("info", vistinfo2);
                                //显示在地图上
                                latLngs2.add(latLng);

                            }
                            tuesdayinfo.add(vistinfo2);
                            if (latLngs2.size() >= 2) {
                                PolylineOptions polylineOptions = new PolylineOptions();
                                polylineOptions.color(getResources().getColor(R.color.orange));
                                polylineOptions.points(latLngs2).zIndex(2);
                                mbaiduMap.addOverlay(polylineOptions);
                            }

                        }else  if (calendar.get(Calendar.DAY_OF_WEEK)==4) {
                                // DAY_OF_WEEK 4: points go to latLngs3 and records to thredayinfo,
                                // with the route in R.color.green.
                                if (vistinfo2.getIsVist().equals("10")) {
                                    latLng = new LatLng(vistinfo2.getLatitude(), vistinfo2.getLongitude());
                                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                                            .fromResource(R.drawable.marker_83);
                                    OverlayOptions options = new MarkerOptions()
                                            .position(latLng).icon(bitmap)// 位置
                                            .zIndex(5);
                                    mbaiduMap.addOverlay(options);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("info", vistinfo2);
                                    //显示在地图上
                                    latLngs3.add(latLng);
                                }
                                if (vistinfo2.getIsVist().equals("20")){
                                    latLng = new LatLng(vistinfo2.getLatitude(),
                                            vistinfo2.getLongitude());
                                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                                            .fromResource(R.drawable.marker_103);
                                    OverlayOptions options = new MarkerOptions()
                                            .position(latLng).icon(bitmap)// 位置
                                            .zIndex(5);
                                    mbaiduMap.addOverlay(options);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("info", vistinfo2);
                                    //显示在地图上
                                    latLngs3.add(latLng);

                                }
                                thredayinfo.add(vistinfo2);
                                if (latLngs3.size() >= 2) {
                                    PolylineOptions polylineOptions = new PolylineOptions();
                                    polylineOptions.color(getResources().getColor(R.color.green));
                                    polylineOptions.points(latLngs3).zIndex(2);
                                    mbaiduMap.addOverlay(polylineOptions);
                                }
                           }else  if (calendar.get(Calendar.DAY_OF_WEEK)==5) {
                               // DAY_OF_WEEK 5: points go to latLngs4 and records to foudayrinfo,
                               // with the route in R.color.yellow.
                               if (vistinfo2.getIsVist().equals("10")) {
                                   latLng = new LatLng(vistinfo2.getLatitude(), vistinfo2.getLongitude());
                                   BitmapDescriptor bitmap = BitmapDescriptorFactory
                                           .fromResource(R.drawable.marker_83);
                                   OverlayOptions options = new MarkerOptions()
                                           .position(latLng).icon(bitmap)// 位置
                                           .zIndex(5);
                                   mbaiduMap.addOverlay(options);
                                   Bundle bundle = new Bundle();
                                   bundle.putSerializable("info", vistinfo2);
                                   //显示在地图上
                                   latLngs4.add(latLng);
                               }
                               if (vistinfo2.getIsVist().equals("20")){
                                   latLng = new LatLng(vistinfo2.getLatitude(),
                                           vistinfo2.getLongitude());
                                   BitmapDescriptor bitmap = BitmapDescriptorFactory
                                           .fromResource(R.drawable.marker_103);
                                   OverlayOptions options = new MarkerOptions()
                                           .position(latLng).icon(bitmap)// 位置
                                           .zIndex(5);
                                   mbaiduMap.addOverlay(options);
                                   Bundle bundle = new Bundle();
                                   bundle.putSerializable("info", vistinfo2);
                                   //显示在地图上
                                   latLngs4.add(latLng);
                               }
                               foudayrinfo.add(vistinfo2);
                               if (latLngs4.size() >= 2) {
                                   PolylineOptions polylineOptions = new PolylineOptions();
                                   polylineOptions.color(getResources().getColor(R.color.yellow));
                                   polylineOptions.points(latLngs4).zIndex(2);
                                   mbaiduMap.addOverlay(polylineOptions);
                               }

                           }else  if (calendar.get(Calendar.DAY_OF_WEEK)==6) {
                               // DAY_OF_WEEK 6: points go to latLngs5 and records to fivedayinfo,
                               // with the route in R.color.blue.
                               if (vistinfo2.getIsVist().equals("10")) {
                                   latLng = new LatLng(vistinfo2.getLatitude(), vistinfo2.getLongitude());
                                   BitmapDescriptor bitmap = BitmapDescriptorFactory
                                           .fromResource(R.drawable.marker_83);
                                   OverlayOptions options = new MarkerOptions()
                                           .position(latLng).icon(bitmap)// 位置
                                           .zIndex(5);
                                   mbaiduMap.addOverlay(options);
                                   Bundle bundle = new Bundle();
                                   bundle.putSerializable("info", vistinfo2);
                                   //显示在地图上
                                   latLngs5.add(latLng);

                               }
                               if (vistinfo2.getIsVist().equals("20")) {
                                   latLng = new LatLng(vistinfo2.getLatitude(),
                                           vistinfo2.getLongitude());
                                   BitmapDescriptor bitmap = BitmapDescriptorFactory
                                           .fromResource(R.drawable.marker_103);
                                   OverlayOptions options = new MarkerOptions()
                                           .position(latLng).icon(bitmap)// 位置
                                           .zIndex(5);
                                   mbaiduMap.addOverlay(options);
                                   Bundle bundle = new Bundle();
                                   bundle.putSerializable("info", vistinfo2);
                                   //显示在地图上
                                   latLngs5.add(latLng);
                               }
                               fivedayinfo.add(vistinfo2);
                               if (latLngs5.size() >= 2) {
                                   PolylineOptions polylineOptions = new PolylineOptions();
                                   polylineOptions.color(getResources().getColor(R.color.blue));
                                   polylineOptions.points(latLngs5).zIndex(2);
                                   mbaiduMap.addOverlay(polylineOptions);
                               }
                           }else  if (calendar.get(Calendar.DAY_OF_WEEK)==7) {
                               // DAY_OF_WEEK 7: points go to latLngs6 and records to sixdayinfo,
                               // with the route in R.color.violet. Sunday (1) matches no branch,
                               // so such a record gets no marker, list entry or line.
                               if (vistinfo2.getIsVist().equals("10")) {
                                   latLng = new LatLng(vistinfo2.getLatitude(), vistinfo2.getLongitude());
                                   BitmapDescriptor bitmap = BitmapDescriptorFactory
                                           .fromResource(R.drawable.marker_83);
                                   OverlayOptions options = new MarkerOptions()
                                           .position(latLng).icon(bitmap)// 位置
                                           .zIndex(5);
                                   mbaiduMap.addOverlay(options);
                                   Bundle bundle = new Bundle();
                                   bundle.putSerializable("info", vistinfo2);
                                   //显示在地图上
                                   latLngs6.add(latLng);

                               }
                               if (vistinfo2.getIsVist().equals("20")){
                                   latLng = new LatLng(vistinfo2.getLatitude(),
                                           vistinfo2.getLongitude());
                                   BitmapDescriptor bitmap = BitmapDescriptorFactory
                                           .fromResource(R.drawable.marker_103);
                                   OverlayOptions options = new MarkerOptions()
                                           .position(latLng).icon(bitmap)// 位置
                                           .zIndex(5);
                                   mbaiduMap.addOverlay(options);
                                   Bundle bundle = new Bundle();
                                   bundle.putSerializable("info", vistinfo2);
                                   //显示在地图上
                                   latLngs6.add(latLng);

                               }
                               sixdayinfo.add(vistinfo2);
                               if (latLngs6.size() >= 2) {
                                   PolylineOptions polylineOptions = new PolylineOptions();
                                   polylineOptions.color(getResources().getColor(R.color.violet));
                                   polylineOptions.points(latLngs6).zIndex(2);
                                   mbaiduMap.addOverlay(polylineOptions);
                               }
                           }
                        // Recentres without animation after every record, Sunday ones included.
                        // latLng is a field, so a record that placed no marker recentres on the
                        // previous record's point. It is null only until the first marker, and the
                        // view ends on the last marker placed.
                        if (latLng != null) {
                            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);//设置中心点
                            mbaiduMap.setMapStatus(u);
                        }
                    }
                }
            }
        }
    }
}
