/*
 * Shows a Baidu map centred on the device's location and sends the user on to another screen when
 * they save, press the title back button or press the back key. onCreate sets up the map and a
 * LocationClient that polls every 5 seconds. Each fix is copied into the static Common fields and
 * shown as the location dot. Only the first fix also centres the map and draws a marker plus the
 * address text. goWebView picks the next activity from the "type" string extra, and it reads
 * either the incoming extras or the Common coordinates, depending on the branch.
 */
package com.zenvevel.sm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.Log;
import com.zenvevel.sm.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own button clicks and for geocoder callbacks; only the reverse-geocode callback
 * does any work.
 */
public class MapChioceActivity3 extends BaseActivity implements
        View.OnClickListener, OnGetGeoCoderResultListener {

    private static final String Tag = "MapChioceActivity3";

    /**
     * Filled from the int value stored under the "type" extra. Bundle.getInt returns 0 when that
     * key holds a String, as it does when the value was also read into ttt.
     */
    private int type = 0;

    /**
     * MapView 是地图主控件
     */
    private MapView mMapView;
    private BaiduMap mBaiduMap;

    private BDAbstractLocationListener myListener;
    private SDKReceiver mReceiver; //创建接收广播


    private UiSettings mUiSettings;
    /**
     * Set by the first location fix, by toOrigin and at the end of every map pan or zoom. It is
     * the coordinate returned by onGetReverseGeoCodeResult.
     */
    private LatLng currentPt;

    private LocationClient mLocationClient = null;
    /**
     * Lets onReceiveLocation centre the map and add the overlays once. Every later fix only moves
     * the location dot.
     */
    boolean isFirstLoc = true;
    private AgentListInfo info;
    private String getremark;
    private String addressImg;

    private String imgurl;

    /**
     * String form of the "type" extra. goWebView compares it against "0", "1", "4" and "6", so it
     * must not be null.
     */
    private String ttt;

    /**
     * Written only by onGetReverseGeoCodeResult, just before finish().
     */
    private String address;

    /**
     * Empty hook that every map click, long click, double click and status change calls. A
     * subclass can override it to react to map movement.
     */
    protected void updateMapState() {

    }

    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity=this;
        inflater = LayoutInflater.from(this);
        rootView = (RelativeLayout) inflater.inflate(R.layout.p_activity_coordchioce_afternoon, null);
        setContentView(rootView);
        // The launcher passes these extras as Serializable. imgurl, addressImg and getremark are
        // only kept so goWebView can pass them back on.
        ttt = (String) getIntent().getSerializableExtra("type");
        info = (AgentListInfo) getIntent().getSerializableExtra("info");
        imgurl = (String) getIntent().getSerializableExtra("imgurl");
        addressImg = (String) getIntent().getSerializableExtra("addressImg");
        getremark = (String) getIntent().getSerializableExtra("getremark");
        Log.d(Tag, "MapChioceActivity3 onCreate");

        //初始化控件属性
        mMapView = (MapView) findViewById(R.id.map_shop);
        mBaiduMap = mMapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true); // 可以指定指南针的位置，和移动
        mUiSettings.setOverlookingGesturesEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(true);
        mBaiduMap.setBuildingsEnabled(true); // 设置是否显示3D楼

        mBaiduMap.setMyLocationEnabled(true);
        // Sets a close street-level zoom before any fix arrives. Later moves use newLatLng, which
        // pans without changing this zoom.
        MapStatusUpdate zoomTo = MapStatusUpdateFactory.zoomTo(19.0f);
        mBaiduMap.setMapStatus(zoomTo);

        //百度定位
        myListener = new BaiduLocationListener();        //注册监听函数
        // Any failure to build the client is rethrown unchecked. Without this, the
        // registerLocationListener call below would hit a null client.
        try {
            mLocationClient = new LocationClient(this);
        } catch (Exception e1) {
            throw new RuntimeException(e1);
        }
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        //设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 打开GPS 打开gps
        option.setOpenGps(true);
        //返回地址信息
        option.setIsNeedAddress(true);
        // 设置坐标类型

        option.setCoorType("bd09ll");
        // 设置扫描间隔(5秒)
        option.setScanSpan(5000);
        // With a 5000 ms scan span the client keeps sending fixes until onDestroy stops it, not
        // just one.
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        //开始定位
        mLocationClient.start();

        // The client is already started before the permission is asked for. Once the permission is
        // granted, requestLocation asks for a fresh fix straight away instead of waiting for the
        // next 5-second scan.
        PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {

                if (mLocationClient != null && mLocationClient.isStarted()) {
                    //请求定位
                    mLocationClient.requestLocation();
                }
            }

            @Override
            public void onDenied() {

                ToastUtil.showToast(mActivity, "地图需要定位权限，请手动打开定位权限");

            }
        }).request();

        // Reads the same "type" key again, this time as an int.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("type")) {
                type = b.getInt("type");
            }
        }
        // Must run before onDestroy can work, because it creates and registers mReceiver, which
        // onDestroy unregisters.
        initMapView();

        initListener();

        // Centres the map on the coordinates last stored in Common, which may come from an earlier
        // screen, before this client delivers its own fix.
        toOrigin();

        ExitApplication.getInstance().addActivity(this);
    }

    /**
     * Runs for every fix from mLocationClient and stores it in Common, where toOrigin and the
     * "4"/"6" branches of goWebView read it. The map view being set to null in onDestroy makes
     * late callbacks return early.
     */
    private class BaiduLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) return;

            Common.radius = location.getRadius();
            Common.longitude = location.getLongitude();
            Common.latitude = location.getLatitude();
            Common.address = location.getAddrStr();
            Common.city = location.getCity();
            Common.district = location.getDistrict();

            Log.d(Tag, "longitude >>> " + Common.longitude + " latitude >>> " + Common.latitude);

            //设置定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    //设置定位精度，默认值为零
                    .accuracy(location.getRadius())
                    // 方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            //设置定位数据
            mBaiduMap.setMyLocationData(locData);

            // On the first fix the map pans to the device, a marker_102 icon is placed there and
            // the address text is drawn, rotated -30 degrees. These overlays are never moved, so
            // later fixes leave them at the first position.
            if (isFirstLoc) {
                isFirstLoc = false;

                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());

                currentPt = ll;
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);

                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_102);
                MarkerOptions option = new MarkerOptions().position(ll).icon(bitmap);
                //在地图上添加Marker，并显示
                mBaiduMap.addOverlay(option);

                //位置文字
                TextOptions ooA = new TextOptions().bgColor(0xAAFFFF00)
                        .fontSize(24).fontColor(0xFFFF00FF)
                        .text(location.getAddrStr()).rotate(-30).position(ll);
                mBaiduMap.addOverlay(ooA);
            }
        }

    }

    /**
     * 初始化界面，获取控件
     */
    private void initMapView() {
        // The receiver only handles the two action strings added here. Any other broadcast never
        // reaches it.
        IntentFilter iFilter = new IntentFilter();

        iFilter.addAction("permission check error");

        iFilter.addAction("network error");

        mReceiver = new SDKReceiver();
        registerReceiver(mReceiver, iFilter);

        Button leftButton = (Button) findViewById(R.id.titleBackButton);
        leftButton.setOnClickListener(this);

        Button locationBtn = (Button) findViewById(R.id.btn_toCenter);
        locationBtn.setOnClickListener(this);

        TextView saveBtn = (TextView) findViewById(R.id.btn_save);
        saveBtn.setOnClickListener(this);
        saveBtn.setVisibility(View.VISIBLE);

        /*         选择红点覆盖物        */
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            // Returning true marks the click as consumed, so tapping a marker does nothing.
            public boolean onMarkerClick(final Marker marker) {
                return true;
            }
        });
    }

    private void initListener() {

        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            public void onTouch(MotionEvent arg0) {

            }
        });

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            public void onMapPoiClick(MapPoi arg0) {

            }

            public void onMapClick(LatLng arg0) {
                updateMapState();
            }
        });

        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            public void onMapLongClick(LatLng arg0) {
                updateMapState();
            }
        });

        mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
            public void onMapDoubleClick(LatLng arg0) {
                updateMapState();
            }
        });

        // The map stays responsive to every gesture, but only a finished status change stores a
        // new position.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            public void onMapStatusChange(MapStatus arg0) {
                updateMapState();
            }

            public void onMapStatusChangeStart(MapStatus arg0) {
                // Moves the compass to 50,50 pixels each time a pan, zoom or rotation begins.
                Point point = new Point(50, 50);
                mBaiduMap.setCompassPosition(point);
                updateMapState();
            }

            public void onMapStatusChangeStart(MapStatus arg0, int arg1) {

            }

            public void onMapStatusChangeFinish(MapStatus arg0) {
                // The map centre after a drag or zoom becomes the chosen point. Because of this,
                // the reverse-geocode result reports where the user panned to rather than the GPS
                // fix.
                currentPt = arg0.target;
                updateMapState();


            }

        });
    }

    /**
     * Removes every overlay, including the first-fix marker and address text.
     */
    public void clearOverlay() {
        mBaiduMap.clear();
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
        // The listener is stopped before the map view is destroyed. mMapView is then set to null
        // so that any fix already queued returns early in onReceiveLocation.
        super.onDestroy();

        mBaiduMap.setMyLocationEnabled(false);
        mLocationClient.stop();

        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        mMapView = null;
        //取消注册广播接收器

        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Save and title back both go through goWebView, so both leave the screen the same way.
     * btn_toCenter only re-centres the map.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                goWebView();
                break;
            case R.id.titleBackButton:
                goWebView();
                break;
            case R.id.btn_toCenter:
                toOrigin();
                break;
        }
    }

    /**
     * The back key is always consumed. If ttt matches none of goWebView's values, nothing starts
     * and the activity stays open.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goWebView();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult arg0) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // On success, currentPt and the geocoded address are returned with RESULT_OK and the
        // activity finishes. On any error or a null result, a "not found" toast is shown and the
        // activity stays.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            Intent intent = new Intent(this, CommonWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putDouble("longitude", currentPt.longitude);
            bundle.putDouble("latitude", currentPt.latitude);
            bundle.putString("address", result.getAddress());
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            address = bundle.getString("address");

            finish();
        } else
            showToast("抱歉，未找到结果");
    }

    /**
     * The branches are separate if statements, not else-if. Each compares ttt with a different
     * literal, so at most one of them runs.
     */
    private void goWebView() {
        if (ttt.equals("1")) {
            Intent intent = new Intent(this, ManufacturerAfterNoonRegistrationInforActivity.class);
            // All incoming extras are copied first. Adding the bundle afterwards makes its imgurl,
            // addressImg and getremark values replace any with the same key.
            intent.putExtras(getIntent());
            Bundle bundle = new Bundle();
            bundle.putString("imgurl", imgurl);
            bundle.putString("addressImg", addressImg);
            bundle.putString("getremark", getremark);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
        // Same forwarding as the "1" branch, but it opens AfterNoonRegistrationInforActivity
        // instead.
        if (ttt.equals("0")) {
            Intent intent = new Intent(this, AfterNoonRegistrationInforActivity.class);
            intent.putExtras(getIntent());
            Bundle bundle = new Bundle();
            bundle.putString("imgurl", imgurl);
            bundle.putString("addressImg", addressImg);
            bundle.putString("getremark", getremark);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
        // Sends the latest Common fix instead of the incoming extras. Coordinates go as strings,
        // for example latitude 39.9 becomes "39.9", and the outgoing "type" is "2".
        if (ttt.equals("4")) {
            Intent intent = new Intent(this, RegistrationActivity.class);
            Bundle bundle = new Bundle();
            //把地理位置的信息传过去
            bundle.putString("address", Common.address);
            String latitude = String.valueOf(Common.latitude);
            String longitude = String.valueOf(Common.longitude);
            bundle.putString("latitude", latitude);
            bundle.putString("longitude", longitude);
            bundle.putString("type", "2");
            bundle.putSerializable("info", info);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
        // Same as the "4" branch except that the outgoing "type" is "6".
        if (ttt.equals("6")) {
            Intent intent = new Intent(this, RegistrationActivity.class);
            Bundle bundle = new Bundle();
            //把地理位置的信息传过去
            bundle.putString("address", Common.address);
            String latitude = String.valueOf(Common.latitude);
            String longitude = String.valueOf(Common.longitude);
            bundle.putString("latitude", latitude);
            bundle.putString("longitude", longitude);
            bundle.putString("type", "6");
            bundle.putSerializable("info", info);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Called by BaseActivity with a raw response. A missing "resultCode" makes getInt throw the
     * JSONException, which is passed back to the caller.
     */
    @Override
    protected void onHandleHttpResult(String result, int requestType) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        // Only request types 0x29 and 0x2A are handled. Any other response is parsed and then
        // ignored.
        if (requestType == 0x29 || requestType == 0x2A) {
            int code = jsonObject.getInt("resultCode");
            // Both 10000 and 100000 count as success. Any other code leaves the screen open
            // without a message.
            if (code == 10000 || code == 100000) {
                showToast("新的坐标地址更新成功！");
                finish();
            }

        }
    }

    /**
     * Inner class so that it can reach the activity's views. The activity registers it in
     * initMapView and unregisters it in onDestroy.
     */
    public class SDKReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Looks the view up on each broadcast and turns its text red for both actions. Only
            // "network error" also sets text, so "permission check error" changes just the colour.
            TextView tv = (TextView) findViewById(R.id.text_Info);

            tv.setTextColor(0xffff0000);

            if (action.equals("permission check error")) {
            } else if (action.equals("network error")) {
                tv.setText(R.string.toast_common_net_error);
            }
        }
    }

    /**
     * Uses only the values cached in Common, not a new request. Pressing the centre button
     * therefore returns to the last fix, with the same fixed direction of 100 used by
     * onReceiveLocation.
     */
    private void toOrigin() {
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(Common.radius)
                .direction(100)
                .latitude(Common.latitude)
                .longitude(Common.longitude).build();

        mBaiduMap.setMyLocationData(locData);

        LatLng ll = new LatLng(Common.latitude,
                Common.longitude);

        // Setting currentPt here makes the point reported by a later reverse-geocode go back to
        // the device position.
        currentPt = ll;
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }
}
