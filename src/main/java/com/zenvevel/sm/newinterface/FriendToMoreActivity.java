/*
 * Shows a paged list of info entries fetched by a POST. Each entry has a title, content, author,
 * counts and image URLs, and the request carries the page number, a page size of "10" and the
 * "flags" intent extra. Pull-to-refresh sets page to 1 and load-more increments it. Both go
 * through ReloadTask, which calls reloadData back on the main thread, and the response handler
 * then rebuilds the list and the adapter. The shared page field decides whether a response starts
 * the list again or appends to it, and it is stepped back when a later page comes back empty.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.FriendtoAdapter;
import com.zenvevel.sm.entity.FriendxwEntity;
import com.zenvevel.sm.ui.DynamicListView;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendToMoreActivity extends BaseActivity implements DynamicListView.DynamicListViewListener {

    public FriendtoAdapter adapter;
    public Button titleBackButton;
    public DynamicListView fmlistview;
    public Intent intent;
    /**
     * Rows gathered across pages. They are replaced on page 1 or when no list exists yet, and
     * appended to on later pages.
     */
    List<FriendxwEntity> list;
    /**
     * Page sent by the next reloadData. It starts at 1, is changed by onRefreshOrMore and is
     * stepped back by onHandleHttpResult when a page past the end comes back empty.
     */
    int page = 1;
    String flag;
    String pagemax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_to_more);
        titleBackButton = (Button) findViewById(R.id.titleBackButton);
        titleBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fmlistview = (DynamicListView) findViewById(R.id.fmlistview);
        fmlistview.setDoMoreWhenBottom(false);
        fmlistview.setOnRefreshListener(this);
        fmlistview.setOnMoreListener(this);
        intent=getIntent();
        // Read once here and sent with every request. A missing extra leaves it null.
        flag = intent.getStringExtra("flags");
        // Requests page 1 as soon as the activity is created.
        new ReloadTask().execute();
        ExitApplication.getInstance().addActivity(this);
    }

    public void reloadData() {
        // Request code 10. onHandleHttpResult parses every response the same way, whatever the
        // code.
        post("https://api.service.example/custinfo/getInfoListAndRemarksByType.json",
                ProtocolUtil.getMyNoteCommonPramas((String) application.getmData().get("clientPramas"), page, flag, "10"), 10);
    }

    @Override
    protected void onHandleHttpResult(String result, int requestCode) throws JSONException {
        // Page 1 starts the list again and later pages are appended; an empty later page is the
        // last one and leaves the rows shown. A missing key makes getString or getJSONArray throw JSONException.
        JSONObject mainJson = new JSONObject(result);
        JSONArray rowsJA = mainJson.getJSONArray("custInfoList");
        if (page > 1 && rowsJA.length() == 0) {
            // Undoes the load-more increment, so the next load-more asks for the same page again.
            // For example, an empty page 3 sets page back to 2, and the next load-more requests 3
            // again.
            page--;
            handler.sendEmptyMessage(2);
            return;
        }
        if (page == 1 || list == null) list=new ArrayList<FriendxwEntity>();
        for (int i = 0; i < rowsJA.length(); i++) {
            FriendxwEntity friendsxw= new FriendxwEntity();
            JSONObject rowsJo = rowsJA.getJSONObject(i);
            friendsxw.setId(rowsJo.getString("id"));
            friendsxw.setInfoContent(Decoder(rowsJo.getString("infoContent")));
            friendsxw.setInfoTitle(Decoder(rowsJo.getString("infoTitle")));
            friendsxw.setMainNickName(rowsJo.getString("mainNickName"));
            friendsxw.setMainUserImgPath(rowsJo.getString("mainUserImgPath"));
            friendsxw.setRemarkCount(rowsJo.getString("remarkCount"));
            friendsxw.setUpdateTime(rowsJo.getString("updateTime"));
            friendsxw.setViewCount(rowsJo.getString("viewCount"));
            List<String> imgs = new ArrayList<String>();
            for (int j = 0; j < rowsJo.getJSONArray("custInfoImgList").length(); j++) {
                JSONObject rowJo = rowsJo.getJSONArray("custInfoImgList").getJSONObject(j);
                // Each image URL is domain, path and fileName joined with no separator. For
                // example, "h/" + "a/" + "b.jpg" gives "h/a/b.jpg".
                imgs.add(rowJo.getString("domain")+rowJo.getString("path")+rowJo.getString("fileName"));
            }
            friendsxw.setImgs(imgs);
            list.add(friendsxw);
        }
        // A new adapter is built and set on every response except an empty later page, including
        // an empty page 1.
        adapter = new FriendtoAdapter(this, list);
        fmlistview.setAdapter(adapter);
    }
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Messages 0 and 1 come from onRefreshOrMore. Any other value, sent here as 2 by the
            // empty-page branch, shows the last-page toast.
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

    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
        if (isRefresh) {

            // Runs on the handler's thread. Message 0 is queued right after the task starts, so
            // ending the refresh does not wait for the response.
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
                    page++;
                    new ReloadTask().execute();
                    // Queued as soon as the next page is asked for; it only notifies the adapter
                    // and ends load-more.
                    handler.sendEmptyMessage(1);
                }
            });
        }
        return false;
    }


    /**
     * Its background step is empty, so its only effect is to call reloadData from onPostExecute on
     * the main thread after a pass through the AsyncTask executor.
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
}
