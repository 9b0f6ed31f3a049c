/*
 * Lists the merchants assigned for visits, loaded from the server, and links out to a map screen
 * and a new-store registration page. onCreate sends a check-out request when the "qt" extra is
 * "1", then wires the buttons and requests the merchant list. Both requests go through the
 * inherited post with request codes 45 and 53, and onHandleHttpResult dispatches each response by
 * that code: 53 rebuilds the list and its adapter, 45 shows the server's message.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.MarketWorkAdapter;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.ui.XListView;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketWorkListActivity extends BaseActivity implements View.OnClickListener {

    private XListView xListView;
    private List<AgentListInfo> list = new ArrayList<AgentListInfo>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_marketwork_list);

        String qt = (String) getIntent().getSerializableExtra("qt");
        String id = (String) getIntent().getSerializableExtra("id");

        if ("1".equals(qt)){
            // "1".equals(qt) is false for a missing extra, so check-out is only sent when qt is
            // exactly "1"; id is passed on as read, even if absent.
            post("https://factory.vendor.example/factoryvist/update4xszy8checkOut.json", ProtocolUtil.getfactorystoreVisitpramas2((String) application.getmData().get("clientPramas"),id),45);
        }
        inintView();
        inintData();
    }
    private void inintView() {
        findViewById(R.id.back).setOnClickListener(this);
        xListView = (XListView) findViewById(R.id.xListView);
        findViewById(R.id.btn_zdmap).setOnClickListener(this);
        findViewById(R.id.btn_search_store).setOnClickListener(this);
    }
    private void inintData() {
        post("https://factory.vendor.example/factoryusermerchantmain/get_FactoryUserMerchantMainListByMap4xszy.json", ProtocolUtil.getClientManagementPlanpramas((String) application.getmData().get("clientPramas")),53);
    }

    @Override
    protected void onHandleHttpResult(String json, int requestCode) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        if(requestCode == 53){

            // Clearing first makes a repeated response replace the rows instead of appending to
            // them.
            list.clear();
            // Without this key no toast is shown, and the adapter below is still set, with an
            // empty list.
            if (jsonObject.has("factoryUserMerchantMainList")){
                JSONArray jsonArray = jsonObject.getJSONArray("factoryUserMerchantMainList");
                if (jsonArray.length() == 0){
                    showToast("加载数据失败!");
                }else {
                    showToast("加载数据成功!");
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    AgentListInfo info = new AgentListInfo();
                    // getString throws JSONException for any missing field, which abandons the
                    // whole response before the adapter is set.
                    info.setFactoryUserId(obj.getString("factoryUserId"));
                    info.setAgentId(obj.getString("agentId"));
                    info.setIsvist(obj.getString("isVist"));
                    info.setMerchantId(obj.getString("merchantId"));
                    info.setSerial(obj.getString("serial"));
                    info.setVistId(obj.getString("vistId"));
                    info.setAddress(obj.getString("merchantAdress"));
                    info.setAgentName(obj.getString("agentName"));
                    info.setVistItemId(obj.getString("vistItemId"));
                    info.setCycle(obj.getString("cycle"));
                    info.setIsOrder(obj.getString("isOrder"));
                    info.setMerchantName(obj.getString("merchantName"));
                    // Coordinates arrive as strings; parseDouble throws NumberFormatException for
                    // a non-numeric value, for example an empty string.
                    info.setLatitude(Double.parseDouble(obj.getString("latitude")));
                    info.setLongitude(Double.parseDouble(obj.getString("longitude")));
                    info.setCellphone(obj.getString("cellphone"));
                    info.setImgUrl(obj.getString("merchantImg"));
                    list.add(info);
                }
            }
            // The adapter is given this same list object, so it shows exactly the rows filled in
            // by the loop above.
            MarketWorkAdapter adapter = new MarketWorkAdapter(this, list);
            xListView.setAdapter(adapter);
        }else if (requestCode == 45){

            // getString throws JSONException if resultMsg is absent, so no toast appears in that
            // case.
            String message = jsonObject.getString("resultMsg");
            showToast(message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            // The map and store-registration buttons both finish this screen after starting the
            // next one, so going back from there does not return here; the registration page opens
            // in CommonWebViewActivity with a url and a title.
            case R.id.btn_zdmap:
                Intent intent = new Intent(this, MarketWorkMapActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_search_store:

                Intent intent3 = new Intent(this, CommonWebViewActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putString("url", "https://mc.vendor.example/page/MerchantsLogin/MCRegister.html");
                bundle3.putString("title", "新店注册列表");
                intent3.putExtras(bundle3);
                startActivity(intent3);
                finish();
                break;
        }

    }
}
