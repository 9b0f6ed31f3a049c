/*
 * Loads one day's planned factory visits from a server and shows them on a Baidu map, with the
 * user's own position tracked by a location client. onCreate sets up the map and location client,
 * binds the buttons, then builds today's date and weekday and posts a request tagged 49.
 * onHandleHttpResult keeps the day's summary counts for the details popup. It turns each returned
 * visit into a marker and extends a red route through the marked visits, then installs a marker
 * click listener that opens a start-visit or visit-details window. The location listener stores
 * fixes in Common and draws the own-position marker only while no visit list has arrived, since it
 * checks the shared array field.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that switches to a list view, a store screen, a start-visit screen or a details screen by
 * starting that activity and finishing itself, passing the weekday string along.
 */
public class ManufacturerVistRoadMapActivity extends BaseActivity implements View.OnClickListener {

    private MapView mMapView;
    private UiSettings mUiSettings;
    private BaiduMap mbaiduMap;
    private LayoutInflater mInflater;
    boolean isFirstLoc = true; // 是否首次定位
    private BaiduLocationListener myListener;
    private LatLng latLng;
    /**
     * Marker most recently added for a visit item; each new marker overwrites it.
     */
    private Marker showMarker;
    private String weekday;
    private String year, month, day, currentTime;
    private String week;
    /**
     * Visit items that received a marker, in response order; drawline reads its last entry.
     */
    private List<ExecuteVistinfo> infoblue = new ArrayList<>();
    /**
     * Points of the visit route, one appended per drawline call.
     */
    private List<LatLng> latLngsblue = new ArrayList<>();
    /**
     * Point picked by drawline from the last entry of infoblue.
     */
    private LatLng lng;
    /**
     * Visit list from the latest response; while its length is 0 the location listener keeps
     * updating the own-position data.
     */
    private JSONArray array = new JSONArray();
    private String yy;//记录月份
    private String ddd;//记录日期
    private String vistStatus;//拜访状态
    private String isSkipVistItem;//跳过拜访数量
    private String isVistItem;//拜访数量
    private String allVistItem;//总拜访数量
    /**
     * Popup opened by the select controls; it is dismissed before a new one is assigned, and the
     * close button dismisses whatever popup this field holds.
     */
    PopupWindow popupWindow = null;
    /**
     * Location client kept so onDestroy can unregister the listener and stop updates.
     */
    private LocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_monday_vist_map);
        mInflater = LayoutInflater.from(this);
        // The map and location client are built first, so mbaiduMap exists before any response or
        // location fix adds overlays to it.
        inintMap();
        inintView();
        // Sets currentTime, week and weekday, which the select popup reads, and starts the
        // visit-list request.
        loadDate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Baidu MapView must receive the activity lifecycle calls, so resume and pause are
        // forwarded to it.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped before the map view is destroyed, so no further fix reaches
        // the listener after that.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        mbaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Registers this activity as the click handler for the five controls; onClick dispatches on
     * the view id.
     */
    private void inintView() {
        findViewById(R.id.mapshow).setOnClickListener(this);
        findViewById(R.id.listshow).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.txv_select).setOnClickListener(this);
        findViewById(R.id.btn_select).setOnClickListener(this);
    }

    private void inintMap() {
        mMapView = (MapView) findViewById(R.id.map_visitplan);
        //获取地图控制器
        mbaiduMap = mMapView.getMap();
        mUiSettings = mbaiduMap.getUiSettings();
        //给地图加载手势
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setOverlookingGesturesEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(true);
        mbaiduMap.setBuildingsEnabled(true);
        //开启定位图层
        mbaiduMap.setMyLocationEnabled(true);
        //地图缩放等级
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19);
        // Zoom level 19 is a close street-level view, used until a fix or a response recenters the
        // map.
        mbaiduMap.setMapStatus(msu);
        //百度地图定位监听
        myListener = new BaiduLocationListener();
        final LocationClient finalClient;
        // The LocationClient constructor declares a checked exception; wrapping it in
        // RuntimeException makes a failure abort activity creation.
        try {
            finalClient = new LocationClient(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        finalClient.registerLocationListener(myListener);
        LocationClientOption mOption = new LocationClientOption();
        // 精度高
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mOption.setOpenGps(true);
        mOption.setIsNeedAddress(true);
        // bd09ll makes the fixes use Baidu's own latitude/longitude system, the same one the map
        // markers use.
        mOption.setCoorType("bd09ll"); // 设置坐标类型
        //定位时间间隔
        mOption.setScanSpan(5000);
        mOption.setIsNeedAddress(true);
        finalClient.setLocOption(mOption);
        mLocationClient = finalClient;
        // The client starts before the permission request returns. onGranted only asks for an
        // immediate fix, and onDenied shows a toast while the client stays started.
        finalClient.start();
        PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                if (finalClient != null && finalClient.isStarted()) {
                    finalClient.requestLocation();
                }
            }

            @Override
            public void onDenied() {
                ToastUtil.showToast(ManufacturerVistRoadMapActivity.this, "为了更好的为您服务，需要定位权限");
            }
        }).request();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back opens the store visit screen and finishes this one, rather than returning
                // to the previous activity.
                startActivity(new Intent(this, ManufacturerStoreVistAVCtivity.class));
                finish();
                break;
            // The new instance reads the weekday extra and loads that day again.
            case R.id.mapshow:
                Intent intent = new Intent(this, ManufacturerVistRoadMapActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("weekday", weekday);
                intent.putExtras(bundle2);

                startActivity(intent);
                finish();
                break;
            case R.id.listshow:
                // Opens the list view of the same day, passing the same weekday string that the
                // map request used.
                Intent intent2 = new Intent(this, ManufacturerVistRoadListActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putString("weekday", weekday);
                intent2.putExtras(bundle3);
                startActivity(intent2);
                finish();
                break;

            case R.id.btn_select:
            case R.id.txv_select:
                // Both select controls open the same popup, filled from the summary fields that
                // the last response stored.
                View inflate = mInflater.inflate(R.layout.layout_visit_details_popwindow, null);
                TextView tv_date = (TextView) inflate.findViewById(R.id.tv_date);
                TextView tv_weekday = (TextView) inflate.findViewById(R.id.tv_weekday);
                TextView tv_planvistnum = (TextView) inflate.findViewById(R.id.tv_planvistnum);
                TextView tv_viststatus = (TextView) inflate.findViewById(R.id.tv_viststatus);
                TextView tv_vist = (TextView) inflate.findViewById(R.id.tv_vist);
                TextView tv_skipvist = (TextView) inflate.findViewById(R.id.tv_skipvist);
                // currentTime has the form yyyy-MM-dd, so splitting on "-" gives year, month and
                // day in that order; the padded month and day keep their leading zero in the text.
                String[] split = currentTime.split("-");
                for (int i = 0; i < split.length; i++) {
                    if (i == 0) {
                        year = split[i];
                    } else if (i == 1) {
                        month = split[i];
                    } else if (i == 2) {
                        day = split[i];
                    }
                }
                tv_date.setText(year + "年" + month + "月" + day + "日");
                tv_weekday.setText("周" + week);
                // A field is still null until a response arrives, and then the count is shown as
                // 0.
                if (allVistItem == null) {
                    tv_planvistnum.setText("计划拜访客户数:(0)");
                } else {
                    tv_planvistnum.setText("计划拜访客户数:(" + allVistItem + ")");
                }
                if (isVistItem == null) {
                    tv_vist.setText("已拜访:(0)");
                } else {
                    tv_vist.setText("已拜访:(" + isVistItem + ")");
                }
                if (isSkipVistItem == null) {
                    tv_skipvist.setText("跳过拜访:(0)");
                } else {
                    tv_skipvist.setText("跳过拜访:(" + isSkipVistItem + ")");
                }
                // Only status codes 10 and 20 have a label; any other value leaves the layout's
                // own text in place.
                if (vistStatus == null) {
                    tv_viststatus.setText("拜访状态:无");
                } else if (vistStatus.equals("10")) {
                    tv_viststatus.setText("拜访状态:未拜访");
                } else if (vistStatus.equals("20")) {
                    tv_viststatus.setText("拜访状态:已拜访");
                }
                LinearLayout ll_close = (LinearLayout) inflate.findViewById(R.id.ll_close);
                ll_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refers to the field, so it dismisses the popup being shown at the time
                        // of the click.
                        popupWindow.dismiss();
                    }
                });
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Size is fixed at 800 by 1050 pixels, and the popup is centered in the window of
                // the view that was clicked.
                popupWindow = new PopupWindow(inflate, 800, 1050);
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
        }
    }

    private void loadDate() {
        //获取当前日期
        Time t = new Time("GMT+8");
        t.setToNow(); // 取得系统时间。
        int year = t.year;
        // Time.month is 0-based, so 1 is added to get the calendar month.
        int month = t.month + 1;
        int date = t.monthDay;
        // Month and day are zero-padded to two digits: month 5 and day 7 become "05" and "07".
        if (month < 10) {
            yy = "0" + month;
        } else {
            yy = String.valueOf(month);
        }
        if (date < 10) {
            ddd = "0" + date;
        } else {
            ddd = String.valueOf(date);
        }
        currentTime = year + "-" + yy + "-" + ddd;
        // Fills week with one character, such as "三", and weekday with "星期" plus it, from today's
        // date.
        getWeek(currentTime);
        // A weekday picked on another screen (星期一 .. 星期六) replaces today's.
        if (getIntent().getStringExtra("weekday") != null) {
            weekday = getIntent().getStringExtra("weekday");
            // The extra keeps the "星期" prefix, so substring(2) leaves the day character: "星期三"
            // gives "三". currentTime still holds today's date.
            week = weekday.substring(2);
        }
        // Request code 49 ties the response to the branch in onHandleHttpResult; the client
        // parameters are read from application data as a String.
        post("https://api.example/factoryvist/get_FactoryVistListByMap4searchAll.json",
                ProtocolUtil.getExecuteVisitPramas((String) application.getmData().get("clientPramas"), currentTime, weekday), 49);
    }

    @Override
    protected void onHandleHttpResult(String data, int requestCode) throws JSONException {
        // getString and getJSONArray throw JSONException when a key is missing, so a response
        // lacking a summary field stops the handling there.
        JSONObject jsonObject = new JSONObject(data);
        if (requestCode == 49) {
            String agentVistInfo = jsonObject.getString("factoryVistInfo");
            // factoryVistInfo is read as a string and parsed again as its own JSON object.
            JSONObject agentVistInfo1 = new JSONObject(agentVistInfo);
            vistStatus = agentVistInfo1.getString("vistStatus");
            isSkipVistItem = agentVistInfo1.getString("IsSkipVistItem");
            isVistItem = agentVistInfo1.getString("IsVistItem");
            // These four values feed the select popup only.
            allVistItem = agentVistInfo1.getString("allVistItem");

            if (jsonObject.has("agentVistList")) {
                array = jsonObject.getJSONArray("agentVistList");
                // Each entry becomes one ExecuteVistinfo; the latitude and longitude text must
                // parse as a double, or Double.parseDouble throws.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject1 = array.getJSONObject(i);
                    //在地图上显示点
                    String address = jsonObject1.getString("address");
                    String factoryUserId = jsonObject1.getString("factoryUserId");
                    String beginTime = jsonObject1.getString("beginTime");
                    String createTime = jsonObject1.getString("createTime");
                    String endTime = jsonObject1.getString("endTime");
                    String id = jsonObject1.getString("id");
                    String isOrder = jsonObject1.getString("isOrder");
                    String isVist = jsonObject1.getString("isVist");
                    String latitude = jsonObject1.getString("latitude");
                    String longitudes = jsonObject1.getString("longitude");
                    String merchantId = jsonObject1.getString("merchantId");
                    String merchantName = jsonObject1.getString("merchantName");
                    String updateTime = jsonObject1.getString("updateTime");
                    String visitTimes = jsonObject1.getString("visitTimes");
                    String vistStatus = jsonObject1.getString("vistStatus");
                    String vistDate = jsonObject1.getString("vistDate");
                    String vistItemId = jsonObject1.getString("vistItemId");
                    String IsSkipVistItem = jsonObject1.getString("isSkip");
                    List<ExecuteVistinfo> executeVistinfos = new ArrayList<>();
                    ExecuteVistinfo executeVistinfo = new ExecuteVistinfo();
                    executeVistinfo.setAddress(address);
                    executeVistinfo.setFactoryUserId(factoryUserId);
                    executeVistinfo.setBeginTime(beginTime);
                    executeVistinfo.setCreateTime(createTime);
                    executeVistinfo.setEndTime(endTime);
                    executeVistinfo.setId(id);
                    executeVistinfo.setIsOrder(isOrder);
                    executeVistinfo.setIsVist(isVist);
                    executeVistinfo.setLatitude(Double.parseDouble(latitude));
                    executeVistinfo.setLongitude(Double.parseDouble(longitudes));
                    executeVistinfo.setMerchantId(merchantId);
                    executeVistinfo.setMerchantName(merchantName);
                    executeVistinfo.setUpdateTime(updateTime);
                    executeVistinfo.setVisitTimes(visitTimes);
                    executeVistinfo.setVistStatus(vistStatus);
                    executeVistinfo.setVistDate(vistDate);
                    executeVistinfo.setVistItemId(vistItemId);
                    executeVistinfo.setIsSkip(IsSkipVistItem);
                    // The list holds just this one item, so the inner loop runs once per entry.
                    executeVistinfos.add(executeVistinfo);
                    for (int i1 = 0; i1 < executeVistinfos.size(); i1++) {
                        // isVist 10 (not visited) and 20 (visited) get different icons. An item
                        // with any other value gets no marker and is not added to infoblue.
                        if (executeVistinfos.get(i1).getIsVist().equals("10")) {
                            latLng = new LatLng(executeVistinfos.get(i1).getLatitude(), executeVistinfos.get(i1).getLongitude());
                            BitmapDescriptor update2ClickStore_blue = BitmapDescriptorFactory.fromResource(R.drawable.marker_83);
                            //在地图上添加Marker，并显示
                            OverlayOptions updaOptions3 = new MarkerOptions().position(latLng).icon(update2ClickStore_blue).zIndex(5);
                            showMarker = (Marker) mbaiduMap.addOverlay(updaOptions3);
                            Bundle bundle = new Bundle();
                            // The item travels with the marker so the click listener can read it
                            // back under the key "info".
                            bundle.putSerializable("info", executeVistinfos.get(i1));
                            showMarker.setExtraInfo(bundle);
                            infoblue.add(executeVistinfos.get(i1));
                        }
                        if (executeVistinfos.get(i1).getIsVist().equals("20")) {
                            latLng = new LatLng(executeVistinfos.get(i1).getLatitude(), executeVistinfos.get(i1).getLongitude());
                            BitmapDescriptor update2ClickStore_blue = BitmapDescriptorFactory.fromResource(R.drawable.marker_103);
                            //在地图上添加Marker，并显示
                            OverlayOptions updaOptions3 = new MarkerOptions().position(latLng).icon(update2ClickStore_blue).zIndex(5);
                            showMarker = (Marker) mbaiduMap.addOverlay(updaOptions3);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", executeVistinfos.get(i1));
                            showMarker.setExtraInfo(bundle);
                            infoblue.add(executeVistinfos.get(i1));
                        }
                        //绘制路线
                        drawline();
                    }
                    // latLng holds the most recent marker position, so after the last entry the
                    // map is centered on the last marked visit.
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
                    mbaiduMap.setMapStatus(mapStatusUpdate);
                }
            }
            // The listener is installed only after a response with code 49. The two popup layouts
            // are inflated once and reused, so each click rewrites their texts and button
            // listeners.
            mbaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                private ExecuteVistinfo info;
                public View layout = getLayoutInflater().inflate(R.layout.p_activity_startexecutevist_popwindow, null);
                public View layout2 = getLayoutInflater().inflate(R.layout.p_activity_executevistplan_popwindow, null);

                // 拿到marker需要展示的额外信息
                @Override
                public boolean onMarkerClick(final Marker m) {
                    // The own-position marker carries only "info2", so info is null for it; that
                    // branch does not read info.
                    info = (ExecuteVistinfo) m.getExtraInfo().get("info");
                    // z-index 1 marks the own-position marker; its window is a button rendered to
                    // a bitmap and drawn 47 pixels above the point.
                    if (m.getZIndex() == 1) {
                        Button button = new Button(getApplicationContext());
                        button.setBackgroundResource(R.drawable.popup);
                        button.setTextColor(getResources().getColorStateList(R.color.black));
                        button.setText("我的位置");
                        //显示信息窗口
                        LatLng marklatLng = m.getPosition();
                        final InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), marklatLng, -47, null);
                        mbaiduMap.showInfoWindow(mInfoWindow);
                    } else {
                        //未拜访：开始拜访弹窗
                        if (info.getIsVist().equals("10")) {
                            TextView tv1 = (TextView) layout.findViewById(R.id.tv1);
                            tv1.setText(info.getMerchantName());

                            Button button = (Button) layout.findViewById(R.id.startvist);
                            // The start button opens the start-visit screen with the clicked item
                            // and weekday, and finishes this screen.
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent1 = new Intent(ManufacturerVistRoadMapActivity.this, ManufacturerStartExecuteVistActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("info", info);
                                    bundle.putString("weekday", weekday);
                                    intent1.putExtras(bundle);
                                    startActivity(intent1);
                                    finish();
                                }
                            });
                            LatLng marklatLng = m.getPosition();
                            InfoWindow mInfoWindow = new InfoWindow(layout, marklatLng, -47);
                            mbaiduMap.showInfoWindow(mInfoWindow);
                        }
                        //已拜访：拜访详情弹窗
                        if (info.getIsVist().equals("20")) {
                            // Visited items show begin, end and duration. A skipped item (isSkip
                            // 20) replaces all three with "无" and shows the skip note in place of
                            // the order state.
                            TextView tv1 = (TextView) layout2.findViewById(R.id.tv1);
                            final TextView tv3 = (TextView) layout2.findViewById(R.id.tv3);
                            tv3.setText(info.getBeginTime());
                            final TextView tv5 = (TextView) layout2.findViewById(R.id.tv5);
                            tv5.setText(info.getEndTime());
                            final TextView tv7 = (TextView) layout2.findViewById(R.id.tv7);
                            String dates = info.getBeginTime();
                            String datess = info.getEndTime();
                            // Dateconversion writes the remainTime field rather than returning a
                            // value. On a parse failure, tv7 shows an empty text.
                            Dateconversion(dates, datess);
                            tv7.setText(remainTime);
                            TextView tv8 = (TextView) layout2.findViewById(R.id.tv8);
                            tv8.setTextColor(getResources().getColorStateList(R.color.black1));
                            tv1.setText(info.getMerchantName());
                            if (info.getIsSkip().equals("20")) {
                                tv8.setText("已跳过拜访");
                                tv3.setText("无");
                                tv5.setText("无");
                                tv7.setText("无");
                            } else {
                                // isOrder 10 shows no order in white and 20 shows an order in red;
                                // other values keep the black color set above.
                                if (info.getIsOrder().equals("10")) {
                                    tv8.setText("无订单");
                                    tv8.setTextColor(getResources().getColorStateList(R.color.white));
                                }
                                if (info.getIsOrder().equals("20")) {
                                    tv8.setText("有订单");
                                    tv8.setTextColor(getResources().getColorStateList(R.color.red));
                                }
                            }
                            Button button = (Button) layout2.findViewById(R.id.lookforinmage);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent1 = new Intent(ManufacturerVistRoadMapActivity.this, VistDetailsAvtivity.class);
                                    Bundle bundle = new Bundle();
                                    // Only the visit item id goes to the details screen, not the
                                    // whole item.
                                    bundle.putSerializable("id", info.getVistItemId());
                                    bundle.putString("weekday", weekday);
                                    // Any type but the listed ones loads the item list and comes back here.
                                    bundle.putString("type", "0");
                                    intent1.putExtras(bundle);
                                    startActivity(intent1);
                                    finish();
                                }
                            });
                            LatLng marklatLng = m.getPosition();
                            InfoWindow mInfoWindow = new InfoWindow(layout2, marklatLng, -47);
                            mbaiduMap.showInfoWindow(mInfoWindow);
                        }
                    }
                    // Returning true marks the click as handled by this listener.
                    return true;
                }
            });
        }
        mbaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map closes any open info window; POI taps do nothing.
                mbaiduMap.hideInfoWindow();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
    }

    /**
     * Duration text written by Dateconversion and read right after that call.
     */
    private String remainTime;

    /**
     * Both times must match yyyy-MM-dd HH:mm:ss. Begin 09:00:00 and end 10:30:15 on the same day
     * give 5415000 ms: 0 days, 1 hour, 30 minutes, and 5415 seconds mod 60 = 15, so "0天1小时30分15秒".
     */
    private void Dateconversion(String date, String datess) {

        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date start = simpleDateFormat.parse(date);
            Date end = simpleDateFormat.parse(datess);

            long cha = end.getTime() - start.getTime();
            long intDay = cha / (1000 * 60 * 60 * 24);
            // Milliseconds left after whole days; hours and minutes are taken from this remainder.
            long days = cha - intDay * (1000 * 60 * 60 * 24);
            long hour = days / (1000 * 60 * 60);
            long minute = (days - hour * (1000 * 60 * 60)) / (1000 * 60);
            long second = cha / 1000 % 60;

            System.out.println(intDay + "天" + hour + "小时" + minute + "分");
            remainTime = intDay + "天" + hour + "小时" + minute + "分" + second + "秒";
        } catch (Exception e) {
            // 时间无法解析时清空剩余时间
            remainTime = "";
        }
    }

    /**
     * Each call appends the point of the last entry of infoblue, so the route follows the order in
     * which markers were added.
     */
    private void drawline() {
        for (int i = 0; i < infoblue.size(); i++) {
            double lat = infoblue.get(i).getLatitude();
            double lng = infoblue.get(i).getLongitude();
            this.lng = new LatLng(lat, lng);
        }
        // Nothing has been marked yet, so there is no point to add.
        if (this.lng == null)
            return;
        latLngsblue.add(this.lng);
        // 不够两个点，不画
        if (latLngsblue.size() < 2)
            return;
        // Every call with two or more points adds one more polyline over all points so far;
        // earlier polylines are not removed here. z-index 2 keeps the route under the markers.
        OverlayOptions polylineOption = new PolylineOptions().color(getResources().getColor(R.color.red)).points(latLngsblue).zIndex(2);
        mbaiduMap.addOverlay(polylineOption);
        mbaiduMap.hideInfoWindow();
    }

    private void getWeek(String selectDate) {
        // week is built with +=, so it is reset first.
        week = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            // On a parse failure the Calendar keeps the current time, so the weekday of now is
            // used.
            c.setTime(formatter.parse(selectDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.DAY_OF_WEEK counts 1 for Sunday through 7 for Saturday, so 1 maps to "天" and
        // gives "星期天".
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            week += "天";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            week += "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            week += "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            week += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            week += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            week += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            week += "六";
        }
        weekday = "星期" + week;
    }

    //百度地图的定位监听回调
    private class BaiduLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            if (bdLocation != null && mMapView != null) {
                // Fixes are handled only while the visit list is empty; once a response fills
                // array, later fixes are ignored.
                if (array.length() == 0) {
                    // The fix is stored in Common's static fields, where other code can read the
                    // last position.
                    Common.radius = bdLocation.getRadius();// 获取定位精度
                    Common.longitude = bdLocation.getLongitude();// 获取经度
                    Common.latitude = bdLocation.getLatitude();// 获取纬度
                    Common.address = bdLocation.getAddrStr();
                    Common.city = bdLocation.getCity();
                    Common.district = bdLocation.getDistrict();
                    MyLocationData locData = new MyLocationData.Builder().accuracy(bdLocation.getRadius())
                            // 方向设置0-360
                            .direction(100).latitude(bdLocation.getLatitude())
                            .longitude(bdLocation.getLongitude()).build();
                    mbaiduMap.setMyLocationData(locData);
                    // Only the first handled fix adds the own-position marker and address label,
                    // so repeated fixes do not stack markers.
                    if (isFirstLoc) {
                        isFirstLoc = false;
                        LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker_102);
                        //在地图上添加Marker，并显示
                        MarkerOptions ooA = new MarkerOptions().position(latLng).icon(bitmapDescriptor).title("我的位置").zIndex(1);
                        Marker marker = (Marker) mbaiduMap.addOverlay(ooA);
                        Bundle bundle = new Bundle();
                        // This marker carries "info2", not "info", and z-index 1, which the marker
                        // click listener checks.
                        bundle.putInt("info2", 1);
                        marker.setExtraInfo(bundle);
                        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
                        mbaiduMap.animateMapStatus(msu);
                        //在地图上显示详细地址
                        OverlayOptions ooText = new TextOptions()
                                .bgColor(0xAAFFFF00)
                                .fontSize(24)
                                .fontColor(0xFFFF00FF)
                                .text(bdLocation.getAddrStr())
                                .rotate(-30)
                                .position(latLng);
                        mbaiduMap.addOverlay(ooText);
                    }
                }
            }
        }
    }
}
