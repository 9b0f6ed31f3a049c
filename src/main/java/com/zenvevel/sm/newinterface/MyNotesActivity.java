/*
 * Lists notes on pages, two notes per list row, either for the current user or, when the "flag"
 * extra is "4", for the user named by the "id" extra. ReloadTask posts a request for the current
 * page under request id 10; onHandleHttpResult turns pageList rows into NoteInfo pairs, binds or
 * notifies noteAdapter, and then sends any pending handler message. Refresh and load-more set page
 * and pendingDone before they start the task, so the list's refresh or more indicator is finished
 * only after the reply has been applied. A reply under request id 1 just starts another load. A
 * reply with no rows hides the list and the second publish button; a reply with rows hides the
 * empty-state layout.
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
import com.zenvevel.sm.adapter.NoteAdapter;
import com.zenvevel.sm.entity.NoteInfo;
import com.zenvevel.sm.ui.DynamicListView;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNotesActivity extends BaseActivity implements View.OnClickListener, DynamicListView.DynamicListViewListener {
    public NoteAdapter noteAdapter;
    public List<NoteInfo> noteInfos;
    public Button releasenote;//发表笔记
    public Button releaseok;//发表笔记
    public Button titleBackButton;//返回
    public LinearLayout noteno;
    public RelativeLayout rl_title_panel;
    public DynamicListView listViewmore;
    /**
     * Server's total page count as text; null until the first list reply.
     */
    String totalPage;
    public int page = 1;
    /**
     * Handler message to send after the next list reply: -1 for none, 0 to end a refresh, 1 to end
     * a load-more.
     */
    int pendingDone = -1;
    Intent intent;
    /**
     * Message 0 ends a refresh and 1 ends a load-more after notifying the adapter; any other value
     * shows the last-page toast.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                noteAdapter.notifyDataSetChanged();
                listViewmore.doneRefresh();
            } else if (msg.what == 1) {
                noteAdapter.notifyDataSetChanged();
                listViewmore.doneMore();
            } else {
                showToast("已经是最后一页");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notes);
        intent = getIntent();
        rl_title_panel = (RelativeLayout) findViewById(R.id.rl_title_panel);
        rl_title_panel.setBackgroundColor(getResources().getColor(R.color.lightgray));
        noteno = (LinearLayout) findViewById(R.id.noteno);
        listViewmore = (DynamicListView) findViewById(R.id.listViewmore);
        listViewmore.setDoMoreWhenBottom(false);
        listViewmore.setOnRefreshListener(this);
        listViewmore.setOnMoreListener(this);
        releasenote = (Button) findViewById(R.id.releasenote);
        // This button and releaseok both open the note publishing screen.
        releasenote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyNotesActivity.this, ReleaseNotesActivity.class);
                startActivity(intent);
            }
        });
        titleBackButton = (Button) findViewById(R.id.titleBackButton);
        titleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        releaseok = (Button) findViewById(R.id.releaseok);
        releaseok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyNotesActivity.this, ReleaseNotesActivity.class);
                startActivity(intent);
            }
        });
        // The first page loads at once, with pendingDone at -1, so no handler message follows it.
        ReloadTask reload = new ReloadTask();
        reload.execute();
        ExitApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onHandleHttpResult(String content, int id) throws JSONException {
        JSONObject jsonobj = new JSONObject(content);
        if (id == 1) {
            ReloadTask reload = new ReloadTask();
            reload.execute();
        } else {
            jsonobj = jsonobj.getJSONObject("pageList");
            totalPage = jsonobj.getString("totalPage");
            JSONArray array = jsonobj.getJSONArray("rows");
            // Views are only hidden here, never shown again.
            if (array.length() > 0) {
                noteno.setVisibility(View.GONE);
            } else {
                listViewmore.setVisibility(View.GONE);
                releaseok.setVisibility(View.GONE);
            }
            // Page 1 starts a new list and later pages append to it.
            if (page == 1 || noteInfos == null) noteInfos = new ArrayList<NoteInfo>();
            // each list row holds two notes
            for (int j = 0; j < array.length(); j++) {
                NoteInfo noteInfo = new NoteInfo();
                JSONObject jsonObj = array.getJSONObject(j);
                noteInfo.setImgUrl(jsonObj.getString("imgUrl"));
                noteInfo.setInfoTitle(jsonObj.getString("infoTitle"));
                noteInfo.setWelcomeCount(jsonObj.getString("welcomeCount"));
                noteInfo.setNickName(jsonObj.getString("nickName"));
                noteInfo.setInfoContent(Decoder(jsonObj.getString("infoContent")));
                noteInfo.setUserId(jsonObj.getString("id"));
                noteInfo.setUserImgPath(jsonObj.getString("userImgUrl"));
                noteInfo.setFlag("2");
                if (j + 1 < array.length()) {
                    jsonObj = array.getJSONObject(j + 1);
                    noteInfo.setImgUrl2(jsonObj.getString("imgUrl"));
                    noteInfo.setInfoTitle2(jsonObj.getString("infoTitle"));
                    noteInfo.setWelcomeCount2(jsonObj.getString("welcomeCount"));
                    noteInfo.setNickName2(jsonObj.getString("nickName"));
                    noteInfo.setInfoContent2(Decoder(jsonObj.getString("infoContent")));
                    noteInfo.setUserId2(jsonObj.getString("id"));
                    noteInfo.setUserImgPath2(jsonObj.getString("userImgUrl"));
                    noteInfo.setFlag2("2");
                }
                noteInfos.add(noteInfo);
                // Together with the loop's own increment, this moves two rows per pass: for 5 rows
                // the passes start at 0, 2 and 4, which gives three entries, the last with only
                // its first note filled.
                j++;
            }
            try {
                // A new adapter is needed when noteInfos was just replaced; otherwise the existing
                // adapter already wraps this list.
                if (noteAdapter == null || page == 1) {
                    noteAdapter = new NoteAdapter(mActivity, noteInfos);
                    listViewmore.setAdapter(noteAdapter);
                } else {
                    noteAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.getMessage().toString();
            }
            // Sending after the adapter update means doneRefresh or doneMore runs once the new
            // rows are in place; the reset stops a later reply from sending the same message
            // again.
            if (pendingDone >= 0) {
                handler.sendEmptyMessage(pendingDone);
                pendingDone = -1;
            }


        }
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onRefreshOrMore(final DynamicListView view, boolean isRefresh) {
        if (isRefresh) {
            page = 1;
            pendingDone = 0;
            ReloadTask reload = new ReloadTask();
            reload.execute();
        } else {
            // The last-page test compares strings: with totalPage "2" and page 2, no request is
            // made, message 2 shows the toast, and doneMore is called here because no reply will
            // send message 1.
            if (totalPage == null || totalPage.equals("" + page)) {
                handler.sendEmptyMessage(2);
                listViewmore.doneMore();
            } else {
                page++;
                pendingDone = 1;
                ReloadTask reload = new ReloadTask();
                reload.execute();
            }
        }
        return false;
    }

    /**
     * Its background step is empty, so the post runs on the main thread: flag "4" requests another
     * user's notes by the intent's id, and any other flag requests the user's own notes, both 10
     * per page under request id 10 with the flag passed through.
     */
    private class ReloadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            String clientPramas = (String) application.getmData().get("clientPramas");
            if (intent.getStringExtra("flag").equals("4")) {
                post("https://api.example/custinfo/get_CustInfoListByMapPage.json", ProtocolUtil.getFriendsNoteCommonPramas(clientPramas, page, intent.getStringExtra("flag"), "10", intent.getStringExtra("id")), 10);
            } else {
                post("https://api.example/custinfo/get_CustInfoListByMapPage.json", ProtocolUtil.getMyNoteCommonPramas(clientPramas, page, intent.getStringExtra("flag"), "10"), 10);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }
}
