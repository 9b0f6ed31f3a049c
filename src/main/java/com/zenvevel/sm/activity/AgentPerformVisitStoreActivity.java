/*
 * Shows one salesperson's store visits on a Baidu map and links each visit to a detail screen.
 * onCreate sets up the map and location client, then posts one of two queries chosen by the "type"
 * extra. Both queries use request code 49, and onHandleHttpResult parses whichever visit list the
 * response holds into vistinfos, places a marker per visit, centers the map and joins the points
 * with a red line. Tapping a visit marker fills a reused popup with its times, duration and order
 * state, and the popup button opens VistDetailsAvtivity with the ids that type needs. The location
 * listener only shows the device position while vistinfos is still empty.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentPerformVisitStoreActivity extends BaseActivity implements View.OnClickListener{



    private MapView mMapView;
    private BaiduMap mbaiduMap;
    private UiSettings mUiSettings;
    /**
     * Holds the position of the last marker placed by the result handler; the map is centered on
     * it after the marker loop.
     */
    private LatLng latLng;
    private LayoutInflater mInflater;
    /**
     * Holds the JSON list from the most recent response, whichever of the two keys it came from.
     */
    private JSONArray array;
    private RelativeLayout typebar;
    private Intent intent;
    private String currentTime;
    private TextView tv_infomation;



    private String factoryUserId;
    private String agentUserId;
    private String saleman;




    private BaiduLocationListener myListener ;
    private LocationClient mLocClient;
    /**
     * Lets the location listener add the own-position marker and move the camera only on the first
     * accepted fix.
     */
    boolean isFirstLoc = true;
    /**
     * Written by Dateconversion and read straight after by the marker popup, so it only ever holds
     * the span of the last tapped visit.
     */
    private String remainTime;
    private String type;

    /**
     * Filled by onHandleHttpResult and cleared at the start of each code-49 response; its size
     * also tells the location listener to stop handling fixes.
     */
    List <ExecuteVistinfo> vistinfos = new ArrayList<ExecuteVistinfo>();
    /**
     * Positions of the drawn markers in list order, passed to drawline as the polyline points;
     * only visits whose isVist is "10" or "30" are added.
     */
    List <com.baidu.mapapi.model.LatLng> latLngs = new ArrayList<com.baidu.mapapi.model.LatLng>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_agentstore_vist_map);
        mInflater = LayoutInflater.from(this);
        // The caller passes its ids and the salesperson name as serializable extras, cast back to
        // String here.
        factoryUserId = (String) getIntent().getSerializableExtra("factoryUserId");
        agentUserId= (String) getIntent().getSerializableExtra("agentUserId");
        saleman= (String)getIntent().getSerializableExtra("saleman");
        /* 代表那种类型过来的  type = agent  过来的  type = factory 过来的*/
        type= (String)getIntent().getSerializableExtra("type");
        // The map must exist before any request goes out, because the response handler clears it
        // and adds overlays to it.
        inintMap();
        inintView();



        // The "type" extra must be present, since equals is called on it; any value other than
        // "agent" or "factory" sends no request and leaves the map empty.
        if (type.equals("agent")){
            loadDate2();
        }
        else if(type.equals("factory")){
            loadDate();

        }

    }




    private void inintView(){

        findViewById(R.id.back).setOnClickListener(this);
        typebar = (RelativeLayout) findViewById(R.id.typebar);
        tv_infomation = (TextView) findViewById(R.id.tv_infomation);

    }



    /**
     * Requests the factory-side visit list for factoryUserId, sending the clientPramas value
     * stored in application data.
     */
    private void loadDate(){
        post("https://factoryadv.example/factoryvist/get_FactoryVistListByMap4searchAll.json", ProtocolUtil.getQueryExecuteVisitPramas((String) application.getmData().get("clientPramas"), factoryUserId), 49);
    }


    /**
     * Requests the agent-side visit list for agentUserId, limited to today's date.
     */
    private void loadDate2(){
        Time t=new Time("GMT+8");
        t.setToNow();
        int year=t.year;
        int month=t.month+1;
        int day=t.monthDay;
        if(month<10){
            currentTime= year + "-" +"0"+ month + "-" + day;
        }
        if(day<10){
            currentTime= year + month+"-" +"0"+ day ;
        }
        if(month<10 && day<10){
            currentTime= year + "-" +"0"+ month + "-" + "0"+day ;
        }
        else if(month<10 && day>10){
            currentTime= year + "-" +"0"+ month + "-" + day ;
        }
        else if(month>10 && day<10){
            currentTime= year + "-" +month + "-" + "0"+day ;
        }
        else {
            currentTime = year + "-" + month + "-" + day;
        }

        // The date sent to the server comes from this formatter in yyyy-MM-dd form, using the
        // device's default time zone.
        final DateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
        String today = df.format(new Date());// new Date()为获取当前系统时间

        post("https://agentadv.example/agentvist/get_AgentVistListByMap4Bsc4bfgj.json", ProtocolUtil.getagentQueryExecuteVisitPramas((String) application.getmData().get("clientPramas"), agentUserId,today), 49);
    }


    @Override
    protected void onHandleHttpResult(String response, int requestCode) throws JSONException {

            // A response that is not a JSON object throws JSONException out of this method before
            // any state changes.
            JSONObject object = new JSONObject(response);

            if (requestCode == 49) {

            // Old visits and every map overlay are cleared first, so each response replaces the
            // previous picture instead of adding to it.
            vistinfos.clear();
            mbaiduMap.clear();

            // Agent responses carry "agentVistList" with merchant coordinates and a visit address.
            // Factory responses carry "factoryVistList" with plain latitude and longitude and no
            // address. Each response goes through exactly one of the two parse loops.
            if (object.has("agentVistList")){
                array = object.getJSONArray("agentVistList");

            for (int i = 0; i < array.length(); i++) {
                JSONObject jb = array.getJSONObject(i);

                ExecuteVistinfo vistinfo = new ExecuteVistinfo();
                vistinfo.setAddress(jb.getString("vistAddress"));
                vistinfo.setBeginTime(jb.getString("beginTime"));
                vistinfo.setEndTime(jb.getString("endTime"));
                vistinfo.setIsOrder(jb.getString("isOrder"));
                vistinfo.setIsVist(jb.getString("isVist"));
                // Coordinates arrive as strings; a missing field or a non-numeric value throws and
                // stops the whole parse.
                vistinfo.setLatitude(Double.parseDouble(jb.getString("merchantLatitude")));
                vistinfo.setLongitude(Double.parseDouble(jb.getString("merchantLongitude")));
                vistinfo.setMerchantName(jb.getString("merchantName"));
                vistinfo.setVistItemId(jb.getString("vistItemId"));
                vistinfo.setMerchantAddress(jb.getString("merchantAddress"));
                vistinfos.add(vistinfo);
            }
            // Takes the yyyy-MM-dd part of the first visit's beginTime, which is expected to look
            // like "yyyy-MM-dd HH:mm:ss"; with no visits it falls back to today.
            String visitDate =  vistinfos.isEmpty() ? new SimpleDateFormat("yyyy-MM-dd").format(new Date())
                    : vistinfos.get(0).getBeginTime().trim().substring(0,10);


            // Counts the visits whose isOrder is "20", the same value the popup labels "有订单". For
            // example, three visits with isOrder "20", "10", "20" give 2.
            int orderCount = 0;
            for(int i=0;i<vistinfos.size();i++){
                if (vistinfos.get(i).getIsOrder().equals("20")){
                    orderCount+=1;
                }
            }
            // The summary line is written only for agent responses, so a factory response leaves
            // this text view unchanged.
            tv_infomation.setText(visitDate+" "+saleman+" "+"已拜访" + vistinfos.size() + "个" + " " + "已开单" + orderCount + "个");
        }

            if (object.has("factoryVistList")){
                array = object.getJSONArray("factoryVistList");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jb = array.getJSONObject(i);

                    ExecuteVistinfo vistinfo = new ExecuteVistinfo();
                    vistinfo.setBeginTime(jb.getString("beginTime"));
                    vistinfo.setEndTime(jb.getString("endTime"));
                    vistinfo.setIsOrder(jb.getString("isOrder"));
                    vistinfo.setIsVist(jb.getString("isVist"));
                    vistinfo.setLatitude(Double.parseDouble(jb.getString("latitude")));
                    vistinfo.setLongitude(Double.parseDouble(jb.getString("longitude")));
                    vistinfo.setMerchantName(jb.getString("merchantName"));
                    vistinfo.setVistItemId(jb.getString("vistItemId"));
                    vistinfo.setMerchantAddress(jb.getString("merchantAddress"));
                    vistinfos.add(vistinfo);
                }
            }

            // Only isVist values "10" and "30" get a marker, with a different icon for each; any
            // other value is neither drawn nor added to the line. zIndex 5 keeps these markers
            // above the polyline at 2, and the marker click handler tells them apart from the
            // own-position marker at 1.
            for (ExecuteVistinfo vistinfo:vistinfos){
                if (vistinfo.getIsVist().equals("10")){
                    latLng = new LatLng(vistinfo.getLatitude(), vistinfo.getLongitude());
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.mark_1);
                    MarkerOptions option = new MarkerOptions().position(latLng).icon(icon).zIndex(5);
                    Marker mkboke = (Marker) (mbaiduMap.addOverlay(option));
                    Bundle bundle = new Bundle();
                    // The visit object rides on the marker so the click handler can read it back
                    // under the "info" key.
                    bundle.putSerializable("info", vistinfo);
                    mkboke.setExtraInfo(bundle);
                    latLngs.add(latLng);
                }
                if (vistinfo.getIsVist().equals("30")){
                    latLng = new LatLng(vistinfo.getLatitude(), vistinfo.getLongitude());
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.mark_2);
                    MarkerOptions option = new MarkerOptions().position(latLng).icon(icon).zIndex(5);
                    Marker mkboke = (Marker) (mbaiduMap.addOverlay(option));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", vistinfo);
                    mkboke.setExtraInfo(bundle);
                    latLngs.add(latLng);
                }
            }
               //以最后一个拜访点为中心
                MapStatusUpdate u6 = MapStatusUpdateFactory.newLatLng(latLng);
               //定位到 该点
                mbaiduMap.setMapStatus(u6);

               //画线;
                drawline();
            }




        // This listener is set after every response, whatever its request code, because it sits
        // outside the code-49 block.
        mbaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            private   ExecuteVistinfo info ;
            /*添加覆盖物 详情的 点击弹出框*/
            public View layout2 = AgentPerformVisitStoreActivity.this.getLayoutInflater().inflate(R.layout.p_activity_executevistplan_popwindow, null);
            public boolean onMarkerClick(final Marker marker) {
                // For the own-position marker the bundle holds only "info2", so info is null
                // there; that branch never reads it.
                info = (ExecuteVistinfo) marker.getExtraInfo().get("info");
                // zIndex 1 is set only on the own-position marker in BaiduLocationListener, so it
                // identifies that marker here.
                if (marker.getZIndex()==1){
                    final Button button = new Button(getApplicationContext());
                    button.setBackgroundResource(R.drawable.popup);
                    button.setTextColor(getResources()
                            .getColorStateList(R.color.black));
                       button.setText("我的位置");
                    //显示我的位置弹出框
                    LatLng ll = marker.getPosition();
                    // The info window is drawn 47 pixels above the marker's point so it does not
                    // cover the icon.
                    InfoWindow layoutname = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47,null);
                    mbaiduMap.showInfoWindow(layoutname);
                }else {
                   //添加拜访计划覆盖物 的点击弹出框
                    TextView merchantName = (TextView) layout2.findViewById(R.id.tv1);
                    merchantName.setText(info.getMerchantName());
                    TextView merchantAddress = (TextView) layout2.findViewById(R.id.tv3);
                    // tv3 shows the visit's begin time and tv5 its end time.
                    merchantAddress.setText(info.getBeginTime());



                    TextView merchantAddress2 = (TextView) layout2.findViewById(R.id.tv5);
                    merchantAddress2.setText(info.getEndTime());


                  //相差的时间;
                    TextView distance= (TextView) layout2.findViewById(R.id.tv7);

                    String begin = info.getBeginTime();
                    String end = info.getEndTime();

                    // Dateconversion stores its result in remainTime instead of returning it, so
                    // it must run before the next line reads that field.
                    Dateconversion(begin,end);
                    distance.setText(remainTime);

                    TextView isOrder= (TextView) layout2.findViewById(R.id.tv8);

                    // isOrder "10" shows "无订单" in white and "20" shows "有订单" in red; any other
                    // value leaves tv8 with the text from the previous popup.
                    if (info.getIsOrder().equals("10")){
                        isOrder.setText("无订单");
                        isOrder.setTextColor(getResources()
                                .getColorStateList(R.color.white));
                    }
                    if (info.getIsOrder().equals("20")){
                        isOrder.setText("有订单");
                        isOrder.setTextColor(getResources()
                                .getColorStateList(R.color.red));
                    }

                    Button button =(Button) layout2.findViewById(R.id.lookforinmage);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Read when the button is pressed, so it takes the visit of the most
                            // recently tapped marker.
                            final String id = info.getVistItemId();
                            if (type.equals("agent")){
                                final Intent intent = new Intent(AgentPerformVisitStoreActivity.this,VistDetailsAvtivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("id", id);
                                bundle.putString("type", "agent");
                                bundle.putString("agentUserId", agentUserId);
                                bundle.putString("saleman", saleman);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // Finishing here removes the map screen, so returning from the
                                // detail screen does not come back to it.
                                finish();

                            }
                            else if(type.equals("factory")){
                                final Intent intent = new Intent(AgentPerformVisitStoreActivity.this,VistDetailsAvtivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("id", id);
                                // The factory branch passes type "1" and factoryUserId, while the
                                // agent branch passes "agent", agentUserId and saleman.
                                bundle.putString("type", "1");
                                bundle.putString("factoryUserId", factoryUserId);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();

                            }



                        }
                    });


                    LatLng ll = marker.getPosition();
                    InfoWindow layoutname = new InfoWindow(layout2, ll, -47);

                    mbaiduMap.showInfoWindow(layoutname);
                }

                // Returning true marks the tap as handled by this listener.
                return true;
            }
        });

        /*对地图的监听（单击）*/
        mbaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
            /*点击地图即退出Infowindow*/
            @Override
            public void onMapClick(LatLng latLng) {
                  // Any tap on an empty part of the map closes whichever popup is open.
                  mbaiduMap.hideInfoWindow();
            }


        });



    }




    private void inintMap() {

        mMapView = (MapView) findViewById(R.id.map_visitplan);
        mbaiduMap = mMapView.getMap();
        mUiSettings = mbaiduMap.getUiSettings();//获取百度地图Ui设置
        /***添加指南针图层***/
        mUiSettings.setCompassEnabled(true);
        // All gestures are enabled and the zoom buttons are hidden, so the map is zoomed by
        // pinching only.
        mUiSettings.setOverlookingGesturesEnabled(true);// 设置是否允许俯视手势
        mUiSettings.setZoomGesturesEnabled(true);// 设置是否允许缩放手势
        mUiSettings.setScrollGesturesEnabled(true);// 设置是否允许拖拽手势
        mUiSettings.setRotateGesturesEnabled(true);//设置是否允许旋转手势
        mbaiduMap.setBuildingsEnabled(true);// 设置开启地图的3D视图


        mbaiduMap.setMyLocationEnabled(true);


        mMapView.showZoomControls(false);

        // Starts at zoom level 16; later camera moves change only the center, so this level stays
        // in place.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
        mbaiduMap.setMapStatus(msu);


        myListener = new BaiduLocationListener();
        final LocationClient finalClient;
        try {
            // A failure to construct the client is rethrown unchecked, so onCreate fails rather
            // than carrying on without location.
            finalClient = new LocationClient(this);//声明LocationClient类
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        finalClient.registerLocationListener(myListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();

        //设置定位模式为高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //使用gps
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        //返回百度经纬度坐标
        option.setCoorType("bd09ll");
        //设置发起定位请求的间隔，单位ms
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        finalClient.setLocOption(option);
        // The client is started before the permission answer. When the permission is granted,
        // requestLocation asks for a fix at once instead of waiting for the next interval.
        finalClient.start();
        mLocClient = finalClient;

        PermissionUtils.permission("LOCATION")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        if (finalClient != null && finalClient.isStarted()) {
                            finalClient.requestLocation();
                        }
                    }

                    @Override
                    public void onDenied() {
                        // Denial only shows a toast; the map and the visit markers still work,
                        // just without the own-position marker.
                        ToastUtil.showToast(AgentPerformVisitStoreActivity.this, "为了更好的为您服务，需要定位权限");

                    }
                })
                .request();

    }



    /**
     * Gives the span from begin to end as days, hours, minutes and seconds. For example, 10:00:00
     * to 11:30:15 gives "0天1小时30分15秒". If either string does not parse, remainTime is set to
     * an empty string.
     */
    private  void  Dateconversion(String begin,String end){

        // Both strings must match yyyy-MM-dd HH:mm:ss; a parse failure lands in the catch block.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date beginDate;
        Date endDate;
        try {
            beginDate = df.parse(begin);
            endDate = df.parse(end);
            long diff = endDate.getTime() - beginDate.getTime();//这样得到的差值是毫秒级别
            // Each unit is what remains after the larger units are taken off. For example, a diff
            // of 90,015,000 ms gives 1 day, 3,615,000 ms left gives 1 hour, 15,000 ms left gives 0
            // minutes, and 90,015 seconds mod 60 gives 15 seconds.
            long days = diff / (1000 * 60 * 60 * 24);

            long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
            long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
            // When the end is before the begin, integer division and the remainder keep the sign,
            // so every part comes out zero or negative; for example, -90,000 ms gives
            // 0天0小时-1分-30秒.
            long   seconds= (-(beginDate.getTime() - endDate.getTime())/1000%60);
            System.out.println(""+days+"天"+hours+"小时"+minutes+"分");

            remainTime = days+"天"+hours+"小时"+minutes+"分"+seconds+"秒";

        } catch (Exception e) {
            remainTime = "";
        }


    }

    @Override
    protected void onDestroy() {
        // The location client is stopped before the map is destroyed so that no more fixes are
        // delivered to a dead map.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mbaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // Setting the view to null makes any late location callback return early at the listener's
        // null check.
        mMapView = null;
        super.onDestroy();
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Back opens the map screen that matches the caller's type and closes this one; with
            // any other type the tap does nothing.
            case R.id.back:

                if (type.equals("agent")){
                    intent = new Intent(AgentPerformVisitStoreActivity.this,BusinessPostMapActivity.class);
                    startActivity(intent);
                    finish();
                }
                if (type.equals("factory")){
                    intent = new Intent(AgentPerformVisitStoreActivity.this,ManufacturerBusinessPostMapActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }


    /**
     * Shows the device's own position only until visit data is loaded, and copies each accepted
     * fix into the static fields of Common.
     */
    private class BaiduLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            //mapView 销毁后或已有拜访点时不再处理新接收的位置
            if (location == null || mMapView == null || vistinfos.size() != 0)
                return;

            Common.radius = location.getRadius();
            Common.longitude = location.getLongitude();
            Common.latitude = location.getLatitude();
            Common.address = location.getAddrStr();
            Common.city = location.getCity();
            Common.district = location.getDistrict();

            // The direction is always 100, so the location arrow does not follow the device
            // heading.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 方向固定为100
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mbaiduMap.setMyLocationData(locData);

            // The own-position marker and the camera move happen once. A later visit response
            // clears every overlay, including this marker, and it is not added again because
            // isFirstLoc stays false.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());

                BitmapDescriptor icon = BitmapDescriptorFactory
                        .fromResource(R.drawable.marker_102);
                // zIndex 1 is what the marker click handler checks to show the "我的位置" bubble, and
                // the "info2" bundle keeps the "info" key empty for this marker.
                MarkerOptions option = new MarkerOptions().position(ll).icon(icon).title("我的位置").zIndex(1);
                Marker mkboke = (Marker) (mbaiduMap.addOverlay(option));
                Bundle bundle = new Bundle();
                bundle.putInt("info2", 1);
                mkboke.setExtraInfo(bundle);


                //以当前位置为中心
                MapStatusUpdate u6 = MapStatusUpdateFactory.newLatLng(ll);
                //定位到 该点
                mbaiduMap.animateMapStatus(u6);

            }

        }
    }
    private void drawline(){

        // A line needs at least two points, so zero or one visit marker draws nothing.
        if(latLngs.size()<2)
            return;

        // zIndex 2 puts the route above the map but below the visit markers at 5.
        PolylineOptions ooPolyline = new PolylineOptions().color(getResources().getColor(R.color.red)).points(latLngs).zIndex(2);

        mbaiduMap.addOverlay(ooPolyline);

        // Closes any popup left over from before the redraw, since its marker may no longer exist
        // after the clear.
        mbaiduMap.hideInfoWindow();

    }



}
