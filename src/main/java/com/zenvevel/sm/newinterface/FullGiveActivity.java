/*
 * Shows a paged list of promotions and lets the user refresh it or load more. onCreate reads the
 * "flag" extra, init makes this activity the DynamicListView's refresh and more listener and
 * attaches the adapter, and loadData posts a request for the current page with request code 1.
 * onHandleHttpResult turns the promotionList array into PreferentianlEntity rows and passes the
 * whole list to the adapter. The fields page, loadedPage and list carry the paging state between
 * these calls, and onRefreshOrMore sets page before it calls loadData again.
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
import com.zenvevel.sm.adapter.FullGiveAdapter;
import com.zenvevel.sm.entity.PreferentianlEntity;
import com.zenvevel.sm.ui.DynamicListView;
import com.zenvevel.sm.ui.DynamicListView.DynamicListViewListener;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullGiveActivity extends BaseActivity implements OnClickListener,
        DynamicListViewListener {
    public DynamicListView listViewmore;
    public ImageView smgwc;
    FullGiveAdapter noteAdapter;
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
        // init has to run before loadData because the result handler uses listViewmore and
        // noteAdapter.
        init();
        loadData();
    }

    private void init() {
        listViewmore = (DynamicListView) findViewById(R.id.listViewmore);
        listViewmore.setDoMoreWhenBottom(false);
        listViewmore.setOnRefreshListener(this);
        listViewmore.setOnMoreListener(this);
        noteAdapter = new FullGiveAdapter(mActivity, list);
        listViewmore.setAdapter(noteAdapter);

    }

    private void loadData() {

        // The client parameters come from the shared application data map under "clientPramas" and
        // go into every page request.
        String clientPramas = (String) application.getmData().get(
                "clientPramas");
        // With flag "pmsActivity" the request carries an empty id; any other flag, or none, goes
        // to the agent endpoint with the "id" extra.
        if ("pmsActivity".equals(flag)) {
            post("https://mc.shop.example/mc/1/agent/getPmsPromotionListByMapPage.json",
                    ProtocolUtil.getfullgive(clientPramas, page, ""), 1);
        } else {
            post("https://mc.shop.example/mc/1/agent/getAgentPromotionListByMapPage.json",
                    ProtocolUtil.getfullgive(clientPramas, page,
                            intent.getStringExtra("id")), 1);
        }
    }

    @Override
    protected void onHandleHttpResult(String result, int requestCode)
            throws JSONException {
        JSONObject json = new JSONObject(result);
        JSONArray obj = json.getJSONArray("promotionList");
        // Page 1 answers either the first load or a refresh, so it starts a new list and ends both
        // pending states of the list view.
        if (page == 1) {
            list = new ArrayList<PreferentianlEntity>();
            listViewmore.doneRefresh();
            listViewmore.doneMore();
        } else {
            if (list == null) {
                list = new ArrayList<PreferentianlEntity>();
            }
            // An empty array on a later page means there is nothing more to show: a toast says so
            // and the loop below adds no rows.
            if (obj == null || obj.length() == 0) {
                Toast.makeText(this, "已经是最后一页", Toast.LENGTH_SHORT).show();
            }
            listViewmore.doneMore();
        }
        for (int i = 0; i < obj.length(); i++) {
            PreferentianlEntity info = new PreferentianlEntity();
            // Every row gets the "id" extra as its agent id, also on the pms path, where the
            // request sent an empty id instead.
            info.setAgenid(intent.getStringExtra("id"));
            JSONObject objdetail = obj.getJSONObject(i);
            info.setPromotionId(objdetail.getString("id"));
            JSONArray jsonArray = objdetail.getJSONArray("promotionProducts");
            info.setProductName(objdetail.getString("promotionName"));
            // Each product overwrites the image and price, so the row keeps the values of the last
            // product; with no products both stay unset.
            for (int j = 0; j < jsonArray.length(); j++) {

                info.setImgUrl(jsonArray.getJSONObject(j).getString("imgUrl"));
                info.setOriginalPrice(jsonArray.getJSONObject(j)
                        .getJSONObject("startBatchUnit")
                        .getString("retailPrice"));
            }
            // promotionExplain is optional, and a missing key gives an empty buy-amount text
            // instead of a JSONException.
            if (objdetail.has("promotionExplain")) {
                info.setBuyAmount(objdetail.getString("promotionExplain"));

            } else {
                info.setBuyAmount("");
            }

            list.add(info);
        }
        noteAdapter.setData(list);
        // loadedPage moves only after the whole response has parsed: with page 2 loaded, a page-3
        // response that throws leaves loadedPage at 2, so the next load-more asks for page 3
        // again.
        loadedPage = page;
    }

    @Override
    public void onClick(View arg0) {

    }

    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean refresh) {
        if (refresh) {
            page = 1;
        } else {
            // Load-more asks for the page after the last one parsed, e.g. loadedPage 2 gives page
            // 3, while refresh starts again at 1.
            page = loadedPage + 1;
        }
        loadData();
        return false;

    }
}
