/*
 * Loads merchants near the user's position, shows them as map markers and as a list, and lets the
 * user record a visit, open an order page or register a merchant from a marker popup. onCreate
 * sets up the map and a location client, then posts a search whose reply (request code 46) is
 * handled in onHandleHttpResult, which rebuilds listall, the adapter and the markers. The fields
 * latitude, longitude, currentPt and isstutas carry the last map centre between the location
 * listener, the map-status listener and LoadDataToMap. A list tap broadcasts the merchant name to
 * the inner Receiver, which redraws the markers from listall with that merchant highlighted,
 * without a new request.
 */
package com.zenvevel.sm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.AgentStroreVisitAdapter;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.entity.SaleManInfo;
import com.zenvevel.sm.ui.XListView;
import com.zenvevel.sm.util.DistanceUtils;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for its own views and item listener for the list; onClick dispatches on
 * the view id.
 */
public class AgentStoreVisitMapActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private LocationClient client;
    private BDAbstractLocationListener myListener;
    private MapView mMapView;
    /**
     * Not read or written anywhere else in this class.
     */
    boolean isFirstLoc = true;
    /**
     * Holds the merchants of the latest code-46 reply. It is cleared and refilled on each reply
     * and reused by Receiver to redraw markers without a new request.
     */
    List<AgentListInfo> listall = new ArrayList<>();
    List<SaleManInfo> listsalemanall = new ArrayList<>();
    List<String> strings = new ArrayList<>();
    protected InitiationApplicationMid application;

    private BaiduMap mbaiduMap;
    private EditText ed_search;
    private String merchantName;
    private String str3;
    public LatLng ll;
    /**
     * Last known map centre. The location listener writes it, and each finished map move
     * overwrites it. showmark measures the next move from this point.
     */
    private double latitude, longitude;
    private OverlayOptions option;
    private TextView tv_store_number;
    private RelativeLayout typebar;
    /**
     * Filled from the merchantTypeList array of a code-54 reply, with each entry's id and name.
     */
    List<SaleManInfo> list3 = new ArrayList<>();
    private Button btn_map_refresh1;

    private XListView xListView;
    public LatLng lng;
    public String str;
    public LatLng searchlng;
    private String qt;
    public PopupWindow popupWindow;


    /**
     * Counts taps on ll_store, from 0 to 2, and resets to 0 on the second tap, so taps alternate
     * the typebar height.
     */
    private int count = 0;

    /**
     * Point the map is moved to after markers are drawn. It starts at the position from Common and
     * follows the target of each finished map move.
     */
    public LatLng currentPt;
    public double distance;
    /**
     * Set to true by the first finished map move and not reset here. From then on LoadDataToMap
     * centres on currentPt, even when a merchant has been picked.
     */
    protected boolean isstutas;
    public MapStatusUpdate msu;


    private String type;
    public String userIds;
    /**
     * Taken from each code-46 reply. It is passed to the adapter and chooses which order page the
     * popup opens: "3" gets the bill page, anything else the sales page.
     */
    private String userLevel;
    private String visit;
    /**
     * Name of the merchant picked in the list, delivered by broadcast. While it is non-null, the
     * marker whose merchant name equals it exactly gets the pointe_map icon.
     */
    private String name;
    private BitmapDescriptor bitmap;


    private static String TAG = AgentStoreVisitMapActivity.class.getSimpleName();
    private UiSettings mUiSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initMapView and initView look up their views by id.
        setContentView(R.layout.p_activity_agent_store_map);
        //获取Application对象
        application = (InitiationApplicationMid) this.mActivity.getApplication();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initMapView();
        initView();
        // Registered here and unregistered in onDestroy, so list taps reach the Receiver only
        // while the activity lives.
        registerReceiver(storePick, new IntentFilter("com.example.storepick"));
        merchantName = (String) getIntent().getSerializableExtra("merchantName");
        type = (String) getIntent().getSerializableExtra("type");
        visit = (String) getIntent().getSerializableExtra("visit");
        final String id = (String) getIntent().getSerializableExtra("id");
        qt= (String) getIntent().getSerializableExtra("qt");
        // With qt "1", the visit extra is sent as an update. The code-48 reply then calls
        // initDate, on top of the load started just below.
        if (qt!=null&&qt.equals("1")){
            post("https://app.example/agentvist/update.json", ProtocolUtil.getStoreChoosePramas2((String)application.getmData().get("clientPramas"),visit),48);
        }

        // A null or non-"1" type loads with an empty name filter; type "1" filters by the
        // merchantName extra.
        if (type==null){
            initDate();
        }else {
            if (type.equals("1")){
                initDate2(merchantName);
            }else {
                initDate();
            }
        }
    }

    /**
     * Same endpoint and reply code as initDate, but the name is passed as a search term. The
     * position is read from the latitude and longitude preference strings and parsed as doubles.
     */
    private void initDate2(String merchantName) {
        post("https://app.example/agentvist/get_AgentVistListByMap4searchAll.json", ProtocolUtil.getWorkplanMapPramas4((String) application.getmData().get("clientPramas"),
                Double.valueOf(Double.parseDouble(PreferenceUtils.getPrefString(application, "latitude", ""))),
                Double.valueOf(Double.parseDouble(PreferenceUtils.getPrefString(application, "longitude", ""))), merchantName), 46);
    }

    @Override
    protected void onDestroy() {
        // Listener removal and client stop come before the map view is destroyed. mMapView is then
        // set to null, so late location callbacks return early.
        super.onDestroy();
        client.unRegisterLocationListener(myListener);
        client.stop();
        mbaiduMap.clear();
        listall.clear();
        mMapView.onDestroy();
        mMapView = null;
        unregisterReceiver(storePick);
    }

    private void initDate() {
        String clientPramas = (String) application.getmData().get("clientPramas");
        Log.d(TAG, "initDate: longitude:" + PreferenceUtils.getPrefString(application, "longitude", ""));
        Log.d(TAG, "initDate: latitude:" + PreferenceUtils.getPrefString(application, "latitude", ""));
        post("https://app.example/agentvist/get_AgentVistListByMap4searchAll.json", ProtocolUtil.getWorkplanMapPramas3(clientPramas,
                Double.valueOf(Double.parseDouble(PreferenceUtils.getPrefString(application, "latitude", ""))),
                Double.valueOf(Double.parseDouble(PreferenceUtils.getPrefString(application, "longitude", ""))), ""), 46);
    }

    /**
     * Also run again by the refresh button, which re-finds the views and re-attaches the same
     * listeners. The search box and close button stay hidden, so the ed_search branch of onClick
     * only runs if the box is made visible elsewhere.
     */
    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setPullLoadEnable(false);   //取消加载跟更多
        ImageButton ib_close = (ImageButton) findViewById(R.id.ib_close);
        ib_close.setVisibility(View.GONE);
        ed_search = (EditText) findViewById(R.id.ed_search);
        ed_search.setOnClickListener(this);
        ed_search.setVisibility(View.GONE);

        tv_store_number = (TextView) findViewById(R.id.tv_store_number);
        btn_map_refresh1 = (Button) findViewById(R.id.btn_map_refresh1);
        btn_map_refresh1.setVisibility(View.VISIBLE);
        btn_map_refresh1.setOnClickListener(this);
        xListView.setOnItemClickListener(this);

        typebar = (RelativeLayout) findViewById(R.id.typebar);
        LinearLayout ll_store = (LinearLayout) findViewById(R.id.ll_store);
        ll_store.setOnClickListener(this);
    }

    @Override
    protected void onHandleHttpResult(String responseBody, int requestResultCode) throws JSONException {
        // The whole reply is parsed up front. Any branch that reads a missing key with getString
        // throws JSONException out of this method.
        JSONObject json = new JSONObject(responseBody);
        if (requestResultCode == 54) {
            if (json.has("merchantTypeList")) {
                JSONArray mdjson = json.getJSONArray("merchantTypeList");
                list3.clear();
                for (int i = 0; i < mdjson.length(); i++) {
                    JSONObject object = mdjson.getJSONObject(i);
                    SaleManInfo info = new SaleManInfo();
                    info.setId(object.getString("id"));
                    info.setIusername(object.getString("name"));
                    list3.add(info);
                }
            }
        } else if (requestResultCode == 47) {
            String resultMsg = json.getString("resultMsg");
            showToast(resultMsg);
            mbaiduMap.hideInfoWindow(); //关闭信息提示框
        }else if (requestResultCode == 48) {
            String resultMsg = json.getString("resultMsg");
            showToast(resultMsg);
            initDate(); //请求数据更新UI

        } else if (requestResultCode == 46) {
            // The list and all overlays, including the own-position marker, are cleared before the
            // rebuild, so markers from an earlier reply never stack.
            listall.clear();

            mbaiduMap.clear();
            userLevel=json.getString("userLevel");
            if (json.has("agentVistList")) {
                JSONArray agentVistList = json.getJSONArray("agentVistList");
                if (agentVistList.length()!=0){
                    showToast("加载数据成功!");
                }

                // Each entry must carry every key read below. getString turns a JSON null into the
                // text "null", which later checks use to mean there is no visit item.
                for (int i = 0; i < agentVistList.length(); i++) {
                    JSONObject jsonObject = agentVistList.getJSONObject(i);
                    AgentListInfo listInfo = new AgentListInfo();
                    listInfo.setIsSkip(jsonObject.getString("isSkip"));  //是否跳拜访
                    listInfo.setAddress(jsonObject.getString("address"));
                    listInfo.setDistance(jsonObject.getString("distance"));
                    listInfo.setIsvist(jsonObject.getString("isVist")); //是否拜访过
                    listInfo.setMerchantId(jsonObject.getString("merchantId"));
                    listInfo.setLatitude(Double.parseDouble(jsonObject.getString("latitude")));
                    listInfo.setLongitude(Double.parseDouble(jsonObject.getString("longitude")));
                    listInfo.setCellphone(jsonObject.getString("cellphone"));

                    listInfo.setVistItemId(jsonObject.getString("vistItemId"));
                    listInfo.setIsOrder(jsonObject.getString("isOrder"));
                    listInfo.setMerchantName(jsonObject.getString("merchantName"));
                    listInfo.setImgUrl(jsonObject.getString("merchantImg"));  //门头图片
                    listInfo.setAddrComplete(jsonObject.getInt("addrComplete"));


                    listall.add(listInfo);
                }
                tv_store_number.setText("您附近的'门店'数量为" + listall.size() + "个");
                // A new adapter is made for each reply, bound to listall and userLevel.
                AgentStroreVisitAdapter hospitalListAdapter = new AgentStroreVisitAdapter(this, listall,userLevel);
                xListView.setAdapter(hospitalListAdapter);  //设置item数据
                hospitalListAdapter.notifyDataSetChanged();
                // Markers are drawn only after listall is complete; the click listeners below read
                // merchant data from each marker's extra bundle.
                LoadDataToMap(listall);

                //点击标注显示门店信息
                mbaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                    // Inflated once per listener and reused. Each click rebinds the buttons so
                    // they act on the merchant of the marker tapped last.
                    public View layout = getLayoutInflater().inflate(R.layout.p_activity_marketwork_map_popwindow, null);
                    private AgentListInfo info;

                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        //获取绑定的数据
                        if (marker.getExtraInfo() == null) {
                            return true;
                        }
                        info = (AgentListInfo) marker.getExtraInfo().get("info");
                        // A marker at z-index 1 gets a plain "my location" bubble. The merchant
                        // markers drawn by LoadDataToMap use z-index 5 and get the full popup.
                        if (marker.getZIndex() == 1) {
                            Button button = new Button(getApplicationContext());
                            button.setBackgroundResource(R.drawable.popup);
                            button.setTextColor(getResources().getColorStateList(R.color.black));
                            button.setText("我的位置");
                            LatLng pt = marker.getPosition();
                            InfoWindow.OnInfoWindowClickListener listener = null;
                            InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), pt, -47, listener);

                            //显示InfoWindow
                            mbaiduMap.showInfoWindow(infoWindow);
                        } else {
                            TextView tv_merchName = (TextView) layout.findViewById(R.id.tv_merchName);        //门店名称
                            TextView tv_jxs = (TextView) layout.findViewById(R.id.tv_jxs);
                            tv_jxs.setVisibility(View.GONE);        //经销商
                            TextView tv_weekday = (TextView) layout.findViewById(R.id.tv_weekday);         //地址
                            TextView tv_address = (TextView) layout.findViewById(R.id.tv_address);        //电话
                            TextView tv_status = (TextView) layout.findViewById(R.id.tv_status);         //拜访状态
                            TextView tv_kdstatus = (TextView) layout.findViewById(R.id.tv_kdstatus);     //开单状态
                            Button btn_qd = (Button) layout.findViewById(R.id.btn_qd);          //提交拜访
                            Button btn_kd = (Button) layout.findViewById(R.id.btn_kd);          //开单页面
                            final Button btn_qt = (Button) layout.findViewById(R.id.btn_qt);          //门店登记
                            btn_qd.setOnClickListener(new View.OnClickListener() {
                                private Intent intent;

                                @Override
                                public void onClick(View v) {
                                    String vistItemId1 = info.getVistItemId();
                                    // A merchant with no visit item sends an empty id, so the
                                    // update creates a visit instead of naming one.
                                    if (vistItemId1.equals("null")) {
                                        vistItemId1 = "";
                                    }
                                    // JSON is built by concatenation, with values placed between
                                    // quotes as they are. Latitude, longitude and address come
                                    // from Common.
                                    // The reply, code 48, shows the message and reloads the list.
                                    String vistItem = "{\"agentUserMcId\": \"" + info.getMerchantId() + "\"," + "\"id\": \"" + vistItemId1 + "\"," + "\"latitude\": \"" + Common.latitude + "\"," + "\"longitude\": \"" + Common.longitude + "\"," + "\"address\": \"" + Common.address + "\"}";
                                    String clientPramas = (String) application.getmData().get("clientPramas");
                                    post("https://app.example/agentvist/update.json", ProtocolUtil.getStoreChoosePramas2(clientPramas, vistItem),48);

                                }
                            });
                            btn_kd.setOnClickListener(new View.OnClickListener() {
                                private Intent intent;
                                private String url;

                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(AgentStoreVisitMapActivity.this, CommonWebViewActivity.class);
                                    Bundle bundle = new Bundle();
                                    String id = info.getMerchantId();
                                    String merchantName = info.getMerchantName();
                                    String visitId = info.getVistItemId();
                                    String encode = URLEncoder.encode(merchantName);
                                    // Opening an order page requires a visit item. Otherwise only
                                    // a toast is shown and the activity stays open.
                                    if (visitId.equals("null")) {
                                        showToast("您未拜访本店，请先拜访！");
                                    } else {
                                        if (userLevel.equals("3")) {
                                            url = "https://app.example/agent/supplyChain/billManage/billManage.html?merchantId=" + id + "&merchantName=" + encode + "&vistItemId=" + visitId;

                                        }else {
                                            url = "https://app.example/agent/salesManage/salesManageIndex.html?merchantId=" + id + "&merchantName=" + encode + "&vistItemId=" + visitId;

                                        }
                                        bundle.putString("url", url);
                                        bundle.putString("title", "代理商门店选择");
                                        bundle.putString("userLevel",userLevel);

                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        // The activity finishes after handing off, so coming back
                                        // from the web page does not return to this map.
                                        finish();
                                    }
                                }
                            });
                            btn_qt.setOnClickListener(new View.OnClickListener() {
                                private Intent intent;

                                @Override
                                public void onClick(View v) {
                                    // Registration requires an existing visit item, the same rule
                                    // as the order button. The whole merchant object is passed as
                                    // a Serializable extra.
                                    if (info.getVistItemId().equals("null")){
                                        showToast("抱歉,请先拜访!");
                                    }else {
                                        intent = new Intent(AgentStoreVisitMapActivity.this, AgentRegistrationActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("info", info);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });
                            tv_merchName.setText(info.getMerchantName());  //门店名称
                            // An empty cellphone string shows a placeholder. A JSON null would
                            // arrive as the text "null" and be shown as it is.
                            if (info.getCellphone().equals("")) {
                                tv_address.setText("电话:暂无电话");   //电话
                            } else {
                                tv_address.setText("电话:" + info.getCellphone());   //电话
                            }
                            tv_weekday.setText("地址:" + info.getAddress());    //地址
                            // Only isVist "30" counts as visited here and in LoadDataToMap; any
                            // other value shows as not visited.
                            if (info.getIsvist().equals("30")) {
                                tv_status.setText("拜访状态:已拜访");    //拜访状态
                            } else {
                                tv_status.setText("拜访状态:未拜访");    //拜访状态
                            }
                            if (info.getIsOrder().equals("20")) {
                                tv_kdstatus.setText("开单状态:有开单");     //开单状态
                            } else {
                                tv_kdstatus.setText("开单状态:无开单");  //开单状态
                            }
                            LatLng pt = marker.getPosition();
                            InfoWindow infoWindow = new InfoWindow(layout, pt, -47);
                            //显示InfoWindow
                            mbaiduMap.showInfoWindow(infoWindow);
                        }

                        return true;
                    }
                });
                //点击地图上，关闭信息框
                mbaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

                    @Override
                    public void onMapPoiClick(MapPoi mapPoi) {

                    }

                    /**
                     * 地图单击事件回调函数
                     *
                     * @param point 点击的地理坐标
                     */
                    @Override
                    public void onMapClick(LatLng point) {
                        mbaiduMap.hideInfoWindow();
                    }
                });
                // Replaces any earlier map-status listener, so after each reload only one listener
                // measures map moves.
                showmark();//检测地图移动

            }
        }

    }

    /**
     * Draws the own-position marker first, from the latitude and longitude preferences, then one
     * marker per merchant with its data attached, and finally moves the map.
     */
    private void LoadDataToMap(List<AgentListInfo> listall) {
        LatLng latlng3 = new LatLng(Double.parseDouble(PreferenceUtils.getPrefString(application, "latitude", "")),
                Double.parseDouble(PreferenceUtils.getPrefString(application, "longitude", "")));
        BitmapDescriptor bitmap4 = BitmapDescriptorFactory.fromResource(R.drawable.danqiang);
        OverlayOptions option4 = new MarkerOptions().position(latlng3).icon(bitmap4);
        mbaiduMap.addOverlay(option4);
        for (AgentListInfo info : listall) {
            // Visited merchants get mark_1 and others mark_2. In both cases a name match with the
            // picked merchant overrides the icon with pointe_map and records searchlng.
            if (info.getIsvist().equals("30")) {
                lng = new LatLng(info.getLatitude(), info.getLongitude());
                BitmapDescriptor markerBitmap = null;
                if (name != null) {
                    if (info.getMerchantName().equals(name)) {
                        searchlng = new LatLng(info.getLatitude(), info.getLongitude());
                        markerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.pointe_map);

                    } else {
                        markerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.mark_1);

                    }

                } else {
                    markerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.mark_1);

                }
                // Every merchant marker uses z-index 5, which sends taps on it to the popup branch
                // of the marker click listener.
                OverlayOptions markerOption = new MarkerOptions().position(lng).icon(markerBitmap).zIndex(5);
                //在地图上添加Marker，并显示
                Marker marker = (Marker) mbaiduMap.addOverlay(markerOption);

                //使用makder携带info信息，当点击事件的时候可以通过marker获取info信息
                Bundle bundle = new Bundle();
                //info必须实现序列化接口
                bundle.putSerializable("info", info);
                marker.setExtraInfo(bundle);
            } else {
                lng = new LatLng(info.getLatitude(), info.getLongitude());
                BitmapDescriptor markerBitmap = null;
                if (name != null) {
                    if (info.getMerchantName().equals(name)) {
                        searchlng = new LatLng(info.getLatitude(), info.getLongitude());
                        markerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.pointe_map);

                    } else {
                        markerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.mark_2);

                    }

                } else {
                    markerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.mark_2);

                }
                OverlayOptions markerOption = new MarkerOptions().position(lng).icon(markerBitmap).zIndex(5);
                //在地图上添加Marker，并显示
                Marker marker = (Marker) mbaiduMap.addOverlay(markerOption);

                //使用makder携带info信息，当点击事件的时候可以通过marker获取info信息
                Bundle bundle = new Bundle();
                //info必须实现序列化接口
                bundle.putSerializable("info", info);
                marker.setExtraInfo(bundle);
            }
        }
        // Centring rule: after any map move use currentPt; otherwise with a picked merchant use
        // searchlng; otherwise use currentPt, which still holds the starting position.
        if (isstutas){//地图移动过，定位到当前中心点
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(currentPt);
            mbaiduMap.setMapStatus(mapStatusUpdate);
        }else {
            if (name != null) {//选中了门店，定位到该门店
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(searchlng);
                mbaiduMap.setMapStatus(mapStatusUpdate);
            } else {
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(currentPt);
                mbaiduMap.setMapStatus(mapStatusUpdate);
            }

        }
    }


    /**
     * Called from onCreate and again by the refresh button. Each call swaps in a new
     * LocationClient and recentres on the position stored in Common.
     */
    private void initMapView() {
        mMapView = (MapView) findViewById(R.id.map_visitplan);
        mbaiduMap = mMapView.getMap();
        mUiSettings = mbaiduMap.getUiSettings();
        //指南针
        mUiSettings.setCompassEnabled(true);
        //俯视手势
        mUiSettings.setOverlookingGesturesEnabled(true);
        //放大缩小手势
        mUiSettings.setZoomGesturesEnabled(true);
        //滑动手势
        mUiSettings.setScrollGesturesEnabled(true);
        //旋转手势
        mUiSettings.setRotateGesturesEnabled(true);
        //开启3D楼块
        mbaiduMap.setBuildingsEnabled(true);


        // 开启定位图层
        mbaiduMap.setMyLocationEnabled(true);
        //隐藏 缩放控件
        mMapView.showZoomControls(false);
        //设置缩放级别
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(18);
        mbaiduMap.setMapStatus(mapStatusUpdate);

        // 定位初始化
        if (client != null) {
            client.unRegisterLocationListener(myListener);
            client.stop();
        }
        myListener = new BaiduLocationListener();
        try {
            // LocationClient construction can throw a checked exception here; it is rethrown
            // unchecked, so a failure ends onCreate or the refresh click.
            client = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        client.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        // bd09ll coordinates match the LatLng values the map draws, and the scan span asks for a
        // fix every 5000 ms. The listener stops the client after its first usable fix, so scanning
        // does not continue.
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        final LatLng point = new LatLng(Common.latitude, Common.longitude);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
        mbaiduMap.animateMapStatus(u);
        // Seeds currentPt so LoadDataToMap can centre the map before any fix or map move has
        // happened.
        currentPt=point;
        PermissionUtils.permission("LOCATION")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // Fixes start only once location permission is granted. If it is denied,
                        // no fix arrives and only the toast below appears.
                        client.start();
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.showToast(mActivity, "地图需要定位权限，请手动打开定位权限");
                    }
                }).request();
    }



    /**
     * 显示地图更改状态
     */
    private void showmark() {
        mbaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
             * @param status 地图状态改变开始时的地图状态
             */
            public void onMapStatusChangeStart(MapStatus status) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            /**
             * 地图状态变化中
             * @param status 当前地图状态
             */
            public void onMapStatusChange(MapStatus status) {

            }

            /**
             * 地图状态改变结束
             * @param status 地图状态改变结束后的地图状态
             */
            public void onMapStatusChangeFinish(MapStatus status) {

                // Each finished move compares the new target with the previous centre held in
                // latitude and longitude, then stores the target as the new centre.
                isstutas=true;
                final LatLng point = new LatLng(latitude, longitude);
                lng=point;
                currentPt=status.target;
                distance = DistanceUtils.getDistance(lng.longitude, lng.latitude, currentPt.longitude, currentPt.latitude);
                latitude= currentPt.latitude;
                longitude= currentPt.longitude;

                // Because the centre is updated on every move, distance is measured from the last
                // move and not from the last reload. With a threshold of 500, three moves of 300
                // each never trigger a reload, while a single move of 620 loads data around the
                // new target.
                if (distance>500){  //移动超过500米加载新数据
                    lng=currentPt;
                    initDate3(currentPt.latitude, currentPt.longitude);
                }
            }
        });


    }

    /**
     * Unlike initDate and initDate2, this request takes its position from the arguments and passes
     * no name. Its reply also uses code 46.
     */
    public void initDate3(double latitude, double longitude) {
        String clientPramas = (String) application.getmData().get("clientPramas");
        post("https://app.example/agentvist/get_AgentVistListByMap4searchAll.json", ProtocolUtil.getWorkplanMapPramas(clientPramas,
                Double.valueOf(latitude),
                Double.valueOf(longitude)), 46);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();  //退出界面
                break;
            case R.id.btn_map_refresh1:  //刷新按钮
                // Refresh repeats the onCreate sequence: new map and location setup, view binding,
                // the optional qt update, then the same choice of load by type.
                initMapView();
                initView();
                if (qt!=null&&qt.equals("1")){
                    post("https://app.example/agentvist/update.json", ProtocolUtil.getStoreChoosePramas2((String)application.getmData().get("clientPramas"),visit),48);
                }

                if (type==null){
                    initDate();
                }else {
                    if (type.equals("1")){
                        initDate2(merchantName);
                    }else {
                        initDate();
                    }
                }
                break;
            case R.id.ll_store:
                // Example: the first tap sets typebar height to 150; the second sets 1050 and
                // resets count, so the third tap sets 150 again.
                count++;
                if (count == 1) {
                    ViewGroup.LayoutParams layoutParams = typebar.getLayoutParams();
                    layoutParams.height = 150;
                    // 重新设置组件高度
                    typebar.setLayoutParams(layoutParams);
                } else if (count == 2) {
                    ViewGroup.LayoutParams layoutParams = typebar.getLayoutParams();
                    layoutParams.height = 1050;
                    // 重新设置组件高度
                    typebar.setLayoutParams(layoutParams);
                    count = 0;
                }
                break;
            case R.id.ed_search:
                Intent intent = new Intent(AgentStoreVisitMapActivity.this, SearchImportantActivity.class);
                startActivity(intent);
                finish();
                break;

        }
    }

    /**
     * The picked name travels by broadcast to Receiver (registered once in onCreate), which
     * redraws the markers with that store highlighted.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The name is taken from the row view's tv_name text, trimmed, and must equal a merchant
        // name exactly to be highlighted.
        TextView name2 = (TextView) view.findViewById(R.id.tv_name);
        final String name1 = name2.getText().toString().trim();
        Intent intent = new Intent();
        intent.setAction("com.example.storepick");
        intent.putExtra("name", name1);
        sendBroadcast(intent);
    }

    private final Receiver storePick = new Receiver();

    class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // getExtras() is non-null here because the only shown sender always puts a name extra.
            name = intent.getExtras().getString("name");
            showToast("选择的门店是:" + name);
            // Redraws from the cached listall. The map moves to the picked merchant only if
            // isstutas is still false.
            mbaiduMap.clear(); //清除地图mark覆盖物
            LoadDataToMap(listall);
        }
    }

    /**
     * 实现定位监听
     * 位置一旦有所改变就会调用这个方法
     * 可以在这方法中得到新的经纬度
     */
    private class BaiduLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            int locType = location.getLocType();
            // Only GPS and network fixes are used; other location types are ignored and the client
            // keeps running.
            if (locType == BDLocation.TypeGpsLocation
                    || locType == BDLocation.TypeNetWorkLocation) {
                // The fix is stored in the shared Common fields. Common is also read by
                // initMapView and by the visit update JSON.
                Common.latitude = location.getLatitude();
                Common.longitude = location.getLongitude();
                LatLng latLng = new LatLng(Common.latitude, Common.longitude);
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
                mbaiduMap.animateMapStatus(mapStatusUpdate);
                //设置latitude ，longitude 就能区给地图点的坐标赋值
                latitude= latLng.latitude;
                longitude= latLng.longitude;
                // Loads merchants around the fix. Stopping the client right after makes this a
                // single fix until the next refresh calls initMapView again.
                initDate3(latLng.latitude, latLng.longitude);        //加载数据
                client.stop();
            }
        }

    }

}
