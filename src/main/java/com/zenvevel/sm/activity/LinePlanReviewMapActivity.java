/*
 * Shows the merchant points of one line plan on a Baidu map, joins them in order with a red line,
 * and lets the reviewer submit a pass or fail verdict. onCreate reads the plan keys from a JSON
 * "content" extra, builds the views and the map with a repeating location client, then posts
 * request 53 for the merchant list. onHandleHttpResult turns a 53 reply into the shared list,
 * which LoadData draws as markers, a centre point and the polyline; a 54 reply answers the verdict
 * sent from the popup and closes it. Location fixes are drawn only while the list is still empty.
 */
package com.zenvevel.sm.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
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
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map screen for reviewing a line plan; all HTTP replies come back through onHandleHttpResult
 * keyed by request id, 53 for the merchant list and 54 for the verdict.
 */
public class LinePlanReviewMapActivity extends BaseActivity {
    private MapView mMapView;
    private BaiduMap mbaiduMap;
    private UiSettings mUiSettings;
    private BaiduLocationListener myListener;
    private LocationClient mLocClient;

    /**
     * These three keys come from the "content" extra; if a key is missing, parsing stops there and
     * that field and every later one stay null.
     */
    private String factoryUserId;
    private String cycle;
    /**
     * A new window is built on each click of the check button; the close icon and the 54 reply
     * both dismiss whichever one was built last.
     */
    public PopupWindow popupWindow = null;
    private String mainId;

