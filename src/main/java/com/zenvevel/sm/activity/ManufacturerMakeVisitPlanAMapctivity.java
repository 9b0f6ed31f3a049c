/*
 * Shows a chosen day's merchant visit plan on a Baidu map, lets the user mark or unmark merchants,
 * and submits the marked set. onCreate takes the date from the intent, then sets up the map and
 * location client and posts the list request. onHandleHttpResult parses merchantList into listall
 * and hands it to dateloadmap, which places the markers, sorts merchants into infoblue (marked)
 * and infored, and has drawline join the marked ones with a route. showmark installs the marker
 * popup, whose button moves a merchant between the two lists and redraws everything. The submit
 * button posts the ids in infoblue. Every mbaiduMap.clear() goes with isFirstLoc = true, so the
 * next location fix redraws the user's own marker.
 */
package com.zenvevel.sm.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.baidu.mapapi.map.MapPoi;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 厂家拜访排版地图版
 * */
public class ManufacturerMakeVisitPlanAMapctivity extends BaseActivity implements View.OnClickListener{
    private LayoutInflater inflater;
    private MapView mMapView;
    private BaiduMap mbaiduMap;
    private UiSettings mUiSettings;
    private Overlay marker;
    private LocationClient client;//定位类
    private BaiduLocationListener myListener;//百度地图监听器
    /**
     * Set back to true each time the map is cleared, so the next location fix adds the
     * own-position marker and address label again.
     */
    boolean isFirstLoc = true;
    private JSONArray array;
    private JSONObject item;
    private BitmapDescriptor bitmap;
    private BitmapDescriptor bitmap2;
    private TextView showcurrentTime;
    private TextView  txv_selectweek;//选择星期几
    private String currentTime;//选择日期
    private String weekday;
    private OverlayOptions option;
    private double firstlatitude;
    private double firstlongitude;
    /**
     * Keyed by String; it is never read or written anywhere in this class.
     */
    private HashMap<String, OverlayOptions> pointsMap = new HashMap<String, OverlayOptions>();
    private Marker showMarker;
    List<merchantInfo2> listall = new ArrayList<>();
    /**
     * Unmarked merchants (isMark not "1"), shown with marker_83.
     */
    List<merchantInfo2> infored =new ArrayList<>();
    /**
     * Marked merchants, in route order. This list is what the submit button sends to the server.
     */
    List<merchantInfo2> infoblue =new ArrayList<>();
    private String ismark;//是否标记拜访
    private LatLng latLng;
    /**
     * The vistId from the last server reply. It is "" when the reply holds the text "null", and it
     * is sent back with the submit.
     */
    private String id;
    /**
     * Gates the submit in onClick, which posts only when this equals "10".
     */
    private String vistStatus;
    List<LatLng> latLngs = new ArrayList<>();
    /**
     * Route points, one appended per drawline call. It is cleared before each full redraw.
     */
    List<LatLng> latLngsblue = new ArrayList<>();
    private LatLng ll;
    private LatLng lng;
    /**
     * A single PolylineOptions reused by every drawline call; each call replaces its point list
     * with all of latLngsblue.
     */
    private PolylineOptions odd =new PolylineOptions();
    private String id2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        inflater = LayoutInflater.from(this);
        rootView = (RelativeLayout) inflater.inflate(R.layout.p_activity_makevisit_plan_map, null);
        setContentView(rootView);
        // currentTime must be read before inint, which displays it, passes it to getWeek for
        // yyyy-MM-dd parsing, and sends it in the list request.
        currentTime = (String) getIntent().getSerializableExtra("currentTime");
        inintMap();
        inint();
        ExitApplication.getInstance().addActivity(this);
    }

    /**
        *初始化地图
    */
    private void inintMap() {
        mMapView = findViewById(R.id.map_visitplan);//获取地图
        mbaiduMap = mMapView.getMap();
        mUiSettings = mbaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);  //指南针
        mUiSettings.setOverlookingGesturesEnabled(true);  //俯视
        mUiSettings.setZoomGesturesEnabled(true);  //允许缩放手势
        mUiSettings.setScrollGesturesEnabled(true); //允许平移手势
        mUiSettings.setRotateGesturesEnabled(true);  //旋转
        mbaiduMap.setBuildingsEnabled(true); //打开3D
        mbaiduMap.setMyLocationEnabled(true);
        // Starts zoomed in to level 19; dateloadmap later only moves the centre, keeping this
        // zoom.
        MapStatusUpdate labelstatus = MapStatusUpdateFactory.zoomTo(19.0f);
        mbaiduMap.setMapStatus(labelstatus);
        myListener = new BaiduLocationListener();
        // Any exception from the LocationClient constructor is rethrown unchecked, so the activity
        // fails to start instead of running with a null client.
        try {
            client = new LocationClient(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        client.registerLocationListener(myListener);//注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，设置定位模式，默认高精度
        option.setOpenGps(true);//可选，设置是否使用gps
        option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
        option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
        // With a 5000 ms scan span, onReceiveLocation keeps firing roughly every five seconds
        // while the client runs.
        option.setScanSpan(5000);// 可选，设置发起定位请求的间隔，int类型，单位ms
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        client.setLocOption(option);
        client.start();
        //获取定位权限
        PermissionUtils.permission("LOCATION")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        if(client != null && client.isStarted()) {
                            client.requestLocation();
                        }
                    }
                    @Override
                    public void onDenied() {
                        ToastUtil.showToast(ManufacturerMakeVisitPlanAMapctivity.this, "为了更好的为您服务，需要定位权限");
                    }
                })
                .request();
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
        // The listener is removed and the client stopped before the map view is destroyed, because
        // onReceiveLocation writes to mbaiduMap.
        client.unRegisterLocationListener(myListener);
        client.stop();
        mbaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        super.onDestroy();
        infoblue.clear();
    }
    /**
     * 初始化控件
     */
    private void inint() {
        showcurrentTime =  rootView.findViewById(R.id.txv_select);
        txv_selectweek=rootView.findViewById(R.id.txv_selectweek);
        showcurrentTime.setText(currentTime);
        getWeek(currentTime);
        String url = "https://api.vendor.example/factoryvist/get_FactoryVistListByMap.json";
        // The parameters combine the clientPramas value from application data with the date. The
        // reply comes back through onHandleHttpResult with flag POST_URLSTOREVISITTIME.
        String params= ProtocolUtil.getstoreVisitTime((String) application.getmData().get("clientPramas"), currentTime);
        post(url,params,ProtocolUtil.POST_URLSTOREVISITTIME);
        ImageView btn_select = (ImageView)rootView.findViewById(R.id.btn_select);
        btn_select.setOnClickListener(this);
        showcurrentTime.setOnClickListener(this);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.back);
        imageView.setOnClickListener(this);
        Button btn_toCenter=rootView.findViewById(R.id.btn_toCenter);
        btn_toCenter.setOnClickListener(this);
    }

    @Override
    protected void onHandleHttpResult(String content, int flag) throws JSONException {
        JSONObject server = new JSONObject(content);
        // resultMsg is read for every reply; if the key is missing, getString throws JSONException
        // and the rest of the handler is skipped.
        String msg = server.getString("resultMsg");
        // Flag 48 is the reply to the submit posted from `onClick`; POST_URLSTOREVISITTIME is the
        // merchant list request sent from `inint`.
        if (flag ==48){
            showToast(msg);
            startActivity(new Intent(ManufacturerMakeVisitPlanAMapctivity.this, ManufacturerStoreVistAVCtivity.class));
            finish();
        }
        // vistStatus and vistId are read for every flag, after the flag-48 branch. They are kept
        // for the next submit.
        vistStatus = server.getString("vistStatus");
        // org.json's getString turns a JSON null into the text "null", so that text is mapped to
        // an empty id.
        if (server.getString("vistId").equals("null")){
            id = "";
        }else {
            id = server.getString("vistId");
        }
        if (flag ==ProtocolUtil.POST_URLSTOREVISITTIME){
            if (server.has("merchantList")){
                // Full reset before redrawing: clearing the map removes every overlay, including
                // the own-position marker, so isFirstLoc is reset and the route points start
                // empty.
                listall.clear();
                mbaiduMap.clear();
                isFirstLoc = true;
                latLngsblue.clear();
                array = server.getJSONArray("merchantList");//得到商户列表
                for (int i = 0; i < array.length(); i++) {
                    item = array.getJSONObject(i);
                    merchantInfo2 info = new merchantInfo2();
                    info.setAddress(item.getString("address"));
                    info.setId(item.getString("id"));
                    info.setIsMark(item.getString("isMark"));
                    // Coordinates arrive as strings and are parsed; a non-numeric value throws
                    // NumberFormatException out of this handler.
                    info.setLatitude(Double.parseDouble(item.getString("latitude")));
                    info.setLongitude(Double.parseDouble(item.getString("longitude")));
                    info.setMaxVisitTime(item.getString("maxVisitTime"));
                    info.setMerchantId(item.getString("merchantId"));
                    info.setMerchantName(item.getString("merchantName"));
                    info.setVisitTimes(item.getString("visitTimes"));
                    listall.add(info);//展示所有该日期下的拜访
                }
                // Markers are drawn only for a non-empty list. An empty list leaves the freshly
                // cleared map with nothing but the location dot.
                if (array.length() > 0) {
                    dateloadmap(listall);
                JSONObject object = array.getJSONObject(0);
                // The first merchant's position is kept here; the next location fix overwrites
                // these fields.
                firstlatitude = Double.parseDouble(object.getString("latitude"));
                firstlongitude = Double.parseDouble(object.getString("longitude"));
                }
            }
        }
    }
    /**
     * 显示地图上所有点，
     */
    public void dateloadmap(List<merchantInfo2> JSONarray) {
        // Both lists are rebuilt from the argument, so the order of infoblue, and so of the route,
        // follows the order of the list passed in.
        infoblue.clear();
        infored.clear();
        for (merchantInfo2 info : JSONarray){
            // Only the exact value "1" counts as marked; any other value, "0" included, goes to
            // the unmarked branch.
            if (info.getIsMark().equals("1")){
              id2 = info.getId();
                latLng = new LatLng(info.getLatitude(), info.getLongitude());
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_103);//增加覆盖物
                MarkerOptions optionpartner = new MarkerOptions().position(latLng).icon(bitmap).zIndex(5);
                showMarker = (Marker) mbaiduMap.addOverlay(optionpartner);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info",info);
                // The merchant travels in the marker's extra-info bundle under "info", which
                // onMarkerClick reads back.
                showMarker.setExtraInfo(bundle);
                infoblue.add(info);
                // drawline runs right after each marked merchant is appended, so the route gains
                // one point per marked merchant in list order.
                drawline();
            }else {
                id2="";
                latLng = new LatLng(info.getLatitude(), info.getLongitude());
                bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.marker_83);//增加覆盖物
                option = new MarkerOptions().position(latLng).icon(bitmap2).zIndex(5);
                showMarker = (Marker) mbaiduMap.addOverlay(option);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info",info);
                showMarker.setExtraInfo(bundle);
                infored.add(info);
            }
        }
        // latLng still holds the last merchant's position, so the map centres on the last entry.
        // Callers pass only non-empty lists.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
        mbaiduMap.setMapStatus(mapStatusUpdate);
        // Re-registers the marker and map click listeners on every redraw, replacing the earlier
        // ones.
        showmark();
    }

    private void showmark() {
        mbaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public View layout;
            // The popup layout and its button are inflated once per listener and reused for every
            // marker popup, so each click rewrites their fields.
            Button tv7 = (Button) (layout = getLayoutInflater().inflate(R.layout.p_activity_makevistplan_popwindow, null)).findViewById(R.id.tv7);
            private merchantInfo2 info;
            @Override
            public boolean onMarkerClick(final Marker m) {
                // The own-position marker stores only "info2", so info is null for it; that marker
                // is handled by the zIndex branch before info is used.
                info = (merchantInfo2) m.getExtraInfo().get("info");
                // zIndex 1 is set only on the own-position marker in onReceiveLocation; merchant
                // markers use 5.
                if (m.getZIndex()==1){
                    Button button = new Button(getApplicationContext());
                    button.setBackgroundResource(R.drawable.popup);
                    button.setTextColor(getResources().getColorStateList(R.color.black));
                    button.setText("我的位置");
                    LatLng ll1 = m.getPosition();
                    // The button is rendered to a bitmap and shown 47 pixels above the marker's
                    // position.
                    InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll1, -47, null);
                    mbaiduMap.showInfoWindow(mInfoWindow);
                    return true;
                }else {
                    TextView tv1 = (TextView) layout.findViewById(R.id.tv1);
                    tv1.setText(info.getMerchantName());
                    final TextView tv3 = (TextView) layout.findViewById(R.id.tv3);
                    TextView tv6 = (TextView) layout.findViewById(R.id.tv6);
                    // An empty last-visit time is shown as a zeroed timestamp in red; a real one
                    // is shown in white.
                    if ("".equals(info.getMaxVisitTime())){
                        tv3.setText("0000-00-00 00:00");
                        tv3.setTextColor(getResources().getColorStateList(R.color.red));
                    }else {
                        tv3.setText(info.getMaxVisitTime());
                        tv3.setTextColor(getResources().getColorStateList(R.color.white));
                    }
                    tv6.setText(info.getVisitTimes());//拜访次数
                    if (info.getIsMark().equals("1")) {
                        tv7.setText("取消拜访");//根据状态显示是取消拜访还是标记拜访
                        tv7.setTextColor(getResources().getColorStateList(R.color.white));
                    }
                    if (info.getIsMark().equals("0")){
                        tv7.setText("标记拜访");
                        tv7.setTextColor(getResources().getColorStateList(R.color.red));
                    }
                    // Each popup installs a fresh listener that captures this marker and merchant.
                    // The current label decides whether the press marks or unmarks.
                    tv7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           String label= tv7.getText().toString().trim();
                           // Marking moves the merchant from infored to infoblue, then clears the
                           // map and all derived state so that everything is redrawn from the
                           // lists.
                           if (label.equals("标记拜访")){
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
                           }else if (label.equals("取消拜访")){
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
                            // listall is rebuilt with marked merchants first, then unmarked. For
                            // example, with infoblue [A, B], marking C gives [A, B, C], so the
                            // redrawn route runs A–B–C.
                            for (merchantInfo2 info :infoblue){
                                listall.add(info);
                            }
                            for (merchantInfo2 info :infored){
                                listall.add(info);
                            }
                            // dateloadmap clears infoblue and infored but reads from listall, so
                            // rebuilding from this copy is sound.
                            dateloadmap(listall);

                        }
                    });
                    showInfoWidow(m,layout);
                }
               return true;
            }
        });
        mbaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping any non-marker spot on the map closes the open popup.
                mbaiduMap.hideInfoWindow();
            }
            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }

        });

    }
    private String[] strs=null;
    private String str=null;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击返回
            case R.id.back:
                startActivity(new Intent(ManufacturerMakeVisitPlanAMapctivity.this,ManufacturerMyWorksPlanActivity.class));
                finish();
                break;
            case R.id.btn_select:
            case R.id.txv_select:
                DateSelect();
                break;
            //提交，将需要拜访的信息提交给后台保存
            case R.id.btn_toCenter:
                // Submits only when vistStatus equals "10". Before any reply, vistStatus is null,
                // so the toast is shown and nothing is posted.
                if (!"10".equals(vistStatus)){
                    showToast("已有拜访，不能修改！");
                    break;
                }else {
                    // Builds the JSON array text by concatenation. Ids 7 and 9 give the entries
                    // {"agentUserMerchantId":"7"} and {"agentUserMerchantId":"9"}, each followed
                    // by a comma.
                    strs = new String[infoblue.size()];
                    for (int i=0;i<infoblue.size();i++){
                        String id = infoblue.get(i).getId();
                        strs[i]="{\"agentUserMerchantId\":\""+id+"\"}";
                    }
                    String str1="";
                    for (int j=0;j<strs.length;j++){
                        str1+=strs[j]+",";
                        if(j==strs.length){
                            str1+=strs[j];
                        }
                    }
                    // The trailing comma is cut off, giving [{…"7"},{…"9"}]; an empty infoblue
                    // gives "[]".
                    str="["+(str1.isEmpty() ? "" : str1.substring(0,str1.length()-1))+"]";
                    String url = "https://api.vendor.example/factoryvist/add.json";
                    // The loop's local id is out of scope here, so this id is the field holding
                    // the server's vistId.
                    String paras = ProtocolUtil.getfactorystoreVisitPramas((String) application.getmData().get("clientPramas"),currentTime,id,str);
                    // Flag 48 sends the reply to the branch in onHandleHttpResult that shows
                    // resultMsg and moves on to ManufacturerStoreVistAVCtivity.
                    post(url, paras, 48); }
                break;
        }
    }
    /**
     * 弹出日期选择框
     */
    private void DateSelect() {
        // The dialog opens on today's date, not on the currently shown currentTime.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            private String day;

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Pads single-digit days, so day 5 becomes "05".
                if (dayOfMonth < 10) {
                    day = "0" + dayOfMonth;
                } else {
                    day = String.valueOf(dayOfMonth);
                }
                // DatePicker months are 0-based, hence +1. Month and day are zero-padded, and the
                // plan for the picked date is reloaded.
                showcurrentTime.setText(year + "-" + (month + 1 < 10 ? "0" : "") + (month + 1) + "-" + day);
                // currentTime is taken back from the label so the request uses exactly the
                // displayed text. For example, month index 2 and day 5 give "-03-05".
                currentTime = showcurrentTime.getText().toString().trim();
                getWeek(currentTime);
                post("https://api.vendor.example/factoryvist/get_FactoryVistListByMap.json",
                        ProtocolUtil.getstoreVisitTime((String) application.getmData().get("clientPramas"), currentTime), ProtocolUtil.POST_URLSTOREVISITTIME);
            }
        };
        DatePickerDialog dilog = new DatePickerDialog(this, onDateSetListener, calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        dilog.show();
    }
    /**
     * 根据currentTime后台返回指定日期，给出该日期是星期几
     */
    private void getWeek(String settime){
        String real_week="";
        // If parsing fails, the trace is printed and c stays at the current moment, so today's
        // weekday is shown.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Calendar c= Calendar.getInstance();
        try {
            c.setTime(sdf.parse(settime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and exactly one branch
        // matches. A Monday gives 2, so the label shows "星期一".
        if (c.get(Calendar.DAY_OF_WEEK)==1){
            real_week+="天";
        }
        if (c.get(Calendar.DAY_OF_WEEK)==2){
            real_week+="一";
        }
        if (c.get(Calendar.DAY_OF_WEEK)==3){
            real_week+="二";
        }
        if (c.get(Calendar.DAY_OF_WEEK)==4){
            real_week+="三";
        }
        if (c.get(Calendar.DAY_OF_WEEK)==5){
            real_week+="四";
        }
        if (c.get(Calendar.DAY_OF_WEEK)==6){
            real_week+="五";
        }
        if (c.get(Calendar.DAY_OF_WEEK)==7){
            real_week+="六";
        }
        txv_selectweek.setText("星期"+real_week);
    }
    /**
     * 百度定位成功的回调例程
     */
    private class BaiduLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fires on every scan, about every five seconds, and also on the requestLocation made
            // after the permission is granted.
            if (location != null && mMapView != null) {
                firstlatitude = location.getLatitude();
                firstlongitude = location.getLongitude();
                String latitudeText = String.valueOf(firstlatitude);
                String longitudeText = String.valueOf(firstlongitude);
                // A fix with both coordinates is applied.
                if (!(latitudeText == null || latitudeText.equals("")) && !(longitudeText == null || longitudeText.equals(""))) {
                    // Copies the fix into static fields of Common, where code outside this
                    // activity can read it.
                    Common.radius = location.getRadius();
                    Common.longitude = location.getLongitude();
                    Common.latitude = location.getLatitude();
                    Common.address = location.getAddrStr();
                    Common.city = location.getCity();
                    Common.district = location.getDistrict();
                    MyLocationData data = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            .direction(100)
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    // Updates the built-in location dot on every fix, whatever the state of
                    // isFirstLoc.
                    mbaiduMap.setMyLocationData(data);
                    // Adds the own-position marker and address label once per reset of isFirstLoc.
                    // That happens after each list reload or toggle, because those clear the map.
                    if (isFirstLoc == true) {
                        isFirstLoc = false;
                        LatLng latlng1 = new LatLng(location.getLatitude(), location.getLongitude());
                        BitmapDescriptor bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.marker_102);//增加覆盖物
                        OverlayOptions option2 = new MarkerOptions().position(latlng1).icon(bitmap2).title("我的位置").zIndex(1);
                        Marker optionpartner = (Marker) mbaiduMap.addOverlay(option2);
                        Bundle bundle = new Bundle();
                        // Stored under "info2", not "info"; onMarkerClick recognises this marker
                        // by its zIndex of 1.
                        bundle.putInt("info2",1);
                        optionpartner.setExtraInfo(bundle);
                        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latlng1);
                        // Animates to the user's position, which can move the view away from the
                        // centre dateloadmap set.
                        mbaiduMap.animateMapStatus(mapStatusUpdate);
                        OverlayOptions text = new TextOptions().bgColor(0xAAFFFF00)
                                .fontSize(24).fontColor(0xFFFF00FF).text(location.getAddrStr()).rotate(-30).position(latlng1);
                        mbaiduMap.addOverlay(text);
                    }
                }
            }
        }
    }

    /**
     * 显示商户信息
     */
    private void showInfoWidow(Marker m, View layout) {
        LatLng ll = m.getPosition();
        // Shows the shared popup layout 47 pixels above the marker, replacing any window already
        // open.
        InfoWindow mInfoWindow = new InfoWindow(layout, ll, -47);
        mbaiduMap.showInfoWindow(mInfoWindow);
    }
    /**
     * 画线路
     */
    private void drawline() {
        // The loop leaves lng at the last entry of infoblue. Because dateloadmap appends just
        // before calling, that is the merchant just added.
        for (int i=0;i<infoblue.size();i++){
            double lat=infoblue.get(i).getLatitude();
            double lo=infoblue.get(i).getLongitude();
            lng = new LatLng(lat, lo);
        }
        latLngsblue.add(lng);
        //当点小于2个时无法连线，直接返回
        if (latLngsblue.size() < 2) {
            return;
        }else {
            // The same options object gets the whole point list and is added as a new overlay each
            // time. Three marked merchants leave lines of 2 and 3 points until the next clear.
            odd.color(getResources().getColor(R.color.red));
            odd.points(latLngsblue).zIndex(2);
            marker = mbaiduMap.addOverlay(odd);
            mbaiduMap.hideInfoWindow();
        }
    }
}
