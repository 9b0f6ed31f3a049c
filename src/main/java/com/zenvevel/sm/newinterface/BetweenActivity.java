/*
 * Shows a paged list of promotions loaded from a server and supports pull-to-refresh and
 * load-more. onCreate wires the DynamicListView callbacks and then requests the current page. The
 * endpoint and agent id depend on the "flag" extra. onHandleHttpResult turns each promotion into a
 * PreferentianlEntity with a summed buy count and original price, then hands the list to the
 * adapter. page is the page to request next, and loadedPage records the last page parsed, so
 * load-more asks for the page after it.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.BetweenAdapter;
import com.zenvevel.sm.entity.PreferentianlEntity;
import com.zenvevel.sm.ui.DynamicListView;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BetweenActivity extends BaseActivity implements View.OnClickListener, DynamicListView.DynamicListViewListener {


    private String flag;

    Intent intent;
    public DynamicListView listViewmore;


    /**
     * Stays null until the first response, so the adapter is built with a null list.
     */
    List<PreferentianlEntity> list;
    BetweenAdapter noteAdapter;
    int page = 1;
    /**
     * Updated only after a response parses fully, so a failed page leaves it unchanged and
     * load-more retries the same page.
     */
    int loadedPage;
    String promotionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferentiallist);
        intent = getIntent();
        flag = intent.getStringExtra("flag");
        init();

        loadData();
        ExitApplication.getInstance().addActivity(this);
    }

    private void init() {
        listViewmore = (DynamicListView) findViewById(R.id.listViewmore);

        listViewmore.setDoMoreWhenBottom(false);

        listViewmore.setOnRefreshListener(this);

        listViewmore.setOnMoreListener(this);

        noteAdapter = new BetweenAdapter(mActivity, list);

        listViewmore.setAdapter(noteAdapter);
    }

    private void loadData() {
        // Client parameters come from the shared application data under the key "clientPramas".
        String clientParams = (String) application.getmData().get("clientPramas");
        String url = "";
        if ("pmsActivity".equals(flag)) {
            url = "https://shop.example/mc/1/agent/getPmsPromotionListByMapPage.json";
            // The platform promotion list sends an empty agent id; the agent list sends the "id"
            // extra.
            String params = ProtocolUtil.getbetween(clientParams, page, "");
            post(url, params, 1);
        } else {
            url = "https://shop.example/mc/1/agent/getAgentPromotionListByMapPage.json";
            String params = ProtocolUtil.getbetween(clientParams, page, intent.getStringExtra("id"));
            post(url, params, 1);
        }

    }

    @Override

    protected void onHandleHttpResult(String content, int arg1)

            throws JSONException {

        JSONObject jsonMain = new JSONObject(content);

        JSONArray jaPro = jsonMain.getJSONArray("promotionList");
        // Page 1 starts a new list, discarding earlier rows, and ends both the refresh and the
        // load-more indicators.
        if (page == 1) {
            list = new ArrayList<>();
            listViewmore.doneRefresh();
            listViewmore.doneMore();

        } else {
            // Later pages append to the existing list; an empty page only shows a toast, and
            // loadedPage still advances to it.
            if (list == null) {
                list = new ArrayList<>();
            }
            if (jaPro == null || jaPro.length() == 0) {
                Toast toast = Toast.makeText(BetweenActivity.this, "已经是最后一页", Toast.LENGTH_SHORT);
                toast.show();
            }
            listViewmore.doneMore();
        }

        for (int i = 0; i < jaPro.length(); i++) {
            PreferentianlEntity en = new PreferentianlEntity();
            // Every entry is tagged with the "id" extra, which is null when the activity was
            // opened without one.
            en.setAgenid(intent.getStringExtra("id"));
            JSONObject jobj = jaPro.getJSONObject(i);

            en.setProductName(jobj.getString("promotionName"));

            en.setPromotionId(jobj.getString("id"));
            JSONArray jaPro1 = jobj.getJSONArray("promotionProducts");
            JSONArray jaRues = jobj.getJSONArray("promotionRules");
            List<String> imgUrls = new ArrayList<String>();
            // Original price is the sum of retailPrice times buyNum over the products; products
            // priced 5×2 and 3×1 give "￥13" with buy count "3".
            int originalPrice = 0;
            int totalBuynum = 0;
            for (int j = 0; j < jaPro1.length(); j++) {
                totalBuynum += jaPro1.getJSONObject(j).getInt("buyNum");
                imgUrls.add(jaPro1.getJSONObject(j).getString("imgUrl"));

                originalPrice = originalPrice + jaPro1.getJSONObject(j).getJSONObject("startBatchUnit").getInt("retailPrice") * jaPro1.getJSONObject(j).getInt("buyNum");

            }
            en.setOriginalPrice("￥" + originalPrice);

            en.setImgUrls(imgUrls);
            en.setBuyNum(totalBuynum + "");
            list.add(en);
        }


        noteAdapter.setData(list);
        loadedPage = page;

    }

    @Override
    public void onClick(View arg0) {


    }

    @Override
    public boolean onRefreshOrMore(DynamicListView listview, boolean isRefresh) {
        // Load-more moves to the page after the last one loaded, and refresh goes back to page 1
        // before reloading.
        if(!isRefresh){
            page = loadedPage + 1;
        }else{
            page=1;
        }
        loadData();
        return false;
    }
}
