/*
 * A fragment that lists friend rows in pages of 20, filtered by sex and flags, and can first send
 * an add or delete friend request chosen by its "flag" argument. Each request goes through an
 * AsyncTask whose onPostExecute calls post on the main thread. List responses (code 10) fill or
 * extend list, while add and delete responses (code 57) reset page to 1 and request the list
 * again. Pull-to-refresh resets page, load-more advances it up to totalPage, search replaces the
 * filters and onResume reloads with sex set to "0".
 */
package com.zenvevel.sm.newinterface;

import android.app.Activity;
import android.content.Intent;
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

public class FriendsMoreActivity extends BaseFragment implements DynamicListView.DynamicListViewListener {
    public Activity mActivity;
    public FriendsMoreAdapter adapter;
    public DynamicListView fmlistview;
    public Intent intent;
    public FridendsMore fridendsMore;
    public List<FridendsMore> list;
    /**
     * Page for the next list request, starting at 1. The response handler and load-more both read
     * it.
     */
    int page = 1;
    /**
     * The totalPage text from the last list response, parsed on each load-more. It stays null
     * until a list response arrives.
     */
    String pagemax;
    String sex;
    Bundle bundle;
    String flags;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mActivity = getLifecycleActivity();
        bundle = getArguments();
        // Inflated with no parent, so the cast holds only if the layout's root is a
        // RelativeLayout.
        rootView = (RelativeLayout) inflater.inflate(R.layout.activity_friends_more, null);
        fmlistview = (DynamicListView) rootView.findViewById(R.id.fmlistview);
        fmlistview.setDoMoreWhenBottom(false);
        fmlistview.setOnRefreshListener(this);
        fmlistview.setOnMoreListener(this);
        intent=getLifecycleActivity().getIntent();
        // The arguments must hold "flag"; without it getString returns null and equals throws a
        // NullPointerException. "1" sends an add and then the list request, "2" sends a delete and
        // then the list request, and anything else sends only the list request.
        if(bundle.getString("flag").equals("1")){
            new ReloadTask2().execute();
            new ReloadTask().execute();
        }else if(bundle.getString("flag").equals("2")){
            new ReloadTask1().execute();
            new ReloadTask().execute();

        }else{
            new ReloadTask().execute();
        }
        // These are read after the tasks start, yet reloadData still sees them, because
        // onPostExecute is posted to the main thread and runs only after onCreateView returns.
        sex=bundle.getString("sex");
        flags=bundle.getString("flags");

        InitiationApplicationMid.setfsActivity(this);
        return rootView;
    }

    public void reloadData1() {
        // Deletes by the "id" argument. It shares request code 57 with add, so both responses are
        // handled the same way.
        post("https://api.service.example/custuserfriends/del.json", ProtocolUtil.getshanchuCommonPramas((String) application.getmData().get("clientPramas"), bundle.getString("id")), 57);
    }
    public void reloadData2() {
        post("https://api.service.example/custuserfriends/add.json", ProtocolUtil.gettianjiaCommonPramas((String) application.getmData().get("clientPramas"), bundle.getString("userIdFrom"), bundle.getString("userIdTo")), 57);
    }
    public void reloadData() {
        // Sex and flags come from the fields, so values set later by search or onResume apply to
        // every following request.
        post("https://api.service.example//custuserfriends/get_CustUserFriendsListByMapPageToMap.json", ProtocolUtil.getFriendsMorePramas((String) application.getmData().get("clientPramas"), page, 20,flags,sex), 10);
    }
    @Override
    protected void onHandleHttpResult(String result, int requestCode) throws JSONException {
        JSONObject mainJson = new JSONObject(result);
        // The adapter is set only by a list response, so this branch skips the notify until one has
        // been handled.
        if(requestCode==57){
            fmlistview.doneRefresh();
            if (adapter != null) adapter.notifyDataSetChanged();
            // Requests the list again from page 1, so with flag "1" or "2" the list is fetched
            // twice during creation: once directly and once after this response.
            page = 1;
            new ReloadTask().execute();
        }else{
            JSONObject jsonObject = mainJson.getJSONObject("pageList");
            pagemax = jsonObject.getString("totalPage");
            JSONArray rowsJA = jsonObject.getJSONArray("rows");
            // Page 1, or the first response, starts a new list; later pages append to it.
            if (page == 1 || list == null) list = new ArrayList<FridendsMore>();
            for (int i = 0; i < rowsJA.length(); i++) {
                JSONObject rowsJo = rowsJA.getJSONObject(i);
                fridendsMore = new FridendsMore();
                fridendsMore.setCreateTime(rowsJo.getString("createTime"));
                // Both id and userIdTo are taken from "userIdTo".
                fridendsMore.setId(rowsJo.getString("userIdTo"));
                fridendsMore.setNickName(rowsJo.getString("nickName"));
                fridendsMore.setUpdateTime(rowsJo.getString("updateTime"));
                fridendsMore.setUserIdTo(rowsJo.getString("userIdTo"));
                fridendsMore.setUserImgPath(rowsJo.getString("userImgPath"));
                fridendsMore.setUserIdFrom(rowsJo.getString("userIdFrom"));
                // The row flag is the "flags" argument, not the flags field that search changes.
                fridendsMore.setFlag(bundle.getString("flags"));
                list.add(fridendsMore);
            }
            // Page 1 gets a fresh adapter over the new list; later pages reuse the adapter and
            // only notify it.
            if (adapter == null || page == 1) {
                adapter = new FriendsMoreAdapter(mActivity, list);
                fmlistview.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {// 下拉刷新
                if (adapter != null) adapter.notifyDataSetChanged();
                fmlistview.doneRefresh();
            } else if (msg.what == 1) {// 获取更多
                if (adapter != null) adapter.notifyDataSetChanged();
                fmlistview.doneMore();
            } else {
                ToastUtil.showToast(application, "已经到达最后一页", Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Replaces both filters and reloads. The page is reset to 1, so the new filters start from the
     * first page.
     */
    public void search(String sex, String flag) {
        this.sex = sex;
        this.flags = flag;
        page = 1;
        new ReloadTask().execute();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume forces sex to "0" and requests the current page. Page is not reset here.
        sex="0";
        new ReloadTask().execute();
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
        if (isRefresh) {

            // Runs on the handler's thread. Message 0 is queued right after the task starts and
            // does not wait for the response.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    Message message = new Message();
                    message.what = 0;
                    page = 1;
                    new ReloadTask().execute();
                    handler.sendMessage(message);

                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Stops at totalPage: with totalPage 3, a load-more at page 3 shows the toast.
                    // While pagemax is still null, no further page is requested and the
                    // load-more is only ended.
                    if (pagemax == null) {
                        fmlistview.doneMore();
                    } else if (page >= Integer.parseInt(pagemax)) {
                        handler.sendEmptyMessage(2);
                    } else {
                        page++;
                        new ReloadTask().execute();
                        // Queued as soon as the next page is asked for; it only notifies the
                        // adapter and ends load-more.
                        handler.sendEmptyMessage(1);
                    }

                }
            });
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
