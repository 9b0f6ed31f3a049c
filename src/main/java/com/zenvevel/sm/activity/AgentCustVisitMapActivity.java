/*
 * Shows nearby stores for an agent's visits on a Baidu map and in a list, and lets the user check
 * in, open an order page or open the registration page from a store's marker window. onCreate sets
 * up the map and a location client, may post a visit update, and then requests the store list.
 * Every store-list request is posted with code 46, and onHandleHttpResult rebuilds listall, the
 * list adapter, the markers and the map listeners from that response. A location result, or a
 * single finished map move of more than 500 from the previous centre, requests stores around the
 * new point. Tapping a row broadcasts the store's name to the receiver registered in onCreate,
 * which redraws the markers from listall so the chosen store gets its own icon.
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
import android.widget.ImageView;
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
 * agent开拓地图信息窗口
 */
public class AgentCustVisitMapActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static String TAG = "AgentCustVisitMapActivity";
    /**
     * Set to null in onDestroy; the location listener checks it so it can drop results that arrive
     * after the activity is gone.
     */
    private MapView mMapView;
    /**
     * Map controller; its overlays are cleared and rebuilt on every code-46 response and on every
     * store selection.
     */
    private BaiduMap mbaiduMap;
    private OverlayOptions option;
    public PopupWindow popupWindow;
    boolean isFirstLoc = true;
    /**
     * Location client; initMapView stops any previous client before it creates a new one, so the
     * refresh button replaces the client rather than adding a second one.
     */
    private LocationClient client;

    private BDAbstractLocationListener myListener;
    /**
     * Application object whose data map supplies the clientPramas string that every request is
     * built from.
     */
    protected InitiationApplicationMid application;
    private Button btn_map_refresh1;

    private UiSettings mUiSettings;

    // 门店
    private TextView tv_store_number;

    /**
     * Stores parsed from the latest code-46 response. The list adapter and LoadDataToMap both read
     * it, and a store selection redraws from it as it stands without sending a request.
     */
    List<AgentListInfo> listall = new ArrayList<AgentListInfo>();
    List<SaleManInfo> listsalemanall = new ArrayList<SaleManInfo>();
    List<String> strings = new ArrayList<>();
    /**
     * Refilled with merchant types from each code-54 response.
     */
    List<SaleManInfo> list3 = new ArrayList<SaleManInfo>();
    /**
     * Map centre recorded at the last finished move, or by the last location result; the next
     * finished move is measured against it. It is 0.0 until one of those sets it.
     */
    private double latitude;
    private double longitude;
    /**
     * Intent extra that chooses the first load: "1" filters by merchantName through initDate2;
     * null or any other value uses initDate.
     */
    private String type;

    /**
     * Intent extra passed unchanged to getStoreChoosePramas2 for the visit update that is posted
     * when qt is "1".
     */
    private String visit;
    private String qt;
    /**
     * Shared scratch point, written by the marker loop in LoadDataToMap and by the move listener
     * in showmark.
     */
    public LatLng lng;
    /**
     * Point that LoadDataToMap recentres on. initMapView sets it to the Common position, and each
     * finished map move sets it to the new target.
     */
    public LatLng currentPt;
    /**
     * Distance between the last two finished map centres, as returned by DistanceUtils.
     */
    public double distance;
    public MapStatusUpdate msu;
    public LatLng ll;
    private BitmapDescriptor bitmap;
    /**
     * Set true by the first finished map move and never reset here; from then on LoadDataToMap
     * recentres on currentPt rather than on the selected store.
     */
    protected boolean isstutas;
    /**
     * Merchant name chosen from the list through the broadcast; null until the first choice.
     * LoadDataToMap gives the pointe_map icon to any store whose name equals it exactly.
     */
    private String name;
    /**
     * Position of the store that matched name in the latest LoadDataToMap pass; if no store
     * matches, it keeps its earlier value, or null.
     */
    public LatLng searchlng;
    private XListView xListView;
    public String str;
    public String userIds;
    // 条件赛选
    private RelativeLayout typebar;
    private String str3;
    private String merchantName;
    /**
     * Comes from the code-46 response; it is passed to the list adapter, and the value "3" sends
     * the order button to the supply-chain page.
     */
    private String userLevel;
    /**
     * Press counter for ll_store: the first press shrinks typebar and the second expands it and
     * resets the counter.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_agent_cust_map);
        application = (InitiationApplicationMid) mActivity.getApplication();
        // Registered here and unregistered in onDestroy, so this one receiver instance lives as
        // long as the activity.
        registerReceiver(storeSelect, new IntentFilter("com.example.storeselect"));
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Map and views are set up before any request is posted, because the code-46 handler
        // writes to mbaiduMap, xListView and tv_store_number.
        initMapView();
        initView();

        merchantName = (String) getIntent().getSerializableExtra("merchantName");
        type = (String) getIntent().getSerializableExtra("type");
        visit = (String) getIntent().getSerializableExtra("visit");
        String id = (String) getIntent().getSerializableExtra("id");
        qt = (String) getIntent().getSerializableExtra("qt");

        // When qt is "1", a visit update (code 48) is posted first. Its response shows a toast and
        // calls initDate, so the stores load twice: once from the branch below and again after the
        // update.
        if (qt != null && qt.equals("1")) {
            String hash = (String) application.getmData().get("clientPramas");
            String datapParameter = ProtocolUtil.getStoreChoosePramas2(hash, visit);
            post("https://agent.service.example/agentvist/update.json", datapParameter, 48);
        }
        if (type == null) {
            initDate();
        } else {
            if (type.equals("1")) {//客户或门店
                initDate2(merchantName);
            } else {
                initDate();
            }

        }


    }

    /**
     * Requests stores around the position saved in preferences, filtered by the given merchant
     * name through getWorkplanMapPramas4, with result code 46. The saved values must parse as
     * doubles, or parseDouble throws NumberFormatException.
     */
    private void initDate2(String merchantName) {
        double latitude = Double
                .parseDouble(PreferenceUtils.getPrefString(application, "latitude", ""));
        double longitude = Double.parseDouble(
                PreferenceUtils.getPrefString(application, "longitude", ""));
        String hash = (String) application.getmData().get("clientPramas");
        String datapParameter = ProtocolUtil.getWorkplanMapPramas4(hash, latitude, longitude, merchantName);
        post("https://agent.service.example/agentvist/get_AgentVistListByMap4searchAll.json", datapParameter, 46);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mbaiduMap.clear();
        listall.clear();
        // Nulling mMapView makes BaiduLocationListener ignore any later location result; the
        // client is also stopped and its listener removed.
        mMapView = null;
        if (client != null) {
            client.unRegisterLocationListener(myListener);
            client.stop();
        }
        unregisterReceiver(storeSelect);
    }

    /**
     * Sends the same request as initDate2, but built by getWorkplanMapPramas3 with an empty
     * merchant name. It uses the position saved in preferences, not the current map centre, and a
     * code-48 response also reloads through it.
     */
    private void initDate() {
        // 获取数据
        String hash = (String) application.getmData().get("clientPramas");

        Log.d(TAG, "initDate: longitude:" + PreferenceUtils
                .getPrefString(application, "longitude", ""));

        Log.d(TAG, "initDate: latitude:" + PreferenceUtils
                .getPrefString(application, "latitude", ""));

        double latitude = Double
                .parseDouble(PreferenceUtils.getPrefString(application, "latitude", ""));
        double longitude = Double
                .parseDouble(PreferenceUtils.getPrefString(application, "longitude", ""));
        String merchantName = "";
        String datapParameter = ProtocolUtil.getWorkplanMapPramas3(hash, latitude, longitude, merchantName);
        post("https://agent.service.example/agentvist/get_AgentVistListByMap4searchAll.json", datapParameter, 46);
    }

    /**
     * Looks up the list, count label, refresh button and filter bar and routes their clicks to
     * this activity. Pull-to-load is switched off, because each code-46 response replaces the
     * whole adapter; the refresh button calls this again and rewires the same listeners.
     */
    private void initView() {
        ((ImageView) findViewById(R.id.back)).setOnClickListener(this);
        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setPullLoadEnable(false);
        // tv说明首界面"门店"
        tv_store_number = (TextView) findViewById(R.id.tv_store_number);
        btn_map_refresh1 = (Button) findViewById(R.id.btn_map_refresh1);
        btn_map_refresh1.setVisibility(View.VISIBLE);
        btn_map_refresh1.setOnClickListener(this);

        xListView.setOnItemClickListener(this);

        // 下面是条件选择
        typebar = (RelativeLayout) findViewById(R.id.typebar);

        // 门店分区的按钮
        findViewById(R.id.ll_store).setOnClickListener(this);
    }

    /**
     * Dispatches on the code that was passed to post: 54 fills list3, 47 and 48 show resultMsg (48
     * then reloads through initDate), and 46 rebuilds the store list and the map. Each org.json
     * getter throws JSONException on a missing key. The method declares that exception instead of
     * catching it, so a store that lacks any of the read fields ends the rebuild at that store.
     */
    @Override
    protected void onHandleHttpResult(String res, int call) throws JSONException {
        JSONObject response = new JSONObject(res);
        if (call == 54) { //返回的是选择分区的数据
            if (response.has("merchantTypeList")) {
                JSONArray merchantTypeList = response.getJSONArray("merchantTypeList");
                // Cleared before refilling so repeated responses do not pile up entries; each
                // type's name is stored through setIusername.
                list3.clear();
                for (int i = 0; i < merchantTypeList.length(); i++) {
                    JSONObject object = merchantTypeList.getJSONObject(i);
                    SaleManInfo saleManInfo = new SaleManInfo();
                    saleManInfo.setId(object.getString("id"));
                    saleManInfo.setIusername(object.getString("name"));
                    list3.add(saleManInfo);
                }
            }
        } else if (call == 47) {
            showToast(response.getString("resultMsg"));
            mbaiduMap.hideInfoWindow();
        } else if (call == 48) {
            showToast(response.getString("resultMsg"));
            initDate();
        } else if (call == 46) {
            // Cleared first, so a response without agentVistList leaves the map without markers,
            // while the count label, adapter and listeners below stay as they were.
            listall.clear();
            mbaiduMap.clear();
            // Read before the list check; a response without userLevel throws after the map and
            // list are already cleared.
            userLevel = response.getString("userLevel");
            if (response.has("agentVistList")) {
                JSONArray visitList = response.getJSONArray("agentVistList");
                // The success toast appears only when at least one store came back.
                if (visitList.length() != 0) {
                    showToast("加载数据成功!");
                }
                for (int i = 0; i < visitList.length(); i++) {
                    JSONObject info = visitList.getJSONObject(i);
                    AgentListInfo info4 = new AgentListInfo();
                    info4.setIsSkip(info.getString("isSkip"));
                    info4.setAddress(info.getString("address"));
                    info4.setDistance(info.getString("distance"));
                    info4.setIsvist(info.getString("isVist"));
                    info4.setMerchantId(info.getString("merchantId"));
                    // Coordinates arrive as strings; a value that is not numeric throws
                    // NumberFormatException and ends the loop.
                    info4.setLatitude(Double.parseDouble(info.getString("latitude")));
                    info4.setLongitude(Double.parseDouble(info.getString("longitude")));
                    info4.setCellphone(info.getString("cellphone"));
                    info4.setVistItemId(info.getString("vistItemId"));
                    info4.setIsOrder(info.getString("isOrder"));    //判断有无开单
                    info4.setMerchantName(info.getString("merchantName"));
                    info4.setImgUrl(info.getString("merchantImg"));  //获取门店图片
                    info4.setAddrComplete(info.getInt("addrComplete"));
                    listall.add(info4);
                }

                // For example, 12 parsed stores show "您附近的'门店'数量为12个".
                tv_store_number.setText("您附近的'门店'数量为" + listall.size() + "个");

                // A new adapter is created on each response and given userLevel.
                final AgentStroreVisitAdapter adapter = new AgentStroreVisitAdapter(this, listall, userLevel);
                xListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Markers are added after the clear above; each store marker carries its
                // AgentListInfo, which the click listener below reads back.
                LoadDataToMap(listall);

                /**
                 * 给地图覆盖物添加点击事件
                 */
                mbaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                    // 应用窗口
                    public View layout = getLayoutInflater().inflate(R.layout.p_activity_marketwork_map_popwindow, null);
                    // Holds the store of the marker clicked most recently. The button handlers
                    // read this field when pressed, so they act on the store whose window was
                    // opened last.
                    private AgentListInfo info;

                    @Override
                    public boolean onMarkerClick(final Marker marker) {
                        // Each click reuses the one layout inflated for this listener: it resets
                        // the texts and button handlers, then shows the layout as an InfoWindow at
                        // the marker position with a y offset of -47.
                        Bundle extraInfo = marker.getExtraInfo();
                        info = extraInfo == null ? null : (AgentListInfo) extraInfo.get("info");
                        int zIndex = marker.getZIndex();
                        // Store markers are added with zIndex 5; a marker whose zIndex is 1 or
                        // that has no store info gets the plain "我的位置" bubble instead of the
                        // store window.
                        if (zIndex != 1 && info != null) {
                            TextView tv_merchName = (TextView) layout
                                    .findViewById(R.id.tv_merchName);
                            TextView tv_jxs = (TextView) layout
                                    .findViewById(R.id.tv_jxs);
                            tv_jxs.setVisibility(View.GONE);
                            final TextView tv_weekday = (TextView) layout
                                    .findViewById(R.id.tv_weekday);
                            final TextView tv_address = (TextView) layout
                                    .findViewById(R.id.tv_address);
                            final TextView tv_status = (TextView) layout
                                    .findViewById(R.id.tv_status);
                            final TextView tv_kdstatus = (TextView) layout
                                    .findViewById(R.id.tv_kdstatus);//判断有无开单
                            final Button btn_qd = (Button) layout
                                    .findViewById(R.id.btn_qd);// 签到
                            final Button btn_kd = (Button) layout
                                    .findViewById(R.id.btn_kd);// 开单
                            final Button btn_qt = (Button) layout
                                    .findViewById(R.id.btn_qt);// 档案

                            // 签到
                            btn_qd.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A visit item id that is the literal text "null" is sent as
                                    // an empty id.
                                    String visitItemId = info.getVistItemId();//拜访id
                                    if (visitItemId.equals("null")) {
                                        visitItemId = "";
                                    }

                                    // Built by hand, so no value may contain a double quote or
                                    // backslash. Latitude, longitude and address come from
                                    // Common.
                                    String datapParameter = "{" +
                                            "\"agentUserMcId\": " + "\"" + info.getMerchantId() + "\"" + "," +//商户主键
                                            "\"id\": \"" + visitItemId + "\"" + "," +
                                            "\"latitude\": \"" + Common.latitude + "\"" + "," +
                                            "\"longitude\": \"" + Common.longitude + "\"" + "," +
                                            "\"address\": \"" + Common.address + "\"" + "}";
                                    String data = (String) application.getmData().get("clientPramas");
                                    // Code 48: the response shows resultMsg and reloads the stores
                                    // around the position saved in preferences, which redraws
                                    // every marker.
                                    post(
                                            "https://agent.service.example/agentvist/update.json",
                                            ProtocolUtil
                                                    .getStoreChoosePramas2(
                                                            data,
                                                            datapParameter),
                                            48);
                                }
                            });
                            // 开单
                            btn_kd.setOnClickListener(new View.OnClickListener() {
                                private Intent intent;
                                private String url;

                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(
                                            AgentCustVisitMapActivity.this,
                                            CommonWebViewActivity.class);
                                    Bundle bun = new Bundle();
                                    String merchantId = info.getMerchantId();

                                    String merchantName = info.getMerchantName();
                                    String visitItemId = info.getVistItemId();
                                    // Only the merchant name is URL-encoded; merchantId and
                                    // visitItemId go into the query string as they are.
                                    String agentName = URLEncoder.encode(merchantName);
                                    // A store whose visit item id is the text "null" stops here
                                    // with a toast, so the order page opens only after a visit.
                                    if (visitItemId.equals("null")) {
                                        showToast("您未拜访本店，请先拜访！");
                                        return;
                                    }
                                    // userLevel "3" opens the supply-chain billing page; any other
                                    // value opens the sales page. Both pages take the same three
                                    // parameters.
                                    if (userLevel.equals("3")) {//开单跳转供应链
                                        url =
                                                "https://agent.service.example/agent/supplyChain/billManage/billManage.html?"
                                                        + "merchantId=" + merchantId +
                                                        "&merchantName=" + agentName +
                                                        "&vistItemId=" + visitItemId;
                                    } else {
                                        url =
                                                "https://agent.service.example/agent/salesManage/salesManageIndex.html?"
                                                        + "merchantId=" + merchantId +
                                                        "&merchantName=" + agentName +
                                                        "&vistItemId=" + visitItemId;
                                    }

                                    bun.putString("url", url);
                                    bun.putString("title", "代理商门店选择");
                                    bun.putString("userLevel", userLevel);

                                    intent.putExtras(bun);
                                    startActivity(intent);
                                    // finish() closes the map after starting the web view, so
                                    // going back from the order page does not return to this
                                    // screen.
                                    finish();
                                }
                            });
                            // 档案,开拓登记
                            btn_qt.setOnClickListener(new View.OnClickListener() {
                                private Intent intent;

                                @Override
                                public void onClick(View v) {
                                    // Same visit check as the order button; registration opens
                                    // only for a store that has a visit item id.
                                    if (info.getVistItemId().equals("null")) {
                                        showToast("抱歉,请先拜访!");
                                    } else {
                                        // 跳转到开拓登记页面
                                        intent = new Intent(AgentCustVisitMapActivity.this,
                                                AgentRegistrationActivity.class);
                                        Bundle bun = new Bundle();
                                        // The whole AgentListInfo is passed as a Serializable
                                        // under "info".
                                        bun.putSerializable("info", info);
                                        intent.putExtras(bun);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });
                            tv_merchName.setText(info.getMerchantName());

                            // An empty cellphone shows a placeholder. The phone goes into
                            // tv_address and the address into tv_weekday.
                            if (info.getCellphone().equals("")) {
                                tv_address.setText("电话:暂无电话");
                            } else {
                                tv_address.setText("电话:" + info.getCellphone());
                            }
                            tv_weekday.setText("地址:" + info.getAddress());
                            // isVist "30" is labelled visited and any other value unvisited. The
                            // same "30" test chooses between mark_1 and mark_2 in LoadDataToMap;
                            // isOrder "20" alone counts as having an order.
                            if (info.getIsvist().equals("30")) {
                                tv_status.setText("拜访状态:已拜访");
                            } else {
                                tv_status.setText("拜访状态:未拜访");
                            }
                            if (info.getIsOrder().equals("20")) {
                                tv_kdstatus.setText("开单状态:有开单");
                            } else {
                                tv_kdstatus.setText("开单状态:无开单");
                            }
                            LatLng ll = marker.getPosition();

                            InfoWindow mInfoWindow = new InfoWindow(layout, ll, -47);
                            mbaiduMap.showInfoWindow(mInfoWindow);
                        } else {
                            // A temporary Button is rendered to a bitmap as the bubble, and the
                            // InfoWindow gets no click listener.
                            Button button = new Button(getApplicationContext());
                            button.setBackgroundResource(R.drawable.popup);
                            button.setTextColor(getResources().getColorStateList(R.color.black));
                            button.setText("我的位置");
                            LatLng ll = marker.getPosition();
                            InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, null);
                            mbaiduMap.showInfoWindow(mInfoWindow);
                        }
                        return true;
                    }

                });

                // 给地图点击添加监听
                mbaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

                    @Override
                    public void onMapPoiClick(MapPoi arg0) {
                    }

                    @Override
                    public void onMapClick(LatLng arg0) {
                        // Tapping empty map closes whichever window is open.
                        mbaiduMap.hideInfoWindow();
                    }
                });
                // The move listener is attached only after a response that contains agentVistList,
                // so map moves before then never trigger a load.
                showmark();

            }
        }
    }

    /**
     * Adds a marker for the user's own position, taken from preferences, and one marker per store,
     * then recentres the map. The own-position marker carries no extra info, so a click on it
     * takes the "我的位置" branch of the click listener. Both callers clear the map first, because
     * this method only adds overlays.
     */
    private void LoadDataToMap(List<AgentListInfo> listall) {
        // 当前坐标点
        final LatLng currentPt = new LatLng(
                Double.parseDouble(PreferenceUtils.getPrefString(application, "latitude", "")),
                Double.parseDouble(PreferenceUtils.getPrefString(application, "longitude", "")));
        // 在当前点显示一个覆盖物
        BitmapDescriptor bd1 = BitmapDescriptorFactory.fromResource(R.drawable.danqiang);//我的位置
        OverlayOptions ooA = new MarkerOptions().position(currentPt).icon(bd1);
        mbaiduMap.addOverlay(ooA);

        // 解析list ,把门店添加到百度地图,分已拜访和未拜访两种
        for (AgentListInfo info : listall) {
            // Visited stores (isVist "30") get mark_1 and the others get mark_2. In both branches,
            // a store whose name equals the selected name gets pointe_map instead and records
            // searchlng. Example: with name "A", a visited store A and an unvisited store B, A is
            // drawn with pointe_map and B with mark_2.
            if (info.getIsvist().equals("30")) {
                lng = new LatLng(info.getLatitude(), info.getLongitude());
                BitmapDescriptor bd2 = null;
                int zIndex = 5;
                if (this.name != null) {
                    if (info.getMerchantName().equals(this.name)) {
                        bd2 = BitmapDescriptorFactory
                                .fromResource(R.drawable.pointe_map);
                        searchlng = new LatLng(info.getLatitude(), info.getLongitude());
                    } else {
                        bd2 = BitmapDescriptorFactory.fromResource(R.drawable.mark_1);
                    }
                } else {
                    bd2 = BitmapDescriptorFactory.fromResource(R.drawable.mark_1);
                }
                OverlayOptions ooA2 = new MarkerOptions().position(lng).icon(bd2)
                        .zIndex(zIndex);
                Marker marker = (Marker) mbaiduMap.addOverlay(ooA2);
                // The bundle key "info" is the one onMarkerClick reads back.
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", info);
                marker.setExtraInfo(bundle);

            } else {
                lng = new LatLng(info.getLatitude(), info.getLongitude());
                BitmapDescriptor bd2 = null;
                int zIndex = 5;
                if (this.name != null) {
                    if (info.getMerchantName().equals(this.name)) {
                        bd2 = BitmapDescriptorFactory
                                .fromResource(R.drawable.pointe_map);
                        searchlng = new LatLng(info.getLatitude(), info.getLongitude());
                    } else {
                        bd2 = BitmapDescriptorFactory.fromResource(R.drawable.mark_2);
                    }
                } else {
                    bd2 = BitmapDescriptorFactory.fromResource(R.drawable.mark_2);
                }
                OverlayOptions ooA2 = new MarkerOptions().position(lng).icon(bd2)
                        .zIndex(zIndex);
                Marker marker = (Marker) mbaiduMap.addOverlay(ooA2);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", info);
                marker.setExtraInfo(bundle);
            }
        }

        // 设置地图中心点
        if (isstutas) {
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(this.currentPt);
            mbaiduMap.setMapStatus(msu);
        } else {
            if (this.name != null) {
                MapStatusUpdate msusearch = MapStatusUpdateFactory.newLatLng(searchlng);
                mbaiduMap.setMapStatus(msusearch);
            } else {
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(this.currentPt);
                mbaiduMap.setMapStatus(msu);
            }

        }

    }

    /**
     * Turns on the gestures, sets zoom 18, replaces any running location client with a new one
     * that reports bd09ll coordinates with addresses, and centres on the shared Common position.
     * Location starts only after the LOCATION permission is granted; onCreate and the refresh
     * button both call this.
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
        mbaiduMap.setBuildingsEnabled(true);//显示3D楼层
        mbaiduMap.setMyLocationEnabled(true);//显示我的位置

        mMapView.showZoomControls(false);//设置一开始不显示放大缩小的工具圆圈
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18.0f);//设置一开始显示的定位大小
        mbaiduMap.setMapStatus(msu);

        // The previous client is stopped and detached first; on the refresh path this keeps the
        // old client from reporting alongside the new one.
        if (client != null) {
            client.unRegisterLocationListener(myListener);
            client.stop();
        }
        myListener = new BaiduLocationListener();
        // Any exception from building the client is rethrown unchecked, which ends onCreate or the
        // refresh.
        try {
            client = new LocationClient(getApplicationContext()); // 声明LocationClient类
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        client.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setOpenGps(true);// 开启gps
        option.setIsNeedAddress(true);

        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a location every 5000 ms, but the listener stops the client after the first GPS
        // or network result. The interval matters only while results of other types keep arriving.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        client.setLocOption(option);

        // Centres on whatever Common.latitude and Common.longitude hold at this point; the
        // listener overwrites them with each accepted location.
        LatLng cent = new LatLng(Common.latitude, Common.longitude);
        // 当前坐标点
        MapStatusUpdate msu2 = MapStatusUpdateFactory.newLatLng(cent);
        mbaiduMap.animateMapStatus(msu2);
        currentPt = cent;
        // client.start runs only in onGranted; if permission is denied, no location arrives and
        // the map keeps the Common position.
        PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                client.start();
            }

            @Override
            public void onDenied() {
                ToastUtil.showToast(mActivity, "地图需要定位权限，请手动打开定位权限");
            }
        }).request();
    }

    // 识别拜访地图可视区域移动之后，重新初始化地图(主界面上的地图)
    private void showmark() {
        // Each finished move compares the new centre with the centre of the previous finished
        // move, not with the point of the last request.
        mbaiduMap
                .setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

                    @Override
                    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

                    }

                    @Override
                    public void onMapStatusChangeStart(MapStatus mapStatus) {

                    }

                    @Override
                    public void onMapStatusChangeFinish(MapStatus mapStatus) {
                        // Setting this flag changes where LoadDataToMap recentres from now on.
                        isstutas = true;
                        // Example: if DistanceUtils returns 300 for each of two pans in the same
                        // direction, neither pan exceeds 500, so no request is sent, even though
                        // the map is then 600 from where the stores were loaded.
                        lng = new LatLng(latitude, longitude);
                        currentPt = mapStatus.target;
                        distance = DistanceUtils.getDistance(lng.longitude,
                                lng.latitude, currentPt.longitude,
                                currentPt.latitude);
                        // The baseline moves on every finished move, before the threshold check,
                        // so only a single move longer than 500 triggers a load.
                        latitude = currentPt.latitude;
                        longitude = currentPt.longitude;
                        if (distance > 500) {
                            // 把当前地图可视区域中心位置的坐标保存起来
                            lng = currentPt;
                            // The code-46 response clears and redraws the markers; with isstutas
                            // set, LoadDataToMap recentres on this same target, so the view stays
                            // put.
                            initDate3(currentPt.latitude, currentPt.longitude);
                        }
                    }

                    @Override
                    public void onMapStatusChange(MapStatus mapStatus) {
                    }
                });

    }

    /**
     * 按给定坐标加载附近的门店
     *
     * @param latitude2  纬度
     * @param longitude2 经度
     */
    public void initDate3(double latitude2, double longitude2) {
        String hash = (String) application.getmData().get("clientPramas");
        String datapParameter = ProtocolUtil.getWorkplanMapPramas(hash,
                latitude2, longitude2);
        post("https://agent.service.example/agentvist/get_AgentVistListByMap4searchAll.json", datapParameter, 46);
    }

    /**
     * 百度定位监听
     */
    private class BaiduLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // map view 销毁后不再处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // Only GPS and network results are used; other location types are ignored while the
            // client keeps scanning.
            if (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                // 设置地图中心视角
                Common.latitude = location.getLatitude();
                Common.longitude = location.getLongitude();
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(Common.latitude, Common.longitude));
                mbaiduMap.animateMapStatus(msu);
                // The request uses the fix just received. It is also the baseline, so the
                // animation to it starts no second load through the status listener.
                latitude = Common.latitude;
                longitude = Common.longitude;

                // 更新拜访列表
                initDate3(Common.latitude, Common.longitude);
                // 定位一次后关闭百度地图定位服务
                client.stop();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Refresh repeats the onCreate sequence: a new location client, rewired views, the
            // visit update when qt is "1", and the initial load.
            case R.id.btn_map_refresh1:
                initMapView();
                initView();
                if (qt != null && qt.equals("1")) {
                    String hash = (String) application.getmData().get("clientPramas");
                    String datapParameter = ProtocolUtil.getStoreChoosePramas2(hash, visit);
                    post("https://agent.service.example/agentvist/update.json", datapParameter, 48);
                }
                if (type == null) {
                    initDate();
                } else {
                    if (type.equals("1")) {//客户或门店
                        initDate2(merchantName);
                    } else {
                        initDate();
                    }
                }

                break;

            case R.id.ll_store:
                // The counter goes 1, 2, then back to 0: the first press sets typebar to 150 px
                // high, and the second sets it to 1050 px and resets the counter.
                count++;
                if (count == 1) {
                    ViewGroup.LayoutParams params = typebar.getLayoutParams();
                    // getLayoutParams returns the view's own params object, so params and params1
                    // are the same instance and the height set through params1 is the one applied.
                    ViewGroup.LayoutParams params1 = typebar.getLayoutParams();
                    params1.height = 150;
                    typebar.setLayoutParams(params);
                } else if (count == 2) {
                    ViewGroup.LayoutParams params = typebar.getLayoutParams();
                    ViewGroup.LayoutParams params1 = typebar.getLayoutParams();
                    params1.height = 1050;
                    typebar.setLayoutParams(params);
                    count = 0;
                }
            // The ll_store case falls through to here, which only breaks.
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The store is identified by the trimmed tv_name text of the tapped row, not by position.
        // Two stores with the same name would both get the selected icon in LoadDataToMap.
        TextView tv_name = (TextView) view
                .findViewById(R.id.tv_name);
        String merchatName = tv_name.getText().toString().trim();
        Intent intent = new Intent();
        intent.setAction("com.example.storeselect");
        intent.putExtra("name", merchatName);
        // The Receiver registered once in onCreate handles it and redraws the map.
        sendBroadcast(intent);
    }

    /**
     * Created along with the activity, so the same instance is registered in onCreate and
     * unregistered in onDestroy.
     */
    private final Receiver storeSelect = new Receiver();

    class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stores the chosen name, then redraws from listall without a new request.
            name = intent.getExtras().getString("name");

            showToast("选择的门店是:" + name);
            MyRefresh();
        }
    }

    // 刷新地图，获得点击列表后的地图
    private void MyRefresh() {
        // Removes every overlay before LoadDataToMap adds the markers again; otherwise the old
        // markers would stay under the new ones.
        mbaiduMap.clear();
        LoadDataToMap(listall);

    }

}
