/*
 * Shows dealers (agents) as markers on a Baidu map and lets the user assign a tapped dealer to a
 * sub-factory. onCreate sets up the map and location client, then posts a request tagged 46. Its
 * reply fills listall, which is drawn as markers with zIndex 5, and lisfactorytall, which supplies
 * the dialog choices. Tapping a dealer marker opens an info window whose button shows a
 * single-choice dialog of factories, and confirming posts the dealer id and factoryid with tag 49.
 * The location listener writes each fix into Common's static fields and adds a "my location"
 * marker with zIndex 1 once. onHandleHttpResult reads those static fields when it redraws the map,
 * and the marker click handler uses zIndex 1 to tell the two marker kinds apart.
 */
package com.zenvevel.sm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.entity.FactoryListInfo;
import com.zenvevel.sm.entity.SaleManInfo;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户分配
 */
public class ClientAllocationActivity extends BaseActivity {
    /**
     * Started in initMapView and stopped in onDestroy, with myListener registered for the whole of
     * that time.
     */
    private LocationClient client;
    private BaiduLocationListener myListener;
    private BaiduMap mbaiduMap;
    private UiSettings mUiSettings;
    private MapView mMapView;
    public LatLng lng;
    /**
     * Replaced on every tag-46 reply and used as the source of the dealer markers.
     */
    List<AgentListInfo> listall = new ArrayList<>();
    /**
     * Kept in server order, so the dialog's item index maps straight back to an entry here.
     */
    List<FactoryListInfo> lisfactorytall = new ArrayList<>();
    /**
     * Filled from factoryUserList in the tag-49 reply.
     */
    List<SaleManInfo> listsalemanall = new ArrayList<>();
    /**
     * Holds the factory chosen in the dialog. It is set to the first entry when the dialog opens,
     * updated on each selection, and read when the user confirms.
     */
    public String factoryid;
    /**
     * Stays true until the first location fix. It decides whether the listener adds the
     * own-position marker, or whether the tag-46 handler re-adds it after clearing the map.
     */
    boolean isFirstLoc = true;
    public String str;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_client_allocation_map);
        // The map must exist before initDate posts, because the reply handler draws on mbaiduMap.
        initMapView();
        initView();
        initDate();
    }


    private void initDate() {
        // Tag 46 sends the reply to the first branch of onHandleHttpResult.
        post("https://factoryadv.shop.example/factoryapp/getAllCustomerByMap.json",
                ProtocolUtil.getAllClientAllocationPramas(
                        (String) application.getmData().get("clientPramas")), 46);

    }

    /**
     * The summed widths of the select label and icon, as they measure when initView runs.
     */
    private int totalWidth;

    private void initView() {
        totalWidth = ((TextView) findViewById(R.id.txv_select)).getWidth() + ((ImageView) findViewById(R.id.iv_select)).getWidth();

        //返回按钮
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onHandleHttpResult(String content, int arg) throws JSONException {
        // The body is parsed once, and each tag branch reads its own keys from it.
        JSONObject json = new JSONObject(content);

        if (arg == 46) {
            if (json.has("agentList")) {
                listall.clear();
                // clear() removes every overlay, including the own-position marker. If a fix has
                // already arrived, that marker is rebuilt from Common's coordinates with the same
                // zIndex 1 and "info2" bundle the listener uses. If no fix has arrived yet, the
                // listener will add it later.
                mbaiduMap.clear();
                if (!isFirstLoc) {
                    OverlayOptions myOptions = new MarkerOptions().position(new LatLng(Common.latitude, Common.longitude))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_102)).title("我的位置").zIndex(1);
                    Marker myMarker = (Marker) mbaiduMap.addOverlay(myOptions);
                    Bundle myBundle = new Bundle();
                    myBundle.putInt("info2", 1);
                    myMarker.setExtraInfo(myBundle);
                }
                JSONArray jsonarray = json.getJSONArray("agentList");
                for (int i = 0; i < jsonarray.length(); i++) {

                    JSONObject agentJson = jsonarray.getJSONObject(i);
                    AgentListInfo agentListInfo = new AgentListInfo();
                    agentListInfo.setAddress(agentJson.getString("address"));
                    agentListInfo.setAgentName(agentJson.getString("agentName"));
                    agentListInfo.setCellphon(agentJson.getString("cellphone"));
                    // Numeric fields arrive as strings. A non-numeric value throws
                    // NumberFormatException, which is neither a JSONException nor caught here.
                    agentListInfo.setCity(Integer.parseInt(agentJson.getString("city")));
                    agentListInfo.setDistrict(Integer.parseInt(agentJson.getString("district")));
                    agentListInfo.setId(agentJson.getString("id"));
                    agentListInfo.setLatitude(Double.parseDouble(agentJson.getString("latitude")));
                    agentListInfo.setLongitude(Double.parseDouble(agentJson.getString("longitude")));

                    agentListInfo.setProvince(Integer.parseInt(agentJson.getString("province")));
                    listall.add(agentListInfo);
                }
                // Markers are drawn only after the whole list has been parsed.
                dateloadmap(listall);
            }

            // If the key is missing, the factory choices from the previous reply are kept.
            if (json.has("factoryList")) {
                lisfactorytall.clear();
                JSONArray jsonarray = json.getJSONArray("factoryList");
                for (int i = 0; i < jsonarray.length(); i++) {

                    JSONObject factoryJson = jsonarray.getJSONObject(i);
                    FactoryListInfo factoryListInfo = new FactoryListInfo();
                    factoryListInfo.setAddress(factoryJson.getString("address"));
                    factoryListInfo.setCertificateCode(factoryJson.getString("certificateCode"));
                    factoryListInfo.setCertificateType(factoryJson.getString("certificateType"));
                    factoryListInfo.setChargePerson(factoryJson.getString("chargePerson"));
                    factoryListInfo.setCity(Integer.parseInt(factoryJson.getString("city")));
                    factoryListInfo.setCreateTime(factoryJson.getString("createTime"));
                    factoryListInfo.setDistrict(Integer.parseInt(factoryJson.getString("district")));
                    factoryListInfo.setFactoryCode(factoryJson.getString("factoryCode"));
                    factoryListInfo.setFactoryLevel(factoryJson.getString("factoryLevel"));
                    factoryListInfo.setFactoryName(factoryJson.getString("factoryName"));
                    factoryListInfo.setFactoryType(factoryJson.getString("factoryType"));
                    factoryListInfo.setFactoryUrl(factoryJson.getString("factoryUrl"));
                    factoryListInfo.setId(factoryJson.getString("id"));
                    factoryListInfo.setLatitude(Double.parseDouble(factoryJson.getString("latitude")));
                    factoryListInfo.setLegalPerson(factoryJson.getString("legalPerson"));
                    factoryListInfo.setLongitude(Double.parseDouble(factoryJson.getString("longitude")));

                    factoryListInfo.setMainBusiness(factoryJson.getString("mainBusiness"));
                    factoryListInfo.setParentId(factoryJson.getString("parentId"));
                    factoryListInfo.setProvince(Integer.parseInt(factoryJson.getString("province")));
                    factoryListInfo.setRecommend(factoryJson.getString("recommend"));
                    factoryListInfo.setStatus(factoryJson.getString("status"));
                    factoryListInfo.setTelephone(factoryJson.getString("telephone"));
                    factoryListInfo.setUpdateTime(factoryJson.getString("updateTime"));
                    lisfactorytall.add(factoryListInfo);
                }
            }

        } else
            //下属公司下属业务员列表
            if (arg == 49) {
                // The reply to the assignment request posted from the dialog's confirm button.
                if (json.has("factoryUserList")) {
                    listsalemanall.clear();
                    JSONArray jsonArray = json.getJSONArray("factoryUserList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject userJson = jsonArray.getJSONObject(i);
                        SaleManInfo sale = new SaleManInfo();
                        sale.setId(userJson.getString("id"));
                        sale.setIusername(userJson.getString("username"));
                        listsalemanall.add(sale);
                    }
                }
                // getString throws JSONException when resultMsg is missing. The tag-50 branch
                // instead checks with has() first.
                showToast(json.getString("resultMsg"));

            } else if (arg == 50) {
                if (json.has("resultMsg")) {
                    showToast(json.getString("resultMsg"));

                }
            }

    }

    /**
     * For each dealer, adds a zIndex-5 marker carrying the dealer under "info" and moves the map
     * centre to it, so the map ends centred on the last dealer. showmark runs once per dealer. An
     * empty list adds no markers, leaves the map where it is, and installs no click listeners.
     */
    private void dateloadmap(List<AgentListInfo> listall) {
        for (AgentListInfo deaddress : listall) {

            lng = new LatLng(deaddress.getLatitude(), deaddress.getLongitude());
            BitmapDescriptor bd = BitmapDescriptorFactory
                    .fromResource(R.drawable.marker_33);
            OverlayOptions options1 = new MarkerOptions().position(lng).icon(bd).zIndex(5);
            Marker m = (Marker) mbaiduMap.addOverlay(options1);
            Bundle markBundle = new Bundle();
            markBundle.putSerializable("info", deaddress);
            m.setExtraInfo(markBundle);

            MapStatusUpdate statusUpdate = MapStatusUpdateFactory
                    .newLatLng(lng);
            mbaiduMap.setMapStatus(statusUpdate);
            showmark();

        }

    }

