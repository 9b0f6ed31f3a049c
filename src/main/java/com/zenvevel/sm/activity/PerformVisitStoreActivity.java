/*
 * Shows one user's store visits on a Baidu map and lets the user open a visit's details or go back
 * to other screens. onCreate reads the role ("agent" or "factory") and user ids from the intent
 * extras, sets up the map and location client, then posts a query for that role with request code
 * 49. onHandleHttpResult turns the reply into ExecuteVistinfo records. It places a marker for each
 * visit whose isVist is "10" or "30", joins the markers with a red polyline, and installs click
 * listeners that show a popup for the tapped marker. Until a visit is loaded, location fixes are
 * copied into Common, and the first fix adds an own-position marker with zIndex 1, which the click
 * handler uses to tell it apart from visit markers (zIndex 5).
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//执行拜访地图

public class PerformVisitStoreActivity extends BaseActivity implements View.OnClickListener {
    private MapView mMapView;
    private BaiduMap mbaiduMap;
    private UiSettings mUiSettings;
    private RelativeLayout typebar;
    private Button mapshow;
    private Button listshow;
    private      LayoutInflater    mInflater;
    private  Intent  intent;
    private BaiduLocationListener myListener;
    private LocationClient mLocationClient;
    /**
     * Set to false after the first location fix, so the own-position marker is added and the
     * camera animated only once.
     */
    boolean isFirstLoc = true;

    /**
     * Visits parsed from the latest reply, cleared at the start of each code-49 reply; while it is
     * empty the location listener keeps updating the position.
     */
    List<ExecuteVistinfo> vistinfos = new ArrayList<>();
    /**
     * Positions of the marked visits in the order they were added; drawline connects them in this
     * order.
     */
    List<LatLng> latLngs = new ArrayList<LatLng>();
    /**
     * Position of the most recently marked visit; after parsing, the map is centred on it.
     */
    private LatLng latLng;
    private JSONArray array;
    private String factoryUserId;
    private String agentUserId;
    private String type;
    /**
     * Text written by Dateconversion and read right after it by the marker popup.
     */
    private String remainTime;
    /**
     * Day in yyyy-MM-dd form built by loadDate2 and sent with the agent query.
     */
    private String currentTime;
    /**
     * The role and ids are read as serializable extras and cast, so each must have been put as a
     * String. The map is set up before the request so the reply handler finds mbaiduMap. A type
     * other than "agent" or "factory" sends no request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_store_vist_map);
        mInflater = LayoutInflater.from(this);
        factoryUserId= (String) this.getIntent().getSerializableExtra("factoryUserId");
        agentUserId = (String) this.getIntent().getSerializableExtra("agentUserId");
        type  = (String) this.getIntent().getSerializableExtra("type");
        inintMap();
        inintView();
        if(type.equals("agent")){
            loadDate2();
        }else if(type.equals("factory")){
            loadDate();
        }

    }

    /**
     * Unregisters the listener and stops the 5000 ms periodic location requests, so fixes stop
     * arriving after the activity is gone.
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
     * Only the back button is wired to this activity's onClick here; typebar is only looked up and
     * kept.
     */
    private void inintView() {
        ImageView back = (ImageView) this.findViewById(R.id.back);
        back.setOnClickListener(this);
        typebar = (RelativeLayout) this.findViewById(R.id.typebar);
    }

    //厂家加载
    private void loadDate() {
        // Factory query: the common client parameters from the application data plus
        // factoryUserId. The reply arrives in onHandleHttpResult under code 49, the same code the
        // agent query uses.
        String   url="https://factoryadv.shop.example/factoryvist/get_FactoryVistListByMap4searchAll.json";
        post(url, ProtocolUtil.getQueryExecuteVisitPramas((String) application.getmData().get("clientPramas"),factoryUserId), 49);
    }

    //商代加载
    private void loadDate2() {
        //动态拼接当前时间
        Time t=new Time("GMT+8");
        // The Time object is in the GMT+8 zone, so the day sent follows that zone, not the
        // device's.
        t.setToNow();
        int year=t.year;
        // Time.month counts from 0, hence the +1.
        int month=t.month+1;
        int date=t.monthDay;
        // Pads month and day to two digits: month 3 and day 15 give the year followed by -03-15,
        // and month 11 with day 5 gives -11-05.
        if(month<10&&date<10){
             currentTime=year + "-" + "0" + month + "-"+"0"+date ;
        }else if(month<10&&date>=10){
            currentTime=year + "-" + "0" + month + "-"+date ;
        }else if(month>=10&&date<10){
            currentTime=year + "-"  + month + "-"+"0"+date ;
        }else{
            currentTime=year + "-"  + month + "-"+date ;
        }
        String   url="https://agentadv.shop.example/agentvist/get_AgentVistListByMap4Bsc4bfgj.json";
        // Agent query: client parameters, agentUserId and the day built above, handled under the
        // same code 49.
        post(url, ProtocolUtil.getagentQueryExecuteVisitPramas((String) application.getmData().get("clientPramas"),agentUserId,currentTime), 49);

    }


    /**
     * Handles every reply. The code-49 branch rebuilds the visit list and the map overlays, while
     * the click listeners below are installed on each call whatever the code.
     */
    @Override
    protected void onHandleHttpResult(String jsonString, int connectifServerRequest) throws JSONException {
        JSONObject json=new JSONObject(jsonString);
        if (connectifServerRequest == 49) {
            // Clearing the map removes earlier markers and the line, including the own-position
            // marker added by the location listener.
            vistinfos.clear();
            mbaiduMap.clear();
            // Agent entries carry merchantLatitude/merchantLongitude and a vistAddress; factory
            // entries use latitude/longitude and have no vistAddress, so address stays unset for
            // them.
            if (json.has("agentVistList")) {
                array  =json.getJSONArray("agentVistList");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.getJSONObject(i);
                    ExecuteVistinfo  vistinfo=new ExecuteVistinfo();
                    vistinfo.setAddress(data.getString("vistAddress"));
                    vistinfo.setBeginTime(data.getString("beginTime"));
                    vistinfo.setEndTime(data.getString("endTime"));
                    vistinfo.setIsOrder(data.getString("isOrder"));
                    vistinfo.setIsVist(data.getString("isVist"));
                    // Coordinates arrive as strings. A non-numeric one throws
                    // NumberFormatException, and a missing key makes getString throw
                    // JSONException; either aborts the rest of the reply.
                    vistinfo.setLatitude(Double.parseDouble(data.getString("merchantLatitude")));
                    vistinfo.setLongitude(Double.parseDouble(data.getString("merchantLongitude")));
                    vistinfo.setMerchantName(data.getString("merchantName"));
                    vistinfo.setVistItemId(data.getString("vistItemId"));
                    vistinfo.setMerchantAddress(data.getString("merchantAddress"));
                    vistinfos.add(vistinfo);
                }
            }
            if (json.has("factoryVistList")) {
                array  =json.getJSONArray("factoryVistList");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.getJSONObject(i);
                    ExecuteVistinfo  vistinfo=new ExecuteVistinfo();
                    vistinfo.setBeginTime(data.getString("beginTime"));
                    vistinfo.setEndTime(data.getString("endTime"));
                    vistinfo.setIsOrder(data.getString("isOrder"));
                    vistinfo.setIsVist(data.getString("isVist"));
                    vistinfo.setLatitude(Double.parseDouble(data.getString("latitude")));
                    vistinfo.setLongitude(Double.parseDouble(data.getString("longitude")));
                    vistinfo.setMerchantName(data.getString("merchantName"));
                    vistinfo.setVistItemId(data.getString("vistItemId"));
                    vistinfo.setMerchantAddress(data.getString("merchantAddress"));
                    vistinfos.add(vistinfo);
                }
            }
            // Only isVist "10" (mark_1 icon) and "30" (mark_2 icon) get a marker; any other value
            // is parsed but neither shown nor added to latLngs.
            for (ExecuteVistinfo v: vistinfos) {
                if(v.getIsVist().equals("10")){
                    latLng = new LatLng(v.getLatitude(),v.getLongitude() );
                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                            .fromResource(R.drawable.mark_1);
                    // zIndex 5 identifies a visit marker; the click handler treats every zIndex
                    // other than 1 as a visit.
                    MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap).zIndex(5);
                    Marker   mMarker= (Marker) mbaiduMap.addOverlay(option);
                    // The visit record travels with the marker under "info" so the click handler
                    // can read it back.
                    Bundle  bundle=new Bundle();
                    bundle.putSerializable("info",v);
                    mMarker.setExtraInfo(bundle);
                    latLngs.add(latLng);
                }
                if(v.getIsVist().equals("30")){
                    latLng = new LatLng(v.getLatitude(),v.getLongitude() );
                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                            .fromResource(R.drawable.mark_2);
                    MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap).zIndex(5);
                    Marker   mMarker= (Marker) mbaiduMap.addOverlay(option);
                    Bundle  bundle=new Bundle();
                    bundle.putSerializable("info",v);
                    mMarker.setExtraInfo(bundle);
                    latLngs.add(latLng);
                }
            }
            //将地图移到最后一个标记处
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
            // The camera jumps without animation, and newLatLng keeps the current zoom, initially
            // 19 from inintMap.
            mbaiduMap.setMapStatus(msu);
            // Called after all markers are added so the polyline covers every marked point.
            drawline();
        }
        //点击不同的图标处理不同的响应事件
        mbaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            // Holds the record of the last tapped marker. The detail button's listener reads this
            // field when clicked, so it acts on the most recently tapped visit.
            private ExecuteVistinfo info;
            // One popup view is inflated with the listener and reused for every visit marker, with
            // its texts overwritten on each tap.
            public View layout2 =  getLayoutInflater().inflate(R.layout.p_activity_executevistplan_popwindow, null);
            @Override
            public boolean onMarkerClick(final Marker marker) {
                // The own-position marker stores "info2", not "info", so info is null for it; that
                // branch does not use it.
                info  = (ExecuteVistinfo) marker.getExtraInfo().get("info");
                // zIndex 1 is set only on the own-position marker added by the location listener.
                if (marker.getZIndex() == 1) {
                    //创建InfoWindow展示的view
                    Button button = new Button(getApplicationContext());
                    button.setBackgroundResource(R.drawable.popup);
                    button.setTextColor(getResources().getColorStateList(R.color.black));
                    button.setText("我的位置");
                    //定义用于显示该InfoWindow的坐标点
                    LatLng pt = marker.getPosition();
                    //创建InfoWindow
                    InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), pt, -47, null);
                    //显示InfoWindow
                    mbaiduMap.showInfoWindow(mInfoWindow);
                } else{
                    TextView tv1 = (TextView) layout2.findViewById(R.id.tv1);
                    tv1.setText(info.getMerchantName());
                    TextView tv3 = (TextView) layout2.findViewById(R.id.tv3);
                    tv3.setText(info.getBeginTime());
                    TextView tv5 = (TextView) layout2.findViewById(R.id.tv5);
                    tv5.setText(info.getEndTime());
                    TextView tv7 = (TextView) layout2.findViewById(R.id.tv7);
                    String begintime=info.getBeginTime();
                    String endtime=info.getEndTime();
                    // Dateconversion writes remainTime. If either time fails to parse, tv7 shows
                    // an empty text.
                    Dateconversion(begintime,endtime);
                    tv7.setText(remainTime);
                    TextView tv8 = (TextView) layout2.findViewById(R.id.tv8);
                    // isOrder "10" shows no order in white and "20" shows has order in red; any
                    // other value leaves tv8 as the previous tap set it.
                    if(info.getIsOrder().equals("10")){
                        tv8.setText("无订单");
                        tv8.setTextColor(getResources().getColorStateList(R.color.white));
                    }
                    if(info.getIsOrder().equals("20")){
                        tv8.setText("有订单");
                        tv8.setTextColor(getResources().getColorStateList(R.color.red));
                    }
                    Button btn_lookformore = (Button) layout2.findViewById(R.id.lookforinmage);
                    btn_lookformore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String  vistItemId=info.getVistItemId();
                            // The agent case passes type "agent" and the factory case passes "1",
                            // each with the matching user id; both finish this activity after
                            // starting the detail screen.
                            if(type.equals("agent")){
                                Intent intent = new Intent(PerformVisitStoreActivity.this,VistDetailsAvtivity.class);
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("id",vistItemId);
                                bundle.putString("type","agent");
                                bundle.putString("agentUserId", agentUserId);

                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            }else if(type.equals("factory")){
                                Intent intent = new Intent(PerformVisitStoreActivity.this,VistDetailsAvtivity.class);
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("id",vistItemId);
                                bundle.putString("type","1");
                                bundle.putString("factoryUserId", factoryUserId);

                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();

                            }
                        }
                    });
                    //定义用于显示该InfoWindow的坐标点
                    LatLng pt = marker.getPosition();
                    //创建InfoWindow
                    InfoWindow mInfoWindow = new InfoWindow(layout2, pt, -47);
                    //显示InfoWindow
                    mbaiduMap.showInfoWindow(mInfoWindow);


                }
                // Returning true marks the click as handled.
                return true;
            }
        });
        //点击地图将弹窗隐藏
        mbaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            // Any tap on the map outside a marker closes the open popup.
            public void onMapClick(LatLng point) {
                mbaiduMap.hideInfoWindow();
            }

            public void onMapPoiClick(MapPoi poi) {
            }
        });
    }

    /**
     * Enables gestures, zoom 19 and the my-location layer, then starts a location client asking
     * for bd09ll coordinates with address every 5000 ms, before the permission request below
     * resolves.
     */
    private void inintMap() {
        mMapView = (MapView) this.findViewById(R.id.map_visitplan);
        mbaiduMap = mMapView.getMap();
        mUiSettings = mbaiduMap.getUiSettings();//获取地图UI控制器
        mUiSettings.setCompassEnabled(true);//启用指南针图层
        mUiSettings.setOverlookingGesturesEnabled(true);//显示 俯视手势
        mUiSettings.setZoomGesturesEnabled(true);//启用缩放手势
        mUiSettings.setScrollGesturesEnabled(true);//启用拖拽手势
        mUiSettings.setRotateGesturesEnabled(true);//启用旋转手势
        mbaiduMap.setBuildingsEnabled(true);//显示3D楼块
        mbaiduMap.setMyLocationEnabled(true);
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19.0f);
        mbaiduMap.setMapStatus(msu);
        myListener = new BaiduLocationListener();
        // A constructor failure is rethrown unchecked, which stops onCreate. The local is also
        // captured by the permission callback below.
        LocationClient finalClient;
        try {
            finalClient = new LocationClient(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        mLocationClient = finalClient;
        finalClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        int span = 5000;
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        finalClient.setLocOption(option);
        finalClient.start();

        // When permission is granted, one extra fix is requested at once, but only if the client
        // has already started.
        PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                if (finalClient != null && finalClient.isStarted()) {
                    finalClient.requestLocation();
                }
            }

            @Override
            public void onDenied() {
                ToastUtil.showToast(PerformVisitStoreActivity.this, "为了更好的为您服务，需要定位权限");
            }

        }).request();
    }
        /**
         * 定位监听，尚未加载拜访数据时在地图上显示当前位置
         */
        private class BaiduLocationListener extends BDAbstractLocationListener {

            @Override
            public void onReceiveLocation(final BDLocation location) {
                // Ignores fixes that arrive without a location or after the map is gone.
                if (location == null || mMapView == null) {
                    return;
                }
                // Once visits are loaded, fixes are ignored entirely, so neither Common nor the
                // location dot updates.
                if (vistinfos.size() == 0) {
                    // Common's static fields keep the latest position, city and district for use
                    // elsewhere.
                    Common.radius = location.getRadius();
                    Common.longitude = location.getLongitude();
                    Common.latitude = location.getLatitude();
                    Common.address = location.getAddrStr();
                    Common.city = location.getCity();
                    Common.district = location.getDistrict();
                    // Direction is fixed at 100 rather than taken from the fix.
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                            .direction(100).latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();

                    mbaiduMap.setMyLocationData(locData);
                    if (isFirstLoc) {
                        isFirstLoc = false;
                        LatLng ll = new LatLng(location.getLatitude(),
                                location.getLongitude());
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.marker_102);
                        // zIndex 1 makes the click handler show the "我的位置" bubble for this marker;
                        // the int stored under "info2" is not read in this class.
                        MarkerOptions options = new MarkerOptions().position(ll).icon(bitmap).title("我的位置").zIndex(1);
                        Marker mMarker = (Marker) mbaiduMap.addOverlay(options);
                        Bundle bundle = new Bundle();
                        bundle.putInt("info2", 1);
                        mMarker.setExtraInfo(bundle);
                        //将地图移到当前位置
                        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(ll);
                        // Animates to the own position, unlike the instant jump used for visits.
                        mbaiduMap.animateMapStatus(msu);
                    }
                }
            }
        }
    //日期转换
    private  void Dateconversion(String begin,String  end){
        // Both times must match yyyy-MM-dd HH:mm:ss; any parse error lands in the catch and clears
        // remainTime.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date begindate = null;
        Date enddate = null;
        try
        {
            begindate = format.parse(begin);
            enddate = format.parse(end);
            // between is end minus begin in milliseconds.
            long between=-(begindate.getTime()-enddate.getTime());//得到两者的毫秒数
            // Day, hour and minute are each the total in that unit minus the larger units already
            // counted. With end 1 day 2 h 3 min 4 s after begin, between is 93784000, so day is 1,
            // hour 26-24=2, min 1563-1440-120=3 and seconds 93784 % 60 = 4, giving 1天2小时3分4秒.
            long day=between/(24*60*60*1000);
            long hour=(between/(60*60*1000)-day*24);
            long min=((between/(60*1000))-day*24*60-hour*60);
            // If end precedes begin, every part comes out negative, since Java division and
            // remainder keep the sign.
            long seconds=(-(begindate.getTime()-enddate.getTime())/1000)%60;
            System.out.println(""+day+"天"+hour+"小时"+min+"分");
            remainTime=""+day+"天"+hour+"小时"+min+"分"+seconds+"秒";
        } catch (Exception e)
        {
            // 解析失败时清空剩余时间
            remainTime = "";
        }
    }
    /**
     * Back returns to the role's map screen and listshow opens the list view of the same visits;
     * both finish this activity, and back with an unknown type does nothing.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case  R.id.back:
                if(type.equals("agent")) {
                    intent = new Intent(this,  BusinessPostMapActivity.class);
                    this.startActivity(intent);
                    this.finish();
                }else if(type.equals("factory")) {
                    intent = new Intent(this, ManufacturerBusinessPostMapActivity.class);
                    this.startActivity(intent);
                    this.finish();
                }
                break;
            case  R.id.listshow:
                //跳转到列表界面
                if(type.equals("agent")) {
                    intent = new Intent(this, PerformVisitstoreListActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("type","agent");
                    bundle.putString("agentUserId", agentUserId);

                    intent.putExtras(bundle);
                    this.startActivity(intent);
                    this.finish();
                }else {
                    // Any type other than "agent" goes to the factory list.
                    intent = new Intent(this, PerformVisitstoreListActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("type","factory");
                    bundle.putString("factoryUserId",factoryUserId);
                    intent.putExtras(bundle);
                    this.startActivity(intent);
                    this.finish();
                }
                break;
        }

    }
    /**
     * Draws one red polyline at zIndex 2, below the visit markers at 5, through latLngs in
     * insertion order.
     */
    private void drawline() {
        // A line needs at least two points, so zero or one marked visit draws nothing.
        if (latLngs.size() < 2) return;
        //创建区域点所需的线性覆盖物
        PolylineOptions mOverlayOptions = new PolylineOptions()
                    .color(getResources().getColor(R.color.red))
                    .points(latLngs)
                    .zIndex(2);
        mbaiduMap.addOverlay(mOverlayOptions);
        // Hides any popup left open from before the reload.
        mbaiduMap.hideInfoWindow();
    }
}
