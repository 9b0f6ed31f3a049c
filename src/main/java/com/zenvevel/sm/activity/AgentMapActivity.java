/*
 * Shows a Baidu map of agents around the user, keeps the device location current, and lets the
 * user filter agents by category. onCreate builds the map, starts a location client that writes
 * each fix into Common's static fields, and requests markers for Common's coordinates; each
 * finished pan or zoom then requests markers for the new map center. Server replies reach
 * onHandleHttpResult, which adds a marker per coordinate not yet drawn and records it in
 * pointsMap. Picking a category clears the map and pointsMap before reloading, and tapping a
 * marker's window opens a web view with that marker's url.
 */
package com.zenvevel.sm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.baidu.mapapi.map.MapStatus;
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
import com.zenvevel.sm.adapter.ListItemAdapter;
import com.zenvevel.sm.entity.CategoryInfo;
import com.zenvevel.sm.entity.ListItemInfo;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.IconUtil;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentMapActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String Tag = AgentMapActivity.class.getSimpleName();

    private MapView mMapView;
    private LayoutInflater inflater;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    private BDAbstractLocationListener myListener;
    private LocationClient mLocationClient = null;
    private TextView txtSelect;
    /**
     * Panel holding the category list; loadType shows it and onItemClick hides it again.
     */
    private LinearLayout categorysView;
    // 筛选类别
    private int agentType = -1;
    private ArrayList<ListItemInfo> agentTypes;
    private ListView listView;
    private ListItemAdapter mListItemAdapter;
    private SDKReceiver mReceiver;
    /**
     * Last point the user clicked, long-clicked or double-clicked on the map; null until then, in
     * which case reloads fall back to Common's cached coordinates.
     */
    private LatLng currentPt;
    /**
     * Markers already drawn, keyed by "latitude_longitude" (for example "39.9_116.4"); it only
     * grows until clearOverlay empties it together with the map.
     */
    private HashMap<String, OverlayOptions> pointsMap;
    boolean isFirstLoc = true; // 是否首次定位
    /**
     * Only used to pick each marker's z-index from 0 up to the reply's item count minus one.
     */
    private Random random;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both must exist before loadOverLay, because a reply's markers need random and pointsMap.
        random = new Random();
        pointsMap = new HashMap<>();

        this.mActivity = this;
        // 设定布局
        this.inflater = LayoutInflater.from(this);
        // The inflater is kept in a field because getViewBitmap reuses it for every marker icon.
        rootView = (RelativeLayout) inflater.inflate(R.layout.p_activity_agentmap,
                null);
        setContentView(rootView);
        mMapView = (MapView) this.findViewById(R.id.map_shop);
        mBaiduMap = mMapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setOverlookingGesturesEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);// 缩放手势
        mUiSettings.setScrollGesturesEnabled(true);// 滑动手势
        mUiSettings.setRotateGesturesEnabled(true);// 旋转手势
        mBaiduMap.setBuildingsEnabled(true);
        mBaiduMap.setMyLocationEnabled(true);

        // Fixed starting zoom; only the center changes later, through toOrigin and the first
        // location fix.
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(19.0f);
        mBaiduMap.setMapStatus(u);

        myListener = new BaiduLocationListener();
        try {
            mLocationClient = new LocationClient(this);
        } catch (Exception e1) {
            // Construction failure is rethrown unchecked, so the activity stops being created
            // instead of running without a location client.
            throw new RuntimeException(e1);
        }
        mLocationClient.registerLocationListener(myListener); // 注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true); // 打开GPS
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        // With a 5000 ms scan span the client reports repeatedly, so BaiduLocationListener runs
        // roughly every five seconds, not once.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        // The client is started before the permission request, so onGranted finds it started and
        // can ask for an immediate fix.
        mLocationClient.start();

        PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {

            @Override
            public void onGranted() {
                if (mLocationClient != null && mLocationClient.isStarted()) {
                    mLocationClient.requestLocation();
                }
            }

            @Override
            public void onDenied() {
                ToastUtil.showToast(AgentMapActivity.this, "为了更好的为您服务，需要定位权限");
            }
        }).request();


        initMapView();
        initListener();
        // This first load uses whatever Common holds now, which may be a fix from an earlier run,
        // because the new client has not reported yet.
        loadOverLay(Common.longitude, Common.latitude);
        // Must run before the category button is used, since loadType hands the adapter built here
        // to the list.
        initCategory();
        // Centers on Common's cached coordinates; the listener recenters once more on the first
        // real fix because isFirstLoc is still true.
        toOrigin();
        ExitApplication.getInstance().addActivity(this);
    }

    private void initMapView() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mReceiver = new SDKReceiver();
        // Registered here and unregistered in onDestroy; the actions are the literal strings
        // listed above.
        registerReceiver(mReceiver, iFilter);

        ((Button) findViewById(R.id.titleBackButton)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_map_refresh)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_toCenter)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.btn_select)).setOnClickListener(this);
        txtSelect = ((TextView) findViewById(R.id.txv_select));
        txtSelect.setOnClickListener(this);
        categorysView = (LinearLayout) findViewById(R.id.ll_categorys);
        listView = (ListView) findViewById(R.id.listview_select);
        listView.setOnItemClickListener(this);
        // Returning true from the click consumes it, so only this info window is shown for the
        // tapped marker.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {
                // 生成一个Button用于在地图中显示InfoWindow
                Button button = new Button(getApplicationContext());
                button.setBackgroundResource(R.drawable.popup);
                button.setText(marker.getTitle());
                button.setTextColor(getResources().getColorStateList(R.color.black));

                InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick() {

                        // The url comes from the Bundle attached in onHandleHttpResult; title and
                        // url are forwarded to CommonWebViewActivity.
                        String url = marker.getExtraInfo().getString("url");

                        Bundle bundle = new Bundle();

                        bundle.putString("title", marker.getTitle());
                        bundle.putString("url", url);
                        Intent intent = new Intent(mActivity, CommonWebViewActivity.class);
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                        // The window is hidden after launching, so returning to the map shows no
                        // stale popup.
                        mBaiduMap.hideInfoWindow();
                    }
                };

                LatLng ll = marker.getPosition();

                // The Button is turned into a bitmap for the window, which is anchored at the
                // marker position with a vertical offset of -47.
                InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47,
                        listener);

                mBaiduMap.showInfoWindow(mInfoWindow);
                return true;
            }
        });

    }

    private void initCategory() {
        // Rebuilt from Common.agentCategorys on each call; list positions match that list, which
        // onItemClick relies on to read the chosen id.
        agentTypes = new ArrayList<>();
        int len = Common.agentCategorys.size();
        for (int i = 0; i < len; i++) {
            CategoryInfo c = Common.agentCategorys.get(i);
            ListItemInfo item = new ListItemInfo();
            item.setId(c.getId());
            item.setName(c.getTitle());
            agentTypes.add(item);
        }
        mListItemAdapter = new ListItemAdapter(mActivity, agentTypes);

    }

    private void initListener() {
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

            @Override
            public void onTouch(MotionEvent event) {
            }
        });
        // Click, long click and double click all only record the tapped point into currentPt,
        // which later reloads use as their center.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                currentPt = latLng;
                updateMapState();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {

            @Override
            public void onMapLongClick(LatLng latLng) {
                currentPt = latLng;
                updateMapState();
            }
        });
        mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {

            @Override
            public void onMapDoubleClick(LatLng latLng) {
                currentPt = latLng;
                updateMapState();
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
             * @param status 地图状态改变开始时的地图状态
             */
            public void onMapStatusChangeStart(MapStatus status) {
                // The compass is moved to (50, 50) each time a map movement starts.
                Point point = new Point(50, 50);
                mBaiduMap.setCompassPosition(point);
                updateMapState();
            }

            /**
             * 地图状态变化中
             * @param status 当前地图状态
             */
            public void onMapStatusChange(MapStatus status) {
                updateMapState();
            }

            /**
             * 地图状态改变结束
             * @param status 地图状态改变结束后的地图状态
             */
            public void onMapStatusChangeFinish(MapStatus status) {
                // Only the end of a movement triggers a server request, so a long drag produces
                // one load, not one per frame.
                LatLng p = status.target;
                loadOverLay(p.longitude, p.latitude);
                updateMapState();
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }
        });
    }

    /**
     * Builds a view used as a marker icon; BitmapDescriptorFactory.fromView snapshots it, so each
     * call yields a fresh view for one marker.
     */
    private ImageView getViewBitmap(int drawableId) {
        View v = inflater.inflate(R.layout.mapicon, null);
        ImageView iv = (ImageView) v.findViewById(R.id.imageView1);
        iv.setBackgroundResource(drawableId);
        iv.setDrawingCacheEnabled(true);
        iv.getLayoutParams().height = 10;
        iv.getLayoutParams().width = 10;

        return iv;
    }

    /**
     * Sends the center and current agentType to the server; the reply is delivered with
     * POST_URLPRODUCTAGENTMAP and handled in onHandleHttpResult. Markers are added, never
     * replaced, so earlier loads stay on the map.
     */
    private void loadOverLay(double longitude, double latitude) {
        // 直接从服务器读取点
        this.post("https://api.example/mc/1/product/map.json",
                ProtocolUtil.getProductAgentMap(
                        (String) this.application.getmData().get("clientPramas"),
                        longitude, latitude, agentType),
                ProtocolUtil.POST_URLPRODUCTAGENTMAP);
    }

    @Override
    protected void onHandleHttpResult(String result, int requestCode) throws JSONException {
        JSONObject object = new JSONObject(result);

        // POST_URLPRODUCTAGENTMAP pairs this handler with the post in loadOverLay. Responses
        // without "agentList" are ignored.
        if (requestCode == ProtocolUtil.POST_URLPRODUCTAGENTMAP && object.has("agentList")) {
            JSONArray items = object.getJSONArray("agentList");
            JSONObject item;

            // An empty agentList draws nothing; random.nextInt is only reached when the length is
            // at least one, so its bound is always positive.
            for (int i = 0; i < items.length(); i++) {
                item = items.getJSONObject(i);

                LatLng point = new LatLng(item.getDouble("latitude"), item.getDouble("longitude"));

                // The icon is chosen by IconUtil from the agent's type id, so agents of different
                // types can show different icons.
                BitmapDescriptor bitMapdp = BitmapDescriptorFactory.fromView(getViewBitmap(
                        IconUtil.getAgentType(item.getInt("agentTypeId"))));

                MarkerOptions option = new MarkerOptions().position(point);
                OverlayOptions options = option.icon(bitMapdp).zIndex(random.nextInt(items.length())).title(item
                        .getString("agentName"));

                Bundle bundle = new Bundle();

                bundle.putString("url", item.getString("url"));

                // extraInfo is attached before addOverlay below, which is what lets the marker
                // click handler read url back through getExtraInfo.
                option.extraInfo(bundle);
                // Points are deduplicated by exact coordinates: an agent at 39.9, 116.4 gives key
                // "39.9_116.4", and a later reply with the same pair is skipped even if its name
                // or url differs.
                String key = item.getDouble("latitude") + "_" + item.getDouble("longitude");
                if (pointsMap.get(key) == null) {
                    mBaiduMap.addOverlay(options);
                    pointsMap.put(key, options);
                }
            }
        }
    }

    /**
     * Both stores must be cleared together; clearing only the map would leave keys that stop the
     * same points from being redrawn.
     */
    public void clearOverlay() {
        pointsMap.clear();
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
        // After mMapView is set to null, BaiduLocationListener returns early, so location
        // callbacks arriving during shutdown touch no map.
        mBaiduMap.setMyLocationEnabled(false);
        mLocationClient.stop();
        mMapView.onDestroy();
        mMapView = null;
        // Matches the registerReceiver call in initMapView.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.listview_select) {
            // The id is parsed as an integer, so a category id that is not numeric throws here.
            int pid = Integer.valueOf(agentTypes.get(position).getId());
            agentType = pid;
            categorysView.setVisibility(View.INVISIBLE);
            // Clearing first makes the new filter replace old markers instead of adding to them,
            // since pointsMap would otherwise skip matching coordinates.
            clearOverlay();
            // Same center choice as the refresh button: the last tapped point if any, else the
            // cached location.
            if (currentPt != null) {
                loadOverLay(currentPt.longitude, currentPt.latitude);
            } else {
                loadOverLay(Common.longitude, Common.latitude);
            }
        }


    }

    /**
     * 加载种类
     */
    private void loadType() {
        // The adapter is set anew on every open; its data was fixed once in initCategory.
        listView.setAdapter(mListItemAdapter);
        categorysView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.titleBackButton:
                finish();
                break;
            // Refresh does not clear markers, so it only adds points not already in pointsMap.
            case R.id.btn_map_refresh:
                if (currentPt != null) {
                    loadOverLay(currentPt.longitude, currentPt.latitude);
                } else {
                    loadOverLay(Common.longitude, Common.latitude);
                }
                break;
            case R.id.btn_select:
            case R.id.txv_select:
                loadType();
                break;
            case R.id.btn_toCenter:
                toOrigin();
                break;
        }
    }

    /**
     * 定位到我的地点
     */
    private void toOrigin() {
        // Uses Common's values, which the location listener keeps updated; before any fix they are
        // whatever Common held beforehand. The direction is fixed at 100.
        MyLocationData locData = new MyLocationData.Builder().accuracy(Common.radius).direction(100)
                .latitude(Common.latitude).longitude(Common.longitude).build();
        mBaiduMap.setMyLocationData(locData);
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(new LatLng(Common.latitude, Common.longitude));
        mBaiduMap.animateMapStatus(status);
    }

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            TextView tv = (TextView) AgentMapActivity.this.findViewById(R.id.text_Info);
            tv.setTextColor(Color.RED);
            // Only "network error" sets a message; "permission check error" just turns the info
            // text red without changing it.
            if (!action.equals("permission check error") && action.equals("network error")) {
                tv.setText(R.string.toast_common_net_error);
            }
        }
    }

    private class BaiduLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Skips null fixes and any callback after onDestroy cleared mMapView.
            if (location == null || mMapView == null)
                return;

            // Every fix overwrites these shared static fields, which the rest of this activity
            // uses as the fallback center for loads and toOrigin.
            Common.radius = location.getRadius();
            Common.longitude = location.getLongitude();
            Common.latitude = location.getLatitude();
            Common.address = location.getAddrStr();
            Common.city = location.getCity();
            Common.district = location.getDistrict();

            // City and district are also written to preferences, so they outlive the process.
            PreferenceUtils.setPrefString(application, "cityName", location.getCity());
            PreferenceUtils.setPrefString(application, "districtName", location.getDistrict());
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Only the first fix moves the map, so later fixes every few seconds update the
            // location dot without pulling the view away from where the user panned.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }
    }

    protected void updateMapState() {
    }
}
