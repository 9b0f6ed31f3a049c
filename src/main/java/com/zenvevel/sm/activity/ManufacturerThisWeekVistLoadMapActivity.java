/*
 * Shows on a Baidu map where this week's planned visits lie, with one colored route per weekday,
 * next to the device's own position. onCreate sets up the map and a location client, then loadDate
 * posts today's date and the merchant id with request code 49. onHandleHttpResult turns the
 * returned agentVistList into ExecuteVistinfo entries, sorts each by weekday, drops a marker for
 * its visit state and redraws that day's polyline. BaiduLocationListener fills the shared Common
 * location fields and marks the first fix, but only while array, the last received visit list, is
 * empty. The lifecycle callbacks are passed on to MapView, and onDestroy stops location updates.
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

/**
 * 本周执行拜访计划地图显示
 */
public class ManufacturerThisWeekVistLoadMapActivity extends BaseActivity implements View.OnClickListener {

    private static final String Tag = "ManufacturerThisWeekVistLoadMapActivity";
    public String address;
    public double latitude;
    public double longitude;
    private LocationClient mLocationClient = null;
    private BDAbstractLocationListener myListener;
    private MapView mMapView;
    private BaiduMap mbaiduMap;
    private UiSettings mUiSettings;

    /**
     * True until the first location fix places the 'my position' marker and address label. The
     * listener clears it, so those overlays are added once even though fixes keep arriving every 5
     * seconds.
     */
    boolean isFirstLoc = true;
    /**
     * Entries sorted by the weekday of their vistDate, Monday through Saturday in field order. An
     * entry is added here whatever its isVist value, so these lists can hold more items than the
     * matching point lists.
     */
    private List<ExecuteVistinfo> mondayinfo = new ArrayList<>();
    private List<ExecuteVistinfo> tuesdayinfo = new ArrayList<>();
    private List<ExecuteVistinfo> thredayinfo = new ArrayList<>();
    private List<ExecuteVistinfo> foudayrinfo = new ArrayList<>();
    private List<ExecuteVistinfo> fivedayinfo = new ArrayList<>();
    private List<ExecuteVistinfo> sixdayinfo = new ArrayList<>();



    /**
     * Marker positions per weekday, Monday (latLngs1) through Saturday (latLngs6). Only entries
     * with isVist 10 or 20 add a point, and each list feeds that day's polyline.
     */
    private List<LatLng> latLngs1 = new ArrayList<>();
    private List<LatLng> latLngs2 = new ArrayList<>();
    private List<LatLng> latLngs3 = new ArrayList<>();
    private List<LatLng> latLngs4 = new ArrayList<>();
    private List<LatLng> latLngs5 = new ArrayList<>();
    private List<LatLng> latLngs6 = new ArrayList<>();



    /**
     * Every entry parsed from code-49 responses. The result loop appends to it and then walks the
     * whole list, and the list is not cleared between responses.
     */
    private  List<ExecuteVistinfo> vistinfos = new ArrayList<>();
    /**
     * vistDate of the entry the result loop handled last; getWeek reads it.
     */
    private String setdate;

    /**
     * Position of the last plotted marker. The map is centered on it after each entry, so the
     * final center is the last plotted visit.
     */
    private LatLng latLng;


    private LayoutInflater inflater;
    /**
     * Entry passed in the 'info' intent extra, null when the extra is absent. The result loop's
     * variable of the same name shadows it.
     */
    private ExecuteVistinfo vistinfo;
    private int type;
    /**
     * Today's date as built by loadDate, sent with the visit request.
     */
    private String currentTime;
    /**
     * Visit array from the last response, starting empty. The location listener only updates
     * positions while it is empty, so a non-empty visit list stops those updates.
     */
    private JSONArray array = new JSONArray();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        inflater = LayoutInflater.from(this);
        rootView = (RelativeLayout) inflater.inflate(R.layout.p_activity_coordchioce2, null);
        setContentView(rootView);

        vistinfo = (ExecuteVistinfo) getIntent().getSerializableExtra("info");