//点击地图图标弹出
    private void showmark() {

        // A single popup layout is inflated for this listener and reused for every dealer tap. Its
        // texts and its button listener are overwritten on each tap.
        mbaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public View layout = getLayoutInflater().inflate(R.layout.p_activity_clientallocation_popwindow, null);
            private AgentListInfo info;


            @Override
            public boolean onMarkerClick(final Marker m) {
                // The lookup runs before the zIndex test. Own-position markers carry only "info2",
                // so info is null for them, but it is only read in the dealer branch.
                info = (AgentListInfo) m.getExtraInfo().get("info");
                // zIndex 1 marks own-position markers, whether added by the listener or redrawn in
                // the tag-46 handler. Dealer markers use 5.
                if (m.getZIndex() == 1) {
                    Button button = new Button(getApplicationContext());
                    button.setBackgroundResource(R.drawable.popup);
                    button.setTextColor(getResources().getColorStateList(R.color.black));
                    button.setText("我的位置");
                    LatLng ll = m.getPosition();
                    // The window shows the button drawn as a bitmap, offset -47 pixels in y from
                    // the marker position, with no click handler.
                    InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, null);
                    mbaiduMap.showInfoWindow(mInfoWindow);
                } else {

                    TextView tv1 = (TextView) layout.findViewById(R.id.tv1);
                    tv1.setText(info.getAgentName());
                    TextView tv2 = (TextView) layout.findViewById(R.id.tv2);
                    tv2.setText(info.getAddress());

                    Button divide_company = (Button) layout.findViewById(R.id.divide_company);

                    //划分公司
                    divide_company.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //这里划分公司
                            showToast("请划分公司");
                            //动态的获取公司个数
                            final String[] company = new String[lisfactorytall.size()];

                            for (int i = 0; i < lisfactorytall.size(); i++) {
                                String factoryName = lisfactorytall.get(i).getFactoryName();
                                company[i] = factoryName;
                            }

                            //默认选中第一项，与之对应
                            if (!lisfactorytall.isEmpty()) {
                                // This matches the preselected index 0 passed to
                                // setSingleChoiceItems, so confirming without tapping an item
                                // still sends the first factory's id.
                                factoryid = lisfactorytall.get(0).getId();
                            }

                            AlertDialog.Builder builder =
                                    new AlertDialog.Builder(ClientAllocationActivity.this);
                            builder.setIcon(R.drawable.ic_launcher);
                            builder.setTitle("请选择分公司");
                            //设置条目的点击
                            builder.setSingleChoiceItems(company, 0, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Toast.makeText(ClientAllocationActivity.this, "分公司为：" + company[which],
                                            Toast.LENGTH_SHORT).show();

                                    // The tapped index maps back into lisfactorytall because
                                    // company was built in the same order.
                                    factoryid = lisfactorytall.get(which).getId();

                                }
                            });//条目的监听事件

                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    //网络请求 经销商ID,下属公司ID

                                    String agentid = info.getId();

                                    String clientPramas = (String) application.getmData().get("clientPramas");

                                    // Tag 49 sends the reply to the second branch of
                                    // onHandleHttpResult.
                                    post("https://factoryadv.shop.example/factoryuseragent/assigneSubFactory.json",
                                            ProtocolUtil.getFactoryCompanySalemanPramas(
                                                    clientPramas, agentid, factoryid), 49);
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }


                            });
                            builder.show();

                        }
                    });


                    LatLng ll = m.getPosition();
                    // The popup view is anchored at the tapped marker with the same -47 y offset
                    // as the own-position window.
                    InfoWindow mInfoWindow = new InfoWindow(layout, ll, -47);
                    mbaiduMap.showInfoWindow(mInfoWindow);

                }

                return true;
            }
        });
