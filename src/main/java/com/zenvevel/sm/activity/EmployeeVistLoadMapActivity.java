/*
 * Shows one salesperson's visit records as markers on a Baidu map, and tracks the device's own
 * position on the same map. onCreate reads agentUserId and date from the "info" intent extra, sets
 * up the map and a location client, works out the weekday label, then posts request 52. The
 * ll_load view posts request 52 again, and the weekday2 button posts request 53 with an empty
 * weekday. onHandleHttpResult turns each agentVistList entry into a marker carrying its
 * ExecuteVistinfo. Request 52 joins all points into one red route through drawline, while request
 * 53 splits them into six coloured routes by the weekday of each visit's date. The point lists are
 * instance state, so every request first clears the map and the lists it will refill.
 */
package com.zenvevel.sm.activity;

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

/**
 * * @Description: 类描述:业务员定位
 */

public class EmployeeVistLoadMapActivity extends BaseActivity implements View.OnClickListener {
    private static final String Tag= "EmployeeVistLoadMapActivity" ;
    private LocationClient mLocationClient = null;
    /**
     * Cleared after the first location fix, so the camera animates to the device only once; later
     * fixes just move the location dot.
     */
    boolean isFirstLoc = true;
    private UiSettings mUiSettings;
    private BaiduMap mbaiduMap = null;
    private BDAbstractLocationListener myListener;
    private MapView mMapView = null;
    /**
     * Read from the application's shared data map before each request 52; request 53 reuses
     * whatever value was last read.
     */
    private String clientPramas;
    private LayoutInflater inflater;

