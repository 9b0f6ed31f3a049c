/*
 * Shows a pull-to-refresh, load-more list of posts for the id passed in the launching intent. Each
 * load runs an empty ReloadTask whose onPostExecute posts the current page number from the UI
 * thread. onHandleHttpResult turns the custInfoList reply into FriendxwEntity rows and either
 * rebuilds or extends the adapter. onRefreshOrMore changes the shared page counter before starting
 * a task, because the request is built from page. The handler closes the list's refresh or
 * load-more indicator.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.FriendtoAdapter;
import com.zenvevel.sm.entity.FriendxwEntity;
import com.zenvevel.sm.ui.DynamicListView;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicsListActivity extends BaseActivity implements
        DynamicListView.DynamicListViewListener {
    /**
     * Next page to request; 1 means the next reply replaces the list, and anything above 1 appends
     * to it.
     */
    public int page = 1;
    public DynamicListView fmlistview;
    public FriendtoAdapter adapter;

    /**
     * Message what 0 ends a refresh, 1 ends a load-more, and any other value only shows the
     * last-page toast.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                if (adapter != null) adapter.notifyDataSetChanged();
                fmlistview.doneRefresh();
            } else if (msg.what == 1) {
                if (adapter != null) adapter.notifyDataSetChanged();
                fmlistview.doneMore();
            } else {
                showToast("已经是最后一页");
            }
        }
    };
    ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topics_list);
        // Kept in a field because ReloadTask reads the "id" extra from it on every request.
        intent = getIntent();
        fmlistview = (DynamicListView) findViewById(R.id.listViewmore);
        fmlistview.setDoMoreWhenBottom(false);
        fmlistview.setOnRefreshListener(this);
        fmlistview.setOnMoreListener(this);
        // The first load uses page 1, so its reply creates both the list and the adapter.
        new ReloadTask().execute();

        // 保存Activity，一键退出
        ExitApplication.getInstance().addActivity(this);
    }

    /**
     * Every HTTP result is parsed as this list response, whatever arg is. Page 1 starts the list
     * again; a later page is added to the rows already shown.
     */
    @Override
    protected void onHandleHttpResult(String message, int arg)
            throws JSONException {
        JSONObject jsonObjectsdf = new JSONObject(message);
        JSONArray jsonObject = jsonObjectsdf.getJSONArray("custInfoList");
        // On page 1 the old rows are dropped; for example, after pages 1 and 2 a refresh leaves
        // only the new first page's rows.
        if (page == 1 || list == null) list = new ArrayList<FriendxwEntity>();
        for (int i = 0; i < jsonObject.length(); i++) {
            FriendxwEntity friendxwEntity = new FriendxwEntity();
            JSONObject json = jsonObject.getJSONObject(i);
            // 转换
            friendxwEntity.setId(json.getString("id"));
            // Only content and title go through Decoder; every other field is stored as received.
            friendxwEntity.setInfoContent(Decoder(json.getString("infoContent")));
            friendxwEntity.setInfoTitle(Decoder(json.getString("infoTitle")));
            friendxwEntity.setMainNickName(json.getString("mainNickName"));
            friendxwEntity.setMainUserImgPath(json.getString("mainUserImgPath"));
            friendxwEntity.setRemarkCount(json.getString("remarkCount"));
            friendxwEntity.setUpdateTime(json.getString("updateTime"));
            friendxwEntity.setViewCount(json.getString("viewCount"));

            List<String> dsfg = new ArrayList<String>();

            for (int i1 = 0; i1 < json.getJSONArray("custInfoImgList").length(); i1++) {

                JSONObject json1 = json.getJSONArray("custInfoImgList").getJSONObject(i1);
                // The three parts are joined with no separator, so domain "d/", path "p/" and file
                // "f.jpg" give "d/p/f.jpg". An empty custInfoImgList gives an empty image list.
                dsfg.add(json1.getString("domain") + json1.getString("path")
                        + json1.getString("fileName"));


            }
            friendxwEntity.setImgs(dsfg);
            list.add(friendxwEntity);
        }

        // A new adapter is needed on page 1 because list was replaced above; later pages are added
        // to the same list and only need a change notice.
        if (adapter == null || page == 1) {
            adapter = new FriendtoAdapter(this, list);
            fmlistview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    public Intent intent;

    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean refreshOrMore) {
        if (refreshOrMore) { // refresh

            // Posting defers the work to the handler's thread. page is reset before the task runs
            // so that the request asks for the first page again.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 0;
                    page = 1;
                    new ReloadTask().execute();
                    // The done message is queued right after the task starts, before the reply is
                    // parsed.
                    handler.sendMessage(message);
                }
            });
        } else { // more
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // page is raised before the request is built; for example, from page 2 the
                    // next request asks for page 3.
                    page++;
                    new ReloadTask().execute();
                    handler.sendEmptyMessage(1);
                }
            });
        }
        return false;

    }

    private class ReloadTask extends AsyncTask<Void, Void, Void> {
        /**
         * There is no background work; the task only serves to run onPostExecute on the UI thread.
         */
        protected Void doInBackground(Void... arg0) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            String clientPramas = (String) application.getmData().get("clientPramas"); // 客户信息。
            String url = "https://cust.sample-trade.example/custinfo/getInfoListAndRemarksByTypePage.json";
            // The request carries the current page, the fixed values "3" and "10", and the id
            // extra from the launching intent. The tag 10 is ignored when the reply is parsed.
            String parames = ProtocolUtil.getFriendsNoteCommonPramas(
                    clientPramas, page, "3", "10", intent
                            .getStringExtra("id"));
            post(url, parames, 10);

        }
    }

    List<FriendxwEntity> list;

}