//点击空白处关闭
        mbaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Any tap on empty map area closes whichever info window is open.
                mbaiduMap.hideInfoWindow();

            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });


    }

    /**
     * Configures gestures and zoom, builds and starts the location client with a 5000 ms scan
     * span, then asks for location permission.
     */
    private void initMapView() {
        mMapView = (MapView) findViewById(R.id.map_visitplan);
        //初始化地图管理控制器
        mbaiduMap = mMapView.getMap();
        mUiSettings = mbaiduMap.getUiSettings();
        //设置指南针，默认true
        mUiSettings.setCompassEnabled(true);

        //设置缩放倾斜手势是否可用，默认true
        mUiSettings.setOverlookingGesturesEnabled(true);

        //设置缩放手势是否可用，默认true
        mUiSettings.setZoomGesturesEnabled(true);

        //设置拖动手势是否可用，默认true
        mUiSettings.setScrollGesturesEnabled(true);

        //是否旋转手势
        mUiSettings.setRotateGesturesEnabled(true);

        //设置是否显示3d图地图
        mbaiduMap.setBuildingsEnabled(true);
        //显示自己位置
        mbaiduMap.setMyLocationEnabled(true);

        //地图移动显示级别
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                .zoomTo(19.0f);
        // The zoom level 19 applies before any marker moves the centre.
        mbaiduMap.setMapStatus(mapStatusUpdate);

        //设置百度地图的监听事件
        myListener = new BaiduLocationListener();
        try {
            //初始化LocationClient类
            client = new LocationClient(this);
        } catch (Exception e) {
            // A constructor failure is rethrown unchecked, so onCreate fails here rather than
            // going on with a null client.
            throw new RuntimeException(e);
        }

        //注册监听函数
        client.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        //设置定位模式为高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        /*
         *可选，是否采用gps定位，默认false
         */
        option.setOpenGps(true);
        //可选，是否需要地址信息，默认为不需要，即参数为false
        option.setIsNeedAddress(true);

        //可选，设置返回经纬度坐标类型，默认gcj02 gcj02:国测局坐标；bd09ll:百度经纬度坐标；bd09:百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84
        option.setCoorType("bd09ll");
        //可选，设置发起定位请求的间隔，int类型，单位ms，如果设置为0，则代表单次定位，即仅定位一次，默认为0
        option.setScanSpan(5000);
        //可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);

        client.setLocOption(option);
        //开始定位
        client.start();

        //请求定位权限
        PermissionUtils.permission("LOCATION")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        if (client != null && client.isStarted()) {
                            // 进行重新定位
                            client.requestLocation();
                        }
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.showToast(ClientAllocationActivity.this, "为了更好的为您服务，需要定位权限");
                    }

                })
                .request();


    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        // The map view is paused before the activity's own onPause.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed and the client stopped before the map is destroyed. mMapView is
        // then nulled so that any late callback returns early in onReceiveLocation.
        if (client != null) {
            client.unRegisterLocationListener(myListener);
            client.stop();
        }
        mbaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    /**
     * Receives fixes every 5000 ms while the client runs.
     */
    private class BaiduLocationListener extends
            BDAbstractLocationListener {

        //实现实位回调监听
        public void onReceiveLocation(final BDLocation location) {
            // A null mMapView means onDestroy has already run, so the map must not be touched.
            if (location == null || mMapView == null) {
                return;
            }

            //存放定位到的位置半径和经度纬度
            Common.radius = location.getRadius();
            Common.longitude = location.getLongitude();
            Common.latitude = location.getLatitude();
            Common.address = location.getAddrStr();
            Common.city = location.getCity();
            Common.district = location.getDistrict();


            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    //此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            // Updates the built-in my-location layer on every fix, with a fixed direction of 100.
            mbaiduMap.setMyLocationData(locData);

            // Only the first fix adds the own marker and animates the map to it. Later fixes only
            // refresh the location layer.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                BitmapDescriptor bd = BitmapDescriptorFactory
                        .fromResource(R.drawable.marker_102);
                OverlayOptions options = new MarkerOptions().position(ll).icon(bd).title("我的位置").zIndex(1);
                Marker marker = (Marker) mbaiduMap.addOverlay(options);
                Bundle markBundle = new Bundle();
                markBundle.putInt("info2", 1);
                marker.setExtraInfo(markBundle);

                MapStatusUpdate statusUpdate = MapStatusUpdateFactory
                        .newLatLng(ll);
                mbaiduMap.animateMapStatus(statusUpdate);
            }
        }
    }

}
