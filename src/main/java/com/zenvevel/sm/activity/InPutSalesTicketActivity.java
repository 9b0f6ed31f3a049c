/*
 * Shows stores on a Baidu map so the user can pick one and hand it back to the screen that started
 * this activity. onCreate sets up the map and a location client that polls every 5000 ms, then
 * posts two requests: task 46 for stores near Common.latitude/longitude and task 54 for store
 * types. onHandleHttpResult routes each response by task id. Task 46 replaces all overlays with
 * one marker per store, each carrying its AgentListInfo, and the 选择 button in a store's popup puts
 * its id and name into Common and the result intent before finishing. Settling the map more than
 * 500 from the previous centre reposts task 46 for the new centre, and lng, currentPt, distance,
 * latitude and longitude are shared by the map-status listener, the marker code and the location
 * listener.
 */
package com.zenvevel.sm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.zenvevel.sm.adapter.ListItemClientAdapter;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.entity.SaleManInfo;
import com.zenvevel.sm.entity.UpdateMemberList;
import com.zenvevel.sm.util.DistanceUtils;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*****
 * 地图上选择门店页面
 */
public class InPutSalesTicketActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = InPutSalesTicketActivity.class.getSimpleName();
    private BaiduMap mbaiduMap;
    private MapView mMapView;
    private LocationClient client;
    private BaiduLocationListener myListener;
    /**
     * Cleared by the first fix handled in the no-stores branch of the location listener, so only
     * that fix recentres the map on the user.
     */
    boolean isFirstLoc = true;// 是否首次定位
    /**
     * The user's own marker, kept so each new fix can remove the previous one before adding its
     * replacement.
     */
    private Marker mLocMarker;
    private UiSettings mUiSettings;
    private OverlayOptions option;
    public String str;
    private int totalWidth;