        ImageView img = (ImageView) this.findViewById(R.id.back);
        img.setOnClickListener(this);
        // Sends the visit request now. The response handler draws on mbaiduMap, which is assigned
        // just below.
        loadDate();

        Log.d(Tag, "ThisWeekVistLoadMapActivity onCreate");

        mMapView = (MapView) findViewById(R.id.map_shop);
        mbaiduMap = mMapView.getMap();
        mUiSettings = mbaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);//显示指南针
        mUiSettings.setOverlookingGesturesEnabled(true);//支持俯仰角手势
        mUiSettings.setZoomGesturesEnabled(true);//支持缩放手势
        mUiSettings.setScrollGesturesEnabled(true);//支持拖拽手势
        mUiSettings.setRotateGesturesEnabled(true);//支持旋转手势
        //通过设置enable为true或false 选择是否显示3D楼块效果
        mbaiduMap.setBuildingsEnabled(true);
        // 开启定位图层
        mbaiduMap.setMyLocationEnabled(true);
        // 地图显示级别
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(19f);
        mbaiduMap.setMapStatus(mapStatusUpdate);


        // Any exception from creating the listener or client is rethrown unchecked, so onCreate
        // fails instead of going on to register with a null client.
        try {
            myListener = new BaiduLocationListener();
            mLocationClient = new LocationClient(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        mLocationClient.registerLocationListener(myListener);
        // High-accuracy mode with GPS and address lookup, bd09ll coordinates to match the Baidu
        // map, and a fix every 5000 ms, so the listener keeps being called while the client runs.
        LocationClientOption locOption = new LocationClientOption();
        locOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locOption.setOpenGps(true);
        locOption.setIsNeedAddress(true);
        locOption.setCoorType("bd09ll");
        locOption.setScanSpan(5000);
        locOption.setIsNeedAddress(true);
        mLocationClient.setLocOption(locOption);
        // The client starts before the permission request. onGranted only asks for an extra fix
        // when the client is already running.
        mLocationClient.start();
        PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {

            @Override
            public void onGranted() {
                if (mLocationClient != null
                        && mLocationClient.isStarted()) {
                    mLocationClient.requestLocation();
                }
            }

            @Override
            public void onDenied() {
                ToastUtil.showToast(ManufacturerThisWeekVistLoadMapActivity.this, "为了更好的为您服务，需要定位权限");
            }

        }).request();


        // Marker and gesture listeners are attached after the map and location setup.
        initMapView();
        initListener();


        ExitApplication.getInstance().addActivity(this);


    }
    /**
     * Builds today's date in GMT+8 as year-month-day and posts it. Time.month is zero-based, hence
     * month+1. Only the day gets a leading zero: for month index 2 and monthDay 5 the text ends in
     * -3-05, while monthDay 12 gives -3-12.
     */
    private void loadDate() {
        Time time = new Time("GMT+8");
        time.setToNow();
        int year = time.year;
        int month = time.month;
        int day = time.monthDay;
        if (day < 10) {
            currentTime = year + "-" + (month+1) + "-0" + day;
        } else {
            currentTime = year + "-" + (month+1) + "-" + day;
        }

        // The merchant id is read from the application's shared data map under the key
        // clientPramas. Request code 49 is the one onHandleHttpResult acts on.
        String merchantId = (String) application.getmData().get("clientPramas");
        post("https://factoryadv.example/factoryvist/get_FactoryVistListByMap4searchAll.json",ProtocolUtil.getExecuteVisitPramas(merchantId,currentTime,""),49);
    }

    /**
     * Returning true from onMarkerClick marks every marker tap as handled, so tapping a visit or
     * the 'my position' marker triggers nothing further.
     */
    private void initMapView() {

        mbaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            /**
             * 地图 Marker 覆盖物点击事件监听函数
             * @param marker 被点击的 marker
             */
            public boolean onMarkerClick(final Marker marker) {
                return true;
            }
        });
    }

    /**
     * Single, long and double clicks on the map all call updateMapState. The touch, POI and
     * status-change callbacks have empty bodies.
     */
    private void initListener() {
        mbaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {

            }
        });
        mbaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             *
             @param point 点击的地理坐标
             */
            public void onMapClick(LatLng point) {
                updateMapState();
            }
            /**
             * 地图内 Poi 单击事件回调函数
             * @param poi 点击的 poi 信息
             */
            public void onMapPoiClick(MapPoi poi) {
            }
        });
        mbaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {

            /**
             * 地图长按事件监听回调函数
             *
             @param point 长按的地理坐标
             */
            public void onMapLongClick(LatLng point) {
                updateMapState();
            }
        });
        mbaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
            /**
             * 地图双击事件监听回调函数
             * @param point 双击的地理坐标
             */
            public void onMapDoubleClick(LatLng point) {
                updateMapState();
            }
        });
        mbaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            /**
             * 地图状态变化开始时的回调函数
             *
             @param mapStatus 地图状态
             */
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }
            /**
             * 地图状态改变结束
             *
             @param mapStatus 地图状态
             */
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
            }

            /**
             * 地图状态变化中
             *
             @param mapStatus 地图状态
             */
            public void onMapStatusChange(MapStatus mapStatus) {


            }

        });
    }

    /**
     * Called by each of the three map click listeners. Its body is empty, so those clicks leave
     * the map as it is.
     */
    protected void updateMapState() {

    }

    /**
     * Removes every overlay on the map, including visit markers, routes and the 'my position'
     * marker and label.
     */
    public void clearOverlay() {
        mbaiduMap.clear();
    }

    /**
     * Receives the periodic fixes from mLocationClient and, until a visit list arrives, copies
     * them into Common and onto the map.
     */
    private class BaiduLocationListener extends BDAbstractLocationListener {


        BaiduLocationListener() {
        }

        @Override
        public void onReceiveLocation(final BDLocation location) {
            // mMapView is set to null in onDestroy, so fixes delivered after destruction are
            // dropped here.
            if (location == null || mMapView == null)
                return;
            // array is replaced by the response's agentVistList. Once that holds any entry, later
            // fixes no longer touch Common or the map; an empty list lets them continue.
            if (array.length() == 0) {
                // Static fields on Common carry the latest accepted fix to other code.
                Common.radius = location.getRadius();
                Common.longitude = location.getLongitude();
                Common.latitude = location.getLatitude();
                Common.address = location.getAddrStr();
                Common.city = location.getCity();
                Common.district = location.getDistrict();
                // The accuracy circle uses the fix radius, and the direction is a fixed value
                // rather than one taken from the fix.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius()).direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mbaiduMap.setMyLocationData(locData);
                // Runs once: the first accepted fix gets a marker, a camera move and an address
                // label.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng ll = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                            .fromResource(R.drawable.marker_102);
                    OverlayOptions option = new MarkerOptions().position(ll)
                            .icon(bitmap).title("我的位置").zIndex(1);
                    // zIndex 1 places this marker below the routes (2) and the visit markers (5).
                    Marker mMarker = (Marker) (mbaiduMap.addOverlay(option));
                    Bundle bundle = new Bundle();
                    // Tags this marker with key info2 set to 1; setExtraInfo is not called on the
                    // visit markers.
                    bundle.putInt("info2", 1);
                    mMarker.setExtraInfo(bundle);

                    MapStatusUpdate update = MapStatusUpdateFactory
                            .newLatLng(ll);
                    // newLatLng moves only the center, so the zoom of 19 set in onCreate is kept.
                    mbaiduMap.animateMapStatus(update);

                    //文字覆盖物
                    TextOptions textOption = new TextOptions()
                            .bgColor(0xAAFFFF00)
                            .fontSize(24)
                            .fontColor(0xFFFF00FF)
                            .text(location.getAddrStr())
                            .rotate(-30)
                            .position(ll);
                    mbaiduMap.addOverlay(textOption);

                }
            }
        }

    }

    /**
     * MapView needs the activity's resume and pause passed on to it.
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

    @Override
    protected void onDestroy(){
        super.onDestroy();
        mbaiduMap.setMyLocationEnabled(false);
        mLocationClient.stop();
        mMapView.onDestroy();
        mMapView = null;
    }

    /**
     * The back icon opens ManufacturerExecuteVistPlanActivity and finishes this activity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            Intent intent = new Intent(this, ManufacturerExecuteVistPlanActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Acts only on request code 49, and only when the reply has agentVistList. It first turns
     * every array item into an ExecuteVistinfo, then sorts every collected entry by weekday and
     * draws it.
     */
    @Override
    protected void onHandleHttpResult(String content, int arg1) throws JSONException {
        // Throws JSONException if content is not a JSON object, which leaves the map untouched.
        JSONObject jsonObject = new JSONObject(content);
        if (arg1 == 49) {
            if (jsonObject.has("agentVistList")) {
                array = jsonObject.getJSONArray("agentVistList");

                for (int i = 0; i < array.length(); i++) {
                    // getString throws JSONException when a key is missing. latitude and longitude
                    // must be numeric text, or Double.parseDouble throws NumberFormatException and
                    // the method exits, keeping the entries already added to vistinfos.
                    JSONObject object = array.getJSONObject(i);
                    ExecuteVistinfo info = new ExecuteVistinfo();
                    info.setAddress(object.getString("address"));
                    info.setFactoryUserId(object.getString("factoryUserId"));
                    info.setBeginTime(object.getString("beginTime"));
                    info.setCreateTime(object.getString("createTime"));
                    info.setEndTime(object.getString("endTime"));
                    info.setId(object.getString("id"));
                    info.setIsOrder(object.getString("isOrder"));
                    info.setIsVist(object.getString("isVist"));
                    info.setLatitude(Double.parseDouble(object.getString("latitude")));
                    info.setLongitude(Double.parseDouble(object.getString("longitude")));
                    info.setMerchantId(object.getString("merchantId"));
                    info.setMerchantName(object.getString("merchantName"));
                    info.setUpdateTime(object.getString("updateTime"));
                    info.setVisitTimes(object.getString("visitTimes"));
                    info.setVistStatus(object.getString("vistStatus"));
                    info.setVistDate(object.getString("vistDate"));
                    info.setVistItemId(object.getString("vistItemId"));
                    vistinfos.add(info);
                }

            for (final ExecuteVistinfo vistinfo : vistinfos) {
                setdate = vistinfo.getVistDate();
                // The date is parsed with yyyy-MM-dd. If parsing fails, the calendar keeps the
                // current time and the entry is sorted under today's weekday.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                try {
                    calendar.setTime(simpleDateFormat.parse(setdate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so 2 to 7 select
                // Monday to Saturday. An entry dated Sunday matches no branch and gets no marker,
                // list entry or route.
                if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
                    // isVist 10 and 20 select the two marker icons, both at zIndex 5 above the
                    // routes. Any other value adds no marker or point, but the entry still joins
                    // mondayinfo.
                    if (vistinfo.getIsVist().equals("10")) {
                        latLng = new LatLng(vistinfo.getLatitude(), vistinfo.getLongitude());
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.marker_83);
                        OverlayOptions option = new MarkerOptions().position(latLng)
                                .icon(bitmap).zIndex(5);
                        mbaiduMap.addOverlay(option);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", vistinfo);
                        latLngs1.add(latLng);
                    } else if (vistinfo.getIsVist().equals("20")) {
                        latLng = new LatLng(vistinfo.getLatitude(), vistinfo.getLongitude());
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.marker_103);
                        OverlayOptions option = new MarkerOptions().position(latLng)
                                .icon(bitmap).zIndex(5);
                        mbaiduMap.addOverlay(option);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", vistinfo);
                        latLngs1.add(latLng);
                    }
                    mondayinfo.add(vistinfo);
                    // Each time the list has two or more points, the route is redrawn from the
                    // whole list and the previous line stays. For example, three Monday points
                    // give a 2-point line and then a 3-point line over it.
                    if (latLngs1.size() >= 2) {
                        //绘制折现
                        OverlayOptions polyline = new PolylineOptions()
                                .color(getResources().getColor(R.color.red))
                                .points(latLngs1)
                                .zIndex(2);
                        mbaiduMap.addOverlay(polyline);
                    }
                } else if (calendar.get(Calendar.DAY_OF_WEEK) == 3) { // 周二

                    // Tuesday follows the Monday steps with latLngs2 and an orange route. The two
                    // isVist checks are separate ifs, but they cannot both match.
                    if (vistinfo.getIsVist().equals("10")) {

                        latLng = new LatLng(vistinfo.getLatitude(), vistinfo.getLongitude());
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.marker_83);
                        OverlayOptions option = new MarkerOptions().position(latLng)
                                .icon(bitmap).zIndex(5);
                        mbaiduMap.addOverlay(option);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", vistinfo);
                        latLngs2.add(latLng);
                    }
                    if (vistinfo.getIsVist().equals("20")) {

                        latLng = new LatLng(vistinfo.getLatitude(), vistinfo.getLongitude());
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.marker_103);
                        OverlayOptions option = new MarkerOptions().position(latLng)
                                .icon(bitmap).zIndex(5);
                        mbaiduMap.addOverlay(option);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", vistinfo);
                        latLngs2.add(latLng);
                    }
                    tuesdayinfo.add(vistinfo);

                    if (latLngs2.size() >= 2) {
                        //绘制折现
                        OverlayOptions polyline = new PolylineOptions()
                                .color(getResources().getColor(R.color.orange))
                                .points(latLngs2)
                                .zIndex(2);

                        mbaiduMap.addOverlay(polyline);
                    }
                } else if (calendar.get(Calendar.DAY_OF_WEEK) == 4) { // 周三
                    // Wednesday follows the same steps with latLngs3 and a green route.
                    if (vistinfo.getIsVist().equals("10")) {

                        latLng = new LatLng(vistinfo.getLatitude(), vistinfo.getLongitude());
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.marker_83);
                        OverlayOptions option = new MarkerOptions().position(latLng)
                                .icon(bitmap).zIndex(5);
                        mbaiduMap.addOverlay(option);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", vistinfo);
                        latLngs3.add(latLng);
                    }
                    if (vistinfo.getIsVist().equals("20")) {

                        latLng = new LatLng(vistinfo.getLatitude(), vistinfo.getLongitude());
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.marker_103);
                        OverlayOptions option = new MarkerOptions().position(latLng)
                                .icon(bitmap).zIndex(5);
                        mbaiduMap.addOverlay(option);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", vistinfo);
                        latLngs3.add(latLng);
                    }
                    thredayinfo.add(vistinfo);

                    if (latLngs3.size() >= 2) {
                        //绘制折现
                        OverlayOptions polyline = new PolylineOptions()
                                .color(getResources().getColor(R.color.green))
                                .points(latLngs3)
                                .zIndex(2);
                        mbaiduMap.addOverlay(polyline);
                    }
                } else if (calendar.get(Calendar.DAY_OF_WEEK) == 5) { // 周四
                    // Thursday follows the same steps with latLngs4 and a yellow route.
                    if (vistinfo.getIsVist().equals("10")) {
                        latLng = new LatLng(vistinfo.getLatitude(), vistinfo.getLongitude());
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.marker_83);
                        OverlayOptions option = new MarkerOptions().position(latLng)
                                .icon(bitmap).zIndex(5);
                        mbaiduMap.addOverlay(option);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", vistinfo);
                        latLngs4.add(latLng);
                    }
                    if (vistinfo.getIsVist().equals("20")) {
                        latLng = new LatLng(vistinfo.getLatitude(), vistinfo.getLongitude());
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.marker_103);
                        OverlayOptions option = new MarkerOptions().position(latLng)
                                .icon(bitmap).zIndex(5);
                        mbaiduMap.addOverlay(option);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", vistinfo);
                        latLngs4.add(latLng);
                    }
                    foudayrinfo.add(vistinfo);

                    if (latLngs4.size() >= 2) {
                        //绘制折现
                        OverlayOptions polyline = new PolylineOptions()
                                .color(getResources().getColor(R.color.yellow))
                                .points(latLngs4)
                                .zIndex(2);
                        mbaiduMap.addOverlay(polyline);
                    }
                } else if (calendar.get(Calendar.DAY_OF_WEEK) == 6) { // 周五
                    // Friday follows the same steps with latLngs5 and a blue route.
                    if (vistinfo.getIsVist().equals("10")) {

                        latLng = new LatLng(vistinfo.getLatitude(), vistinfo.getLongitude());
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.marker_83);
                        OverlayOptions option = new MarkerOptions().position(latLng)
                                .icon(bitmap).zIndex(5);
                        mbaiduMap.addOverlay(option);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", vistinfo);
                        latLngs5.add(latLng);
                    }
                    if (vistinfo.getIsVist().equals("20")) {
                        latLng = new LatLng(vistinfo.getLatitude(), vistinfo.getLongitude());
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.marker_103);
                        OverlayOptions option = new MarkerOptions().position(latLng)
                                .icon(bitmap).zIndex(5);
                        mbaiduMap.addOverlay(option);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", vistinfo);
                        latLngs5.add(latLng);
                    }
                    fivedayinfo.add(vistinfo);
                    if (latLngs5.size() >= 2) {
                        //绘制折现
                        OverlayOptions polyline = new PolylineOptions()
                                .color(getResources().getColor(R.color.blue))
                                .points(latLngs5)
                                .zIndex(2);
                        mbaiduMap.addOverlay(polyline);

                    }
                }else if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
                    // DAY_OF_WEEK 7 is Saturday: latLngs6, sixdayinfo and a violet route.
                    if (vistinfo.getIsVist().equals("10")) {
                        latLng = new LatLng(vistinfo.getLatitude(), vistinfo.getLongitude());
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.marker_83);
                        OverlayOptions option = new MarkerOptions().position(latLng)
                                .icon(bitmap).zIndex(5);
                        mbaiduMap.addOverlay(option);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", vistinfo);
                        latLngs6.add(latLng);
                    }
                    if (vistinfo.getIsVist().equals("20")) {
                        latLng = new LatLng(vistinfo.getLatitude(), vistinfo.getLongitude());
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.marker_103);
                        OverlayOptions option = new MarkerOptions().position(latLng)
                                .icon(bitmap).zIndex(5);
                        mbaiduMap.addOverlay(option);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", vistinfo);
                        latLngs6.add(latLng);
                    }
                    sixdayinfo.add(vistinfo);
                    if (latLngs6.size() >= 2) {
                        //绘制折现
                        OverlayOptions polyline = new PolylineOptions()
                                .color(getResources().getColor(R.color.violet))
                                .points(latLngs6)
                                .zIndex(2);
                        mbaiduMap.addOverlay(polyline);
                    }
                }

                // The map is centered after every entry, so the view ends on the last plotted
                // visit. An entry that adds no marker leaves latLng at the previous point.
                MapStatusUpdate update = MapStatusUpdateFactory
                        .newLatLng(latLng);

                mbaiduMap.setMapStatus(update);
            }
            }
        }
    }
    /**
     * Maps the weekday of setdate, the vistDate last handled by the result loop, to the Chinese
     * numeral for that day, with 天 for Sunday, and appends it to the local string day.
     */
    private void getWeek() {
        String day = "";
        String setdate1 = setdate;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            // As in the result loop, a parse failure leaves the calendar at the current time.
            calendar.setTime(simpleDateFormat.parse(setdate1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
            day = day + "天";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
            day = day + "一";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 3) {
            day = day + "二";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 4) {
            day = day + "三";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
            day = day + "四";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 6) {
            day = day + "五";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
            day = day + "六";
        }
    }




}
