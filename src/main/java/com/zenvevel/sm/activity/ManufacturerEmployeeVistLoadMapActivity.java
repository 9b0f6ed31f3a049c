/*
 * Shows one employee's visit stops on a map and joins them into routes. onCreate reads agentUserId
 * and date from the JSON "info" extra, sets up the map and a repeating location client, turns the
 * date into a weekday label, then posts the request tagged 52. onHandleHttpResult parses the
 * "agentVistList" array into vistinfos and branches on the tag. Tag 52 places a marker per visit
 * and grows one red line through them via drawline. Tag 53, sent from the weekday2 button without
 * a weekday, splits the visits by the weekday of their vistDate into six coloured lines. The lists
 * infoblue, latLngsblue and latLngs1–6 are cleared by the request senders and appended to by the
 * handler, while the location listener copies each fix into the static fields of Common.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.ExecuteVistinfo;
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

public class ManufacturerEmployeeVistLoadMapActivity extends BaseActivity implements View.OnClickListener {
    private UiSettings mUiSettings;
    private MapView mMapView;
    private LocationClient mLocationClient = null;
    private BDAbstractLocationListener myListener;
    /**
     * Only the first location fix moves the map centre; later fixes just update the my-location
     * dot, so the user's panning is not undone every 5000 ms.
     */
    boolean isFirstLoc = true;
    private static final String Tag = "ManufacturerEmployeeVistLoadMapActivity";
    private LayoutInflater inflater;
    private BaiduMap mbaiduMap;
    /**
     * factoryUserId and date come from the intent JSON, and weekday is derived from date by
     * getWeek. clientPramas is read from the application data map before tag-52 requests; the
     * weekday2 branch reuses whatever value was last read.
     */
    private String factoryUserId, date, weekday, info, clientPramas;
    /**
     * Within the tag-52 loop this list is cleared at the top of each pass, so when drawline runs
     * it holds exactly the visit that was just plotted.
     */
    private List<ExecuteVistinfo> infoblue = new ArrayList<>();
    /**
     * Holds the points of the tag-52 route in response order; every added point redraws a polyline
     * through the whole list.
     */
    private List<LatLng> latLngsblue = new ArrayList<>();
    /**
     * latLng is the last marker position placed by the tag-53 branch and is where the map is
     * centred afterwards; lng is the point drawline last read from infoblue.
     */
    private LatLng latLng, lng;
    /**
     * latLngs1 to latLngs6 hold the Monday to Saturday points of the tag-53 response, matching
     * Calendar.DAY_OF_WEEK 2 to 7; Sunday visits go into none of them. Only the weekday2 click
     * clears them.
     */
    private List<LatLng> latLngs1 = new ArrayList<>();
    private List<LatLng> latLngs2 = new ArrayList<>();
    private List<LatLng> latLngs3 = new ArrayList<>();
    private List<LatLng> latLngs4 = new ArrayList<>();
    private List<LatLng> latLngs5 = new ArrayList<>();
    private List<LatLng> latLngs6 = new ArrayList<>();


    /**
     * The order matters: initIntent fills date and factoryUserId, which initView needs for the
     * label and for getWeek. inintMapView creates mbaiduMap, which inintDate clears before it
     * sends the first request using date and weekday.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_employee_vist_map);

        initIntent();
        inintMapView();

        initView();

        inintDate();


    }

    /**
     * Resets the map overlays and the tag-52 route state, then posts the day's visit request with
     * the weekday label. The reply comes back to onHandleHttpResult under code 52.
     */
    private void inintDate() {
        mbaiduMap.clear();
        infoblue.clear();
        latLngsblue.clear();
        clientPramas = (String) application.getmData().get("clientPramas");
        String postUrl = "https://api.vendor.example/factoryvist/get_FactoryVistListByMap4searchAll.json";
        String postJson = ProtocolUtil.getFactoryEmployeesLoadPramas(clientPramas, factoryUserId, date, weekday);
        post(postUrl, postJson, 52);
    }

    /**
     * Hooks up the load area, the weekday2 button and the back icon, and shows the current date.
     * getWeek runs here so that weekday is set before inintDate builds its request.
     */
    private void initView() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_load);
        Button weekday2 = (Button) findViewById(R.id.weekday2);
        ImageView back = (ImageView) findViewById(R.id.back);
        ll.setOnClickListener(this);
        weekday2.setOnClickListener(this);
        back.setOnClickListener(this);
        TextView curentime = (TextView) findViewById(R.id.curentime);
        curentime.setText("当前日期：" + date);

        getWeek(date);

    }

    /**
     * Parses settime as yyyy-MM-dd and maps Calendar.DAY_OF_WEEK to a Chinese weekday numeral. For
     * example, DAY_OF_WEEK 3 gives "星期二". If parsing fails, the calendar keeps the current time,
     * so the label describes today instead.
     */
    private void getWeek(String settime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(format.parse(settime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String str = "";
        // Calendar counts Sunday as 1 and Saturday as 7, so 1 maps to the Sunday character and 2
        // to 7 map to one through six.
        if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
            str = str + "天";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 2) {
            str = str + "一";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 3) {
            str = str + "二";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 4) {
            str = str + "三";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 5) {
            str = str + "四";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 6) {
            str = str + "五";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 7) {
            str = str + "六";
        }
        weekday = "星期" + str;
    }

    /**
     * Sets up the map gestures, the my-location layer and the initial zoom, then builds a
     * LocationClient. The client asks for GPS, address text and bd09ll coordinates every 5000 ms,
     * and is started before the permission prompt. When permission is granted, an immediate fix is
     * requested so the dot appears without waiting for the next scan.
     */
    private void inintMapView() {
        mMapView = (MapView) findViewById(R.id.map_shop);

        mbaiduMap = mMapView.getMap();

        // 获取UiSettings实例，用于设置地图操作手势
        mUiSettings = mbaiduMap.getUiSettings();

        // 设置是否显示指南针
        mUiSettings.setCompassEnabled(true);
        // 设置俯视是否可以操作

        mUiSettings.setOverlookingGesturesEnabled(true);

        // 设置是否可以缩放
        mUiSettings.setZoomGesturesEnabled(true);

        // 设置是否可以平移地图
        mUiSettings.setScrollGesturesEnabled(true);
        // 设置是否可以旋转地图
        mUiSettings.setRotateGesturesEnabled(true);

        mbaiduMap.setBuildingsEnabled(true);
        //开启定位图层
        mbaiduMap.setMyLocationEnabled(true);
        // The zoom is set before any marker or location exists. The later newLatLng updates only
        // move the centre, so this zoom level stays in effect.
        float zoom = 19;
        MapStatusUpdate msu = MapStatusUpdateFactory
                .zoomTo(zoom);
        mbaiduMap.setMapStatus(msu);
        myListener = new BaiduLocationListener();
        //定位初始化
        try {
            mLocationClient = new LocationClient(this);
        } catch (Exception e) {
            // A failure here stops creation outright rather than leaving mLocationClient null for
            // the registerLocationListener call below.
            throw new RuntimeException(e);
        }

        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        //设置定位模式：高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //使用gps
        option.setOpenGps(true);
        //需要地址信息
        option.setIsNeedAddress(true);
        //设置返回经纬度坐标类型为百度经纬度坐标
        option.setCoorType("bd09ll");
        //设置发起定位请求的间隔，单位ms
        option.setScanSpan(5000);
        // Asking for the address a second time has the same effect as the earlier call; getAddrStr
        // in the listener depends on it.
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();


        // The permission callback is asynchronous. onGranted requests a fix only if the client is
        // already started. onDenied only shows a toast and never asks again, so the location dot
        // may never appear.
        PermissionUtils.permission("LOCATION").
                callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {

                        if (mLocationClient != null && mLocationClient.isStarted())
                            mLocationClient.requestLocation();

                    }

                    @Override
                    public void onDenied() {

                        ToastUtil.showToast(ManufacturerEmployeeVistLoadMapActivity.this, "为了更好的为您服务，需要定位权限");
                    }
                })
                .request();
    }

    /**
     * ll_load repeats the initial tag-52 load with a fresh clientPramas. weekday2 additionally
     * clears the six per-weekday lists, so each tap rebuilds those routes from scratch. back
     * closes the screen, and onDestroy then stops location updates.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.ll_load) {//加载
            mbaiduMap.clear();
            infoblue.clear();
            latLngsblue.clear();
            clientPramas = (String) application.getmData().get("clientPramas");
            String postUrl = "https://api.vendor.example/factoryvist/get_FactoryVistListByMap4searchAll.json";
            String postJson = ProtocolUtil.getFactoryEmployeesLoadPramas(clientPramas, factoryUserId, date, weekday);
            post(postUrl, postJson, 52);
        } else if (id == R.id.weekday2) {
            mbaiduMap.clear();
            infoblue.clear();
            latLngsblue.clear();
            latLngs1.clear();
            latLngs2.clear();
            latLngs3.clear();
            latLngs4.clear();
            latLngs5.clear();
            latLngs6.clear();
            String postUrl2 = "https://api.vendor.example/factoryvist/get_FactoryVistListByMap4searchAll.json";
            // The only difference from the tag-52 request body is the empty weekday argument; the
            // reply is told apart by code 53.
            String postJson2 = ProtocolUtil.getFactoryEmployeesLoadPramas(clientPramas, factoryUserId, date, "");
            post(postUrl2, postJson2, 53);
        } else if (id == R.id.back) {
            finish();
        }
    }

    /**
     * The "info" extra is read as a String holding JSON with agentUserId and date. If parsing
     * fails, both fields stay null and are still passed into getWeek and the request builders.
     */
    private void initIntent() {
        Intent intent = getIntent();
        info = (String) intent.getSerializableExtra("info");

        try {
            JSONObject obj = new JSONObject(info);
            factoryUserId = obj.getString("agentUserId");
            date = obj.getString("date");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleHttpResult(String str, int code) throws JSONException {
        // A reply that is not a JSON object throws JSONException out of this method before either
        // branch runs.
        JSONObject result = new JSONObject(str);
        if (code == 52) {
            // Clearing vistinfos first means each reply replaces the previous list. A reply
            // without "agentVistList" leaves the list empty and draws nothing.
            vistinfos.clear();
            if (result.has("agentVistList")) {

                JSONArray jsonarr = result.getJSONArray("agentVistList");
                // Every field is read with getString, so a missing key throws JSONException and
                // aborts the whole reply. Latitude and longitude arrive as strings and are
                // converted with Double.parseDouble.
                for (int i = 0; i < jsonarr.length(); i++) {
                    JSONObject json = jsonarr.getJSONObject(i);
                    ExecuteVistinfo vistinfo = new ExecuteVistinfo();
                    vistinfo.setAddress(json.getString("address"));
                    vistinfo.setFactoryUserId(json.getString("factoryUserId"));
                    vistinfo.setBeginTime(json.getString("beginTime"));
                    vistinfo.setCreateTime(json.getString("createTime"));
                    vistinfo.setEndTime(json.getString("endTime"));
                    vistinfo.setId(json.getString("id"));
                    vistinfo.setIsOrder(json.getString("isOrder"));
                    vistinfo.setIsVist(json.getString("isVist"));
                    vistinfo.setLatitude(Double.parseDouble(json.getString("latitude")));
                    vistinfo.setLongitude(Double.parseDouble(json.getString("longitude")));
                    vistinfo.setMerchantId(json.getString("merchantId"));
                    vistinfo.setMerchantName(json.getString("merchantName"));
                    vistinfo.setUpdateTime(json.getString("updateTime"));
                    vistinfo.setVisitTimes(json.getString("visitTimes"));
                    vistinfo.setVistStatus(json.getString("vistStatus"));
                    vistinfo.setVistDate(json.getString("vistDate"));
                    vistinfo.setVistItemId(json.getString("vistItemId"));
                    vistinfos.add(vistinfo);
                }
                    // Visits are drawn in response order. For stops A, B and C: after A, drawline
                    // has one point and draws no line; after B, it adds line A–B; after C, it adds
                    // line A–B–C on top of the earlier one.
                    for (ExecuteVistinfo vistinfo1 : vistinfos) {
                        infoblue.clear();
                        LatLng point = new LatLng(vistinfo1.getLatitude(), vistinfo1.getLongitude());
                        //构建Marker图标
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.marker_83);
                        //构建MarkerOption，用于在地图上添加Marker
                        OverlayOptions option = new MarkerOptions()
                                .position(point)
                                .icon(bitmap)
                                .zIndex(5);
                        //在地图上添加Marker，并显示
                        Marker marker = (Marker) mbaiduMap.addOverlay(option);

                        // Each marker carries its visit record under the key "info" as extra info,
                        // so anything that later reads the marker gets the full record back.
                        Bundle arg0 = new Bundle();
                        arg0.putSerializable("info", vistinfo1);
                        marker.setExtraInfo(arg0);
                        infoblue.add(vistinfo1);
                        drawline();
                    }

            }

        } else if (code == 53) {
            // This branch parses the same way as tag 52; only the drawing differs.
            vistinfos.clear();
            if (result.has("agentVistList")) {

                JSONArray jsonarr = result.getJSONArray("agentVistList");
                for (int i = 0; i < jsonarr.length(); i++) {
                    JSONObject json = jsonarr.getJSONObject(i);
                    ExecuteVistinfo vistinfo = new ExecuteVistinfo();
                    vistinfo.setAddress(json.getString("address"));
                    vistinfo.setFactoryUserId(json.getString("factoryUserId"));
                    vistinfo.setBeginTime(json.getString("beginTime"));
                    vistinfo.setCreateTime(json.getString("createTime"));
                    vistinfo.setEndTime(json.getString("endTime"));
                    vistinfo.setId(json.getString("id"));
                    vistinfo.setIsOrder(json.getString("isOrder"));
                    vistinfo.setIsVist(json.getString("isVist"));
                    vistinfo.setLatitude(Double.parseDouble(json.getString("latitude")));
                    vistinfo.setLongitude(Double.parseDouble(json.getString("longitude")));
                    vistinfo.setMerchantId(json.getString("merchantId"));
                    vistinfo.setMerchantName(json.getString("merchantName"));
                    vistinfo.setUpdateTime(json.getString("updateTime"));
                    vistinfo.setVisitTimes(json.getString("visitTimes"));
                    vistinfo.setVistStatus(json.getString("vistStatus"));
                    vistinfo.setVistDate(json.getString("vistDate"));
                    vistinfo.setVistItemId(json.getString("vistItemId"));
                    vistinfos.add(vistinfo);

                }
                // Each visit is routed by the weekday of its vistDate. Monday to Saturday go to
                // latLngs1 to latLngs6, drawn red, orange, rose, yellow, blue and green. A Sunday
                // date matches no branch, so that visit gets neither a marker nor a line.
                for (ExecuteVistinfo vistinfo : vistinfos) {
                    infoblue.clear();
                    String vistDate = vistinfo.getVistDate();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar cal = Calendar.getInstance();
                    try {
                        // If vistDate does not parse, cal keeps the current time, so the visit is
                        // grouped under today's weekday.
                        cal.setTime(format.parse(vistDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Calendar.DAY_OF_WEEK 2 is Monday.
                    if (cal.get(Calendar.DAY_OF_WEEK) == 2) {//一
                        latLng = new LatLng(vistinfo.getLatitude(), vistinfo.getLongitude());
                        //构建Marker图标
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.marker_83);
                        //构建MarkerOption，用于在地图上添加Marker
                        OverlayOptions option = new MarkerOptions()
                                .position(latLng)
                                .icon(bitmap)
                                .zIndex(5);
                        //在地图上添加Marker，并显示
                        Marker marker = (Marker) mbaiduMap.addOverlay(option);

                        Bundle arg0 = new Bundle();
                        arg0.putSerializable("info", vistinfo);
                        marker.setExtraInfo(arg0);
                        infoblue.add(vistinfo);
                        latLngs1.add(latLng);
                        // A line needs two points, so the first Monday stop only gets a marker.
                        // Each later stop adds a new polyline through every Monday point so far.
                        if (latLngs1.size() < 2) {
                            continue;
                        }
                        PolylineOptions polylineOptions = new PolylineOptions();
                        polylineOptions.color(this.getResources().getColor(R.color.red));
                        polylineOptions.points(latLngs1).zIndex(2);
                        mbaiduMap.addOverlay(polylineOptions);
                    } else if (cal.get(Calendar.DAY_OF_WEEK) == 3) {//二
                        latLng = new LatLng(vistinfo.getLatitude(), vistinfo.getLongitude());
                        //构建Marker图标
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.marker_83);
                        //构建MarkerOption，用于在地图上添加Marker
                        OverlayOptions option = new MarkerOptions()
                                .position(latLng)
                                .icon(bitmap)
                                .zIndex(5);
                        //在地图上添加Marker，并显示
                        Marker marker = (Marker) mbaiduMap.addOverlay(option);

                        Bundle arg0 = new Bundle();
                        arg0.putSerializable("info", vistinfo);
                        marker.setExtraInfo(arg0);
                        infoblue.add(vistinfo);
                        latLngs2.add(latLng);
                        if (latLngs2.size() < 2) {
                            continue;
                        }
                        PolylineOptions polylineOptions = new PolylineOptions();
                        polylineOptions.color(this.getResources().getColor(R.color.orange));
                        polylineOptions.points(latLngs2).zIndex(2);
                        mbaiduMap.addOverlay(polylineOptions);
                    } else if (cal.get(Calendar.DAY_OF_WEEK) == 4) {//三
                        latLng = new LatLng(vistinfo.getLatitude(), vistinfo.getLongitude());
                        //构建Marker图标
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.marker_83);
                        //构建MarkerOption，用于在地图上添加Marker
                        OverlayOptions option = new MarkerOptions()
                                .position(latLng)
                                .icon(bitmap)
                                .zIndex(5);
                        //在地图上添加Marker，并显示
                        Marker marker = (Marker) mbaiduMap.addOverlay(option);

                        Bundle arg0 = new Bundle();
                        arg0.putSerializable("info", vistinfo);
                        marker.setExtraInfo(arg0);
                        infoblue.add(vistinfo);
                        latLngs3.add(latLng);
                        if (latLngs3.size() < 2) {
                            continue;
                        }
                        PolylineOptions polylineOptions = new PolylineOptions();
                        polylineOptions.color(this.getResources().getColor(R.color.rose));
                        polylineOptions.points(latLngs3).zIndex(2);
                        mbaiduMap.addOverlay(polylineOptions);

                    } else if (cal.get(Calendar.DAY_OF_WEEK) == 5) {//四
                        latLng = new LatLng(vistinfo.getLatitude(), vistinfo.getLongitude());
                        //构建Marker图标
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.marker_83);
                        //构建MarkerOption，用于在地图上添加Marker
                        OverlayOptions option = new MarkerOptions()
                                .position(latLng)
                                .icon(bitmap)
                                .zIndex(5);
                        //在地图上添加Marker，并显示
                        Marker marker = (Marker) mbaiduMap.addOverlay(option);

                        Bundle arg0 = new Bundle();
                        arg0.putSerializable("info", vistinfo);
                        marker.setExtraInfo(arg0);
                        infoblue.add(vistinfo);
                        latLngs4.add(latLng);
                        if (latLngs4.size() < 2) {
                            continue;
                        }
                        PolylineOptions polylineOptions = new PolylineOptions();
                        polylineOptions.color(this.getResources().getColor(R.color.yellow));
                        polylineOptions.points(latLngs4).zIndex(2);
                        mbaiduMap.addOverlay(polylineOptions);

                    } else if (cal.get(Calendar.DAY_OF_WEEK) == 6) {//五
                        latLng = new LatLng(vistinfo.getLatitude(), vistinfo.getLongitude());
                        //构建Marker图标
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.marker_83);
                        //构建MarkerOption，用于在地图上添加Marker
                        OverlayOptions option = new MarkerOptions()
                                .position(latLng)
                                .icon(bitmap)
                                .zIndex(5);
                        //在地图上添加Marker，并显示
                        Marker marker = (Marker) mbaiduMap.addOverlay(option);

                        Bundle arg0 = new Bundle();
                        arg0.putSerializable("info", vistinfo);
                        marker.setExtraInfo(arg0);
                        infoblue.add(vistinfo);
                        latLngs5.add(latLng);
                        if (latLngs5.size() < 2) {
                            continue;
                        }
                        PolylineOptions polylineOptions = new PolylineOptions();
                        polylineOptions.color(this.getResources().getColor(R.color.blue));
                        polylineOptions.points(latLngs5).zIndex(2);
                        mbaiduMap.addOverlay(polylineOptions);

                    } else if (cal.get(Calendar.DAY_OF_WEEK) == 7) {//六
                        latLng = new LatLng(vistinfo.getLatitude(), vistinfo.getLongitude());
                        //构建Marker图标
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.marker_83);
                        //构建MarkerOption，用于在地图上添加Marker
                        OverlayOptions option = new MarkerOptions()
                                .position(latLng)
                                .icon(bitmap)
                                .zIndex(5);
                        //在地图上添加Marker，并显示
                        Marker marker = (Marker) mbaiduMap.addOverlay(option);

                        Bundle arg0 = new Bundle();
                        arg0.putSerializable("info", vistinfo);
                        marker.setExtraInfo(arg0);
                        infoblue.add(vistinfo);
                        latLngs6.add(latLng);
                        if (latLngs6.size() < 2) {
                            continue;
                        }
                        PolylineOptions polylineOptions = new PolylineOptions();
                        polylineOptions.color(this.getResources().getColor(R.color.green));
                        polylineOptions.points(latLngs6).zIndex(2);
                        mbaiduMap.addOverlay(polylineOptions);

                    }
                }
                //将地图移到最后一个拜访点

                MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLng(latLng);
                // latLng is the position of the most recently plotted Monday-to-Saturday visit. If
                // this reply plotted none, the field keeps its earlier value.
                mbaiduMap.setMapStatus(u2);
            }

        }
    }

    /**
     * The listener is unregistered and the client stopped before super.onDestroy, so no location
     * callback arrives after the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Holds the parsed visits of the latest reply for either code; each reply clears it first.
     */
    List<ExecuteVistinfo> vistinfos = new ArrayList<>();

    /**
     * The loop leaves lng at the last entry of infoblue, which the caller has reduced to the visit
     * just plotted. That point is appended to latLngsblue. With fewer than two points nothing is
     * drawn; otherwise a red polyline through all points is added and any open info window is
     * hidden.
     */
    private void drawline() {
        for (int i = 0; i < infoblue.size(); i++) {
            double latitude = infoblue.get(i).getLatitude();
            double longitude = infoblue.get(i).getLongitude();
            lng = new LatLng(latitude, longitude);
        }

        latLngsblue.add(lng);
        if (latLngsblue.size() < 2) {
            return;
        }
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(this.getResources().getColor(R.color.red));
        polylineOptions.points(latLngsblue).zIndex(2);
        mbaiduMap.addOverlay(polylineOptions);
        mbaiduMap.hideInfoWindow();
    }


    /**
     * 定位回调监听
     */
    private class BaiduLocationListener extends BDAbstractLocationListener {

        /**
         * Ignores callbacks that have no location or no map view. Otherwise it copies the radius,
         * coordinates, address, city and district into Common's static fields for other code to
         * read.
         */
        @Override
        public void onReceiveLocation(final BDLocation location) {
            //Receive Location
            if (location == null || mMapView == null) {
                return;
            }

            Common.radius = location.getRadius();

            Common.longitude = location.getLongitude();

            Common.latitude = location.getLatitude();

            Common.address = location.getAddrStr();

            Common.city = location.getCity();

            Common.district = location.getDistrict();


            // The accuracy circle uses the fix radius, while the direction is a fixed value rather
            // than the device heading.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            mbaiduMap.setMyLocationData(locData);

            // Setting the flag before animating makes the recentre happen once. The map then keeps
            // the zoom set in inintMapView and only moves to the user's position.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mbaiduMap.animateMapStatus(u);
            }
        }
    }

}
