/*
 * Shows a day's store visit plan on a Baidu map and lets the user mark or unmark stores before
 * saving the plan. On create, today's date is formatted into currentTime and the plan for that
 * date is posted. onHandleHttpResult parses the merchant list into listall and hands it to
 * dateloadmap, which places one marker per merchant, splits them into infoblue (marked) and
 * infored (unmarked) and joins the marked ones with a route line. Tapping a marker opens a popup
 * whose button toggles the mark and redraws the whole map from the two lists. A location client
 * writes shared position fields in Common on each fix and redraws the user's own marker after each
 * map clear, keyed by isFirstLoc; the save button posts infoblue as a JSON array only when
 * vistStatus is "10".
 */
package com.zenvevel.sm.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.merchantInfo2;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button clicks through onClick; taps on map markers go to the listener installed
 * by showmark.
 */
public class MakeVisitPlanAMapctivity extends BaseActivity implements View.OnClickListener{

    private LayoutInflater inflater;
    private MapView mMapView;
    private BaiduMap mbaiduMap;
    public double firstlatitude;
    public double firstlongitude;
    /**
     * Every path that clears the map sets this back to true, so the next location fix redraws the
     * own-position marker and address label that the clear removed.
     */
    boolean isFirstLoc = true; // 是否首次定位
    private Random random = new Random();
    private UiSettings mUiSettings;
    private LocationClient client;
    private TextView showcurrentTime;
    private TextView txv_selectweek;
    /**
     * Selected plan date as yyyy-MM-dd, sent with every plan query and with the save request.
     */
    private String currentTime;
    /**
     * Status string from the last server reply; saving is allowed only while it equals "10".
     */
    private String vistStatus;
    private BitmapDescriptor bitmap;
    private BitmapDescriptor bitmap2;
    private OverlayOptions option;
    private BaiduLocationListener myListener;
    private LatLng ll;
    private HashMap<String, OverlayOptions> pointsMap = new HashMap<String, OverlayOptions>();
    List<merchantInfo2> listall = new ArrayList<merchantInfo2>();
    /**
     * Merchants whose isMark is not "1"; dateloadmap rebuilds this list and the popup toggle
     * updates it.
     */
    List<merchantInfo2> infored = new ArrayList<merchantInfo2>();
    /**
     * Merchants marked "1"; their order decides the route order and the order of ids in the saved
     * JSON.
     */
    List<merchantInfo2> infoblue = new ArrayList<merchantInfo2>();
    List<LatLng> latLngs = new ArrayList<LatLng>();
    /**
     * Points of the route line, one appended by drawline per marked merchant; cleared before each
     * full redraw.
     */
    List<LatLng> latLngsblue = new ArrayList<LatLng>();
    /**
     * One PolylineOptions reused by every drawline call.
     */
    private PolylineOptions odd = new PolylineOptions();
    private Marker showMarker;
    private JSONArray array;
    private JSONObject item;
    /**
     * Visit id from the last reply, empty when the server sent null; sent back with the save
     * request.
     */
    private String id;
    private LatLng latLng;
    private String weekday;
    private String ismark;
    private String id2;
    private String visitJson = null;
    private String[] merchantJsons = null;
    private com.baidu.mapapi.map.Overlay marker;
    private LatLng lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        inflater = LayoutInflater.from(this);
        rootView = (RelativeLayout) inflater.inflate(R.layout.p_activity_makevisit_plan_map, null);
        setContentView(rootView);
        // inint runs after setContentView because it finds its views through rootView; it also
        // sends the first plan query.
        inint();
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
        // Zoom 19 is set once here; later centring calls only move the map target.
        MapStatusUpdate factory = MapStatusUpdateFactory.zoomTo(19);
        mbaiduMap.setMapStatus(factory);
        myListener = new BaiduLocationListener();
        try {
            // A constructor failure is rethrown unchecked, so the activity stops here instead of
            // running with a null client.
            client = new LocationClient(this);
        } catch (Exception e){
            throw new RuntimeException(e);
        }
        client.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        // bd09ll asks for fixes in the coordinate system the Baidu map draws in.
        option.setCoorType("bd09ll");
        // Asks for a fresh fix every 5000 ms; each one arrives in
        // BaiduLocationListener.onReceiveLocation.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.start();
        // The client is started before the permission result is known; once LOCATION is granted,
        // requestLocation asks for a fix right away instead of waiting for the next scan.
        PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                if (client != null && client.isStarted()){
                    client.requestLocation();
                }
            }
            @Override
            public void onDenied() {
                ToastUtil.showToast(MakeVisitPlanAMapctivity.this, "为了更好的为您服务，需要定位权限");
            }
        }).request();
        ExitApplication.getInstance().addActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is unregistered before stop, and nulling mMapView below makes any fix that
        // still arrives return early.
        if (client != null) {
            client.unRegisterLocationListener(myListener);
            client.stop();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        infoblue.clear();
    }

    private void inint() {
        showcurrentTime = (TextView) rootView.findViewById(R.id.txv_select);
        txv_selectweek = (TextView) rootView.findViewById(R.id.txv_selectweek);
        // A fixed GMT+8 clock, so the date shown is that zone's day whatever the device zone is.
        Time time = new Time("GMT+8");
        time.setToNow();
        int year = time.year;
        int month = time.month + 1;
        int day = time.monthDay;
        int weekDay = time.weekDay;
        // Time.weekDay counts 0 for Sunday through 6 for Saturday; each value maps to the day
        // suffix shown after 星期, with 0 giving 天.
        if (weekDay == 1) {
            weekday = "一";
        }
        if (weekDay == 2) {
            weekday = "二";
        }
        if (weekDay == 3) {
            weekday = "三";
        }
        if (weekDay == 4) {
            weekday = "四";
        }
        if (weekDay == 5) {
            weekday = "五";
        }
        if (weekDay == 6) {
            weekday = "六";
        }
        if (weekDay == 0) {
            weekday = "天";
        }
        // Pads month and day to two digits by hand: month 3 and day 7 give -03-07, month 11 and
        // day 25 give -11-25.
        if (month < 10 && day < 10) {
            currentTime = year + "-" + "0" + month + "-" + "0" + day;
        } else if (month < 10 && day >= 10) {
            currentTime = year + "-" + "0" + month + "-" + day;
        } else if (month >= 10 && day < 10) {
            currentTime = year + "-" + month + "-" + "0" + day;
        } else {
            currentTime = year + "-" + month + "-" + day;
        }
        showcurrentTime.setText(currentTime);
        txv_selectweek.setText("星期" + weekday);
        // 门店拜访计划查询
        String post = "https://visit-api.example/agentvist/get_AgentVistListByMap.json";
        // The tag POST_URLSTOREVISITTIME routes the reply to the merchant-list branch of
        // onHandleHttpResult.
        post(post, ProtocolUtil.getstoreVisitTime((String) application.getmData().get("clientPramas"), currentTime), ProtocolUtil.POST_URLSTOREVISITTIME);
        ImageView btn_select = (ImageView) rootView.findViewById(R.id.btn_select);
        btn_select.setOnClickListener(this);
        ImageView btn_back = (ImageView) rootView.findViewById(R.id.back);
        btn_back.setOnClickListener(this);
        Button btn_toCenter = (Button) rootView.findViewById(R.id.btn_toCenter);
        btn_toCenter.setOnClickListener(this);
    }

    @Override
    protected void onHandleHttpResult(String result, int tag) throws JSONException {
        // vistStatus, vistId and resultMsg are read before the tag is checked, so every reply kind
        // must carry all three keys or getString throws JSONException.
        JSONObject jsonObject = new JSONObject(result);
        vistStatus = jsonObject.getString("vistStatus");
        // getString returns the text "null" for a JSON null, which is mapped to an empty id.
        if (jsonObject.getString("vistId").equals("null")) {
            id = "";
        } else {
            id = jsonObject.getString("vistId");
        }
        String resultMsg = jsonObject.getString("resultMsg");
        // Tag 48 answers the save request sent from onClick. POST_URLSTOREVISITTIME answers the
        // plan query for currentTime.
        if (tag == 48) {
            showToast(resultMsg);
        }
        if (tag == ProtocolUtil.POST_URLSTOREVISITTIME) {
            // Clearing first makes a repeated query replace the old list instead of appending to
            // it.
            listall.clear();
            if (jsonObject.has("merchantList")) {
                array = jsonObject.getJSONArray("merchantList");
                for (int i = 0; i < array.length(); i++) {
                    item = array.getJSONObject(i);
                    merchantInfo2 mark = new merchantInfo2();
                    mark.setAddress(item.getString("address"));
                    mark.setId(item.getString("id"));
                    mark.setIsMark(item.getString("isMark"));
                    // Coordinates arrive as strings and are parsed here; a non-numeric value
                    // throws NumberFormatException.
                    mark.setLatitude(Double.parseDouble(item.getString("latitude")));
                    mark.setLongitude(Double.parseDouble(item.getString("longitude")));
                    mark.setMaxVisitTime(item.getString("maxVisitTime"));
                    mark.setMerchantId(item.getString("merchantId"));
                    mark.setMerchantName(item.getString("merchantName"));
                    mark.setVisitTimes(item.getString("visitTimes"));
                    listall.add(mark);
                }
                // Markers are drawn before the first merchant's coordinates are copied into
                // firstlatitude and firstlongitude; the location listener overwrites both fields
                // on every fix.
                dateloadmap(listall);
                JSONObject jsonObject2 = array.getJSONObject(0);
                firstlatitude = Double.parseDouble(jsonObject2.getString("latitude"));
                firstlongitude = Double.parseDouble(jsonObject2.getString("longitude"));
            }
        }
    }

    /**
     * Rebuilds infoblue and infored from the given list and adds one marker per merchant, each
     * carrying its merchantInfo2 under "info" for the click listener. It adds overlays without
     * clearing the map; the toggle and date-change paths clear the map before calling it again.
     */
    public void dateloadmap(List<merchantInfo2> listall) {
        infoblue.clear();
        infored.clear();
        for (merchantInfo2 info : listall) {
            // Marked merchants get marker_103 and extend the route; all others get marker_83. Both
            // use zIndex 5, which the click listener uses to tell them from the own-position
            // marker at 1.
            if (info.getIsMark().equals("1")) {
                id2 = info.getId();
                latLng = new LatLng(info.getLatitude(), info.getLongitude());
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_103);
                MarkerOptions options = new MarkerOptions().position(latLng).icon(bitmap).zIndex(5);
                showMarker = (Marker) mbaiduMap.addOverlay(options);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", info);
                showMarker.setExtraInfo(bundle);
                infoblue.add(info);
                // Runs once per marked merchant, right after it joins infoblue, so the route grows
                // one point at a time in list order.
                drawline();
            } else {
                id2 = "";
                latLng = new LatLng(info.getLatitude(), info.getLongitude());
                bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.marker_83);
                option = new MarkerOptions().position(latLng).icon(bitmap2).zIndex(5);
                showMarker = (Marker) mbaiduMap.addOverlay(option);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", info);
                showMarker.setExtraInfo(bundle);
                infored.add(info);
            }
        }
        // latLng still holds the last merchant's position from the loop, so the map centres on
        // that merchant.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
        mbaiduMap.setMapStatus(mapStatusUpdate);
        showmark();
    }

    /**
     * Installs the marker click listener. The popup layout and its tv7 button are inflated once
     * per listener and reused, so each click rewrites their text, colour and click handler for the
     * tapped merchant.
     */
    private void showmark() {
        mbaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            View layout = getLayoutInflater().inflate(R.layout.p_activity_makevistplan_popwindow, null);
            Button tv7 = (Button) layout.findViewById(R.id.tv7);
            private merchantInfo2 info;
            public boolean onMarkerClick(final Marker m) {
                info = (merchantInfo2) m.getExtraInfo().get("info");
                // zIndex 1 is the own-position marker from onReceiveLocation, which gets a plain
                // 我的位置 bubble drawn from a Button; merchant markers at 5 get the detail popup.
                if (m.getZIndex() == 1) {
                    Button button = new Button(getApplicationContext());
                    button.setBackgroundResource(R.drawable.popup);
                    button.setTextColor(getResources().getColorStateList(R.color.black));
                    button.setText("我的位置");
                    LatLng latLng = m.getPosition();
                    InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), latLng, -47, null);
                    mbaiduMap.showInfoWindow(infoWindow);
                } else {
                    ((TextView) layout.findViewById(R.id.tv1)).setText(info.getMerchantName());
                    TextView tv2 = (TextView) layout.findViewById(R.id.tv3);
                    TextView tv3 = (TextView) layout.findViewById(R.id.tv6);
                    // An empty last visit time is shown as 0000-00-00 00:00 in red; any other
                    // value shows in white.
                    if ("".equals(info.getMaxVisitTime())) {
                        tv2.setText("0000-00-00 00:00");
                        tv2.setTextColor(getResources().getColorStateList(R.color.red));
                    } else {
                        tv2.setText(info.getMaxVisitTime());
                        tv2.setTextColor(getResources().getColorStateList(R.color.white));
                    }
                    tv3.setText(info.getVisitTimes());
                    // The label follows isMark: "1" offers 取消拜访, "0" offers 标记拜访. The click
                    // handler later decides by this label, not by isMark.
                    if (info.getIsMark().equals("1")) {
                        tv7.setText("取消拜访");
                        tv7.setTextColor(getResources().getColorStateList(R.color.white));
                    }
                    if (info.getIsMark().equals("0")) {
                        tv7.setText("标记拜访");
                        tv7.setTextColor(getResources().getColorStateList(R.color.red));
                    }
                    // Each marker click installs a new handler, so it acts on the merchant and
                    // marker m of the latest click.
                    tv7.setOnClickListener(new View.OnClickListener() {
                        private PolylineOptions odd;
                        @Override
                        public void onClick(View v) {
                            String trim = tv7.getText().toString().trim();
                            // Marking sets isMark to "1", swaps the icon and moves the merchant
                            // from infored to infoblue; cancelling does the reverse. Both paths
                            // clear the map, reset isFirstLoc so the next fix redraws the
                            // own-position marker, and drop the route points so drawline rebuilds
                            // them.
                            if (trim.equals("标记拜访")) {
                                tv7.setText("取消拜访");
                                tv7.setTextColor(getResources().getColorStateList(R.color.white));
                                info.setIsMark("1");
                                m.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_103));
                                infoblue.add(info);
                                infored.remove(info);
                                mbaiduMap.clear();
                                isFirstLoc = true;
                                listall.clear();
                                latLngsblue.clear();
                            } else if (trim.equals("取消拜访")) {
                                tv7.setText("标记拜访");
                                tv7.setTextColor(getResources().getColorStateList(R.color.red));
                                info.setIsMark("0");
                                m.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_83));
                                infoblue.remove(info);
                                infored.add(info);
                                mbaiduMap.clear();
                                isFirstLoc = true;
                                listall.clear();
                                latLngsblue.clear();
                            }
                            // listall is refilled with marked merchants first, then unmarked.
                            // dateloadmap draws the route in list order, so it follows infoblue,
                            // with a newly marked merchant at the end.
                            for (merchantInfo2 info : infoblue) {
                                listall.add(info);
                            }
                            for (merchantInfo2 info : infored) {
                                listall.add(info);
                            }
                            dateloadmap(listall);
                        }
                    });
                    LatLng latLng = m.getPosition();
                    // The offset of -47 lifts the popup above the marker icon.
                    InfoWindow infoWindow = new InfoWindow(layout, latLng, -47);
                    mbaiduMap.showInfoWindow(infoWindow);
                }
                // Returning true tells the map this click is handled.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_select) {
            DateSelect();
        } else if (viewId == R.id.btn_toCenter) {
            // Saving is refused with a toast unless the last reply's vistStatus is "10".
            if (!"10".equals(vistStatus)) {
                showToast("已有拜访，不能修改！");
            } else {
                // One {"agentUserMcId":"<id>"} object per marked merchant, in infoblue order.
                merchantJsons = new String[infoblue.size()];
                for (int j = 0; j < infoblue.size(); j++) {
                    String id4 = infoblue.get(j).getId();
                    String jsonString4 = "{\"agentUserMcId\":" + "\"" + id4 + "\"" + "}";
                    merchantJsons[j] = jsonString4;
                }
                // Objects are joined with a trailing comma that is then cut: ids a and b give
                // [{"agentUserMcId":"a"},{"agentUserMcId":"b"}], and no marked merchants give [].
                String addId = "";
                for (int j = 0; j < merchantJsons.length; j++) {
                    addId += merchantJsons[j] + ",";
                    if (j == merchantJsons.length) {
                        addId += merchantJsons[j];
                    }
                }
                // drop the trailing comma
                visitJson = "[" + (addId.isEmpty() ? "" : addId.substring(0, addId.length() - 1)) + "]";
                String post1 = "https://visit-api.example/agentvist/add.json";
                // Tag 48 brings the reply's resultMsg back as a toast. The activity starts the
                // next screen and finishes right after posting, without waiting for that reply.
                post(post1, ProtocolUtil.getstoreVisitPramas((String) application.getmData().get("clientPramas"), currentTime, id, visitJson), 48);
                Intent intent = new Intent(this, StoreVistAVCtivity.class);
                startActivity(intent);
                finish();
            }
        } else if (viewId == R.id.back) {
            // Back leads to MyWorksPlanActivity and closes this screen.
            Intent intent1 = new Intent(this, MyWorksPlanActivity.class);
            startActivity(intent1);
            finish();
        }
    }

    /**
     * Opens a date picker at the device's current date. Picking a date rewrites the shown date and
     * currentTime, and getWeek then reloads the plan for it.
     */
    private void DateSelect() {
        Calendar ca = Calendar.getInstance();
        int mYear = ca.get(Calendar.YEAR);
        int mMonth = ca.get(Calendar.MONTH);
        int mDay = ca.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are 0-based, hence 1 + month. The four branches pad month and
                // day as inint does: month index 0 and day 5 give -01-05.
                if (1 + month < 10 && day < 10) {
                    showcurrentTime.setText(year + "-0" + (1 + month) + "-0" + day);
                } else if (1 + month < 10 && day >= 10) {
                    showcurrentTime.setText(year + "-0" + (1 + month) + "-" + day);
                } else if (1 + month >= 10 && day < 10) {
                    showcurrentTime.setText(year + "-" + (1 + month) + "-0" + day);
                } else if (1 + month >= 10 && day >= 10) {
                    showcurrentTime.setText(year + "-" + (1 + month) + "-" + day);
                }
                // currentTime is read back from the label, so the label and the query date stay
                // identical.
                currentTime = showcurrentTime.getText().toString().trim();
                getWeek();
            }
        }, mYear, mMonth, mDay);
        dialog.show();
    }

    /**
     * Works out the weekday label for the picked date, then clears the map and the marked-route
     * state and queries the plan for currentTime; the reply redraws through onHandleHttpResult.
     */
    private void getWeek() {
        String time = showcurrentTime.getText().toString().trim();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            // If parsing fails, the stack trace is printed and c keeps the current date, so the
            // label shows today's weekday.
            c.setTime(format.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String currentweeekDay = "";
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, one more than
        // Time.weekDay in inint, so 1 maps to 天 here.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            currentweeekDay += "天";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            currentweeekDay += "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            currentweeekDay += "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            currentweeekDay += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            currentweeekDay += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            currentweeekDay += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            currentweeekDay += "六";
        }
        txv_selectweek.setText("星期" + currentweeekDay);
        mbaiduMap.clear();
        isFirstLoc = true;
        // infored is left alone here; dateloadmap clears both lists when the reply arrives.
        infoblue.clear();
        latLngsblue.clear();
        String post2 = "https://visit-api.example/agentvist/get_AgentVistListByMap.json";
        post(post2, ProtocolUtil.getstoreVisitTime((String) application.getmData().get("clientPramas"), currentTime), ProtocolUtil.POST_URLSTOREVISITTIME);
    }

    // 标绘标记点之间的拜访路线
    private void drawline() {
        // Only the last marked merchant's position survives the loop. dateloadmap calls this right
        // after appending to infoblue, so that is the merchant just added.
        for (int i = 0; i < infoblue.size(); i++) {
            double lat = infoblue.get(i).getLatitude();
            double lon = infoblue.get(i).getLongitude();
            lng = new LatLng(lat, lon);
        }
        latLngsblue.add(lng);
        // A polyline needs at least two points, so nothing is drawn while only one merchant is
        // marked.
        if (latLngsblue.size() < 2) {
            return;
        } else {
            odd.color(getResources().getColor(R.color.red));
            // Each call adds a new polyline over all points so far; zIndex 2 keeps it below the
            // merchant markers at 5.
            odd.points(latLngsblue).zIndex(2);
            marker = mbaiduMap.addOverlay(odd);
            // Closes any popup still open once the route is redrawn.
            mbaiduMap.hideInfoWindow();
        }
    }

    // 获取当前位置
    private class BaiduLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            } else {
                // Every fix overwrites firstlatitude, firstlongitude and the shared static fields
                // in Common.
                firstlatitude = location.getLatitude();
                firstlongitude = location.getLongitude();
                String lat = String.valueOf(firstlatitude);
                String lng = String.valueOf(firstlongitude);
                if (!(lat == null || lat.equals("")) && !(lng == null || lng.equals("")))  {
                    Common.radius = location.getRadius();
                    Common.longitude = location.getLongitude();
                    Common.latitude = location.getLatitude();
                    Common.address = location.getAddrStr();
                    Common.city = location.getCity();
                    Common.district = location.getDistrict();
                    // The first fix after start or after a map clear adds a marker_102
                    // own-position marker at zIndex 1, pans to it and adds the address as a
                    // rotated text label; later fixes only update the built-in location layer.
                    if (isFirstLoc) {
                        isFirstLoc = false;
                        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                        BitmapDescriptor snum3 = BitmapDescriptorFactory.fromResource(R.drawable.marker_102);
                        OverlayOptions option3 = new MarkerOptions().position(ll).icon(snum3).title("我的位置").zIndex(1);
                        Marker marker = (Marker) mbaiduMap.addOverlay(option3);
                        Bundle bundle = new Bundle();
                        // The key is "info2", not "info", so the click listener reads null info
                        // for this marker and takes its zIndex 1 branch.
                        bundle.putInt("info2", 1);
                        marker.setExtraInfo(bundle);
                        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(ll);
                        mbaiduMap.animateMapStatus(mapStatusUpdate);
                        OverlayOptions textOptions = new TextOptions().bgColor(0xAAFFFF00).fontSize(24).fontColor(0xFFFF00FF).text(location.getAddrStr()).rotate(-30).position(ll);
                        mbaiduMap.addOverlay(textOptions);
                    } else {
                        // The direction of 100 is a fixed heading, not taken from the fix;
                        // accuracy comes from the fix radius.
                        MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                        mbaiduMap.setMyLocationData(locData);
                    }
                }
            }
        }
    }
}
