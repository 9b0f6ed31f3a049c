/*
 * Shows agents from a server on a map, with one of two marker icons per agent status, and lets the
 * user assign or remove an agent as a client by tapping its marker. Every request goes through
 * post with a request code, and onHandleHttpResult dispatches on that code: 46 rebuilds listall
 * and redraws markers through dateloadmap, 50 refreshes clientList and shows the server message,
 * and 54 fills dealerList and opens a dropdown under the search field. When a pan finishes, the
 * map centre is stored and the agents are reloaded around it. The location listener places a
 * my-location marker only while listall is empty.
 */
package com.zenvevel.sm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.DealerQueryAdapter;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.entity.AreaInfo;
import com.zenvevel.sm.entity.MyListItem;
import com.zenvevel.sm.entity.SaleManInfo;
import com.zenvevel.sm.util.DBManager;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that onClick below can serve the select text view, which opens a
 * dialog of names from clientList.
 */
public class ClientAllocationOfficeActivity extends BaseActivity implements View.OnClickListener {
    private MapView mMapView;
    private BaiduMap mbaiduMap;
    private TextView txv_seacher;
    private ImageView iv_select;
    private LocationClient client;
    /**
     * Starts true and is cleared by the first handled location fix, so only that fix recentres the
     * map on the user.
     */
    boolean isFirstLoc = true;
    /**
     * Holds the current my-location marker. It is removed before a new one is added, so at most
     * one is on the map.
     */
    private Marker mLocMarker;
    /**
     * Holds the agents parsed from the latest code-46 reply. While it is non-empty,
     * onReceiveLocation returns at once.
     */
    List<AgentListInfo> listall = new ArrayList<AgentListInfo>();
    /**
     * Holds the user's own agents from myAgentList in a code-46 or code-50 reply. It supplies the
     * names in the select dialog.
     */
    List<AgentListInfo> clientList = new ArrayList<>();
    /**
     * Holds the name-search results from code 54. The dropdown adapter is built on this list, so
     * row positions index straight into it.
     */
    List<AgentListInfo> dealerList = new ArrayList<>();
    List<SaleManInfo> listsalemanall = new ArrayList<>();
    List<String> strings = new ArrayList<>();
    List<AreaInfo> areaInfos = new ArrayList<>();
    private String provice;
    private String city;
    private String distr;
    private String citypcode;
    private String proname;
    private String cityname;
    private String areapcode;
    private String areacitypcode;
    private String areadistrictpcode;
    private String myTotal;
    private String allTotal;
    private String pcode;
    private BitmapDescriptor bitmap2;
    private OverlayOptions option;
    /**
     * The search popup, which stays null until the search view is first tapped. The map click
     * handler checks that before dismissing it.
     */
    public PopupWindow popupWindow;
    public PopupWindow popupWindow2;
    private BaiduLocationListener myListener;
    private LatLng latLng;
    private String districtCode;
    public LatLng ll;
    private EditText et_jxsName;
    private int totalWidth;
    private AlertDialog.Builder builder;
    private View layout;
    private LinearLayout ll_02;
    private ImageView popupwindowShowArea;
    private Marker showMarker;
    private DBManager dbm;
    private SQLiteDatabase db;

    /**
     * The point the map centres on: the target of the last finished pan, or the position of a
     * picked dealer.
     */
    public LatLng currentPt;
    public MapStatusUpdate msu;
    public LatLng lng;
    public String userIds;
    private UiSettings mUiSettings;
    /**
     * When positive, location fixes recentre on currentPt and do not replace latitude and
     * longitude.
     */
    public double distance;
    /**
     * Holds the latest location fix, or the map centre after a pan. It is sent with the
     * confirm-search reload.
     */
    private double latitude;
    private double longitude;


    /**
     * Set true when a pan finishes and false when a dealer is picked. It decides whether
     * dateloadmap centres on currentPt or on the last marker it drew.
     */
    protected boolean isstutas;

