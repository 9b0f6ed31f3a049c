/*
 * Lists the notes of the user whose id arrives in the starting intent, page by page, in a
 * DynamicListView with refresh and load-more. ReloadTask posts a request for the current page, and
 * onHandleHttpResult parses the reply and packs the notes two per row. That reply either rebuilds
 * the adapter for page 1 or extends the existing list. onRefreshOrMore sets page and queues the
 * next request; the handler then ends the list's refresh or load-more state, or reports the last
 * page.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.FriendsNoteAdapter;
import com.zenvevel.sm.entity.NoteInfo;
import com.zenvevel.sm.ui.DynamicListView;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendNotesActivity extends BaseActivity implements View.OnClickListener, DynamicListView.DynamicListViewListener {
    /**
     * 顶部线
     */
    public RelativeLayout rl_title_panel;
    /**
     * 分享
     */
    public Button releasenote;
    /**
     * 发布好友列表
     */
    public Button releaseok;
    /**
     * 标题左侧返回按钮
     */
    public Button titleBackButton;
    /**
     * 笔记列表
     */
    public DynamicListView listViewmore;
    /**
     * 笔记为空布局
     */
    public LinearLayout noteno;
    /**
     * Rows shown by the adapter; each entry carries up to two notes.
     */
    public List<NoteInfo> noteInfos;
    public FriendsNoteAdapter noteAdapter;
    /**
     * Page requested by ReloadTask: reset to 1 on refresh, raised by one on each load-more until
     * it equals totalPage.
     */
    public int page = 1;
    Intent intent;
    /**
     * Page count from the latest reply, kept as text; null until the first page arrives.
     */
    String totalPage;
    /**
     * Message codes: 0 ends a refresh, 1 ends a load-more, any other code shows the last-page
     * toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                //更新数据,停止刷新
                if (noteAdapter != null) noteAdapter.notifyDataSetChanged();
                listViewmore.doneRefresh();
            } else if (msg.what == 1) {
                //更新数据,停止加载更多
                if (noteAdapter != null) noteAdapter.notifyDataSetChanged();
                listViewmore.doneMore();
            } else {
                showToast("已经是最后一页");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_notes);
        intent = getIntent();
        noteno = (LinearLayout) findViewById(R.id.noteno);
        listViewmore = (DynamicListView) findViewById(R.id.listViewmore);

        listViewmore.setDoMoreWhenBottom(false);
        listViewmore.setOnRefreshListener(this);
        listViewmore.setOnMoreListener(this);
        new ReloadTask().execute();
        ExitApplication.getInstance().addActivity(this);

    }

    @Override
    protected void onHandleHttpResult(String result, int requestType)
            throws JSONException {
        JSONObject json = new JSONObject(result);
        // A type 1 reply only triggers a fresh request for the current page; any other type is
        // parsed as a list page.
        if (requestType == 1) {
            new ReloadTask().execute();
        } else {
            totalPage = json.getString("totalPage");
            JSONArray array = json.getJSONArray("custInfoList");
            // An empty page hides the list and, if present, the releaseok button; a non-empty one
            // hides the empty-note layout.
            if (array.length() > 0) {
                noteno.setVisibility(View.GONE);
            } else {
                listViewmore.setVisibility(View.GONE);
                if (releaseok != null) {
                    releaseok.setVisibility(View.GONE);
                }
            }
            // Page 1 starts the list again; a later page is added to the rows already shown.
            if (page == 1 || noteInfos == null) noteInfos = new ArrayList<>();
            // 每个条目放两篇笔记
            for (int it = 0; it < array.length(); it++) {
                NoteInfo ni = new NoteInfo();
                JSONObject item1 = array.getJSONObject(it);
                ni.setImgUrl(item1.getString("imgUrl"));
                ni.setInfoTitle(item1.getString("infoTitle"));
                ni.setWelcomeCount(item1.getString("welcomeCount"));
                ni.setNickName(item1.getString("mainNickName"));
                ni.setInfoContent(Decoder(item1.getString("infoContent")));

                ni.setUserId(item1.getString("id"));
                ni.setUserImgPath(item1.getString("mainUserImgPath"));
                ni.setFlag("2");

                // When a second note exists, the index moves past it, so notes are taken in pairs:
                // five notes give rows (0,1), (2,3) and (4), the last with only its first slot
                // filled.
                if (it + 1 < array.length()) {
                    it = it + 1;
                    JSONObject item2 = array.getJSONObject(it);
                    ni.setImgUrl2(item2.getString("imgUrl"));
                    ni.setInfoTitle2(item2.getString("infoTitle"));
                    ni.setWelcomeCount2(item2.getString("welcomeCount"));
                    ni.setNickName2(item2.getString("mainNickName"));
                    ni.setInfoContent2(Decoder(item2.getString("infoContent")));

                    ni.setUserId2(item2.getString("id"));
                    ni.setUserImgPath2(item2.getString("mainUserImgPath"));
                    ni.setFlag2("2");
                }
                noteInfos.add(ni);
            }
            try {
                // Page 1 gets a new adapter on the new list; later pages were added to the same
                // list, so notifying the existing adapter is enough.
                if (noteAdapter == null || page == 1) {
                    noteAdapter = new FriendsNoteAdapter(this,
                            noteInfos);
                    listViewmore.setAdapter(noteAdapter);
                } else {
                    noteAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.getMessage().toString();
            }
        }
    }

    @Override
    public void onClick(View v) {
    }


    private class ReloadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            String clientPramas = (String) application.getmData().get(
                    "clientPramas");
            // Request type 10 is not 1, so its reply is parsed as a list page; the body carries
            // the page number and the friend's id.
            post("https://custadv.app.example/custinfo/getInfoListAndRemarksByTypePage.json",
                    ProtocolUtil.getFriendsNoteCommonPramas(clientPramas, page, "2", "10", intent.getStringExtra("id")),
                    10);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
        // A refresh resets page to 1 and requests it; message 0 ends the refresh at once, before
        // the new page arrives.
        if (isRefresh) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 0;
                    page = 1;
                    new ReloadTask().execute();
                    handler.sendMessage(msg);
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (totalPage == null) {
                        // No page has arrived yet, so only the load-more is ended.
                    } else if (totalPage.equals("" + page)) {
                        handler.sendEmptyMessage(2);
                    } else {
                        page = page + 1;
                        new ReloadTask().execute();
                    }
                    // Sent on every load-more path, so the load-more state always ends, after the
                    // last-page toast when one was queued.
                    handler.sendEmptyMessage(1);
                }
            });
        }
        return false;
    }

}
