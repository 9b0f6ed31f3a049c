/*
 * Shows merchants on a Baidu map and lets the user assign a factory salesman to one of them.
 * onCreate posts a request for every merchant, and onHandleHttpResult dispatches each response by
 * its request code. Merchant lists rebuild the map markers, while sub-factory and salesman lists
 * open pick dialogs. Tapping a marker opens an info window whose button, once a sub-factory is
 * chosen, fetches salesmen and then posts the assignment. Province, city and district pickers read
 * a local SQLite database and cascade into each other, and the query button fetches merchants
 * again, filtered by the chosen factory and region codes.
 */
package com.zenvevel.sm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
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
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.entity.FactoryListInfo;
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

/***
 * 客户管理的地图
 */
public class ClientManagementMapActivity extends BaseActivity implements View.OnClickListener {

    private MapView mMapView;
    /**
     * Set by inintMap; the response handler, the marker code and the location listener all draw
     * through this one map.
     */
    private BaiduMap mbaiduMap;
    private UiSettings mUiSettings;
    /**
     * Overwritten for each merchant in dateloadmap, so after its loop it holds the last merchant's
     * position, which the camera then centers on.
     */
    public LatLng latLng;
    /**
     * Cleared on the first location fix, so the own-position marker and the address label are
     * added only once however many fixes follow.
     */
    boolean isFirstLoc = true;// 是否首次定位
    private BaiduLocationListener myListener;//
    private TextView txv_province;
    private TextView txv_city;
    private TextView txv_district;
    private TextView txv_select;
    private Spinner spinner;
    /**
     * Defaults to the first district each time initSpinner3 loads a city, is replaced by the
     * district dialog pick, and is null when the city has no districts; it is sent with the region
     * query.
     */
    private String districtCode; // 用户精确的区的code
    private AlertDialog.Builder builder;
    /**
     * Filled by initSpinner2 for the chosen province; the city dialog lists these names and maps
     * the pick back to its code.
     */
    private final List<MyListItem> citylist = new ArrayList<>();// 保存所有城市的集合
    /**
     * Filled by initSpinner3 for the chosen city, and cleared when the chosen province has no
     * cities.
     */
    private final List<MyListItem> districtlist = new ArrayList<>();// 保存所有区的集合
    /**
     * Set only by the province dialog, because the loop variable of the same name in onClick is a
     * local; it is null in the region query until a province is picked.
     */
    public String pcode; // 省的code
    public String citypcode; // 城市的code
    private SQLiteDatabase db;
    private DBManager dbm;
    private ArrayList<FactoryListInfo> factorys = new ArrayList<>();
    private Intent intent;
    private JSONArray array;
    private List<AgentListInfo> aInfos = new ArrayList<>();

    /**
     * Null until a sub-factory is picked in the request-49 dialog; the info window's assign button
     * refuses to fetch salesmen while it is null, and the region query sends it as it stands.
     */
    public String factoryId;
    /**
     * Re-read from the application data map before every post, so each request is built from the
     * value stored at that moment.
     */
    private String clientPramas; //请求报文的item

    /**
     * Preset to the first salesman when the list arrives, then replaced by the dialog pick; it is
     * sent with the assignment.
     */
    public String factoryUserId;
    /**
     * merchantId and agentId are copied from the tapped merchant when its assign button is
     * pressed, and are sent later with the assignment once a salesman is confirmed.
     */
    public String merchantId;
    public String agentId;
    List<SaleManInfo> listsalemanall = new ArrayList<>();
    /**
     * Only merchant markers are kept here, so each merchant response can remove them without
     * touching the own-position marker or the address label.
     */
    private final List<Marker> merchantMarkers = new ArrayList<>();
    private LocationClient mLocationClient;

    /**
     * The first merchant request is posted before the map is set up; its markers are drawn later,
     * in onHandleHttpResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_client_management_map);
        inintDate();
        inintView();
        inintMap();
    }

    /**
     * Request 53 asks for every merchant with no region filter; its response goes through the same
     * branch as the region query, request 50.
     */
    private void inintDate() {
        clientPramas = (String) application.getmData().get("clientPramas");
        post("https://api.example/factoryapp/getAllMerchantCustByMap.json", ProtocolUtil.getClientManagementPlanpramas(clientPramas), 53);

    }