//网页加载
    private WebView webView;
    private WebViewClient webViewClient;
    //获取所有地址存入
    List<AgentListInfo> listall = new ArrayList<>();
    List<AgentListInfo> clientList = new ArrayList<>();
    /**
     * Store types from task 54 (id and name), the items of the type-selection dialog; cleared only
     * when a response carries merchantTypeList.
     */
    List<SaleManInfo> list3 = new ArrayList<>();
    private List<AgentListInfo> list4 = new ArrayList<>();
    List<String> strings = new ArrayList<>();
    private ImageView iv_select;
    public PopupWindow popupWindow;

    public LatLng currentPt;// 当前中心点
    public LatLng ll;
    public MapStatusUpdate msu;
    public double distance;// 两点之间的距离
    public LatLng lng;// 起始位置
    /**
     * Centre of the map when it last settled. Both start at 0.0, so the first settle is measured
     * from (0, 0), which for any centre far from that point exceeds 500 and triggers a reload
     * around the first real centre.
     */
    private double latitude;
    private double longitude;
    public String userIds;

    protected boolean isstutas;// 不定位状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_input_salesticket_map);
        mActivity = this;
        webView = (WebView) findViewById(R.id.webView);
        webViewClient = new WebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient());
        // The map must exist before the requests below, because the task 46 handler clears and
        // draws on mbaiduMap.
        initMapView();// 地图初始化
        initView();
        initDate();// 初始化数据  显示第一组数据
        inintData2();// 设置点击门店类型
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped before the MapView is destroyed, so the listener gets no
        // further fixes once the map is torn down.
        client.unRegisterLocationListener(myListener);
        client.stop();
        mbaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Uses Common.latitude/longitude, the position last stored by the location listener; the
     * response arrives as task 46.
     */
    private void initDate() {
        String url = "https://agentadv.example/merchant/getAllMerchantForMap.json";
        post(url, ProtocolUtil.getWorkplanMapPramas3((String) application.getmData().get("clientPramas"), Common.latitude, Common.longitude, ""), 46);
    }

    /**
     * The response arrives as task 54 and fills list3 for the selection dialog.
     */
    private void inintData2() {
        String url = "https://agentadv.example/merchanttype/get_AllMerchantTypeListByMap.json";
        post(url, ProtocolUtil.getClientManagementPlanpramas((String) application.getmData().get("clientPramas")), 54);
    }

    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView txv_select = (TextView) findViewById(R.id.txv_select);
        // Alpha 170 of 255 leaves the selector's background partly transparent over the map.
        txv_select.getBackground().setAlpha(170);
        txv_select.setOnClickListener(this);
        iv_select = (ImageView) findViewById(R.id.iv_select);
        iv_select.getBackground().setAlpha(205);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onHandleHttpResult(String content, int taskId) throws JSONException {
        JSONObject jsonObject = new JSONObject(content);
        if (46 == taskId) {
            listall.clear();
            // This removes every overlay, including the user's location marker, so each response
            // redraws the store set from scratch.
            mbaiduMap.clear();
            if (jsonObject.has("merchantList")) {
                JSONArray  jsonArray = jsonObject.getJSONArray("merchantList");
                // An empty merchantList shows the failure toast. A missing key shows no toast and
                // still calls dateloadmap with the emptied list.
                if (jsonArray.length() == 0) {
                    showToast("加载数据失败!");
                } else {
                    showToast("加载数据成功!");
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject datas = jsonArray.getJSONObject(i);
                    AgentListInfo info = new AgentListInfo();
                    info.setMerchantName(datas.getString("merchantName"));
                    info.setMerchantId(datas.getString("merchantId"));
                    info.setDistance(datas.getString("distance"));
                    info.setAddress(datas.getString("address"));
                    info.setCellphone(datas.getString("cellphone"));
                    // Coordinates arrive as strings. A missing field or a non-numeric value throws
                    // and ends the loop, leaving listall only partly filled.
                    info.setLatitude(Double.parseDouble(datas.getString("latitude")));
                    info.setLongitude(Double.parseDouble(datas.getString("longitude")));
                    listall.add(info);
                }
            }
            dateloadmap(listall);

        } else if (54 == taskId) {
            if (jsonObject.has("merchantTypeList")){
                JSONArray jsonArray = jsonObject.getJSONArray("merchantTypeList");
                list3.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data = jsonArray.getJSONObject(i);
                    SaleManInfo info = new SaleManInfo();
                    info.setId(data.getString("id"));
                    info.setIusername(data.getString("name"));
                    list3.add(info);
                }
            }
        }
    }

    /**
     * Adds one marker per store at zIndex 5 with its AgentListInfo stored under "info". It then
     * centres the map on the last store drawn and installs the marker and map click listeners.
     */
    private void dateloadmap(List<AgentListInfo> list) {
        for (AgentListInfo info : list) {
            // lng is the shared field, so after the loop it holds the last store's position. With
            // an empty list it keeps whatever value it had before.
            lng = new LatLng(info.getLatitude(), info.getLongitude());
            BitmapDescriptor map3 = BitmapDescriptorFactory
                    .fromResource(R.drawable.mark_2);
            option = new MarkerOptions().position(lng).icon(map3)
                    .zIndex(5);
            Marker marker = (Marker) mbaiduMap.addOverlay(option);
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", info);
            marker.setExtraInfo(bundle);
        }
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(lng);
        mbaiduMap.setMapStatus(msu);
        mbaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            private TextView tv2;
            private TextView tv1;
            private TextView tv3;
            private TextView tv4;
            private TextView tv6;
            private TextView tv7;
            private TextView tv5;
            private String agentId;
            private Button divide_company;
            private Button lookforinmage;
            private AgentListInfo info;

            // Inflated once per listener, so every store popup reuses this same view and its texts
            // are overwritten on each click.
            public View layout = getLayoutInflater().inflate(R.layout.p_activity_executevistplan_popwindow, null);

            @Override
            public boolean onMarkerClick(final Marker marker) {
                // For the user's marker the bundle holds only "info2", so info is null there. The
                // zIndex check below keeps that case from reading it.
                info = (AgentListInfo) marker.getExtraInfo().get("info");
                // The user's marker at zIndex 1 gets only a "我的位置" bubble; store markers at zIndex
                // 5 get the detail popup.
                if (marker.getZIndex() == 1) {
                    Button button = new Button(getApplicationContext());
                    button.setBackgroundResource(R.drawable.popup);
                    button.setTextColor(getResources().getColorStateList(R.color.black));
                    button.setText("我的位置");
                    LatLng ll = marker.getPosition();
                    InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, null);
                    mbaiduMap.showInfoWindow(infoWindow);
                } else {
                    tv1 = (TextView) layout.findViewById(R.id.tv1);
                    tv2 = (TextView) layout.findViewById(R.id.tv2);
                    tv3 = (TextView) layout.findViewById(R.id.tv3);
                    tv4 = (TextView) layout.findViewById(R.id.tv4);
                    tv5 = (TextView) layout.findViewById(R.id.tv5);
                    tv6 = (TextView) layout.findViewById(R.id.tv6);
                    tv7 = (TextView) layout.findViewById(R.id.tv7);
                    // Hiding tv6 and tv7 leaves only name, phone and address in the popup.
                    tv6.setVisibility(View.GONE);
                    tv7.setVisibility(View.GONE);
                    lookforinmage = (Button) layout.findViewById(R.id.lookforinmage);
                    lookforinmage.setText("选   择");

                    tv1.setText(info.getMerchantName());
                    tv2.setText("电话:");
                    tv3.setText(info.getCellphone());
                    tv4.setText("地址:");
                    tv5.setText(info.getAddress());
                    lookforinmage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Common.merchantId = info.getMerchantId();
                            Common.merchantName = info.getMerchantName();
                            // This intent is only handed to setResult and never started, so
                            // CommonWebViewActivity is not launched here; its extras reach whoever
                            // started this activity for a result.
                            Intent intent = new Intent(mActivity, CommonWebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("merchantId", Common.merchantId);
                            bundle.putString("merchantName", Common.merchantName);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                    LatLng ll = marker.getPosition();
                    InfoWindow infoWindow = new InfoWindow(layout, ll, -47);
                    mbaiduMap.showInfoWindow(infoWindow);
                }
                return true;
            }
        });
        mbaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map closes the info window, and popupWindow too when it has been
                // set.
                if (popupWindow == null) {
                    mbaiduMap.hideInfoWindow();
                } else {
                    mbaiduMap.hideInfoWindow();
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
    }

    /**
     * Sets gestures and zoom 17, and starts a LocationClient that delivers a bd09ll fix to
     * BaiduLocationListener every 5000 ms. It then asks for location permission and installs the
     * map-status listener.
     */
    private void initMapView() {
        mMapView = (MapView) findViewById(R.id.map_visitplan);
        mbaiduMap = mMapView.getMap();
        mUiSettings = mbaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setOverlookingGesturesEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(true);
        mbaiduMap.setBuildingsEnabled(true);
        // 开启定位图层
        mbaiduMap.setMyLocationEnabled(true);
        mMapView.showZoomControls(false);// 取消显示放大缩小
        float zoom = 17.0f;
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(zoom);
        mbaiduMap.setMapStatus(msu);// 设置缩放级别
        // 创建定位监听对象
        myListener = new BaiduLocationListener();
        // A constructor failure is rethrown unchecked, so onCreate stops instead of continuing
        // with a null client.
        try {
            client = new LocationClient(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        client.registerLocationListener(myListener);
        // 定位参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);// 打开GPS
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setScanSpan(5000);// 隔5000毫秒发生一次定位
        option.setIsNeedAddress(true);// 返回定位结果包含地址信息
        client.setLocOption(option);
        // The client starts before permission is requested. onGranted then asks for an immediate
        // fix only if the client reports that it is running.
        client.start();
        PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                Log.e(TAG, "onGranted: client.isStarted()" + client.isStarted());
                if (client != null && client.isStarted()) {
                    client.requestLocation();
                }
            }

            @Override
            public void onDenied() {
                ToastUtil.showToast(mActivity, "地图需要定位权限，请手动打开定位权限");
            }
        }).request();

        showmark();
    }

    /**
     * On each settle, measures from the previous settled centre (latitude, longitude) to the new
     * target, then makes the target the new baseline. Because the baseline moves every time, the
     * 500 threshold applies to each single move: two moves of 300 each trigger no reload.
     */
    private void showmark() {
        mbaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                isstutas = true;
                lng = new LatLng(latitude, longitude);
                currentPt = mapStatus.target;
                // DistanceUtils takes longitude before latitude for each point.
                distance = DistanceUtils.getDistance(lng.longitude, lng.latitude, currentPt.longitude, currentPt.latitude);
                latitude = currentPt.latitude;
                longitude = currentPt.longitude;
                // 地图中心移动超过500时重新加载门店
                if (distance > 500) {
                    lng = currentPt;
                    initDate2(currentPt.latitude, currentPt.longitude);
                }
            }
        });
    }

    /**
     * Same request as initDate but centred on the given point; its response also arrives as task
     * 46 and replaces every marker.
     */
    public void initDate2(double Lat, double Lon) {
        //  获取列表
       String url = "https://agentadv.example/merchant/getAllMerchantForMap.json";
       post(url, ProtocolUtil.getWorkplanMapPramas3((String) application.getmData().get("clientPramas"), Lat, Lon, ""), 46);
    }

    /**
     * Builds a multi-choice dialog from the names in list3, which is empty until task 54 has
     * answered. Ticks are only echoed in a toast and kept in the listener, and both buttons have
     * empty handlers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select:
            case R.id.txv_select:
                ListItemClientAdapter adapter = new ListItemClientAdapter(this, clientList);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle("选择门店类型");
                final String[] hobbies = new String[list3.size()];
                for (int i = 0; i < list3.size(); i++) {
                    hobbies[i] = list3.get(i).getIusername();
                }
                //设置多选事件监听
                builder.setMultiChoiceItems(hobbies, null,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            private UpdateMemberList memberList;
                            StringBuffer sb = new StringBuffer(100);
                            // Mirrors the dialog's ticks by index, so the summary can be rebuilt
                            // in full on every click.
                            boolean[] checked = new boolean[hobbies.length];

                            @Override
                            public void onClick(DialogInterface dialog, int which,
                                                boolean isChecked) {
                                checked[which] = isChecked;
                                // Rebuilding from scratch keeps the toast right after an untick:
                                // with items 0 and 2 ticked, unticking 0 leaves only item 2's name
                                // followed by ", ".
                                sb.setLength(0);
                                for (int i = 0; i < hobbies.length; i++) {
                                    if (checked[i]) {
                                        sb.append(hobbies[i] + ", ");
                                    }
                                }
                                if (isChecked) {
                                    // Looks the ticked name up in list3 to get its id; if names
                                    // repeat, the last match wins.
                                    for (int i = 0; i < list3.size(); i++) {
                                        String name = list3.get(i)
                                                .getIusername();
                                        if (hobbies[which].equals(name)) {
                                            String id = list3.get(i).getId();
                                            String username = list3.get(i)
                                                    .getIusername();
                                            memberList = new UpdateMemberList();
                                            memberList.setId(id);
                                            memberList.setUsername(username);
                                        }
                                    }
                                }
                                Toast.makeText(InPutSalesTicketActivity.this,
                                        "门店类型：" + sb.toString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                //点击事件监听
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        });
                //点击事件监听
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                builder.show();
                break;
            default:
                break;
        }
    }

    /**
     * Handles each fix in one of three ways. With no stores loaded and distance not above 0, it
     * stores the fix in Common, shows it on the location layer and replaces the user's marker.
     * With no stores loaded but distance above 0, it shows the stored Common position instead of
     * the new fix and pans to currentPt. Once stores are loaded, it shows the new fix and pans to
     * currentPt.
     */
    private class BaiduLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            if (location == null || mMapView == null) {
                return;
            }
            if (listall.size() == 0) {
                if (distance > 0) {
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius()).direction(100)
                            .latitude(Common.latitude)
                            .longitude(Common.longitude).build();
                    mbaiduMap.setMyLocationData(locData);
                    msu = MapStatusUpdateFactory.newLatLng(currentPt);
                    mbaiduMap.animateMapStatus(msu);
                } else {
                    Common.latitude = location.getLatitude();
                    Common.longitude = location.getLongitude();
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius()).direction(100)
                            .latitude(Common.latitude)
                            .longitude(Common.longitude).build();
                    mbaiduMap.setMyLocationData(locData);
                    // isFirstLoc is read before it is cleared, so only the first fix in this
                    // branch recentres; later fixes move the marker without panning.
                    boolean recentre = isFirstLoc;
                    BitmapDescriptor map2;
                    isFirstLoc = false;
                    LatLng ll = new LatLng(Common.latitude, Common.longitude);
                    map2 = BitmapDescriptorFactory.fromResource(R.drawable.marker_102);
                    // zIndex 1 is how the marker click listener recognises this marker. Each fix
                    // in this branch replaces the one the previous fix added.
                    OverlayOptions option2 = new MarkerOptions().position(ll).icon(map2).title("我的位置").zIndex(1);
                    if (mLocMarker != null) {
                        mLocMarker.remove();
                    }
                    Marker marker = (Marker) mbaiduMap.addOverlay(option2);
                    mLocMarker = marker;
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("info2", 1);
                    marker.setExtraInfo(bundle2);

                    if (recentre) {
                        msu = MapStatusUpdateFactory.newLatLng(ll);
                        mbaiduMap.animateMapStatus(msu);
                    }
                }
            }else {
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius()).direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mbaiduMap.setMyLocationData(locData);
                // Every fix pans back to currentPt, so the map stays on the last settled centre
                // instead of following the user.
                msu = MapStatusUpdateFactory.newLatLng(currentPt);
                mbaiduMap.animateMapStatus(msu);
            }
        }
    }
}