    /**
     * Holds only the visit currently being drawn, because the result handler clears it before each
     * add; drawline reads it.
     */
    private List<ExecuteVistinfo> infoblue = new ArrayList<>();
    /**
     * Collects every point of the single red route for request 52, in response order; cleared
     * before a reload so old and new routes never join.
     */
    private List<LatLng>latLngsblue = new ArrayList<>();
    /**
     * Per-weekday routes for request 53: latLngs1 is Monday (DAY_OF_WEEK 2) through latLngs6 for
     * Saturday (7); Sunday visits have no list.
     */
    private List<LatLng>latLngs1 = new ArrayList<>();
    private List<LatLng>latLngs2 = new ArrayList<>();
    private List<LatLng>latLngs3 = new ArrayList<>();
    private List<LatLng>latLngs4 = new ArrayList<>();
    private List<LatLng>latLngs5 = new ArrayList<>();
    private List<LatLng>latLngs6 = new ArrayList<>();
    private String agentUserId;
    private String date;
    private LatLng lng;
    /**
     * Last marker position placed by the weekday branch of the result handler; the map is centred
     * on it after each entry.
     */
    private LatLng latLng;
    /**
     * Chinese weekday label for date, filled by getWeek and sent with request 52; it is null until
     * initView has run.
     */
    private String weekday;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_employee_vist_map);
        // The extra is a JSON string; if parsing fails the trace is printed and agentUserId and
        // date stay null for the steps below.
        String params = (String) getIntent().getSerializableExtra("info");
        try {
            JSONObject jsonObject = new JSONObject(params);
            agentUserId = jsonObject.getString("agentUserId");
            date = jsonObject.getString("date");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Order matters: the map must exist before inintDate clears it, and initView fills weekday
        // through getWeek before inintDate sends it.
        inintMapView();
        initView();
        inintDate();
    }
    /**
     * Removes all markers and lines and the stored visits, then posts request code 52 for this
     * salesperson, date and weekday; the reply is handled in onHandleHttpResult with arg 52.
     */
    private void inintDate() {
        //先把以前标记的bottomI清除
        mbaiduMap.clear();
        //清楚存储的信息
        infoblue.clear();
        latLngsblue.clear();
        clientPramas = (String) application.getmData().get("clientPramas");
        post("https://service.example/agentvist/get_AgentVistListByMap4searchAll.json",
                ProtocolUtil.getEmployeesLoadPramas(clientPramas, agentUserId, date,weekday),52);


    }
    private void initView() {
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ll_load);
        linearLayout.setOnClickListener(this);
        Button button = (Button) findViewById(R.id.weekday2);
        button.setOnClickListener(this);
        ImageView imageView=(ImageView) findViewById(R.id.back);
        imageView.setOnClickListener(this);
        TextView curentime=(TextView) findViewById(R.id.curentime);
        curentime.setText("当前日期："+date);
        // Must run before inintDate, since getWeek sets the weekday field that request 52 sends.
        getWeek(date);
    }
    /**
     * Maps Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for Saturday, to a Chinese day character
     * and stores "星期" plus it in weekday; for example, a Monday gives 2, so weekday becomes 星期一.
     */
    private void getWeek(String settime) {
        String Week = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        //将字符串转为日期类型

        Calendar c = Calendar.getInstance();

        try {

            c.setTime(simpleDateFormat.parse(settime));

        } catch (ParseException e) {

            // If settime is not in yyyy-MM-dd form, the calendar keeps the current time, so
            // weekday then names today.
            e.printStackTrace();

        }

        if (c.get(Calendar.DAY_OF_WEEK) == 1) {

            Week += "天";

        }

        if (c.get(Calendar.DAY_OF_WEEK) == 2) {

            Week += "一";

        }

        if (c.get(Calendar.DAY_OF_WEEK) == 3) {

            Week += "二";

        }

        if (c.get(Calendar.DAY_OF_WEEK) == 4) {

            Week += "三";

        }

        if (c.get(Calendar.DAY_OF_WEEK) == 5) {

            Week += "四";

        }

        if (c.get(Calendar.DAY_OF_WEEK) == 6) {

            Week += "五";

        }

        if (c.get(Calendar.DAY_OF_WEEK) == 7) {

            Week += "六";

        }
        //输出是星期几


        weekday = "星期"+Week;

    }
    /**
     * Sets up gestures, zoom level 19 and the my-location layer, then starts a LocationClient that
     * delivers fixes to BaiduLocationListener.
     */
    private void inintMapView() {
        mMapView = (MapView) findViewById(R.id.map_shop);
        mbaiduMap = mMapView.getMap();
        mUiSettings = mbaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setOverlookingGesturesEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(true);
        mbaiduMap.setBuildingsEnabled(true);
        //显示定位图层
        mbaiduMap.setMyLocationEnabled(true);
        // 设置地图缩放比例
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19f);
        mbaiduMap.setMapStatus(msu);
        //声明LocationClient类
        myListener = new BaiduLocationListener();
        try {
            mLocationClient = new LocationClient(this);
        } catch (Exception e) {
            // A failure creating the client is rethrown unchecked, so onCreate stops here instead
            // of going on with a null client.
            throw new RuntimeException(e);
        }
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        //配置定位SDK参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置定位模式，默认高精度
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        // Asks for bd09ll latitude/longitude, the values the listener hands straight to the map.
        option.setCoorType("bd09ll");
        // A 5000 ms scan span makes the client report a fix every 5 seconds rather than once.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        //开启定位
        mLocationClient.start();
        // The client is already started when permission is asked; on grant requestLocation asks
        // for an immediate fix if the client is running, and on denial only a toast is shown.
        PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                if (mLocationClient != null && mLocationClient.isStarted()) {
                    mLocationClient.requestLocation();
                }
            }

            @Override
            public void onDenied() {
                ToastUtil.showToast(EmployeeVistLoadMapActivity.this, "为了更好的为您服务，需要定位权限");
            }
        }).request();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //加载业务员行程
            case R.id.ll_load:
                // Same steps as inintDate: reloads the single red route with request 52.
                mbaiduMap.clear();
                infoblue.clear();
                latLngsblue.clear();
                clientPramas = (String) application.getmData().get("clientPramas");
                post("https://service.example/agentvist/get_AgentVistListByMap4searchAll.json",
                        ProtocolUtil.getEmployeesLoadPramas(clientPramas, agentUserId, date,weekday),52);

                break;
            // 查询所有日期，按星期分别连线
            case R.id.weekday2:
                // Also empties all six weekday lists, so a new load does not extend the lines of a
                // previous one.
                mbaiduMap.clear();
                infoblue.clear();
                latLngsblue.clear();
                latLngs1.clear();
                latLngs2.clear();
                latLngs3.clear();
                latLngs4.clear();
                latLngs5.clear();
                latLngs6.clear();
                // Sends an empty weekday instead of the computed label and reuses the stored
                // clientPramas; the reply arrives as arg 53.
                post("https://service.example/agentvist/get_AgentVistListByMap4searchAll.json",
                        ProtocolUtil.getEmployeesLoadPramas(clientPramas, agentUserId, date,""),53);

                break;
            //返回
            case R.id.back:
               finish();
               break;


        }
    }

    /**
     * http请求数据返回
     *
     * @param response
     * @param arg
     */
    @Override
    protected void onHandleHttpResult(String response, int arg) throws JSONException {
        JSONObject json = new JSONObject(response);
        if (arg == 52) {
            if (json.has("agentVistList")) {
                JSONArray jsonArray = json.getJSONArray("agentVistList");
                // Each entry must carry every field read below: a missing key makes getString
                // throw JSONException, and a non-numeric latitude or longitude makes parseDouble
                // throw, which stops handling of the remaining entries.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject mobject = jsonArray.getJSONObject(i);
                    //定义一个list集合
                    List<ExecuteVistinfo> dates = new ArrayList<ExecuteVistinfo>();
                    ExecuteVistinfo info = new ExecuteVistinfo();
                    info.setAddress(mobject.getString("address"));
                    info.setAgentUserId(mobject.getString("agentUserId"));
                    info.setBeginTime(mobject.getString("beginTime"));
                    info.setCreateTime(mobject.getString("createTime"));
                    info.setEndTime(mobject.getString("endTime"));
                    info.setId(mobject.getString("id"));
                    info.setIsOrder(mobject.getString("isOrder"));
                    info.setIsVist(mobject.getString("isVist"));
                    info.setLatitude(Double.parseDouble(mobject.getString("latitude")));
                    info.setLongitude(Double.parseDouble(mobject.getString("longitude")));
                    info.setMerchantId(mobject.getString("merchantId"));
                    info.setMerchantName(mobject.getString("merchantName"));
                    info.setUpdateTime(mobject.getString("updateTime"));
                    info.setVisitTimes(mobject.getString("visitTimes"));
                    info.setVistStatus(mobject.getString("vistStatus"));
                    info.setVistDate(mobject.getString("vistDate"));
                    info.setVistItemId(mobject.getString("vistItemId"));
                      dates.add(info);
                    // dates holds only this entry, so the loop body runs once per entry; clearing
                    // infoblue first leaves just this visit for drawline.
                    for(ExecuteVistinfo executeVistinfo: dates){
                    infoblue.clear();
                        //纬度
                        double latitude = executeVistinfo.getLatitude();
                        double longitude = executeVistinfo.getLongitude();
                        LatLng latLng = new LatLng(latitude, longitude);
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_83);
                        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(bitmap).zIndex(5);
                        // The visit is attached to the marker as the "info" extra so it can be
                        // read back from the Marker.
                        Marker marker = (Marker) mbaiduMap.addOverlay(markerOptions);
                        Bundle bundle = new Bundle();
                        //传输的信息
                        bundle.putSerializable("info", executeVistinfo);
                        marker.setExtraInfo(bundle);
                        //存储
                        infoblue.add(executeVistinfo);
                          // Appends this visit's point to latLngsblue and, from the second point
                          // on, adds a red polyline through all points so far; for example, three
                          // visits add one line over points 1–2 and another over 1–3 on top of it.
                          drawline();
                    }

                }
            }
        }
        else if (arg == 53) {
            if (json.has("agentVistList")) {
                JSONArray jsonArray = json.getJSONArray("agentVistList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject mobject = jsonArray.getJSONObject(i);
                    //定义一个list集合
                    List<ExecuteVistinfo> dates = new ArrayList<ExecuteVistinfo>();
                    ExecuteVistinfo info = new ExecuteVistinfo();
                    info.setAddress(mobject.getString("address"));
                    info.setAgentUserId(mobject.getString("agentUserId"));
                    info.setBeginTime(mobject.getString("beginTime"));
                    info.setCreateTime(mobject.getString("createTime"));
                    info.setEndTime(mobject.getString("endTime"));
                    info.setId(mobject.getString("id"));
                    info.setIsOrder(mobject.getString("isOrder"));
                    info.setIsVist(mobject.getString("isVist"));
                    info.setLatitude(Double.parseDouble(mobject.getString("latitude")));
                    info.setLongitude(Double.parseDouble(mobject.getString("longitude")));
                    info.setMerchantId(mobject.getString("merchantId"));
                    info.setMerchantName(mobject.getString("merchantName"));
                    info.setUpdateTime(mobject.getString("updateTime"));
                    info.setVisitTimes(mobject.getString("visitTimes"));
                    info.setVistStatus(mobject.getString("vistStatus"));
                    info.setVistDate(mobject.getString("vistDate"));
                    info.setVistItemId(mobject.getString("vistItemId"));
                     dates.add(info);
                    for(ExecuteVistinfo executeVistinfo: dates){
                        infoblue.clear();

                        // This local date is the visit's own date and hides the date field inside
                        // this loop.
                        String date = executeVistinfo.getVistDate();

                    //将字符串转为日期类型
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                    Calendar c = Calendar.getInstance();

                    try {

                        c.setTime(simpleDateFormat.parse(date));

                    } catch (ParseException e) {

                        // An unparsable vistDate leaves the calendar at the current time, so that
                        // visit is grouped under today's weekday.
                        e.printStackTrace();

                    }
                    // DAY_OF_WEEK values 2 to 7 pick latLngs1 to latLngs6 and the colours red,
                    // orange, rose, yellow, blue and green; a Sunday visit (1) matches no branch
                    // and gets neither marker nor line.
                    if (c.get(Calendar.DAY_OF_WEEK) == 2) {
                        latLng = new LatLng(executeVistinfo.getLatitude(), executeVistinfo.getLongitude());
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_83);
                        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(bitmap).zIndex(5);
                        Marker  marker = (Marker) mbaiduMap.addOverlay(markerOptions);
                        Bundle bundle = new Bundle();
                        //传输的信息
                        bundle.putSerializable("info", executeVistinfo);
                        marker.setExtraInfo(bundle);
                        //存储
                        infoblue.add(executeVistinfo);
                        latLngs1.add(latLng);
                        // A line needs two points, so a day's route appears at its second visit;
                        // each further visit adds another polyline over that day's whole list.
                        if(latLngs1.size()>=2) {
                            PolylineOptions polylineOption = new PolylineOptions();
                            polylineOption.color(getResources().getColor(R.color.red));

                            polylineOption.points(latLngs1).zIndex(2);
                            mbaiduMap.addOverlay(polylineOption);
                        }

                    }
                    else if (c.get(Calendar.DAY_OF_WEEK) == 3) {
                        latLng = new LatLng(executeVistinfo.getLatitude(), executeVistinfo.getLongitude());
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_83);
                        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(bitmap).zIndex(5);
                        Marker   marker = (Marker) mbaiduMap.addOverlay(markerOptions);
                        Bundle bundle = new Bundle();
                        //传输的信息
                        bundle.putSerializable("info", executeVistinfo);
                        marker.setExtraInfo(bundle);
                        //存储
                        infoblue.add(executeVistinfo);
                        latLngs2.add(latLng);
                        if(latLngs2.size()>=2) {
                            PolylineOptions polylineOption = new PolylineOptions();
                            polylineOption.color(getResources().getColor(R.color.orange));

                            polylineOption.points(latLngs2).zIndex(2);
                            mbaiduMap.addOverlay(polylineOption);
                        }

                    }
                    else if (c.get(Calendar.DAY_OF_WEEK) == 4) {
                        latLng = new LatLng(executeVistinfo.getLatitude(), executeVistinfo.getLongitude());
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_83);
                        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(bitmap).zIndex(5);
                        Marker  marker = (Marker) mbaiduMap.addOverlay(markerOptions);
                        Bundle bundle = new Bundle();
                        //传输的信息
                        bundle.putSerializable("info", executeVistinfo);
                        marker.setExtraInfo(bundle);
                        //存储
                        infoblue.add(executeVistinfo);
                        latLngs3.add(latLng);
                        if(latLngs3.size()>=2) {
                            PolylineOptions polylineOption = new PolylineOptions();
                            polylineOption.color(getResources().getColor(R.color.rose));

                            polylineOption.points(latLngs3).zIndex(2);
                            mbaiduMap.addOverlay(polylineOption);
                        }

                    }
                    else if (c.get(Calendar.DAY_OF_WEEK) == 5) {
                        latLng = new LatLng(executeVistinfo.getLatitude(), executeVistinfo.getLongitude());
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_83);
                        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(bitmap).zIndex(5);
                        Marker   marker = (Marker) mbaiduMap.addOverlay(markerOptions);
                        Bundle bundle = new Bundle();
                        //传输的信息
                        bundle.putSerializable("info", executeVistinfo);
                        marker.setExtraInfo(bundle);
                        //存储
                        infoblue.add(executeVistinfo);
                        latLngs4.add(latLng);
                        if(latLngs4.size()>=2) {
                            PolylineOptions polylineOption = new PolylineOptions();
                            polylineOption.color(getResources().getColor(R.color.yellow));

                            polylineOption.points(latLngs4).zIndex(2);
                            mbaiduMap.addOverlay(polylineOption);
                        }

                    }
                    else if (c.get(Calendar.DAY_OF_WEEK) == 6) {
                        latLng = new LatLng(executeVistinfo.getLatitude(), executeVistinfo.getLongitude());
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_83);
                        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(bitmap).zIndex(5);
                        Marker   marker = (Marker) mbaiduMap.addOverlay(markerOptions);
                        Bundle bundle = new Bundle();
                        //传输的信息
                        bundle.putSerializable("info", executeVistinfo);
                        marker.setExtraInfo(bundle);
                        //存储
                        infoblue.add(executeVistinfo);
                        latLngs5.add(latLng);
                        if(latLngs5.size()>=2) {
                            PolylineOptions polylineOption = new PolylineOptions();
                            polylineOption.color(getResources().getColor(R.color.blue));

                            polylineOption.points(latLngs5).zIndex(2);
                            mbaiduMap.addOverlay(polylineOption);
                        }

                    }
                    else if (c.get(Calendar.DAY_OF_WEEK) == 7) {
                        latLng = new LatLng(executeVistinfo.getLatitude(), executeVistinfo.getLongitude());
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_83);
                        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(bitmap).zIndex(5);
                        Marker  marker = (Marker) mbaiduMap.addOverlay(markerOptions);
                        Bundle bundle = new Bundle();
                        //传输的信息
                        bundle.putSerializable("info", executeVistinfo);
                        marker.setExtraInfo(bundle);
                        //存储
                        infoblue.add(executeVistinfo);
                        latLngs6.add(latLng);
                        if(latLngs6.size()>=2) {
                            PolylineOptions polylineOption = new PolylineOptions();
                            polylineOption.color(getResources().getColor(R.color.green));

                            polylineOption.points(latLngs6).zIndex(2);
                            mbaiduMap.addOverlay(polylineOption);
                        }

                    }

                }

                    // Runs once per entry and centres on the latLng field, so the view ends on the
                    // last placed visit; after a Sunday entry it stays on the point placed before
                    // it.
                    MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLng(latLng);
                    mbaiduMap.setMapStatus(u2);

            }
        }
    }

}
    /**
     * Unregisters and stops the location client before the map is torn down, and nulls mMapView so
     * the listener drops any fix that still arrives.
     */
    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        if (mbaiduMap != null) {
            mbaiduMap.setMyLocationEnabled(false);
        }
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        super.onDestroy();
    }
    /**
     * Receives the periodic fixes requested in inintMapView and feeds them to the map's location
     * layer.
     */
    private class BaiduLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // Stores the fix in Common's static fields, so the latest position, accuracy radius,
            // address, city and district stay available after this activity closes.
            Common.radius = location.getRadius();
            Common.longitude = location.getLongitude();
            Common.latitude = location.getLatitude();
            Common.address = location.getAddrStr();
            Common.city = location.getCity();
            Common.district = location.getDistrict();
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mbaiduMap.setMyLocationData(locData);
            // Only the first fix moves the camera, so later fixes every 5 seconds do not pull the
            // view away from the markers.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mbaiduMap.animateMapStatus(u);
            }
        }
    }
    /**
     * 串点成线方法
     */
    private void drawline() {
        // Takes the coordinates of the last entry in infoblue, which the caller limits to the one
        // visit just added.
        for (int i =0;i<infoblue.size();i++){
            double lat = infoblue.get(i).getLatitude();
            double lon = infoblue.get(i).getLongitude();
            lng = new LatLng(lat, lon);
        }
        // 添加坐标点
        latLngsblue.add(lng);
        // With one point there is nothing to join, so the method returns without drawing.
        if(latLngsblue.size() < 2){
            return;
        }
        // 绘制图形
        //定义图形属性
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(getResources().getColor(R.color.red));
        polylineOptions.points(latLngsblue).zIndex(2);
        // 在地图上画出改直线
        mbaiduMap.addOverlay(polylineOptions);
        // Also closes any info window that is open on the map.
        mbaiduMap.hideInfoWindow();
    }
}
