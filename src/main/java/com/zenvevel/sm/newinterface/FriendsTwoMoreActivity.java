/*
 * A fragment that lists friend rows in pages of 20, filtered by sex and flags, after optionally
 * sending an add or delete friend request chosen by its "flag" argument. AsyncTasks run each
 * request from onPostExecute on the main thread. List responses (code 10) start or extend list and
 * end the refresh or load-more indicator, while add or delete responses (code 57) reload from page
 * 1. Pull-to-refresh and load-more only send messages from a new thread, and the handler does the
 * paging. viewRequestSent stops the first onResume from repeating the request made in
 * onCreateView.
 */
package com.zenvevel.sm.newinterface;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.FriendsMoreAdapter;
import com.zenvevel.sm.entity.FridendsMore;
import com.zenvevel.sm.fragment.BaseFragment;
import com.zenvevel.sm.ui.DynamicListView;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsTwoMoreActivity extends BaseFragment implements DynamicListView.DynamicListViewListener {
    public Activity mActivity;
    public FriendsMoreAdapter adapter;
    public DynamicListView fmlistview;
    public FridendsMore fridendsMore;
    public List<FridendsMore> list;
    int page = 1;
    /**
     * The totalPage text from the last list response. While it is null, a load-more only ends the
     * indicator.
     */
    String pagemax;
    Bundle bundle;
    String sex;
    String flags;
    /**
     * True from onCreateView until the next onResume.
     */
    boolean viewRequestSent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mActivity = getLifecycleActivity();
        // Set before the tasks below, because their post calls read application.getmData().
        application = (InitiationApplicationMid) getLifecycleActivity().getApplication();
        InitiationApplicationMid.setFmActivity(this);
        bundle = getArguments();
        // Inflated with no parent, so the layout's root must be a RelativeLayout for the cast.
        rootView = (RelativeLayout) inflater.inflate(R.layout.activity_friends_more, null);
        fmlistview = (DynamicListView) rootView.findViewById(R.id.fmlistview);
        fmlistview.setDoMoreWhenBottom(false);
        fmlistview.setOnRefreshListener(this);
        fmlistview.setOnMoreListener(this);
        // The arguments must hold "flag", or equals throws a NullPointerException. "1" sends an
        // add, "2" sends a delete, and every branch then requests the list.
        if(bundle.getString("flag").equals("1")){
            new ReloadTask2().execute();
            new ReloadTask().execute();
        }else if(bundle.getString("flag").equals("2")){
            new ReloadTask1().execute();
            new ReloadTask().execute();

        }else{
            new ReloadTask().execute();
        }
        // Read after the tasks start but before any of them posts, because each onPostExecute runs
        // on the main thread after onCreateView returns.
        sex=bundle.getString("sex");
        flags=bundle.getString("flags");
        InitiationApplicationMid.setfstActivity(this);
        viewRequestSent = true;
        return rootView;
    }
    public void reloadData1() {
        post("https://api.service.example/custuserfriends/del.json", ProtocolUtil.getshanchuCommonPramas((String) application.getmData().get("clientPramas"), bundle.getString("id")), 57);
    }
    public void reloadData2() {
        post("https://api.service.example/custuserfriends/add.json", ProtocolUtil.gettianjiaCommonPramas((String) application.getmData().get("clientPramas"), bundle.getString("userIdFrom"), bundle.getString("userIdTo")), 57);
    }
    public void reloadData() {
        // Page size 20. Sex and flags are the fields, so search changes the requests that follow.
        post("https://api.service.example//custuserfriends/get_CustUserFriendsListByMapPageToMap.json", ProtocolUtil.getFriendsMorePramas((String) application.getmData().get("clientPramas"), page, 20,flags,sex), 10);
    }

    @Override
    protected void onHandleHttpResult(String result, int requestCode) throws JSONException {
        JSONObject mainJson = new JSONObject(result);
        // The adapter comes only from a list response, which may not have arrived yet.
        if(requestCode==57){
            fmlistview.doneRefresh();
            if (adapter != null) adapter.notifyDataSetChanged();
            // After an add or delete the list is requested again from page 1, so on creation with
            // flag "1" or "2" it is fetched twice.
            page = 1;
            new ReloadTask().execute();
        }else{
            JSONObject jsonObject = mainJson.getJSONObject("pageList");
            pagemax = jsonObject.getString("totalPage");
            JSONArray rowsJA = jsonObject.getJSONArray("rows");
            if (page == 1 || list == null) list = new ArrayList<FridendsMore>();
            for (int i = 0; i < rowsJA.length(); i++) {
                JSONObject rowsJo = rowsJA.getJSONObject(i);
                fridendsMore = new FridendsMore();
                fridendsMore.setCreateTime(rowsJo.getString("createTime"));
                // Unlike FriendsMoreActivity, id comes from the row's own "id" key.
                fridendsMore.setId(rowsJo.getString("id"));
                fridendsMore.setNickName(rowsJo.getString("nickName"));
                fridendsMore.setUpdateTime(rowsJo.getString("updateTime"));
                fridendsMore.setUserIdTo(rowsJo.getString("userIdTo"));
                fridendsMore.setUserImgPath(rowsJo.getString("userImgPath"));
                fridendsMore.setUserIdFrom(rowsJo.getString("userIdFrom"));
                fridendsMore.setFlag(bundle.getString("flags"));
                list.add(fridendsMore);

            }
            if (page == 1 || adapter == null) {
                // This adapter is also given this fragment. Page 1 or a first response gets a new
                // one, and later pages reuse it and only notify it.
                adapter = new FriendsMoreAdapter(mActivity,this, list);
                fmlistview.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // The indicator is ended only when a list response arrives. Page 1 ends the refresh
            // and later pages end the load-more.
            if (page == 1) {
                fmlistview.doneRefresh();
            } else {
                fmlistview.doneMore();
            }
        }
    }
    /**
     * Created while the fragment is constructed, so it uses that thread's looper. handleMessage
     * runs there even for messages sent from the worker threads below.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {// 下拉刷新
                page = 1;
                new ReloadTask().execute();
            } else if (msg.what == 1) {// 获取更多
                if (pagemax == null) {
                    fmlistview.doneMore();
                } else if (page >= Integer.parseInt(pagemax)) {
                    // Sends message 2 back to this same handler, which shows the last-page toast
                    // on a later pass.
                    sendEmptyMessage(2);
                } else {
                    page++;
                    new ReloadTask().execute();
                }
            } else {
                ToastUtil.showToast(application, "已经到达最后一页", Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Replaces both filters, resets the page, then reloads.
     */
    public void search(String sex, String flag) {
        page = 1;
        this.sex = sex;
        this.flags=flag;
        new ReloadTask().execute();
    }

    /**
     * Reloads from the first page, flags and sex unchanged.
     */
    public void search1() {
        page = 1;
        new ReloadTask().execute();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView; the list request is sent here only when onCreateView did not
        // already send one. Sex keeps its current value.
        if (!viewRequestSent) {
            new ReloadTask().execute();
        }
        // Cleared on every resume, so only the first resume after a view is created skips the
        // request.
        viewRequestSent = false;
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
        if (isRefresh) {

            // The thread only hands message 0 to the handler, which resets page and reloads on its
            // own thread.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);

                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Load-more continues while page is below totalPage. For example, with
                    // totalPage 2, a load-more at page 2 shows the toast.
                    handler.sendEmptyMessage(1);

                }
            }).start();
        }
        return false;
    }


    /**
     * Its background step is empty, so it only defers reloadData to onPostExecute on the main
     * thread. ReloadTask1 and ReloadTask2 do the same for delete and add.
     */
    private class ReloadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            reloadData();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }
    private class ReloadTask1 extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            reloadData1();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }
    private class ReloadTask2 extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            reloadData2();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }
}