    /**
     * Every control routes to onClick, and each label shares a case with its arrow icon, so
     * tapping either one opens the same dialog.
     */
    private void inintView() {
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(this);
        txv_province = findViewById(R.id.txv_province);
        txv_province.setOnClickListener(this);
        ImageView btn_province = findViewById(R.id.btn_province);
        btn_province.setOnClickListener(this);
        txv_city = findViewById(R.id.txv_city);
        txv_city.setOnClickListener(this);
        ImageView btn_city = findViewById(R.id.btn_city);
        btn_city.setOnClickListener(this);
        txv_district = findViewById(R.id.txv_district);
        txv_district.setOnClickListener(this);
        ImageView btn_district = findViewById(R.id.btn_district);
        btn_district.setOnClickListener(this);
        txv_select = findViewById(R.id.txv_select);
        txv_select.setOnClickListener(this);
        ImageView btn_select = findViewById(R.id.btn_select);
        btn_select.setOnClickListener(this);
        Button btn_query = findViewById(R.id.btn_query);
        btn_query.setOnClickListener(this);
    }

    @Override
    protected void onHandleHttpResult(String result, int reqCode) throws JSONException {
        JSONObject results = new JSONObject(result);
        // Each request code selects one response: 49 sub-factories, 53 all merchants, 50 the
        // merchants of the chosen region, 46 salesmen, 43 the assignment result. The codes must match the ones passed to post().
        if (reqCode == 49) {
            // Cleared first so that repeated taps on the sub-factory picker do not pile up
            // duplicate entries.
            factorys.clear();
            if (results.has("factoryList")) {
                array = results.getJSONArray("factoryList");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String factoryName = jsonObject.getString("factoryName");
                    FactoryListInfo info = new FactoryListInfo();
                    info.setFactoryName(factoryName);
                    info.setId(jsonObject.getString("id"));
                    factorys.add(info);
                }
                builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle("选择一个分公司");
                // Dialog labels are the names in response order; the click handler maps the picked
                // name back to an id.
                final String[] strings = new String[factorys.size()];
                for (int j = 0; j < factorys.size(); j++) {
                    strings[j] = factorys.get(j).getFactoryName();
                }
                builder.setItems(strings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(ClientManagementMapActivity.this, "选择的分公司为：" + strings[which], Toast.LENGTH_SHORT).show();
                        txv_select.setText(strings[which]);
                        // Matching by name means that when two sub-factories share a name, the id
                        // of the later one is kept.
                        for (int i = 0; i < factorys.size(); i++) {
                            if (factorys.get(i).getFactoryName().equals(strings[which]))
                                factoryId = factorys.get(i).getId();
                        }
                    }
                });
                builder.show();
            }
        } else if (reqCode == 53 || reqCode == 50) {
            // The list and the markers are rebuilt from each response.
            aInfos.clear();
            // The open window may belong to a marker that is about to be removed, so it is hidden
            // before the old markers go.
            mbaiduMap.hideInfoWindow();
            for (Marker m : merchantMarkers) {
                m.remove();
            }
            merchantMarkers.clear();
            if (results.has("merchantList")) {
                array = results.getJSONArray("merchantList");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    AgentListInfo info = new AgentListInfo();
                    info.setId(jsonObject.getString("id"));
                    info.setAgentName(jsonObject.getString("merchantName"));
                    info.setAgentId(jsonObject.getString("agentId"));
                    info.setAddress(jsonObject.getString("address"));
                    // Coordinates arrive as strings and are parsed here; a value that is not a
                    // number throws NumberFormatException out of this handler before any markers
                    // are drawn.
                    info.setLongitude(Double.parseDouble(jsonObject.getString("longitude")));
                    info.setLatitude(Double.parseDouble(jsonObject.getString("latitude")));
                    aInfos.add(info);
                }
                // Reached only when merchantList is present; without it the old markers are
                // already gone and the map stays empty.
                dateloadmap(aInfos);

            }
        } else if (reqCode == 46) {
            listsalemanall.clear();
            if (results.has("factoryUserList")) {
                array = results.getJSONArray("factoryUserList");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    SaleManInfo info = new SaleManInfo();
                    info.setId(jsonObject.getString("id"));
                    info.setIusername(jsonObject.getString("username"));
                    listsalemanall.add(info);
                }
                final String[] company = new String[listsalemanall.size()];
                for (int i = 0; i < listsalemanall.size(); i++) {
                    company[i] = listsalemanall.get(i).getIusername();
                    listsalemanall.get(i).getId();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle("请选择业务员");
                // The dialog preselects index 0, so this default is what gets sent if the user
                // confirms without tapping a name; it is null for an empty list.
                factoryUserId = listsalemanall.isEmpty() ? null : listsalemanall.get(0).getId();
                //    指定下拉列表的显示数据
                //    设置一个下拉的列表选择项
                builder.setSingleChoiceItems(company, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(ClientManagementMapActivity.this, "业务员为：" + company[which], Toast.LENGTH_SHORT).show();
                        for (int i = 0; i < listsalemanall.size(); i++) {
                            String iusername = listsalemanall.get(i).getIusername();
                            if (company[which].equals(iusername))
                                factoryUserId = listsalemanall.get(i).getId();
                        }
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clientPramas = (String) application.getmData().get("clientPramas");
                        // Posts the assignment as request 43 with the merchant and agent captured
                        // from the tapped marker and the chosen salesman.
                        post("https://api.example/agentusermerchant/assigneFactorySalesman.json", ProtocolUtil.getClientSalemanSucceedPramas(clientPramas, agentId, merchantId, factoryUserId), 43);
                    }
                });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.show();
            }
        } else if (reqCode == 43) {
            // The server's resultMsg is shown as it is and the info window closed; the merchant
            // list is not fetched again here.
            ClientManagementMapActivity.this.showToast(results.getString("resultMsg"));
            mbaiduMap.hideInfoWindow();
        }
    }

    // 在地图中添加marker
    public void dateloadmap(List<AgentListInfo> infos) {
        // Each merchant gets a marker that carries its info object under the key info, which the
        // marker click listener reads back.
        for (AgentListInfo info : infos) {
            latLng = new LatLng(info.getLatitude(), info.getLongitude());
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_103);
            MarkerOptions oo = new MarkerOptions().position(latLng).icon(bitmap).zIndex(5);
            Marker marker = (Marker) mbaiduMap.addOverlay(oo);
            merchantMarkers.add(marker);
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", info);
            marker.setExtraInfo(bundle);
        }
        // Centers on the last merchant placed; with an empty list latLng keeps whatever value it
        // held before.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
        mbaiduMap.setMapStatus(msu);
        // The click listeners are set again after every marker rebuild.
        showmark();
    }

    /**
     * Wires marker taps to an info window with the merchant's name, its address and an assign
     * button, and wires taps elsewhere on the map to close that window.
     */
    private void showmark() {
        //设置marker点击事件
        mbaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            // One layout is inflated for this listener and reused on every tap; info holds the
            // most recently tapped merchant for the button handler.
            AgentListInfo info;
            public View layout = getLayoutInflater().inflate(R.layout.p_activity_clientallocation_popwindow2, null);

            @Override
            public boolean onMarkerClick(final Marker marker) {
                // The own-position marker carries only info2, so this lookup is null for it, and
                // returning false leaves that tap unconsumed.
                AgentListInfo clicked = (AgentListInfo) marker.getExtraInfo().get("info");
                if (clicked == null) {
                    return false;
                }
                info = clicked;
                final TextView tv1 = layout.findViewById(R.id.tv1);
                tv1.setText(info.getAgentName());
                final TextView tv2 = layout.findViewById(R.id.tv2);
                tv2.setText(info.getAddress());
                final Button set_saleman = layout.findViewById(R.id.set_saleman);
                // A new click listener replaces the previous one on every tap, so the button
                // always acts on the merchant just tapped.
                set_saleman.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (factoryId == null) {
                            ClientManagementMapActivity.this.showToast("请选择分公司，才可分配业务员！");
                        } else {
                            // merchantId and agentId are captured now, before the salesman list
                            // arrives, because the confirm button of the later dialog posts them.
                            merchantId = info.getId();
                            agentId = info.getAgentId();
                            clientPramas = (String) application.getmData().get("clientPramas");
                            post("https://api.example/factoryuser/getSalesmanListByMap.json", ProtocolUtil.getClientSalemanPramas(clientPramas, factoryId), 46);
                        }

                    }
                });
                LatLng ll = marker.getPosition();
                // The window is anchored at the marker's own position with a vertical offset of
                // -47.
                InfoWindow mInfoWindow = new InfoWindow(layout, ll, -47);
                mbaiduMap.showInfoWindow(mInfoWindow);
                return true;
            }
        });
        //点击其他地方信息框都消失
        mbaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mbaiduMap.hideInfoWindow();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_province:
            case R.id.txv_province:
                // The region database is opened for each pick and closed afterwards; names are
                // stored as GBK bytes in column index 2 and codes in the column code.
                dbm = new DBManager(this);
                dbm.openDatabase();
                db = dbm.getDatabase();
                final List<MyListItem> list = new ArrayList<>();
                Cursor cursor = null;
                try {
                    String sql = "select * from province";
                    cursor = db.rawQuery(sql, null);
                    // The loop reads every row except the last, and the block after it adds the
                    // last row, so a three-row table yields three items.
                    cursor.moveToFirst();
                    while (!cursor.isLast()) {
                        String pcode = cursor.getString(cursor.getColumnIndex("code"));
                        byte[] temp = cursor.getBlob(2);
                        String name = new String(temp, "gbk");
                        MyListItem item1 = new MyListItem();
                        item1.setName(name);
                        item1.setPcode(pcode);
                        list.add(item1);
                        cursor.moveToNext();
                    }
                    String pcode = cursor.getString(cursor.getColumnIndex("code"));
                    byte[] temp = cursor.getBlob(2);
                    String name = new String(temp, "gbk");
                    MyListItem item1 = new MyListItem();
                    item1.setName(name);
                    item1.setPcode(pcode);
                    list.add(item1);

                } catch (Exception e) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                dbm.closeDatabase();
                db.close();
                final String[] provices = new String[list.size()];
                final String[] pcodes = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    provices[i] = list.get(i).getName();
                    pcodes[i] = list.get(i).getPcode();
                }
                builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle("选择一个省");
                //    指定下拉列表的显示数据
                //    设置一个下拉的列表选择项
                builder.setItems(provices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(ClientManagementMapActivity.this, "选择的城市为：" + provices[which], Toast.LENGTH_SHORT).show();
                        txv_province.setText(provices[which]);
                        for (int i = 0; i < list.size(); i++) {
                            // The chosen name is matched back to its code, and initSpinner2 then
                            // loads that province's cities and defaults the city and district.
                            if (list.get(i).getName().equals(provices[which]))
                                pcode = list.get(i).getPcode();
                        }
                        initSpinner2(pcode);
                    }
                });
                builder.show();
                break;
            case R.id.btn_city:
            case R.id.txv_city:
                builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle("选择一个城市");
                // Lists citylist as it stands, so this dialog is empty until a province has been
                // chosen.
                final String[] cities = new String[citylist.size()];
                for (int i = 0; i < citylist.size(); i++) {
                    cities[i] = citylist.get(i).getName();
                }
                builder.setItems(cities, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(ClientManagementMapActivity.this, "选择的城市为：" + cities[which], Toast.LENGTH_SHORT).show();
                        txv_city.setText(cities[which]);
                        for (int i = 0; i < citylist.size(); i++) {
                            if (citylist.get(i).getName().equals(cities[which]))
                                citypcode = citylist.get(i).getPcode();
                        }
                        initSpinner3(citypcode);
                    }
                });
                builder.show();
                break;
            case R.id.btn_district:
            case R.id.txv_district:
                builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle("选择一个区");
                final String[] districts = new String[districtlist.size()];
                for (int i = 0; i < districtlist.size(); i++) {
                    districts[i] = districtlist.get(i).getName();
                }
                builder.setItems(districts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(ClientManagementMapActivity.this, "选择的区为：" + districts[which], Toast.LENGTH_SHORT).show();
                        txv_district.setText(districts[which]);
                        for (int i = 0; i < districtlist.size(); i++) {
                            if (districtlist.get(i).getName().equals(districts[which]))
                                districtCode = districtlist.get(i).getPcode();
                        }
                    }
                });
                builder.show();
                break;
            case R.id.btn_select:
            case R.id.txv_select:
                // Fetches sub-factories as request 49; the pick dialog opens when that response
                // arrives.
                inintdate2();
                break;
            case R.id.btn_query:
                clientPramas = (String) application.getmData().get("clientPramas");
                // Region query 50 sends the chosen factory and region codes, and any not picked
                // yet go as null.
                post("https://api.example/factoryapp/getAllMerchantCustByMap.json", ProtocolUtil.getClientManagementSelectPlanpramas(clientPramas, factoryId, pcode, citypcode, districtCode), 50);
                break;
        }
    }

    /**
     * Loads the cities whose pcode matches the province code, then picks the first one, resets the
     * district label and loads its districts. Example: for a province with three cities, the city
     * label shows the first city and districtCode becomes the first district of that city.
     */
    public void initSpinner2(String pcode) {
        dbm = new DBManager(this);
        dbm.openDatabase();
        db = dbm.getDatabase();
        citylist.clear();
        Cursor cursor = null;
        try {
            String sql = "select * from city where pcode=?";
            //    访问数据库读取数据
            cursor = db.rawQuery(sql, new String[]{pcode});
            cursor.moveToFirst();
            while (!cursor.isLast()) {
                String pcode1 = cursor.getString(cursor.getColumnIndex("code"));
                byte[] temp = cursor.getBlob(2);
                String name1 = new String(temp, "gbk");
                MyListItem item1 = new MyListItem();
                item1.setName(name1);
                item1.setPcode(pcode1);
                citylist.add(item1);
                cursor.moveToNext();
            }
            String pcode1 = cursor.getString(cursor.getColumnIndex("code"));
            byte[] temp = cursor.getBlob(2);
            String name1 = new String(temp, "gbk");
            MyListItem item1 = new MyListItem();
            item1.setName(name1);
            item1.setPcode(pcode1);
            citylist.add(item1);

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        dbm.closeDatabase();
        db.close();
        // With no cities, the city and district codes are cleared so the query does not carry
        // codes left over from an earlier province.
        if (citylist.isEmpty()) {
            citypcode = null;
            districtlist.clear();
            districtCode = null;
            return;
        }
        String cityname = citylist.get(0).getName();
        txv_city.setText(cityname);
        citypcode = citylist.get(0).getPcode();
        // The district label gets a fixed default text, while districtCode takes the first
        // district's code inside initSpinner3.
        txv_district.setText("市辖区");
        initSpinner3(citypcode);

    }

    //根据城市加载区信息
    public void initSpinner3(String pcode) {
        // Same cursor pattern as the city load, keyed by the city code and filling districtlist
        // instead.
        dbm = new DBManager(this);
        dbm.openDatabase();
        db = dbm.getDatabase();
        districtlist.clear();
        Cursor cursor = null;
        try {
            String sql = "select * from district where pcode=?";
            //    访问数据库读取数据
            cursor = db.rawQuery(sql, new String[]{pcode});
            cursor.moveToFirst();
            while (!cursor.isLast()) {
                String pcode1 = cursor.getString(cursor.getColumnIndex("code"));
                byte[] temp = cursor.getBlob(2);
                String name1 = new String(temp, "gbk");
                MyListItem item1 = new MyListItem();
                item1.setName(name1);
                item1.setPcode(pcode1);
                districtlist.add(item1);
                cursor.moveToNext();
            }
            String pcode1 = cursor.getString(cursor.getColumnIndex("code"));
            byte[] temp = cursor.getBlob(2);
            String name1 = new String(temp, "gbk");
            MyListItem item1 = new MyListItem();
            item1.setName(name1);
            item1.setPcode(pcode1);
            districtlist.add(item1);

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        dbm.closeDatabase();
        db.close();
        // The first district becomes the default code; it is null when the city has no districts.
        districtCode = districtlist.isEmpty() ? null : districtlist.get(0).getPcode();
    }

    /**
     * Sets zoom 19 and enables every gesture, then starts a location client that reports every
     * 5000 ms in bd09ll coordinates with addresses.
     */
    private void inintMap() {
        // 地图初始化
        mMapView = (MapView) findViewById(R.id.map_visitplan);
        // 百度地图初始化
        mbaiduMap = mMapView.getMap();
        // 地图控件与手势设置
        mUiSettings = mbaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);// 指南针
        mUiSettings.setOverlookingGesturesEnabled(true);// 俯转
        mUiSettings.setZoomGesturesEnabled(true);// 缩放手势
        mUiSettings.setScrollGesturesEnabled(true);// 滑动手势
        mUiSettings.setRotateGesturesEnabled(true);// 旋转手势
        mbaiduMap.setBuildingsEnabled(true);
        mbaiduMap.setMyLocationEnabled(true);
        // 设置缩放比例,更新地图状态
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19f);
        mbaiduMap.setMapStatus(msu);
        myListener = new BaiduLocationListener();
        final LocationClient finalClient;
        try {
            finalClient = new LocationClient(this);
        } catch (Exception e) {
            // A failure to build the client is rethrown unchecked, so the activity stops here
            // instead of running without location.
            throw new RuntimeException(e);
        }
        finalClient.registerLocationListener(myListener);
        mLocationClient = finalClient;
        // 配置定位SDK参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        int span = 5000;
        option.setScanSpan(span);
        option.setIsNeedAddress(true);
        finalClient.setLocOption(option);
        // The client is started before the permission result comes back; once permission is
        // granted, requestLocation asks for a fix right away.
        finalClient.start();
        // 申请定位权限
        PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {
            // 授权成功
            @Override
            public void onGranted() {
                if (finalClient != null && finalClient.isStarted()) {
                    finalClient.requestLocation();
                }
            }

            @Override
            public void onDenied() {
                ToastUtil.showToast(ClientManagementMapActivity.this, "为了更好的为您服务，需要定位权限");
            }
        }).request();
    }

    /**
     * 定位SDK监听定位结果的回调函数
     */
    private class BaiduLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // A null location or map view ends the call before any shared state is touched.
            if (location == null || mMapView == null)
                return;
            // Every fix overwrites the static fields in Common, so readers of Common always see
            // the latest position and address.
            Common.radius = location.getRadius();
            Common.longitude = location.getLongitude();
            Common.latitude = location.getLatitude();
            Common.address = location.getAddrStr();
            Common.city = location.getCity();
            Common.district = location.getDistrict();
            // MyLocationData数据构造器
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius()).direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // 为百度地图控件设置定位数据
            mbaiduMap.setMyLocationData(locData);
            // Only the first fix adds the own-position marker and the address label and moves the
            // camera; later fixes update only the location layer.
            if (isFirstLoc) {
                isFirstLoc = false;
                // 当前位置坐标
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_102);
                MarkerOptions oo = new MarkerOptions().position(ll).icon(bitmap)
                        .title("我的位置").zIndex(1);
                Marker marker = (Marker) mbaiduMap.addOverlay(oo);
                Bundle bundle = new Bundle();
                // Tagged info2 instead of info, so the marker click handler finds no merchant and
                // ignores this marker.
                bundle.putInt("info2", 1);
                marker.setExtraInfo(bundle);
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(ll);
                mbaiduMap.animateMapStatus(msu);
                // The address label is not kept in merchantMarkers, so merchant refreshes leave it
                // on the map.
                TextOptions textOption = new TextOptions().bgColor(0xAAFFFF00).fontSize(24).fontColor(0xFFFF00FF).text(location.getAddrStr()).rotate(-30).position(ll);
                mbaiduMap.addOverlay(textOption);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered and the client stopped before super.onDestroy, so no
        // further fixes are delivered to this activity.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Request 49 is answered in onHandleHttpResult, which fills factorys and opens the sub-factory
     * dialog.
     */
    private void inintdate2() {
        clientPramas = (String) application.getmData().get("clientPramas");
        post("https://api.example/factoryapp/getAllSubFactoryListByMap.json", ProtocolUtil.getClientManagementPlanpramas(clientPramas), 49);
    }

}
