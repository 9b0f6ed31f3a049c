/*
 * Shows a paged list of spend-and-save promotions in the same list layout and paging scheme as the
 * full-give screen. onCreate reads the "flag" extra, init makes this activity the
 * DynamicListView's refresh and more listener, and loadData posts the current page with request
 * code 1, building its parameters with ProtocolUtil.getfullcut. onHandleHttpResult fills each
 * PreferentianlEntity from the promotion's products and from its promotionRules array, then gives
 * the list to the adapter. The page, loadedPage and list fields hold state across requests, and
 * onRefreshOrMore changes page before each reload.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.FullcutAdapter;
import com.zenvevel.sm.entity.PreferentianlEntity;
import com.zenvevel.sm.ui.DynamicListView;
import com.zenvevel.sm.ui.DynamicListView.DynamicListViewListener;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullcutActivity extends BaseActivity implements OnClickListener,
        DynamicListViewListener {
    public DynamicListView listViewmore;
    public ImageView smgwc;
    FullcutAdapter noteAdapter;
    int page = 1;
    int loadedPage;
    List<PreferentianlEntity> list;
    public ImageView detailimg;
    public TextView detailname, detailyj, detailcxj;
    Intent intent;
    private String flag;
    String promotionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferentiallist);
        intent = getIntent();
        flag = intent.getStringExtra("flag");
        // The views and adapter must exist before loadData, since the result handler writes to
        // both.
        init();
        loadData();
    }

    private void init() {
        listViewmore = (DynamicListView) findViewById(R.id.listViewmore);
        listViewmore.setDoMoreWhenBottom(false);
        listViewmore.setOnRefreshListener(this);
        listViewmore.setOnMoreListener(this);
        noteAdapter = new FullcutAdapter(mActivity, list);
        listViewmore.setAdapter(noteAdapter);
    }

    private void loadData() {

        // Every request includes the "clientPramas" string from the shared application data map.
        String clientPramas = (String) application.getmData().get(
                "clientPramas");
        // Only flag "pmsActivity" selects the pms endpoint with an empty id; every other value,
        // null included, sends the "id" extra to the agent endpoint.
        if ("pmsActivity".equals(flag)) {
            post("https://mc.shop.example/mc/1/agent/getPmsPromotionListByMapPage.json",
                    ProtocolUtil.getfullcut(clientPramas, page, ""), 1);
        } else {
            post("https://mc.shop.example/mc/1/agent/getAgentPromotionListByMapPage.json",
                    ProtocolUtil.getfullcut(clientPramas, page,
                            intent.getStringExtra("id")), 1);
        }
    }

    @Override
    protected void onHandleHttpResult(String result, int requestCode)
            throws JSONException {
        JSONObject json = new JSONObject(result);
        JSONArray obj = json.getJSONArray("promotionList");
        // A page-1 response creates the list, and later pages add to that same list.
        if (page == 1) {
            list = new ArrayList<PreferentianlEntity>();
            listViewmore.doneRefresh();
            listViewmore.doneMore();
        } else {
            // On the later-page path the list may not have been created yet, so it is made here
            // before rows are added.
            if (list == null) {
                list = new ArrayList<PreferentianlEntity>();
            }
            // An empty later page adds nothing and shows a last-page toast, but loadedPage still
            // advances to that page below.
            if (obj == null || obj.length() == 0) {
                Toast.makeText(this, "已经是最后一页", Toast.LENGTH_SHORT).show();
            }
            listViewmore.doneMore();
        }
        for (int i = 0; i < obj.length(); i++) {
            PreferentianlEntity info = new PreferentianlEntity();
            // Each row takes the "id" extra as its agent id, whichever endpoint answered.
            info.setAgenid(intent.getStringExtra("id"));
            JSONObject objdetail = obj.getJSONObject(i);
            info.setPromotionId(objdetail.getString("id"));
            JSONArray jsonArray = objdetail.getJSONArray("promotionProducts");
            JSONArray jsonArray2 = objdetail.getJSONArray("promotionRules");
            // Product name, image and price are overwritten for each product, so the last product
            // in promotionProducts decides them.
            for (int j = 0; j < jsonArray.length(); j++) {
                info.setProductName(jsonArray.getJSONObject(j).getString(
                        "productName"));
                info.setImgUrl(jsonArray.getJSONObject(j).getString("imgUrl"));
                info.setOriginalPrice(jsonArray.getJSONObject(j)
                        .getJSONObject("startBatchUnit")
                        .getString("retailPrice"));
            }
            // Each rule builds the text "满" + buyAmount + "减" + derateAmount, e.g. 100 and 20 give
            // "满100减20"; only the last rule is kept, and with no rules the buy amount stays unset.
            for (int j = 0; j < jsonArray2.length(); j++) {
                info.setBuyAmount("满"
                        + jsonArray2.getJSONObject(j).getString("buyAmount")
                        + "减"
                        + jsonArray2.getJSONObject(j).getString("derateAmount"));
            }
            list.add(info);
        }
        noteAdapter.setData(list);
        // Reached only when the whole response parsed, so a failed page leaves loadedPage
        // unchanged and the next load-more repeats that page.
        loadedPage = page;
    }

    @Override
    public void onClick(View arg0) {

    }

    /**
     * Refresh sets page to 1, and "more" asks for the page after the last one loaded: with page 2
     * loaded, a load-more requests page 3.
     */
    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean refresh) {
        if (refresh) {
            page = 1;
        } else {
            page = loadedPage + 1;
        }
        loadData();
        return false;

    }
}
