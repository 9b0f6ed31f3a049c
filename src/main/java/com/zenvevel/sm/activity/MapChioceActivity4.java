/*
 * Shows the device's own position on a Baidu map, keeps the latest fix, and hands it on to a visit
 * screen chosen by the incoming type extra. onCreate sets up the map gestures, starts a
 * LocationClient that reports every 5000 ms, asks for location permission and registers a receiver
 * for SDK error broadcasts. Each fix from BaiduLocationListener overwrites the public longitude,
 * latitude and address fields and moves the location marker, while only the first fix recenters
 * the camera. The back key, the title back button and the save button all go through goWebView,
 * which forwards those fields with the info and weekday extras and closes this screen. onDestroy
 * stops the client and clears mMapView, which the listener checks so it can drop late fixes.
 */
package com.zenvevel.sm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.ExecuteVistinfo;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.Log;
import com.zenvevel.sm.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MapChioceActivity4 extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {
    private static final String Tag = "MapChioceActivity4";
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    private LocationClient mLocationClient = null;
    private BDAbstractLocationListener myListener;
    private LayoutInflater inflater;
    private String imgurl;
    private String imgurl2;
    private String fileName;
    private String fileName2;
    private String addressImg;
    private String addressImg2;
    /**
     * Cleared by the first fix, so later fixes, arriving each scan period, move the marker without
     * moving the camera.
     */
    boolean isFirstLoc = true;// 是否首次定位

    private int type;
    private ExecuteVistinfo vistinfo;
    private String istype;
    private String weekday;
    private String storeinfo;
    private SDKReceiver mReceiver;


    /**
     * Written by BaiduLocationListener on every fix and read by goWebView; address stays null
     * until the first fix, and each new fix replaces all three fields together.
     */
    public String address;

    public double longitude;
    public double latitude;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        inflater = LayoutInflater.from(this);
        rootView = (RelativeLayout) inflater.inflate(R.layout.p_activity_coordchioce, null);
        this.setContentView(rootView);
        vistinfo = (ExecuteVistinfo) getIntent().getSerializableExtra("info");
        // The "type" extra picks goWebView's destination and is only compared against "0", "1",
        // "2" and "3"; info and weekday are passed through unchanged.
        istype = (String) getIntent().getSerializableExtra("type");
        weekday = (String) getIntent().getSerializableExtra("weekday");

        Log.d(Tag, "MapChioceActivity4 onCreate");
        mMapView = findViewById(R.id.map_shop);
        // 获取地图控制器
        mBaiduMap = mMapView.getMap();
        // 获取UI控制器
        mUiSettings = mBaiduMap.getUiSettings();
        // 设置允许指南针效果
        mUiSettings.setCompassEnabled(true);
        // 设置允许俯视效果
        mUiSettings.setOverlookingGesturesEnabled(true);
        // 设置允许缩放操作手势
        mUiSettings.setZoomGesturesEnabled(true);
        // 设置允许滑动手势
        mUiSettings.setScrollGesturesEnabled(true);
        // 设置允许旋转操作手势
        mUiSettings.setRotateGesturesEnabled(true);
        mBaiduMap.setBuildingsEnabled(true);
        mBaiduMap.setMyLocationEnabled(true);
        // Zoom level 19 is applied before any fix arrives, and the first recenter uses newLatLng,
        // which moves only the center, so this close zoom is kept.
        MapStatusUpdate zoom = MapStatusUpdateFactory.zoomTo(19);
        mBaiduMap.setMapStatus(zoom);

        // 定位初始化
        myListener = new BaiduLocationListener();
        // The constructor declares a checked exception; wrapping it as unchecked makes a failed
        // construction abort onCreate rather than leave mLocationClient null for the calls below.
        try {
            mLocationClient = new LocationClient(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setOpenGps(true);
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        // bd09ll is the Baidu map's own coordinate system, so fixes can be drawn and centered
        // without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A scan span of 5000 ms makes the client report repeatedly, and each report goes to
        // BaiduLocationListener.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        // Permission is asked for after the client has started, so on grant the isStarted check
        // passes and a fix is requested at once; on denial only a toast is shown and the client
        // keeps running.
        PermissionUtils.permission("LOCATION")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // 已授权时立即请求一次定位
                        if (mLocationClient != null && mLocationClient.isStarted()) {
                            mLocationClient.requestLocation();
                        }
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.showToast(mActivity, "地图需要定位权限，请手动打开定位权限");
                    }
                })
                .request();
        initMapView();
        initListener();
        ExitApplication.getInstance().addActivity(this);
    }

    /**
     * 初始化地图视图
     */
    private void initMapView() {
        //注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        // Only these two SDK actions reach SDKReceiver; the same receiver is unregistered in
        // onDestroy, so the two calls must stay paired.
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mReceiver = new SDKReceiver();
        registerReceiver(mReceiver, iFilter);


        findViewById(R.id.titleBackButton).setOnClickListener(this);
        findViewById(R.id.btn_toCenter).setOnClickListener(this);
        TextView tvBtnSave = findViewById(R.id.btn_save);
        tvBtnSave.setOnClickListener(this);
        tvBtnSave.setVisibility(View.VISIBLE);

        // 消费标注点击事件
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(final Marker marker) {

                // Returning true consumes every marker tap, so the SDK applies no default handling
                // to it.
                return true;
            }
        });
    }

    private void initListener() {
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Single, long and double clicks all share updateMapState as their one hook, so a
                // reaction to any tap belongs in that method.
                updateMapState();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });
        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                updateMapState();
            }
        });
        mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
            @Override
            public void onMapDoubleClick(LatLng latLng) {
                updateMapState();
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 地图状态开始变化回调函数
             * @param mapStatus 地图状态改变开始时的地图状态
             */
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            /**
             * 地图拖动过程中回调函数
             * @param mapStatus 当前地图状态
             */
            public void onMapStatusChange(MapStatus mapStatus) {
            }


            /**
             * 地图拖动结束后会回调函数
             * @param mapStatus 地图操作的结束状态
             */
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
            }
        });
    }

    protected void updateMapState() {
    }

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
        // 退出时销毁定位
        super.onDestroy();
        mBaiduMap.setMyLocationEnabled(false);
        // Stopping the client ends the repeating reports started in onCreate.
        mLocationClient.stop();
        mMapView.onDestroy();
        // Nulling mMapView is what makes BaiduLocationListener ignore fixes delivered after
        // destruction; it has to come after mMapView.onDestroy, which still needs the reference.
        mMapView = null;
        unregisterReceiver(mReceiver);
    }

    /**
     * Receives each fix, including the one requested from onGranted, and copies it into the public
     * fields before touching the map, so goWebView forwards the most recent stored reading.
     */
    private class BaiduLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            address = location.getAddrStr();
            Log.d(Tag, "longitude >>> " + longitude + " latitude >>> " + latitude);
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);

            // Only the first fix animates the camera; isFirstLoc then stays false for this
            // instance, so later fixes move the marker but leave the user's panning alone.
            if (isFirstLoc) {
                isFirstLoc = false;
                // 按照经纬度确定地图位置
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
                mBaiduMap.animateMapStatus(msu);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onHandleHttpResult(String json, int requestCode) throws JSONException {
        // Parsing still throws JSONException for a malformed body, which the declared throws
        // passes back to the caller.
        JSONObject jsonObject = new JSONObject(json);
    }

    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {

    }

    public void onGetGeoCodeResult(GeoCodeResult arg0) {

    }

    @Override
    public void onClick(View v) {
        // Both buttons send the latest fix onward through goWebView, the same path the back key
        // takes in onKeyDown.
        switch (v.getId()) {
            case R.id.titleBackButton:
                goWebView();
                break;
            case R.id.btn_save:
                goWebView();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the default back handling from finishing the activity, so back is
        // handled by goWebView's hand-off instead of simply closing this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goWebView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every branch sends the coordinates as strings, for example String.valueOf(0.0) gives "0.0"
     * before any fix. Every type also carries the weekday back. Each branch
     * finishes this activity after starting the next one.
     */
    private void goWebView() {

        // The branches differ only in the target activity: "1" and "2" open the two manufacturer
        // visit screens, "0" and "3" the two StartExecuteVist screens; any other value starts
        // nothing and leaves this screen open.
        if (istype.equals("1")) {
            Intent intent = new Intent(this, ManufacturerStartExecuteVistActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("address", address);
            bundle.putString("longitude", String.valueOf(longitude));
            bundle.putString("latitude", String.valueOf(latitude));
            bundle.putString("weekday", weekday);
            bundle.putSerializable("info", vistinfo);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else if (istype.equals("2")) {
            Intent intent = new Intent(this, ManufacturerStartExecuteVistListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("address", address);
            bundle.putString("longitude", String.valueOf(longitude));
            bundle.putString("latitude", String.valueOf(latitude));
            bundle.putString("weekday", weekday);
            bundle.putSerializable("info", vistinfo);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else if (istype.equals("0")) {
            Intent intent = new Intent(this, StartExecuteVistActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("address", address);
            bundle.putString("longitude", String.valueOf(longitude));
            bundle.putString("latitude", String.valueOf(latitude));
            bundle.putString("weekday", weekday);
            bundle.putSerializable("info", vistinfo);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else if (istype.equals("3")) {
            Intent intent = new Intent(this, StartExecuteVistActivity2.class);
            Bundle bundle = new Bundle();
            bundle.putString("address", address);
            bundle.putString("longitude", String.valueOf(longitude));
            bundle.putString("latitude", String.valueOf(latitude));
            bundle.putString("weekday", weekday);
            bundle.putSerializable("info", vistinfo);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }


    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver {
        /**
         * Runs on the activity, so findViewById reaches its layout directly.
         */
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            TextView tv = findViewById(R.id.text_Info);
            tv.setTextColor(Color.RED);
            // Both registered actions turn the info text red, but only "network error" also sets a
            // message; for "permission check error" the text itself is left as it was.
            if (!action.equals("permission check error") && action.equals("network error")) {
                tv.setText(R.string.toast_common_net_error);
            }
        }
    }

}