    // 代理商列表缓存
    private List<AgentListInfo> list = new ArrayList<AgentListInfo>();
    // 商户经纬度的集合
    List<LatLng> latLngs = new ArrayList<LatLng>();
    /**
     * Holds the position of the last merchant drawn, which LoadData uses as the map centre; it
     * stays null when the list is empty, so the map is not moved.
     */
    private LatLng latLng;
    private LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_line_plan_review_map);

        mInflater = LayoutInflater.from(this);

        String contentStr = (String) getIntent().getSerializableExtra("content");
        try {
            JSONObject jsonObject = new JSONObject(contentStr);
            factoryUserId = jsonObject.getString("factoryUserId");
            cycle = jsonObject.getString("cycle");
            mainId = jsonObject.getString("mainId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // inintMap runs before inintData so that mbaiduMap is set before the list reply adds
        // overlays to it.
        inintView();
        inintMap();
        inintData();
    }

    private void inintView() {
        // 返回
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button btn_check = (Button) findViewById(R.id.btn_check);
        btn_check.setOnClickListener(new View.OnClickListener() {
            // Fields of this listener hold the current popup's widgets and verdict code, and are
            // reset on every click.
            private RadioGroup radioGroup;
            private RadioButton checkRadioButton;
            private EditText tv_infomessage;
            private String status;

            @Override
            public void onClick(View view) {
                View contentView = LinePlanReviewMapActivity.this.getLayoutInflater().inflate(
                        R.layout.layout_line_plan_review_popwindow, null);
                tv_infomessage = (EditText) contentView.findViewById(R.id.tv_infomessage);
                radioGroup = (RadioGroup) contentView.findViewById(R.id.rg_group);
                RadioButton bt1 = (RadioButton) contentView.findViewById(R.id.rb_pass);
                RadioButton bt2 = (RadioButton) contentView.findViewById(R.id.rb_nopass);
                // 默认选择“通过”
                radioGroup.check(R.id.rb_pass);
                // Set by hand because check() runs before the change listener is registered, so
                // that listener does not fire for the default choice.
                status = "30";
                checkRadioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                // 注册监听事件
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // 根据id得到选中的RadioButton
                        checkRadioButton = (RadioButton) radioGroup.findViewById(checkedId);
                        Toast.makeText(getApplicationContext(), "您选择的意见是" + checkRadioButton.getText(), Toast.LENGTH_LONG)
                                .show();
                        // The code is picked by comparing the button text with the two labels:
                        // "通过" gives 30, "不通过" gives 40, and any other label keeps the previous
                        // code.
                        if (checkRadioButton.getText().equals("通过")) {
                            status = "30";
                        } else if (checkRadioButton.getText().equals("不通过")) {
                            status = "40";
                        }
                    }
                });

                ImageView close = (ImageView) contentView.findViewById(R.id.close);
                final View finalContentView = contentView;
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });

                contentView.findViewById(R.id.tv_makeTrue).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The note is trimmed, so a blank note is sent as an empty string.
                        String checkinfo = tv_infomessage.getText().toString().trim();

                        String clientparams = (String) application.getmData().get("clientPramas");
                        // Posted as request 54 with mainId, the chosen status code and the note;
                        // the reply is handled in onHandleHttpResult.
                        post("https://api.example/factoryusermerchantmain/update4check.json", ProtocolUtil
                                .getLinePlanReviewmakeTruepramas(clientparams, mainId, status, checkinfo), 54);
                    }
                });

                LinearLayout parent = (LinearLayout) finalContentView.findViewById(R.id.parent);
                // Alpha 140 out of 255 leaves the popup backdrop partly see-through.
                parent.getBackground().setAlpha(140);

                // Full-screen and focusable, so the popup takes input until it is dismissed.
                popupWindow = new PopupWindow(contentView,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

                // 需要设置一下此参数，点击外边可消失
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                // 设置弹出动画
                popupWindow.setAnimationStyle(R.style.PopupAnimation);
                // update() applies the settings made above to the window that is already shown.
                popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                popupWindow.update();

            }
        });
    }


    /**
     * 初始化上报数据
     */
    private void inintData() {
        // The client parameters are read from the shared application data map under "clientPramas"
        // and passed to each request.
        String clientparams = (String) application.getmData().get("clientPramas");
        post("https://api.example/factoryusermerchant/get_FactoryUserMerchantListByMap4bscCheck.json", ProtocolUtil
                .getLinePlanReviewpramas(clientparams, factoryUserId, cycle), 53);
    }

    @Override
    protected void onHandleHttpResult(String data, int id) throws JSONException {
        super.onHandleHttpResult(data, id);
        JSONObject jsonObject = new JSONObject(data);
        if (id == 53) {
            // 代理商列表数据解析
            if (jsonObject.has("factoryUserMerchantList")) {
                JSONArray jsonArray = jsonObject.getJSONArray("factoryUserMerchantList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Reuses the outer variable for each element; the reply object is not needed
                    // again once the array is taken.
                    jsonObject = jsonArray.getJSONObject(i);
                    AgentListInfo listInfo = new AgentListInfo();

                    listInfo.setFactoryUserId(jsonObject.getString("factoryUserId"));
                    listInfo.setFactoryId(jsonObject.getString("factoryId"));
                    listInfo.setCycle(jsonObject.getString("cycle"));
                    listInfo.setStatus(jsonObject.getString("status"));
                    listInfo.setAgentName(jsonObject.getString("agentName"));
                    listInfo.setAddress(jsonObject.getString("address"));
                    listInfo.setCellphone(jsonObject.getString("cellphone"));
                    listInfo.setMerchantName(jsonObject.getString("merchantName"));
                    listInfo.setFactoryAgentId(jsonObject.getString("factoryAgentId"));
                    // Coordinates arrive as strings and are parsed to doubles for the LatLng built
                    // in LoadData.
                    listInfo.setLongitude(Double.parseDouble(jsonObject.getString("longitude")));
                    listInfo.setLatitude(Double.parseDouble(jsonObject.getString("latitude")));
                    listInfo.setMerchantId(jsonObject.getString("merchantId"));
                    listInfo.setUpdateTime(jsonObject.getString("updateTime"));
                    listInfo.setImgUrl(jsonObject.getString("imgurl"));
                    listInfo.setFactoryIdSub(jsonObject.getString("factoryIdSub"));
                    listInfo.setCreateTime(jsonObject.getString("createTime"));
                    listInfo.setSerial(jsonObject.getString("serial"));
                    listInfo.setStatusName(jsonObject.getString("statusName"));
                    listInfo.setId(jsonObject.getString("id"));

                    // list is not cleared here, so each 53 reply appends to it and LoadData walks
                    // the whole list again.
                    list.add(listInfo);
                }
            }
            // 加载本地数据
            LoadData(list);
        } else if (id == 54) {
            showToast(jsonObject.getString("resultMsg"));
            // The popup is closed only after the server answers the verdict.
            popupWindow.dismiss();
        }
    }

    /**
     * Adds one marker per merchant at zIndex 5, each carrying its AgentListInfo under "info", and
     * collects the points in list order. For merchants A, B, C the map gets three markers, a line
     * A to B to C, and is centred on C.
     */
    private void LoadData(List<AgentListInfo> list1) {
        for (AgentListInfo agentInfo : list1) {
            // 构建Marker图标
            latLng = new LatLng(agentInfo.getLatitude(), agentInfo.getLongitude());
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.mark_1);
            // 构建MarkerOption，用于在地图上添加Marker
            MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap).zIndex(5);
            // 在地图上添加Marker，并显示
            Marker marker = (Marker) mbaiduMap.addOverlay(option);

            // 点击Marker事件获取信息执行
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", agentInfo);
            marker.setExtraInfo(bundle);

            // latLngs is also a field and is never cleared, so the line is drawn through every
            // point added so far.
            latLngs.add(latLng);
        }
        // 以最后一个商户为地图中心
        if (latLng != null) {
            MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLng(latLng);
            mbaiduMap.setMapStatus(u2);
        }

        // 画线
        drawline();

        // 获得Maker的点击监听事件
        ShowMarkPopwindow();
    }

    /**
     * 线的规划
     */
    private void drawline() {
        // 至少两个点，才能画线
        if (latLngs.size() < 2) {
            return;
        }
        // 初始化画线，并设置颜色
        PolylineOptions mPolylineOptions = new PolylineOptions();
        mPolylineOptions.color(getResources().getColor(R.color.red));
        // 设置线经过的点
        mPolylineOptions.points(latLngs).zIndex(2);
        mbaiduMap.addOverlay(mPolylineOptions);
        // 隐藏其他窗体
        mbaiduMap.hideInfoWindow();
    }

    /**
     * 点击规划点，显示信息
     */
    private void ShowMarkPopwindow() {
        // The own-location marker is the only one added at zIndex 1, so only it shows the "我的位置"
        // window; merchant markers at 5 show nothing.
        mbaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            private AgentListInfo info;
            private String merchantId;

            public boolean onMarkerClick(final Marker marker) {
                // The own-location marker's bundle has no "info" key, so Bundle.get returns null
                // and info is null for it.
                info = (AgentListInfo) marker.getExtraInfo().get("info");
                if (marker.getZIndex() == 1) {
                    Button button = new Button(getApplicationContext());
                    button.setBackgroundResource(R.drawable.popup);
                    button.setTextColor(getResources().getColorStateList(R.color.black));
                    button.setText("我的位置");
                    final LatLng position = marker.getPosition();

                    InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), position, -47,
                            null);
                    mbaiduMap.showInfoWindow(mInfoWindow);
                }
                // Returning true consumes every marker click, merchant markers included.
                return true;
            }
        });
    }

    private void inintMap() {
        // 获取地图控件引用
        mMapView = (MapView) findViewById(R.id.map_visitplan);
        mbaiduMap = mMapView.getMap();
        // 获取地图UI设置
        mUiSettings = mbaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);// 指南针
        mUiSettings.setOverlookingGesturesEnabled(true);// 俯视
        mUiSettings.setZoomGesturesEnabled(true);// 缩放
        mUiSettings.setScrollGesturesEnabled(true);// 移动
        mUiSettings.setRotateGesturesEnabled(true);// 旋转
        mbaiduMap.setBuildingsEnabled(true);// 楼块
        mbaiduMap.setMyLocationEnabled(true);
        // 设置地图缩放指定倍数
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(19f);
        mbaiduMap.setMapStatus(u);

        myListener = new BaiduLocationListener();
        final LocationClient finalClient;
        try {
            finalClient = new LocationClient(this);
        } catch (Exception ex) {
            // The constructor may throw a checked exception; it is rethrown unchecked, so a
            // failure ends onCreate.
            throw new RuntimeException(ex);
        }
        mLocClient = finalClient;
        finalClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll"); // 坐标类型
        // Asks for a new fix every 5000 ms, so onReceiveLocation keeps being called until
        // onDestroy stops the client.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        finalClient.setLocOption(option);
        // The client starts before the permission request; once granted, requestLocation asks for
        // a fix right away instead of waiting for the next scan.
        finalClient.start();
        PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                if (finalClient != null && finalClient.isStarted()) {
                    finalClient.requestLocation();
                }
            }

            @Override
            public void onDenied() {
                ToastUtil.showToast(LinePlanReviewMapActivity.this, "为了更好的为您服务，需要定位权限");
            }
        }).request();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed and the client stopped before the map is destroyed, so no fix
        // arrives for a destroyed map.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        if (mMapView != null) {
            mbaiduMap.setMyLocationEnabled(false);
            mMapView.onDestroy();
            // Nulling the view is what onReceiveLocation checks to ignore any fix delivered
            // afterwards.
            mMapView = null;
        }
        super.onDestroy();
    }

    private class BaiduLocationListener extends BDAbstractLocationListener {
        /**
         * Set to false on the first fix that is drawn, so later fixes only update the location
         * dot.
         */
        private boolean isFirstLoc = true;// 是否首次定位

        @Override
        public void onReceiveLocation(final BDLocation location) {
            // mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // Once any merchant is loaded, fixes are ignored so the own position does not pull the
            // map away from the route. If the list arrives before the first fix, no own-location
            // marker is ever added.
            if (list.size() > 0) {
                return;
            }

            // The last drawn fix is kept in shared Common fields for other code.
            Common.latitude = location.getLatitude();
            Common.longitude = location.getLongitude();

            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(
                    location.getLatitude()).longitude(location.getLongitude()).build();
            mbaiduMap.setMyLocationData(locData);// 设置定位数据
            // Only the first accepted fix adds the own-location marker and recentres the map.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
                // 构建Marker图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_102);
                // 构建MarkerOption，用于在地图上添加Marker
                MarkerOptions option = new MarkerOptions().position(latlng).icon(bitmap).title("我的位置").zIndex(1);
                // 在地图上添加Marker，并显示

                Marker marker = (Marker) mbaiduMap.addOverlay(option);
                Bundle bundle = new Bundle();
                // The click handler picks this marker out by its zIndex of 1, not by this bundle
                // entry.
                bundle.putInt("info2", 1);
                marker.setExtraInfo(bundle);

                // Animated here, while LoadData jumps to the last merchant without animation.
                MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLng(latlng);
                // 以当前位置为地图中心
                mbaiduMap.animateMapStatus(u2);
            }
        }
    }
}
