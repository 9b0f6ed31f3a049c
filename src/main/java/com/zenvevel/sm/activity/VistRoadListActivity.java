/*
 * Lists the planned visits for one weekday in a pull-to-refresh list. onCreate reads the weekday
 * from the Intent and binds the buttons and the XListView, then loadDate posts a query with tag 49
 * built from today's date and that weekday. The result handler rebuilds vistinfos from
 * agentVistList, installs a new VistListAdapter and stops the list's loading indicators. The list
 * button restarts this screen and the map button opens the map screen, both with the same weekday,
 * while back returns to ExecuteVistPlanActivity.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.VistListAdapter;
import com.zenvevel.sm.entity.ExecuteVistinfo;
import com.zenvevel.sm.ui.XListView;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VistRoadListActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener {
    private XListView xListView;
    private VistListAdapter adapter;
    private ArrayList<ExecuteVistinfo> vistinfos = new ArrayList<ExecuteVistinfo>();
    private Handler mHandler;
    /**
     * Paging counters used only by onLoadMore. Nothing updates totalPage, so it stays 1: page goes
     * from 1 to 2, is clamped back to 1, and no further request is sent.
     */
    private int page = 1;
    private int totalPage = 1;
    private String weekday;
    private String currentTime;
    private String remainTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_monday_vist_list);
        weekday = (String) getIntent().getSerializableExtra("weekday");
        mActivity = VistRoadListActivity.this;
        inintView();
        loadDate();
    }

    /**
     * Builds today's date in GMT+8 as year-MM-dd, zero-padding the month and the day. Time.month
     * counts from zero, hence the +1; for example, 5 March gives month 3 and day 5, which take the
     * first branch and yield year-03-05.
     */
    private void loadDate() {
        Time time = new Time("GMT+8");
        time.setToNow();

        int year = time.year;
        int month = time.month + 1;
        int day = time.monthDay;
        if (month < 10 && day < 10) {
            currentTime = year + "-" + "0" + month + "-" + "0" + day;
        } else if (month >= 10 && day < 10) {
            currentTime = year + "-" + month + "-" + "0" + day;
        } else if (month < 10 && day >= 10) {
            currentTime = year + "-" + "0" + month + "-" + day;
        } else {
            currentTime = year + "-" + month + "-" + day;
        }
        // The date and weekday, together with the shared clientPramas, form the query; tag 49 is
        // the one the result handler checks.
        post(
                "https://agent.example/agentvist/get_AgentVistListByMap4searchAll.json",
                ProtocolUtil.getExecuteVisitPramas(
                        (String) application.getmData().get("clientPramas"),
                        currentTime, weekday), 49);

    }

    private void inintView() {

        Button mapshow = (Button) findViewById(R.id.mapshow);
        mapshow.setOnClickListener(this);
        Button listshow = (Button) findViewById(R.id.listshow);
        listshow.setOnClickListener(this);
        ImageView back = (ImageView) findViewById(R.id.back);

        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        // The Handler is created on the thread running onCreate, so the delayed refresh and
        // load-more tasks run there as well.
        mHandler = new Handler();
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                Intent backInt = new Intent(VistRoadListActivity.this,
                        ExecuteVistPlanActivity.class);
                startActivity(backInt);
                finish();
                break;

            case R.id.listshow:
                // Starting a fresh copy of this screen with the same weekday and finishing this
                // one reloads the list from scratch.
                Intent listshow = new Intent(VistRoadListActivity.this,
                        VistRoadListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("weekday", weekday);
                listshow.putExtras(bundle);
                startActivity(listshow);
                finish();
                break;
            case R.id.mapshow:
                Intent intent = new Intent(VistRoadListActivity.this,
                        VistRoadMapActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("weekday", weekday);
                intent.putExtras(bundle1);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onHandleHttpResult(String result, int tag)
            throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        if (tag == 49) {
            // Clearing first makes each result replace the list rather than append to it.
            vistinfos.clear();
            if (jsonObject.has("agentVistList")) {
                JSONArray agentVistList = jsonObject
                        .getJSONArray("agentVistList");
                for (int i = 0; i < agentVistList.length(); i++) {
                    JSONObject vistlist = agentVistList.getJSONObject(i);
                    ExecuteVistinfo vistinfo = new ExecuteVistinfo();
                    vistinfo.setAddress(vistlist.getString("address"));
                    vistinfo.setAgentUserId(vistlist.getString("agentUserId"));
                    vistinfo.setBeginTime(vistlist.getString("beginTime"));
                    vistinfo.setCreateTime(vistlist.getString("createTime"));
                    vistinfo.setEndTime(vistlist.getString("endTime"));
                    vistinfo.setId(vistlist.getString("id"));
                    vistinfo.setIsOrder(vistlist.getString("isOrder"));
                    vistinfo.setIsVist(vistlist.getString("isVist"));
                    // The coordinates are read as strings and then parsed, so a non-numeric value
                    // throws NumberFormatException instead of JSONException.
                    vistinfo.setLatitude(Double.parseDouble(vistlist
                            .getString("latitude")));
                    vistinfo.setLongitude(Double.parseDouble(vistlist
                            .getString("longitude")));
                    vistinfo.setMerchantId(vistlist.getString("merchantId"));
                    vistinfo.setMerchantName(vistlist.getString("merchantName"));
                    vistinfo.setUpdateTime(vistlist.getString("updateTime"));
                    vistinfo.setVisitTimes(vistlist.getString("visitTimes"));
                    vistinfo.setVistStatus(vistlist.getString("vistStatus"));
                    vistinfo.setVistDate(vistlist.getString("vistDate"));
                    vistinfo.setVistItemId(vistlist.getString("vistItemId"));
                    vistinfo.setIsSkip(vistlist.getString("isSkip"));
                    vistinfos.add(vistinfo);
                }
            }
            // A new adapter is built for every result and replaces the old one on the list; it
            // shares the vistinfos list and receives the weekday.
            adapter = new VistListAdapter(mActivity, vistinfos, weekday);
            xListView.setAdapter(adapter);
            onLoad();
        }
    }

    /**
     * Ends both the pull-to-refresh and load-more indicators. It runs after each tag 49 result and
     * whenever load more finds no next page.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // After a 2000 ms delay, the list is cleared and the query is sent again. The current
        // adapter is notified of the emptied list, and the result handler later installs a new
        // one.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                vistinfos.clear();
                loadDate();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // After a 2000 ms delay, the next page is requested only while page does not exceed
        // totalPage. Note that loadDate sends no page number.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                page++;
                if (page > totalPage) {
                    page = totalPage;
                    onLoad();
                } else {
                    loadDate();
                }
            }
        }, 2000);
    }

}
