/*
 * Shows a map of the merchants that have orders, with an order-statistics panel below it. onCreate
 * sets up the map and a location client that reports every five seconds, then sends request 42 to
 * fetch merchants. The reply to 42 places one marker per merchant and sends request 43, whose
 * product totals fill the first fragment in fl_container. Tapping a marker stores that merchant in
 * currentMerchant and brings in the order fragment, which is filled by request 34 from
 * loadFragmentData. The HTTP handlers, the location listener, the marker listener and the
 * broadcast receiver all share listMerchant and the same BaiduMap.
 */
package com.zenvevel.sm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.MerchantEntity;
import com.zenvevel.sm.entity.SaleManInfo;
import com.zenvevel.sm.fragment.AgentOrderProductFragment;
import com.zenvevel.sm.fragment.AgentOrderShopFragment;
import com.zenvevel.sm.util.GetIpUtil;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Back and search clicks arrive through onClick, and list-row taps through onItemClick. Each
 * request code passed to post is matched by a branch on what in onHandleHttpResult.
 */
public class AgentOrderNavoigationActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private MapView mMapView;
    private LocationClient client;
    private UiSettings mUiSettings;
    boolean isFirstLoc = true; // 是否首次定位
    private BaiduLocationListener myListener;
    public LatLng currentPt;
    private BaiduMap mbaiduMap;
    private OverlayOptions option;
    public MapStatusUpdate msu;
    private FragmentTransaction transaction;
    private BitmapDescriptor bitmap;
    public PopupWindow popupWindow;
     /**
      * Only the map-status listener in showmark sets this to true. Once it is true, LoadDataToMap
      * and the location listener center on currentPt instead of the first merchant or the device
      * fix.
      */
     protected boolean isstutas;
    public double distance;
    /**
     * The map-center coordinates recorded by showmark's listener. Both start at 0.0, so the first
     * distance it computes is measured from (0, 0).
     */
    private double longitude,latitude;
    List<SaleManInfo> listsalemanall = new ArrayList<>();
    /**
     * lng is reused in two ways: LoadDataToMap leaves it at the last merchant's position, and
     * showmark uses it for the previous map center.
     */
    public LatLng lng,searchlng,ll;
    /**
     * initMapDate fills these once, and requests 43 and 34 reuse them, so both of those requests
     * depend on initMapDate having run first.
     */
    private String clientPramas,ip,userId;
    private AgentOrderProductFragment agentOrderProductFragment;
    /**
     * The fragment currently visible in fl_container. The marker listener and switchContent
     * compare against it to decide between swapping fragments and reloading data.
     */
    private Fragment mContent;
    public String userIds;
    public String str;
    List<String> strings = new ArrayList<>();

    /**
     * Each HTTP reply clears and refills its own list. listMerchant is also read by the location
     * listener and by Receiver.
     */
    List<MerchantEntity.MerchantListEntity> listMerchant= new ArrayList<>();
    List<MerchantEntity.ProductListEntity> listProduct= new ArrayList<>();
    List<MerchantEntity.OrderListEntity> listOrder=new ArrayList<>();
    /**
     * Set by the marker click listener. loadFragmentData dereferences it, so it must only run
     * after a merchant marker has been tapped.
     */
    private MerchantEntity.MerchantListEntity currentMerchant;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_agent_ordernavigation_map);

        // Keeps the soft keyboard hidden, because the search field here acts only as a button.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The map must exist before the merchant reply arrives, because that reply draws on
        // mbaiduMap. For this reason initMapView runs before initMapDate.
        initMapView();
        initView();
        initMapDate();

    }

    @Override
    protected void onDestroy() {
        // The listener is detached and the client stopped before the map is destroyed. mMapView is
        // then set to null, so any late fix returns early through the null check in
        // onReceiveLocation.
        client.unRegisterLocationListener(myListener);
        client.stop();
        super.onDestroy();
        mbaiduMap.clear();
        mMapView.onDestroy();
        mMapView=null;
    }

    private void initMapDate() {
        // The client parameters come from the application-wide data map and are sent with every
        // request from this screen.
        clientPramas = (String) application.getmData().get("clientPramas");
        int cityId = Common.cityId;
        userId = PreferenceUtils.getPrefString(mActivity, "agent_pref_user_id", "");
        ip = GetIpUtil.getDeviceIP(mActivity);
        // Request code 42 fetches the merchant list. Its reply is handled by the what == 42
        // branch.
        post("https://orders.example/mcorder/getMcOrderListByMap.json", ProtocolUtil.getAgentOrderNavigationPramas(clientPramas,ip,userId,cityId + ""), 42);

    }

    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        // The search field is wired as a plain click target that leads to onClick.
        findViewById(R.id.ed_search).setOnClickListener(this);


    }

    @Override
    protected void onHandleHttpResult(String result, int what) throws JSONException {

        // The whole reply is parsed before dispatch, so malformed JSON throws JSONException out of
        // the handler for every request code.
        JSONObject obj=new JSONObject(result);
        if(what==42){
            // Request 43 is sent as soon as reply 42 arrives, before the merchants are parsed.
            // This chains the product statistics after the merchant load.
            post("https://orders.example/mcorder/getStatisticalProductMap.json", ProtocolUtil.getAgentOrderNavigationPramas(clientPramas,ip,userId,Common.cityId+""), 43);
            if (obj.has("merchantList")){
                JSONArray jsonArray = obj.getJSONArray("merchantList");
                // A new entity is created for each array element and added to listMerchant. Keys
                // that are missing or JSON null leave the entity's defaults.
                MerchantEntity.MerchantListEntity merchantListEntity = null;
                listMerchant.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonobject = jsonArray.getJSONObject(i);
                    merchantListEntity = new MerchantEntity.MerchantListEntity();
                    if (!jsonobject.isNull("orderId")){
                        merchantListEntity.setOrderId(jsonobject.getString("orderId"));
                    }
                    if (!jsonobject.isNull("merchantId")){
                        merchantListEntity.setMerchantId(jsonobject.getString("merchantId"));
                    }
                    if (!jsonobject.isNull("latitude")){
                        // Coordinates are read as strings and then parsed, so a non-numeric value
                        // throws NumberFormatException rather than JSONException.
                        merchantListEntity.setLatitude(Double.parseDouble(jsonobject.getString("latitude")));
                    }
                    if (!jsonobject.isNull("longitude")){
                        merchantListEntity.setLongitude(Double.parseDouble(jsonobject.getString("longitude")));
                    }
                    if (!jsonobject.isNull("cellphone")){
                        merchantListEntity.setCellphone(jsonobject.getString("cellphone"));
                    }
                    if (!jsonobject.isNull("telephone")){
                        merchantListEntity.setTelephone(jsonobject.getString("telephone"));
                    }
                    if (!jsonobject.isNull("address")){
                        merchantListEntity.setAddress(jsonobject.getString("address"));
                    }
                    if (!jsonobject.isNull("merchantName")){
                        merchantListEntity.setMerchantName(jsonobject.getString("merchantName"));
                    }
                    listMerchant.add(merchantListEntity);
                }
                // Markers are drawn only when merchantList is present. Without it, not even the
                // device marker is added.
                LoadDataToMap(listMerchant);
            }
        }
        else if(what==43){
            if(obj.has("productList")){
                JSONArray jsonArray = obj.getJSONArray("productList");
                MerchantEntity.ProductListEntity productListEntity = null;
                listProduct.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonobject = jsonArray.getJSONObject(i);
                    productListEntity = new MerchantEntity.ProductListEntity();
                    // Each product field is copied only when the key exists and is not null;
                    // otherwise the entity keeps its default value.
                    if (jsonobject.has("totalAmount") && !jsonobject.isNull("totalAmount")) {
                        productListEntity.setTotalAmount(jsonobject.getDouble("totalAmount"));
                    }
                    if (jsonobject.has("productId") && !jsonobject.isNull("productId")) {
                        productListEntity.setProductId(jsonobject.getString("productId"));
                    }
                    if (jsonobject.has("orderId") && !jsonobject.isNull("orderId")) {
                        productListEntity.setOrderId(jsonobject.getString("orderId"));
                    }
                    if (jsonobject.has("bonusUnitName") && !jsonobject.isNull("bonusUnitName")) {
                        productListEntity.setBonusUnitName(jsonobject.getString("bonusUnitName"));
                    }
                    if (jsonobject.has("orderUnitName") && !jsonobject.isNull("orderUnitName")) {
                        productListEntity.setOrderUnitName(jsonobject.getString("orderUnitName"));
                    }
                    if (jsonobject.has("totalCount") && !jsonobject.isNull("totalCount")) {
                        productListEntity.setTotalCount(jsonobject.getInt("totalCount"));
                    }
                    if (jsonobject.has("totalBonusNum") && !jsonobject.isNull("totalBonusNum")) {
                        productListEntity.setTotalBonusNum(jsonobject.getInt("totalBonusNum"));
                    }
                    if (jsonobject.has("productName") && !jsonobject.isNull("productName")) {
                        productListEntity.setProductName(jsonobject.getString("productName"));
                    }
                    listProduct.add(productListEntity);

                }

            }
            // Every 43 reply creates a new shop fragment over listProduct and a new order
            // fragment. Only the shop fragment is added, and it becomes the visible content. This
            // happens even when productList is absent.
            AgentOrderShopFragment agent=new AgentOrderShopFragment(listProduct);
            agentOrderProductFragment = new AgentOrderProductFragment();

            FragmentManager fm = getSupportFragmentManager();
            transaction = fm.beginTransaction();
            // mContent is set to the shop fragment, so the first marker tap afterwards sees a
            // different fragment and switches to the order fragment.
            mContent = agent;
            transaction.add(R.id.fl_container, agent).commit();
        }
        else if(what==34){
            if (obj.has("orderList")) {
                //解析订单信息
                JSONArray jsonArray = obj.getJSONArray("orderList");
                MerchantEntity.OrderListEntity orderListEntity = null;
                listOrder.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    orderListEntity = new MerchantEntity.OrderListEntity();
                    // orderNo and orderId are read without checks. An order missing either key
                    // throws JSONException, which stops parsing of the whole reply.
                    orderListEntity.setOrderNo(jsonObject.getLong("orderNo"));
                    orderListEntity.setOrderId(jsonObject.getString("orderId"));
                    // itemList is optional. Without it, the order's item list is never set.
                    if (jsonObject.has("itemList")) {
                        JSONArray jsonArray2 = jsonObject.getJSONArray("itemList");
                        List<MerchantEntity.OrderListEntity.ItemListEntity> items = new ArrayList<>();
                        for (int j = 0; j < jsonArray2.length(); j++) {
                            MerchantEntity.OrderListEntity.ItemListEntity itemListEntity = null;
                            JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                            itemListEntity = new MerchantEntity.OrderListEntity.ItemListEntity();
                            if (!jsonObject2.isNull("amount")) {
                                itemListEntity.setAmount(jsonObject2.getDouble("amount"));
                            }
                            if (!jsonObject2.isNull("productName")) {
                                itemListEntity.setProductName(jsonObject2.getString("productName"));
                            }
                            if (!jsonObject2.isNull("count")) {
                                itemListEntity.setCount(jsonObject2.getInt("count"));
                            }
                            if (!jsonObject2.isNull("bonusNum")) {
                                itemListEntity.setBonusNum(jsonObject2.getInt("bonusNum"));
                            }
                            if (!jsonObject2.isNull("totalCount")) {
                                // Here totalCount is stored as a string, while the product entity
                                // in the 43 branch reads totalCount as an int.
                                itemListEntity.setTotalCount(jsonObject2.getString("totalCount"));
                            }
                            if (!jsonObject2.isNull("startBatchUnitName")) {
                                itemListEntity.setStartBatchUnitName(jsonObject2.getString("startBatchUnitName"));
                            }
                            items.add(itemListEntity);
                        }
                        orderListEntity.setItemList(items);
                    }
                    listOrder.add(orderListEntity);
                }

                // The parsed orders go to the order fragment together with the tapped merchant.
                // This happens only when the reply contains orderList.
                agentOrderProductFragment.loadData(currentMerchant,listOrder);
            }
        }

    }


    @Override
    protected void onHandleFailResult(String result, int what) throws JSONException {
        // Failures are left entirely to the base activity's handling.
        super.onHandleFailResult(result, what);
    }

    private void LoadDataToMap( List<MerchantEntity.MerchantListEntity> listall) {
        // The device marker's position comes from the saved latitude and longitude preferences.
        // Both must hold numeric text, because the empty default would make Double.parseDouble
        // throw.
        LatLng latLng = new LatLng(Double.parseDouble(PreferenceUtils.getPrefString(application, "latitude", "")),
                Double.parseDouble(PreferenceUtils.getPrefString(application, "longitude", "")));
        BitmapDescriptor bitmap1 = BitmapDescriptorFactory.fromResource(R.drawable.danqian);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap1);
        //在地图上添加Marker，并显示
        mbaiduMap.addOverlay(option);
        // Each merchant gets a marker with zIndex 5. The entity is stored in the marker's Bundle
        // under "info", which the marker click listener reads back.
        for ( MerchantEntity.MerchantListEntity item:listall) {
            lng = new LatLng(item.getLatitude(), item.getLongitude());
            //构建Marker图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.mark_2);
            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions itemOption = new MarkerOptions()
                    .position(lng)
                    .icon(bitmap).zIndex(5);
            //在地图上添加Marker，并显示
            Marker marker = (Marker) mbaiduMap.addOverlay(itemOption);
            Bundle bundle = new Bundle();
            // putSerializable only compiles because MerchantListEntity is Serializable. The bundle
            // keeps the whole entity, not just its id.
            bundle.putSerializable("info", item);
            marker.setExtraInfo(bundle);

        }
        // Chooses where to center. After the user has moved the map, it centers on the last map
        // center. Otherwise it centers on the first merchant. With no merchants and no move, the
        // view is left unchanged.
        if(isstutas){
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(currentPt);
            mbaiduMap.setMapStatus(msu);
        }else if (!listMerchant.isEmpty()) {
            MerchantEntity.MerchantListEntity item = listMerchant.get(0);
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(item.getLatitude(), item.getLongitude()));
            mbaiduMap.setMapStatus(msu);
        }
    }

    /**
     * 初始化地图
     */
    private void initMapView() {
        // Map and gesture setup must run before any marker or listener is attached to mbaiduMap.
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
        mMapView.showZoomControls(false);
        // 地图放大级别改为16
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(16);
        mbaiduMap.setMapStatus(u);


        // 定位初始化
        myListener = new BaiduLocationListener();
        try {
            // The constructor's checked exception is rethrown unchecked. The activity therefore
            // fails in onCreate rather than running with a null client, which onDestroy would
            // dereference.
            client = new LocationClient(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        client.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setOpenGps(true);// 打开gps
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A 5000 ms scan span makes the client deliver a fix roughly every five seconds. Each fix
        // calls onReceiveLocation.
        option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        // The client is started before the permission result. onGranted then asks for an immediate
        // fix, but only if the client is already running.
        client.start();
        PermissionUtils.permission("LOCATION")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // 开启定位
                        if (client != null && client.isStarted()) {
                            client.requestLocation();
                        }

                    }

                    @Override
                    public void onDenied() {
                        // When permission is denied, the client keeps running and only a toast
                        // explains why location is needed.
                        ToastUtil.showToast(AgentOrderNavoigationActivity.this, "为了更好的为您服务，需要定位权限");

                    }
                }).request();


        // 点击mark
        mbaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(final Marker marker) {

                // Reads back the entity that LoadDataToMap stored under "info" and makes it the
                // merchant that later order requests use.
                currentMerchant = (MerchantEntity.MerchantListEntity) marker.getExtraInfo().get("info");
                LatLng llone = new LatLng(currentMerchant.getLatitude(), currentMerchant.getLongitude());
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(llone);
                mbaiduMap.setMapStatus(msu);
                // The first tap swaps the shop fragment for the order fragment. Later taps, while
                // the order fragment is already showing, request fresh orders directly through
                // loadFragmentData.
                if (mContent != agentOrderProductFragment) {
                    switchContent(mContent, agentOrderProductFragment);
                    mContent = agentOrderProductFragment;
                } else {
                    loadFragmentData();
                }


                // InfoWindow展示的图片
                BitmapDescriptor BitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(R.drawable.mark_1);
                // Shows the mark_1 image as an info window at the merchant's position, with no
                // vertical offset and no click listener.
                InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptor, llone,
                        0, null);
                // 显示InfoWindow
                mbaiduMap.showInfoWindow(mInfoWindow);
                // Returning true marks the click as handled by this listener.
                return true;
            }
        });
        mbaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng arg0) {
                // Tapping empty map hides the info window. The selected merchant and the visible
                // fragment stay as they are.
                mbaiduMap.hideInfoWindow();
            }

            @Override
            public void onMapPoiClick(MapPoi arg0) {
            }
        });



    }

    /**
     * Sends request 34 for currentMerchant. The what == 34 branch parses the reply and passes the
     * orders to the order fragment.
     */
    public void loadFragmentData() {
        String merchantId = currentMerchant.getMerchantId();
        post("https://orders.example/mcorder/getMcOrderByIdByMap.json",
                ProtocolUtil.getAgentOrderByIdPramas(clientPramas, merchantId,ip,userId, Common.cityId + ""), 34);
    }

    /**
     * 定位监听
     */
    private class BaiduLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // The null mMapView check drops fixes that arrive after onDestroy has released the
            // map.
            if (location == null || mMapView == null) {
                return;
            }

            // Every fix updates the shared Common coordinates, whether or not the map recenters.
            Common.latitude = location.getLatitude();
            Common.longitude = location.getLongitude();

            // The map recenters only while no merchants are loaded. With a 5 s scan span, an empty
            // list makes it animate back every few seconds; once merchants exist, the view stays
            // where they put it.
            if (listMerchant.size() == 0) {
                if(isstutas){
                    MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(currentPt);
                    mbaiduMap.animateMapStatus(msu);
                }else {
                    MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(Common.latitude, Common.longitude));
                    mbaiduMap.animateMapStatus(msu);
                }

            }

        }

    }

    // 此为fragment切换

    private void switchContent(Fragment from, Fragment to) {
        // Swapping to the fragment already shown does nothing. This prevents adding the same
        // fragment twice.
        if (mContent != to) {
            mContent = to;
            transaction = getSupportFragmentManager().beginTransaction();
            // The outgoing fragment is hidden rather than removed, so it keeps its state. The
            // incoming one is added on first use and only shown after that.
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from).add(R.id.fl_container, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ed_search:
                // Search opens SearchImportantActivity and finishes this one, so going back does
                // not return to this map.
                startActivity(new Intent(this, SearchImportantActivity.class));
                finish();
                break;
        }

    }

    /**
     * Installs a status-change listener that records the map center after each pan, zoom or rotate
     * finishes.
     */
    private void showmark() {
        mbaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            public void onMapStatusChangeStart(MapStatus status) {
            }
            public void onMapStatusChangeFinish(MapStatus status) {
                isstutas =true;
                // The distance in metres is measured from the previous center to the new one. For
                // example, on the first finish the previous center is (0, 0), so the result spans
                // from there to the current view.
                lng = new LatLng( latitude,longitude);
                currentPt=status.target;
                distance = DistanceUtil.getDistance(lng, currentPt);
                latitude = currentPt.latitude;
                longitude = currentPt.longitude;
                // The new center becomes the previous center for the next finish event.
                lng=currentPt;

            }
            public void onMapStatusChange(MapStatus status) {
            }
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Takes the trimmed tv_name text of the tapped row and broadcasts it under
        // com.example.searchname. It then registers a Receiver for that action, so each tap adds
        // another Receiver.
        TextView textView = (TextView) view.findViewById(R.id.tv_name);
        String name=textView.getText().toString().trim();
        Intent intent=new Intent();
        intent.setAction("com.example.searchname");
        intent.putExtra("name",name);
        sendBroadcast(intent);
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.example.searchname");
        Receiver receiver=new Receiver();
        registerReceiver(receiver,intentFilter);


    }
    /**
     * On each broadcast, clears every overlay from the map and replots the device marker and all
     * merchants from the current listMerchant.
     */
    class Receiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            mbaiduMap.clear();
            LoadDataToMap(listMerchant);
        }
    }
}