    /**
     * Static, and set in onCreate before any popup is inflated.
     */
    private static LayoutInflater mInflater;
    private final List<MyListItem> citylist = new ArrayList<MyListItem>();
    private final List<MyListItem> districtlist = new ArrayList<MyListItem>();
    private String jxsName;
    private TextView tv_goodsName;
    private String content;
    public String str;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_client_allocation_map);
        mInflater = LayoutInflater.from(this);
        // initMapView must run before initDate, because the reply to the initial request clears
        // and redraws overlays on mbaiduMap.
        initMapView();
        initView();
        initDate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is unregistered and the client stopped so that no more fixes are delivered
        // to this activity.
        client.unRegisterLocationListener(myListener);
        client.stop();
        listall.clear();
        mbaiduMap.clear();
        listall = null;
        mbaiduMap = null;
        // With mMapView null, any fix that still arrives makes onReceiveLocation return at its
        // first check.
        mMapView = null;

    }


    private void initDate() {
        // The initial load sends only the stored client parameters, with no coordinates. Request
        // code 46 routes the reply to the branch that redraws markers.
        post("https://factory-api.example/factoryapp/getAllAgentCustomerByMapPage.json", ProtocolUtil.getAllClientAllocationPramas((String) application.getmData().get("clientPramas")), 46);
    }

    private void initView() {
        ImageView ivFactory = (ImageView) findViewById(R.id.back);
        TextView txv_select = (TextView) findViewById(R.id.txv_select);
        txv_seacher = (TextView) findViewById(R.id.tv_search);
        // An alpha of 170 out of 255 leaves the background about 67% opaque. The 205 below is
        // about 80%.
        txv_select.getBackground().setAlpha(170);
        txv_select.setOnClickListener(this);
        iv_select = (ImageView) findViewById(R.id.iv_select);
        iv_select.getBackground().setAlpha(205);
        ivFactory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the agent list and all overlays before the activity finishes.
                listall.clear();
                mbaiduMap.clear();
                finish();
            }
        });
        txv_seacher.setOnClickListener(new View.OnClickListener() {
            private TextView tv_negative;
            private TextView tv_positive;
            private ImageView close;

            @Override
            public void onClick(View v) {
                // Each tap inflates a fresh popup into the shared layout field. The dealer-pick
                // handler later looks up the confirm button in that field.
                layout = mInflater.inflate(R.layout.layout_dealer_searcher_popwindow, null);
                tv_negative = (TextView) layout.findViewById(R.id.tv_negative);
                tv_negative.setOnClickListener(onClickListener);
                tv_positive = (TextView) layout.findViewById(R.id.tv_positive);
                tv_positive.setOnClickListener(onClickListener);
                close = (ImageView) layout.findViewById(R.id.close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                ll_02 = (LinearLayout) layout.findViewById(R.id.ll_02);
                et_jxsName = (EditText) layout.findViewById(R.id.et_jxsName);
                // The watcher sends a code-54 name lookup after every edit of this field.
                et_jxsName.addTextChangedListener(tw);
                LinearLayout ll = (LinearLayout) layout.findViewById(R.id.parent);
                // An alpha of 140 out of 255 makes the popup backdrop about 55% opaque.
                ll.getBackground().setAlpha(140);
                popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setAnimationStyle(R.style.PopupAnimation);
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                popupWindow.update();
            }
        });
    }

    @Override
    protected void onHandleHttpResult(String content, int requestCode) throws JSONException {
        // The reply is parsed once for all branches. A body that is not JSON throws JSONException
        // to the caller.
        JSONObject jsonObject = new JSONObject(content);
        if (requestCode == 46) {
            // The list and the overlays are cleared before parsing, so old markers disappear even
            // when the reply has no allAgentList.
            listall.clear();
            mbaiduMap.clear();
            AgentListInfo dInfo;
            if (jsonObject.has("allAgentList")) {
                JSONArray jsonArray = jsonObject.getJSONArray("allAgentList");
                // The toast appears only when at least one agent came back.
                if (jsonArray.length() != 0) {
                    showToast("加载数据成功!");
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    dInfo = new AgentListInfo();
                    dInfo.setAddress(object.getString("address"));
                    dInfo.setAgentName(object.getString("agentName"));
                    dInfo.setCellphon(object.getString("cellphone"));
                    // Coordinates arrive as strings. parseDouble throws on text that is not
                    // numeric, and getString throws JSONException when a required key is missing.
                    dInfo.setLatitude(Double.parseDouble(object.getString("latitude")));
                    dInfo.setLongitude(Double.parseDouble(object.getString("longitude")));
                    // distance is the only optional field here. Every other key must be present.
                    if (object.has("distance")) {
                        dInfo.setDistance(object.getString("distance"));
                    }
                    dInfo.setFactoryName(object.getString("factoryName"));
                    dInfo.setAgentId(object.getString("agentId"));
                    dInfo.setStatus(object.getString("status"));
                    listall.add(dInfo);
                }
            }

            // clientList is replaced only when the reply carries myAgentList. Otherwise the
            // previous list is kept.
            if (jsonObject.has("myAgentList")) {
                clientList.clear();
                JSONArray jsonArray = jsonObject.getJSONArray("myAgentList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    dInfo = new AgentListInfo();
                    dInfo.setId(object.getString("id"));
                    dInfo.setAgentId(object.getString("agentId"));
                    dInfo.setFactoryName(object.getString("factoryName"));
                    dInfo.setAgentName(object.getString("agentName"));
                    clientList.add(dInfo);
                }
            }
            dateloadmap(listall);
        } else if (requestCode == 50) {
            if (jsonObject.has("myAgentList")) {
                clientList.clear();
                AgentListInfo dInfo;
                JSONArray jsonArray = jsonObject.getJSONArray("myAgentList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    dInfo = new AgentListInfo();
                    dInfo.setId(object.getString("id"));
                    dInfo.setAgentId(object.getString("agentId"));
                    dInfo.setFactoryName(object.getString("factoryName"));
                    dInfo.setAgentName(object.getString("agentName"));
                    clientList.add(dInfo);
                }
            }
            if (jsonObject.has("resultMsg")) {
                showToast(jsonObject.getString("resultMsg"));
            }
        } else if (requestCode == 54) {
            // The previous dropdown is dismissed first, so results from successive keystrokes do
            // not stack.
            if (popupWindow2 != null) {
                popupWindow2.dismiss();
            }
            dealerList.clear();
            if (jsonObject.has("agentInfoList")) {
                JSONArray jsonArray = jsonObject.getJSONArray("agentInfoList");
                AgentListInfo dInfo;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    dInfo = new AgentListInfo();
                    dInfo.setAgentId(object.getString("agentId"));
                    dInfo.setFactoryName(object.getString("factoryName"));
                    dInfo.setAgentName(object.getString("agentName"));
                    dealerList.add(dInfo);
                }
            }
            // With no matches, no dropdown is shown. Any earlier one has already been dismissed
            // above.
            if (dealerList.isEmpty()) {
                return;
            }
            View view2 = mInflater.inflate(R.layout.layout_searcher_dealer_popuwindow, null);
            popupwindowShowArea = (ImageView) view2.findViewById(R.id.popupwindow_show_area);
            ListView lv = (ListView) view2.findViewById(R.id.lv);
            DealerQueryAdapter adapter = new DealerQueryAdapter(ClientAllocationOfficeActivity.this, dealerList);
            lv.setAdapter(adapter);
            // The dropdown is 70 px narrower than ll_02 and 800 px tall. For example, a 1000 px
            // row gives a 930 × 800 popup.
            popupWindow2 = new PopupWindow(view2, ll_02.getWidth() - 70, 800, true);
            popupWindow2.setBackgroundDrawable(new BitmapDrawable());
            popupWindow2.setAnimationStyle(R.style.PopupAnimation);
            int[] location = new int[2];
            // location[1] receives the field's top y on screen. For example, a top of 400 px and a
            // height of 120 px give a y offset of 521.
            et_jxsName.getLocationOnScreen(location);
            // The dropdown is anchored with top gravity, and its y offset is taken from the
            // search field's on-screen bottom plus 1 px.
            popupWindow2.showAtLocation(view2, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + et_jxsName.getHeight() + 1);
            popupWindow2.update();
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView tv_str = (TextView) view.findViewById(R.id.tvLocation);
                    String str = tv_str.getText().toString().trim();
                    // The watcher is detached while the picked name is written into the field and
                    // reattached afterwards. This stops the programmatic setText from firing
                    // another code-54 search.
                    et_jxsName.removeTextChangedListener(tw);
                    et_jxsName.setText(str);
                    popupWindow2.dismiss();
                    // The same position indexes dealerList, because the adapter was built on that
                    // list.
                    AgentListInfo agentListInfo = dealerList.get(position);
                    currentPt = new LatLng(agentListInfo.getLatitude(), agentListInfo.getLongitude());
                    // Clearing isstutas means the next dateloadmap centres on its last drawn
                    // marker, not on currentPt.
                    isstutas = false;
                    et_jxsName.addTextChangedListener(tw);
                    // callOnClick runs the tv_positive branch of onClickListener. That branch
                    // reloads with the picked name as a filter and dismisses the search popup.
                    TextView positive = (TextView) layout.findViewById(R.id.tv_positive);
                    positive.callOnClick();
                }
            });
        }
    }

    /**
     * Clears all overlays and adds one marker per agent, each carrying its AgentListInfo under
     * "info" for the marker click handler. Agents with status "N" get mark_2 and the rest get
     * mark_1. Every agent marker uses zIndex 5, so it can be told apart from the zIndex 1 location
     * marker.
     */
    private void dateloadmap(List<AgentListInfo> agentListInfo) {
        MarkerOptions info1;
        Bundle bundle;
        Marker marker;
        mbaiduMap.clear();
        for (AgentListInfo i : agentListInfo) {
            // Status "N" is the assigned state: the marker popup offers the cancel label for it,
            // and tapping that label sends the remove request.
            if (i.getStatus().equals("N")) {
                lng = new LatLng(i.getLatitude(), i.getLongitude());
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.mark_2);
                info1 = (MarkerOptions) (option = new MarkerOptions().position(lng).icon(descriptor).zIndex(5));
                marker = (Marker) (mbaiduMap.addOverlay(info1));
                bundle = new Bundle();
                bundle.putSerializable("info", i);
                // The bundle is the only link from a tapped marker back to its agent data.
                marker.setExtraInfo(bundle);

            } else {
                lng = new LatLng(i.getLatitude(), i.getLongitude());
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.mark_1);
                info1 = (MarkerOptions) (option = new MarkerOptions().position(lng).icon(descriptor).zIndex(5));
                marker = (Marker) (mbaiduMap.addOverlay(info1));
                bundle = new Bundle();
                bundle.putSerializable("info", i);
                marker.setExtraInfo(bundle);

            }

            // This runs inside the loop, so only the last iteration decides the final centre. For
            // example, with three agents and isstutas false, the map ends on the third agent. An
            // empty list leaves the map where it was.
            if (isstutas) {
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(currentPt);
                mbaiduMap.setMapStatus(update);

            } else {
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(lng);
                mbaiduMap.setMapStatus(update);
            }

        }
        //地图Marker覆盖物点击事件监听接口
        mbaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            // info and agentId are overwritten on every marker tap, and the button handler reads
            // them. This listener and the two below are registered again on each dateloadmap call,
            // replacing the previous ones.
            private Button divide_company;
            private String agentId;
            private AgentListInfo info;

            @Override
            public boolean onMarkerClick(final Marker marker) {
                Bundle extraInfo = marker.getExtraInfo();
                info = (AgentListInfo) extraInfo.get("info");
                // zIndex 1 is set only on the my-location marker. Its bundle holds "info2" rather
                // than "info", so info is null in that branch, and that branch does not use it.
                int zIndex = marker.getZIndex();
                layout = getLayoutInflater().inflate(R.layout.p_activity_clientallocation_popwindow, null);
                if (zIndex == 1) {
                    Button button = new Button(getApplicationContext());
                    button.setBackgroundResource(R.drawable.popup);
                    button.setTextColor(getResources().getColorStateList(R.color.black));
                    button.setText("我的位置");
                    LatLng ll = marker.getPosition();
                    // The -47 y offset raises the info window 47 px so that it sits above the
                    // marker icon.
                    InfoWindow g = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, null);
                    mbaiduMap.showInfoWindow(g);

                } else {
                    TextView tv1 = (TextView) layout.findViewById(R.id.tv1);
                    tv1.setText("名称：" + info.getAgentName());
                    TextView tv2 = (TextView) layout.findViewById(R.id.tv2);
                    tv2.setText("地址：" + info.getAddress());
                    divide_company = (Button) layout.findViewById(R.id.divide_company);
                    // The starting label reflects the agent's current status.
                    if (info.getStatus().equals("N")) {
                        divide_company.setText("取消客户");
                        divide_company.setTextColor(getResources().getColorStateList(R.color.white));
                    } else {
                        divide_company.setText("加为客户");
                        divide_company.setTextColor(getResources().getColorStateList(R.color.white));
                    }
                    agentId = info.getAgentId();

                    divide_company.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The action depends on the button's current label, not on info's
                            // status. The icon, label and status are flipped locally before the
                            // request is sent. For example, a "Y" agent shows the add label, and a
                            // tap sets mark_2 and status "N" and then posts the assign request
                            // with code 50.
                            if (divide_company.getText().equals("加为客户")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.mark_2));
                                divide_company.setText("取消客户");
                                info.setStatus("N");
                                String content = (String) application.getmData().get("clientPramas");
                                post("https://factory-api.example/factoryuseragent/assigneSubFactory.json", ProtocolUtil.getClientofficeSalemanPramas(content, agentId), 50);
                            } else if (divide_company.getText().equals("取消客户")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.mark_1));
                                divide_company.setText("加为客户");
                                info.setStatus("Y");
                                String content = (String) application.getmData().get("clientPramas");
                                post("https://factory-api.example/factoryuseragent/remove.json", ProtocolUtil.getClientofficeSalemanPramas(content, agentId), 50);
                            }
                        }
                    });
                    LatLng ll = marker.getPosition();
                    InfoWindow g = new InfoWindow(layout, ll, -47);
                    mbaiduMap.showInfoWindow(g);
                }
                // Returning true consumes the tap, so the map does not also treat it as a map
                // click.
                return true;
            }
        });
        mbaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on the map hides any info window. It also dismisses the search popup if
                // one has been created.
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
        // The pan listener is attached only here, so pans start reloading data only after the
        // first code-46 reply.
        mbaiduMap.setOnMapStatusChangeListener(pmscl);
    }


    private void initMapView() {
        mMapView = (MapView) findViewById(R.id.map_visitplan);
        mbaiduMap = mMapView.getMap();
        mUiSettings = mbaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setOverlookingGesturesEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(true);
        // 显示建筑物
        mbaiduMap.setBuildingsEnabled(true);
        // 开启定位图层
        mbaiduMap.setMyLocationEnabled(true);
        // 隐藏缩放控件
        mMapView.showZoomControls(false);
        // 缩放级别
        float f = 17;
        // Zoom level 17 is set before the first fix arrives.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(f);
        mbaiduMap.setMapStatus(msu);
        myListener = new BaiduLocationListener();
        try {
            // Any failure while constructing the location client is rethrown unchecked and stops
            // onCreate.
            client = new LocationClient(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        client.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // The client is set up for high-accuracy mode with GPS, address info and bd09ll
        // coordinates, repeating every 5000 ms.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setCoorType("bd09ll");
        //设置返回的定位结果坐标系
        int span = 5 * 1000;
        //设置发起定位请求的间隔，单位ms
        option.setScanSpan(span);
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        // The client starts before the permission request. onGranted then asks for an immediate
        // fix only if the client is already running.
        client.start();
        PermissionUtils.permission("LOCATION")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        if (null != client && client.isStarted()) {
                            client.requestLocation();
                        }
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.showToast(ClientAllocationOfficeActivity.this, "为了更好的为您服务，需要定位权限");
                    }
                })
                .request();

    }

    /**
     * Uses the same endpoint and code 46 as initDate, but adds the given coordinates, so the reply
     * redraws markers around that point.
     */
    public void initDate2(double latitude, double longitude) {
        post("https://factory-api.example/factoryapp/getAllAgentCustomerByMapPage.json", ProtocolUtil.getAllClientAllocationPramas2((String) application.getmData().get("clientPramas"), latitude, longitude), 46);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select:
            case R.id.txv_select:
                // This local builder shadows the builder field.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle("客户列表");
                // The names array has the same size as clientList, so an empty list gives a dialog
                // with only the confirm button. Item taps and confirm only close the dialog.
                final String[] st = new String[clientList.size()];
                for (int j = 0; j < clientList.size(); j++) {
                    st[j] = clientList.get(j).getAgentName();
                }
                builder.setItems(st, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                });
                builder.show();
                break;
            default:
                break;
        }
    }

    private TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text that is empty after trimming sends nothing. Otherwise every edit sends one
            // lookup: typing "abc" sends three, for "a", "ab" and "abc".
            jxsName = et_jxsName.getText().toString().trim();
            if (!jxsName.equals("")) {
                String content = (String) application.getmData().get("clientPramas");
                post("https://factory-api.example/agent/getAgentInfoByName.json", ProtocolUtil.getFactoryDealerQueryPramas(content, jxsName), 54);
            }
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_positive:
                    // Confirm reloads with code 46, sending the trimmed name together with the
                    // stored latitude and longitude. The last three parameters are empty strings.
                    String jxsname = et_jxsName.getText().toString().trim();
                    String content = (String) application.getmData().get("clientPramas");
                    post("https://factory-api.example/factoryapp/getAllAgentCustomerByMapPage.json", ProtocolUtil.getAllClientAllocationPramas3(content, latitude, longitude, jxsname, "", "", ""), 46);
                    popupWindow.dismiss();
                    break;
                case R.id.tv_negative:
                    popupWindow.dismiss();
                    break;
            }
        }

    };

    /**
     * Only onMapStatusChangeFinish does work. The start and in-progress callbacks are empty.
     */
    private BaiduMap.OnMapStatusChangeListener pmscl = new BaiduMap.OnMapStatusChangeListener() {

        @Override
        public void onMapStatusChangeStart(MapStatus status) {
        }

        @Override
        public void onMapStatusChangeStart(MapStatus status, int reason) {

        }

        // 地图状态改变完成
        @Override
        public void onMapStatusChangeFinish(MapStatus status) {
            // Setting isstutas makes the reload's dateloadmap centre on this pan target instead of
            // on the last agent.
            isstutas = true;
            lng = new LatLng(latitude, longitude);
            currentPt = status.target;
            // The centre is also stored in latitude and longitude, so a later confirm search uses
            // the map centre.
            latitude = currentPt.latitude;
            longitude = currentPt.longitude;
            lng = currentPt;
            Double mapLat = currentPt.latitude;
            Double mapLon = currentPt.longitude;
            // Reloads the agents around the new centre.
            initDate2(mapLat, mapLon);
        }

        @Override
        public void onMapStatusChange(MapStatus status) {
        }
    };

    /**
     * Receives periodic fixes from the location client. It updates the my-location marker only
     * while no agents are loaded.
     */
    private class BaiduLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // Any non-empty agent list stops all handling of fixes, so the my-location marker
            // stays where it was last placed.
            if (location == null || mMapView == null || listall.size() != 0) {
                return;
            }
            // In this branch the location data uses the stored coordinates, not the new fix, and
            // the camera animates to currentPt.
            if (distance > 0) {
                MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude
                        (latitude).longitude(longitude).build();
                mbaiduMap.setMyLocationData(locData);
                msu = MapStatusUpdateFactory.newLatLng(currentPt);
                mbaiduMap.animateMapStatus(msu);

            } else {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude
                        (latitude).longitude(longitude).build();
                mbaiduMap.setMyLocationData(locData);
                // The flag is copied before it is cleared, so only the first fix that reaches this
                // branch animates the camera.
                boolean recentre = isFirstLoc;
                isFirstLoc = false;
                LatLng ll = new LatLng(latitude, longitude);
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_102);
                MarkerOptions info1 = new MarkerOptions().position(ll).icon(bitmap).title("我的位置").zIndex(1);
                // The old marker is removed first, so repeated fixes every 5 s do not pile up
                // markers.
                if (mLocMarker != null) {
                    mLocMarker.remove();
                }
                Marker marker = (Marker) (mbaiduMap.addOverlay(info1));
                mLocMarker = marker;
                Bundle bundle = new Bundle();
                int info2 = 1;
                // This marker's bundle holds "info2", not "info". The click handler tells it apart
                // by its zIndex of 1.
                bundle.putInt("info2", info2);
                marker.setExtraInfo(bundle);
                if (recentre) {
                    msu = MapStatusUpdateFactory.newLatLng(ll);
                    mbaiduMap.animateMapStatus(msu);
                }
            }
        }

    }

}
