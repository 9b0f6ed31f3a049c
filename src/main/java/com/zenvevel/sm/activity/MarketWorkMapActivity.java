/*
 * Shows the day's approved store-visit plan as map markers and as a list, and lets the user check
 * in at a store, open its order page or its visit-record screen. onCreate builds the views, then
 * the map and location client, then requests the store list; the response to flag 53 fills list,
 * and LoadData turns it into one marker per store joined by a red line. Tapping a marker opens a
 * detail window whose buttons act on the tapped store, and a check-in response (flag 48) requests
 * the list again. Tapping a list row broadcasts its store name; the receiver stores it in name and
 * redraws the markers with that store highlighted. Each location fix updates Common's shared
 * coordinates, which the check-in request sends.
 */
package com.zenvevel.sm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.FactoryStroreVisitAdapter2;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.ui.XListView;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button clicks and list-row taps itself, and keeps the last loaded store list so
 * markers can be redrawn without another request.
 */
public class MarketWorkMapActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private MapView mMapView;//地图视图
    private BaiduMap mbaiduMap;//管理地图对象
    private UiSettings mUiSettings;//允许开发者操作地图
    private Marker showMarker;//标记
    private LatLng latLng;
    private Overlay marker;
    /**
     * Tap count for the store bar, cycling 1, 2, 0 so each tap switches between its collapsed and
     * expanded height.
     */
    private int count;
    private LatLng searchlng;
    private TextView tv_store_number;
    private Intent intent;
    private BaiduLocationListener myListener;
    private LocationClient mLocationClient;
    private Receiver mReceiver;
    private View typebar;
    private XListView xListView;
    /**
     * Stores from the latest flag-53 response, in server order; LoadData and the location listener
     * both read it.
     */
    List<AgentListInfo> list = new ArrayList<>();
    /**
     * Positions of the markers drawn in the current LoadData pass, in order, used as the
     * polyline's points.
     */
    List<LatLng> latLngs = new ArrayList<>();
    private PolylineOptions odd = new PolylineOptions();
    /**
     * Icon picked for the store being drawn; it keeps its value between stores.
     */
    private BitmapDescriptor bitmap2;
    /**
     * Merchant name from the last tapped list row, null until one is tapped; a store with exactly
     * this name gets the highlight icon.
     */
    private String name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_market_work_map);

        // Views come first, then the map, since inintData's response handler clears and draws on
        // mbaiduMap.
        inintView();

        inintMap();

        inintData();
        // Optional extras from the starting screen; qt "1" with an empty id asks for an immediate
        // check-in using the visit and vistId extras.
        String qt=(String) getIntent().getSerializableExtra("qt");
        String visit= (String) getIntent().getSerializableExtra("visit");
        String id=(String) getIntent().getSerializableExtra("id");
        String vistId=(String) getIntent().getSerializableExtra("vistId");
        if (qt!=null) {
            if (qt.equals("1")) {
                if (id.equals("")) {
                    String clientPramas = (String) application.getmData().get("clientPramas");
                    String storeChoosePramas3 = ProtocolUtil.getStoreChoosePramas3(clientPramas, visit, vistId);
                    // Flag 48 routes the response to the check-in branch of onHandleHttpResult,
                    // which then reloads the store list.
                    post("https://factory.salesvisit.example/factoryvist/update4xszy8checkIn.json", storeChoosePramas3, 48);
                }else {
                    showToast("您已拜访，不能重复拜访！");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 5 s fixes and the store-name receiver, so neither calls into this screen.
        mLocationClient.stop();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    private void inintView() {
        ((ImageView) findViewById(R.id.back)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_zdlist)).setOnClickListener(this);

        TextView select=(TextView) findViewById(R.id.txv_select);
        Drawable background = select.getBackground();
        // Alpha runs 0 to 255, so 100 leaves the search field background about 39% opaque.
        background.setAlpha(100);
        ((Button) findViewById(R.id.btn_searchstore)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_select)).setOnClickListener(this);
        typebar=(RelativeLayout) findViewById(R.id.typebar);
        typebar.setBackgroundColor(getResources().getColor(R.color.black));
        xListView=(XListView) findViewById(R.id.xListView);
        xListView.setPullLoadEnable(false);
        tv_store_number=(TextView) findViewById(R.id.tv_store_number);
        ((LinearLayout) findViewById(R.id.ll_store)).setOnClickListener(this);

        xListView.setOnItemClickListener(this);




    }


    private void inintData() {
        // The shared client parameters in application's data map are wrapped into the request body
        // for the map store list.
        String clientPramas = (String) application.getmData().get("clientPramas");
        String params = ProtocolUtil.getClientManagementPlanpramas(clientPramas);
        // Flag 53 marks this as the store-list request in onHandleHttpResult.
        post("https://factory.salesvisit.example/factoryusermerchantmain/get_FactoryUserMerchantMainListByMap4xszy.json", params, 53);

    }



    @Override
    protected void onHandleHttpResult(String result, int flag) throws JSONException {
        JSONObject jObj = new JSONObject(result);
        if (flag == 53) {
            // Old stores and all overlays, including the location marker, are dropped before the
            // new list is built, so markers never pile up across reloads.
            list.clear();
            mbaiduMap.clear();
            if (jObj.has("factoryUserMerchantMainList")) {
                JSONArray jArr = jObj.getJSONArray("factoryUserMerchantMainList");
                // An empty array still runs the loop zero times, shows a count of 0 and calls
                // LoadData with the empty list.
                if(jArr.length() ==0){
                    showToast("今天没有审核通过的工作规划");
                }
                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject obj = jArr.getJSONObject(i);
                    AgentListInfo AgentListInfo = new AgentListInfo();
                    AgentListInfo.setFactoryUserId(obj
                            .getString("factoryUserId"));
                    AgentListInfo.setAgentId(obj.getString("agentId"));
                    AgentListInfo.setIsvist(obj.getString("isVist"));
                    AgentListInfo.setMerchantId(obj.getString("merchantId"));
                    AgentListInfo.setSerial(obj.getString("serial"));
                    AgentListInfo.setVistId(obj
                            .getString("vistId"));
                    AgentListInfo.setAddress(obj.getString("merchantAdress"));
                    AgentListInfo.setAgentName(obj.getString("agentName"));
                    AgentListInfo.setVistItemId(obj.getString("vistItemId"));
                    AgentListInfo.setCycle(obj.getString("cycle"));
                    AgentListInfo.setIsOrder(obj.getString("isOrder"));
                    AgentListInfo.setMerchantName(obj.getString("merchantName"));
                    // Coordinates come as strings and are parsed to doubles, so a non-numeric
                    // value throws NumberFormatException.
                    AgentListInfo.setLatitude(Double.parseDouble(obj
                            .getString("latitude")));
                    AgentListInfo.setLongitude(Double.parseDouble(obj
                            .getString("longitude")));
                    AgentListInfo.setCellphone(obj.getString("cellphone"));
                    AgentListInfo.setImgUrl(obj.getString("merchantImg"));
                    AgentListInfo.setFactoryUserMerchantId(obj.getString("factoryUserMerchantId"));
                    list.add(AgentListInfo);
                }
                // With three stores this shows "您附近的'门店'数量为3个".
                tv_store_number.setText("您附近的'门店'数量为"+list.size()+"个");
                FactoryStroreVisitAdapter2 adapter = new FactoryStroreVisitAdapter2(this, list);
                xListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            // Runs even when the response has no store key, in which case list stays empty.
            LoadData(list);
        }else if (flag==45){
            showToast(jObj.getString("resultMsg"));
            mbaiduMap.hideInfoWindow();
        }else if (flag==48){
            showToast(jObj.getString("resultMsg"));
            // Reloading after a check-in brings the store's new vistItemId, so the detail window
            // then reports it as already visited.
            inintData();
        }
    }

    /**
     * Picks each store's icon from its cycle code, "10" to "70" standing for Sunday to Saturday,
     * and swaps in the highlight icon when the merchant name equals name. A cycle outside these
     * codes leaves bitmap2 as set for the previous store. Each marker carries its store in the
     * "info" extra for the click handler, then the map centres on the last store and the marker
     * listeners are set.
     */
    private void LoadData(List<AgentListInfo> list) {
        // The line joins only the stores of this load.
        latLngs.clear();
        for (AgentListInfo info : list) {
            if (info.getCycle().equals("10")) { //周日
                if (name!=null) {
                    if (info.getMerchantName().equals(name)) {
                        searchlng = new LatLng(info.getLatitude(), info.getLongitude());
                        bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.pointe_map);
                    }else {
                        bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.sunday);


                    }
                }else {
                    bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.sunday);

                }

            } else if (info.getCycle().equals("20")) { //周一
                if (name!=null) {
                    if (info.getMerchantName().equals(name)) {
                        searchlng = new LatLng(info.getLatitude(), info.getLongitude());
                        bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.pointe_map);


                    }else {
                        bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.monday);

                    }
                }else {
                    bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.monday);

                }

            } else if (info.getCycle().equals("30")) { //周二
                if (name!=null) {
                    if (info.getMerchantName().equals(name)) {
                        searchlng = new LatLng(info.getLatitude(), info.getLongitude());
                        bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.pointe_map);

                    }else {
                        bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.tuesday);

                    }
                }else {
                    bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.tuesday);

                }

            } else if (info.getCycle().equals("40")) { //周三
                if (name!=null) {
                    if (info.getMerchantName().equals(name)) {
                        searchlng = new LatLng(info.getLatitude(), info.getLongitude());
                        bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.pointe_map);

                    }else {
                        bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.threeday);

                    }
                }else {
                    bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.threeday);

                }

            }  else if (info.getCycle().equals("50")) { //周四
                if (name!=null) {
                    if (info.getMerchantName().equals(name)) {
                        searchlng = new LatLng(info.getLatitude(), info.getLongitude());
                        bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.pointe_map);

                    }else {
                        bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.fourday);

                    }
                }else {
                    bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.fourday);

                }

            }else if (info.getCycle().equals("60")) { //周五
                if (name!=null) {
                    if (info.getMerchantName().equals(name)) {
                        searchlng = new LatLng(info.getLatitude(), info.getLongitude());
                        bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.pointe_map);

                    }else {
                        bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.fiveday);

                    }
                }else {
                    bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.fiveday);

                }

            }else if(info.getCycle().equals("70")){ //周六
                if (name!=null) {
                    if (info.getMerchantName().equals(name)) {
                        searchlng = new LatLng(info.getLatitude(), info.getLongitude());
                        bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.pointe_map);

                    }else {
                        bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.stuarday);

                    }
                }else {
                    bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.stuarday);

                }
            }
            latLng = new LatLng(info.getLatitude(), info.getLongitude());
            // Store markers use z-index 5; the click handler relies on this differing from the
            // location marker's 1.
            MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap2).zIndex(5);
            showMarker = (Marker) mbaiduMap.addOverlay(option);
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", info);
            showMarker.setExtraInfo(bundle);
            latLngs.add(latLng);
            // Called after each point so the line grows as stores are added; see drawline for when
            // it starts drawing.
            drawline();
        }
        // latLng ends the loop holding the last store's position, so the map centres there.
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(latLng);
        mbaiduMap.setMapStatus(u);
        // Re-registers the marker and map click listeners on every load, so each load gets a fresh
        // inflated detail layout.
        ShowMarkPopwindow();
    }

    /**
     * Installs the marker click listener that shows either a "我的位置" label or the store detail
     * window, and a map click listener that closes any open window.
     */
    private void ShowMarkPopwindow() {
        mbaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener(){

            // Store of the most recently tapped marker; the button listeners read this field when
            // clicked, not when set.
            private AgentListInfo info;
            private String merchantId;
            // One detail layout per listener instance, refilled and re-bound on every store-marker
            // tap.
            public View layout = getLayoutInflater().inflate(
                    R.layout.p_activity_marketwork_map_popwindow, null);

            @Override
            public boolean onMarkerClick(Marker clickedMarker) {
                // For the location marker this gets null, since that marker's extra uses another
                // key; its branch never reads info.
                info= (AgentListInfo) clickedMarker.getExtraInfo().get("info");
                // Only the location marker has z-index 1, so this separates it from store markers
                // (z-index 5).
                if(clickedMarker.getZIndex()==1){
                    Button button = new Button(getApplicationContext());
                    button.setBackgroundResource(R.drawable.popup);
                    button.setTextColor(getResources().getColorStateList(R.color.black));
                    button.setText("我的位置");
                    LatLng ll = clickedMarker.getPosition();
                    //根据经纬度创建InfoWindow，y偏移量为-47
                    InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, null);
                    //显示InfoWindow
                    mbaiduMap.showInfoWindow(mInfoWindow);

                }else{
                    TextView tv_merchName=(TextView) layout.findViewById(R.id.tv_merchName);
                    TextView tv_jxs=(TextView) layout.findViewById(R.id.tv_jxs);
                    TextView tv_weekday=(TextView) layout.findViewById(R.id.tv_weekday);
                    TextView tv_address=(TextView) layout.findViewById(R.id.tv_address);
                    TextView tv_status=(TextView) layout.findViewById(R.id.tv_status);
                    TextView tv_kdstatus=(TextView) layout.findViewById(R.id.tv_kdstatus);
                    Button btn_qd=(Button) layout.findViewById(R.id.btn_qd);
                    Button btn_kd=(Button) layout.findViewById(R.id.btn_kd);
                    Button btn_qt=(Button) layout.findViewById(R.id.btn_qt);
                    // Opens the visit-record screen with type "2" only after a visit exists for
                    // the store, and closes the map.
                    btn_qt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                                String vistItemId = info.getVistItemId();
                                // A JSON null read with getString arrives as the text "null",
                                // which here means no visit item yet.
                                if (vistItemId.equals("null")){
                                    showToast("您未拜访本店，请先拜访！");

                                }else {
                                    Intent intent = new Intent(MarketWorkMapActivity.this, RegistrationActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("info", info);
                                    bundle.putString("type", "2");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                }

                        }
                    });
                    // Check-in: builds a JSON body by hand from the store's ids and the latest fix
                    // in Common, with an empty id, and posts it with flag 48.
                    btn_qd.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Despite the local name this reads the visit item id; "null" means
                            // not yet checked in.
                            String vistId = info.getVistItemId();
                            if (vistId.equals("null")){
                                String factoryUserMerchantId = info.getFactoryUserMerchantId();
                                String vistItemId = info.getVistId();
                                String id = "";
                                // These values are whatever the location listener last stored, so
                                // they lag the real position by up to one 5 s interval.
                                String latitude = Common.latitude+"";
                                String longitude = Common.longitude+"";
                                String address = Common.address;
                                String params3="{\"factoryUserMerchantId\": \""+factoryUserMerchantId+
                                        "\",\"vistId\": \""+vistItemId
                                        +"\",\"id\": \""+id
                                        +"\",\"latitude\": \""+latitude
                                        +"\",\"longitude\": \""+longitude
                                        +"\",\"address\": \""+address
                                        +"\"}";
                                String clientPramas = (String) application.getmData().get("clientPramas");
                                String storeChoosePramas3 = ProtocolUtil.getStoreChoosePramas3(clientPramas, params3,vistItemId);
                                post("https://factory.salesvisit.example/factoryvist/update4xszy8checkIn.json", storeChoosePramas3, 48);
                            }else {
                                showToast("您已拜访，不能重复拜访！");
                            }
                        }
                    });
                    // Order entry: needs an existing visit item, then opens a web page addressed
                    // by agent, merchant and visit item ids in a web view titled "销售作业开单", and
                    // closes the map.
                    btn_kd.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The intent and bundle are built before the visit check but only used
                            // when it passes.
                            Intent intent = new Intent(MarketWorkMapActivity.this,
                                    CommonWebViewActivity.class);
                            Bundle bundle=new Bundle();

                            String agentId=info.getAgentId();
                            String merchantId=info.getMerchantId();
                            String vistItemId=info.getVistItemId();
                            if (vistItemId.equals("null")){
                                showToast("您未拜访本店，请先拜访！");
                            }else {
                                String url="https://factory.salesvisit.example/factory/agCartManage/agent_main.html?agentId="+agentId
                                        +"&merchantId="+merchantId+"&vistItemId="+vistItemId;
                                bundle.putString("url",url);
                                bundle.putString("title", "销售作业开单");

                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            }

                        }
                    });
                    tv_merchName.setText(info.getMerchantName());
                    String agentName = info.getAgentName();
                    if (agentName.equals("null")||agentName==null){
                        tv_jxs.setText("经销商:无");
                    }else {
                        tv_jxs.setText("经销商:" + agentName);
                    }
                    tv_address.setText("地址:"+info.getAddress());
                    String cycle = info.getCycle();
                    // Same cycle codes as LoadData; an unknown code leaves the previous store's
                    // weekday text in the reused layout.
                    if (cycle.equals("10")) {
                        tv_weekday.setText("拜访周期:周日");
                    }else if(cycle.equals("20")) {
                        tv_weekday.setText("拜访周期:周一");
                    }else if(cycle.equals("30")) {
                        tv_weekday.setText("拜访周期:周二");
                    }else if(cycle.equals("40")) {
                        tv_weekday.setText("拜访周期:周三");
                    }else if(cycle.equals("50")) {
                        tv_weekday.setText("拜访周期:周四");
                    }else if(cycle.equals("60")) {
                        tv_weekday.setText("拜访周期:周五");
                    }else if(cycle.equals("70")) {
                        tv_weekday.setText("拜访周期:周六");
                    }
                    String isVisit = info.getIsvist();
                    // "20" is in progress, "30" visited, and any other value is shown as not
                    // visited.
                    if (isVisit.equals("20")){
                        tv_status.setText("拜访状态:拜访中");
                    }else if (isVisit.equals("30")){
                        tv_status.setText("拜访状态:已拜访");
                    }else {
                        tv_status.setText("拜访状态:未拜访");
                    }
                    String isOrder = info.getIsOrder();
                    // Only "20" counts as having an order.
                    if (isOrder.equals("20")) {
                        tv_kdstatus.setText("开单状态:有开单");
                    }else {
                        tv_kdstatus.setText("开单状态:无开单");
                    }
                    LatLng ll = clickedMarker.getPosition();
                    //根据经纬度创建InfoWindow，y偏移量为-47
                    InfoWindow mInfoWindow = new InfoWindow(layout, ll, -47);
                    //显示InfoWindow
                    mbaiduMap.showInfoWindow(mInfoWindow);
                }
                // Returning true consumes the tap, so the map does not also handle it.
                return true;
            }

        });

        mbaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }

            @Override
            public void onMapClick(LatLng latLng) {
                // Any tap on empty map closes the open window, marker or detail.
                mbaiduMap.hideInfoWindow();
            }
        });

    }

    /**
     * Sets up map gestures, a zoom of 17 and the my-location layer, then starts the location
     * client with 5000 ms high-accuracy GPS fixes in bd09ll coordinates with addresses, and
     * finally asks for location permission.
     */
    private void inintMap() {

        mMapView = (MapView) findViewById(R.id.map_visitplan);
        mbaiduMap=mMapView.getMap();
        mUiSettings = mbaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setOverlookingGesturesEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(true);
        mbaiduMap.setBuildingsEnabled(true);
        // 开启定位图层
        mbaiduMap.setMyLocationEnabled(true);
        mMapView.showZoomControls(false);
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(17.0f);
        mbaiduMap.setMapStatus(u);
        myListener = new BaiduLocationListener();
        try {
            // Any exception from the constructor is rethrown unchecked, ending onCreate, since
            // every later step needs the client.
            mLocationClient = new LocationClient(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        mLocationClient.registerLocationListener( myListener );
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps( true );
        option.setIsNeedAddress(true);
        //设置返回的定位结果坐标系
        option.setCoorType("bd09ll");
        //设置发起连续定位请求的间隔
        int span=5000;
        option.setScanSpan(span);

        //设置需要地址信息
        option.setIsNeedAddress(true);

        mLocationClient.setLocOption(option);
        // The client starts before permission is granted; onGranted then asks for a fix right away
        // instead of waiting for the next interval.
        mLocationClient.start();
        PermissionUtils.permission(
                "LOCATION"
        )
                .callback(new PermissionUtils.SimpleCallback() {

                    @Override
                    public void onGranted() {
                        // Guards against the callback arriving after the client was stopped.
                        if (mLocationClient != null && mLocationClient.isStarted()) {
                            mLocationClient.requestLocation();
                        }

                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.showToast(MarketWorkMapActivity.this, "为了更好的为您服务，需要定位权限");
                    }
                })
                .request();

    }
    /**
     * Every navigation button finishes this screen after starting the next one; back only
     * finishes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.iv_select:
                intent=new Intent(this,CommonWebViewActivity.class);
                Bundle bundle11=new Bundle();
                bundle11.putString("url", "https://merchant.salesvisit.example/page/MerchantsLogin/MCRegister.html");
                bundle11.putString("title", "新店注册");
                intent.putExtras(bundle11);
                startActivity(intent);
                finish();
                break;
            case R.id.back:
                finish();
                break;

            case R.id.ll_store:
                // 点击切换列表区域的高度：收起 / 展开
                count++;
                // First tap sets the bar to 150 px and second to 950 px, resetting count so a
                // third tap collapses it again.
                if (count==1){
                    ViewGroup.LayoutParams layoutParams = typebar.getLayoutParams();
                    typebar.getLayoutParams();
                    layoutParams.height=150;
                    typebar.setLayoutParams(layoutParams);
                }else if (count==2){
                    ViewGroup.LayoutParams layoutParams = typebar.getLayoutParams();
                    typebar.getLayoutParams();
                    layoutParams.height=950;
                    typebar.setLayoutParams(layoutParams);
                    count=0;
                }

                break;
            case R.id.btn_zdlist:
                intent=new Intent(this,MarketWorkListActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_searchstore:
                intent=new Intent(this,WorkPlanOutMapActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Draws the current point list as one red polyline at z-index 2, between the location marker
     * and store markers.
     */
    private void  drawline(){
        // Needs at least four points: with six stores, overlays are added after the 4th, 5th and
        // 6th point, giving three stacked lines.
        if (latLngs.size()-2<2) return;
        odd.color(getResources().getColor(R.color.red));
        // The same PolylineOptions and the shared latLngs list are reused on every call; each
        // overlay covers every point added since the last load started.
        odd.points(latLngs).zIndex(2);
        marker=mbaiduMap.addOverlay(odd);
        // Adding the line closes any open info window.
        mbaiduMap.hideInfoWindow();
    }
    /**
     * True until the first fix that reaches the map; read and cleared in onReceiveLocation so only
     * that fix recentres.
     */
    public boolean isFirstLoc = true;//判断是否为定位点
    /**
     * Current "我的位置" marker, replaced on each fix so only one is shown.
     */
    private Marker mLocMarker;

    /**
     * A row tap doesn't act on the store directly; it sends the row's trimmed name as a broadcast
     * so Receiver redraws the map with that store highlighted.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The name comes from the row's view, so it must match the merchantName field exactly to
        // be highlighted.
        TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
        final String name=tv_name.getText().toString().trim();

        Intent intent = new Intent();
        //发送的action ，也就是广播的唯一标识符
        intent.setAction("com.example.storeselect");
        //以键值对的方式，传递参数
        intent.putExtra("name",name);
        //发送该广播
        sendBroadcast(intent);
        IntentFilter filter = new IntentFilter();
        //接收的action，过滤的唯一标识符，也就是上面说的广播的唯一标识符
        filter.addAction("com.example.storeselect");
        // One receiver serves every later tap; onDestroy unregisters it.
        if (mReceiver == null) {
            mReceiver = new Receiver();
            //注册
            registerReceiver(mReceiver, filter);
        }


    }
    /**
     * Takes the tapped store name, clears all overlays and redraws the stores from the cached list
     * without a new request.
     */
    class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            name = bundle.getString("name");
            // Clearing also removes the location marker; mLocMarker keeps its reference until the
            // next fix removes and replaces it.
            mbaiduMap.clear();
            LoadData(list);

        }

    }

    /**
     * Receives the 5 s location fixes and shares them through Common's static fields.
     */
    private class BaiduLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location){
            //mapView 销毁后不在处理新接收的位置

            if (location == null || mMapView == null){
                // Drops empty fixes and any arriving after the map view is gone.
                return;
            }

            // Every fix updates Common's latitude, longitude and address, which the check-in
            // sends. The map uses fixes only while the store list is empty, so only before the
            // first store load or when it returned no stores. Fixes come every 5000 ms, and each
            // one replaces the "我的位置" marker; only the first one recentres the map.
            Common.radius=location.getRadius();
            Common.longitude = location.getLongitude();
            Common.latitude = location.getLatitude();
            Common.address = location.getAddrStr();
            Common.city = location.getCity();
            Common.district = location.getDistrict();
            if (list.size()==0){
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mbaiduMap.setMyLocationData(locData );
                boolean recentre = isFirstLoc;
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.marker_102);
                MarkerOptions option = new MarkerOptions().position(ll)
                        .icon(bitmap).title("我的位置").zIndex(1);
                if (mLocMarker != null) {
                    // Removing the previous marker first keeps a single location marker on the
                    // map.
                    mLocMarker.remove();
                }
                Marker marker = (Marker) mbaiduMap.addOverlay(option);
                mLocMarker = marker;
                Bundle bundle = new Bundle();
                // The click handler identifies this marker by its z-index of 1, not by this extra.
                bundle.putInt("info2", 1);
                marker.setExtraInfo(bundle);
                if (recentre) {
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLng(ll);
                    mbaiduMap.animateMapStatus(u);
                }
            }
        }
    }
}
