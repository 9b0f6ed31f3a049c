/*
 * Shows the user's collected notes as a paged list with two notes per row, and supports
 * pull-to-refresh and load-more. onCreate finds the views and starts ReloadTask, whose
 * onPostExecute posts the request for the current page. onHandleHttpResult parses a reply holding
 * custInfoList and either rebuilds the list or appends to it, depending on page. Refresh and
 * load-more change page before reloading. The handler ends the list's refresh or load-more state
 * and shows the last-page toast. The fields page, totalPage and noteInfos carry this state between
 * requests and replies.
 */
package com.zenvevel.sm.newinterface;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class CollectionNoteActivity extends BaseActivity implements
        View.OnClickListener, DynamicListView.DynamicListViewListener {
    public TextView txpass;
    public Button titleBackButton;
    public NoteAdapter noteAdapter;
    public DynamicListView listViewmore;
    /**
     * Kept as the reply's text and compared with page as a string; it stays null until the first
     * list reply arrives.
     */
    public String totalPage;
    public LinearLayout noteno;
    public List<NoteInfo> noteInfos;
    /**
     * Page numbers start at 1; each request sends this value with a page size of "10".
     */
    public int page=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_note);
        init();
        // ReloadTask does no background work; its onPostExecute runs on the UI thread and sends
        // the request for the current page.
        new ReloadTask().execute();
        ExitApplication.getInstance().addActivity(this);
        titleBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    private void init() {
        txpass = (TextView) findViewById(R.id.txpass);
        titleBackButton=(Button) findViewById(R.id.titleBackButton);
        listViewmore=(DynamicListView) findViewById(R.id.listViewmore);
        listViewmore.setDoMoreWhenBottom(false);

        // set listener
        listViewmore.setOnRefreshListener(this);
        listViewmore.setOnMoreListener(this);
    }


    @Override
    protected void onHandleHttpResult(String content, int requestCode)
            throws JSONException {
        JSONObject object = new JSONObject(content);
        JSONObject custInfoList =object.getJSONObject("custInfoList") ;
        JSONArray jsonArray = custInfoList.getJSONArray("rows");
        // A reply with rows hides txpass, and an empty reply hides the list, so an empty later
        // page also hides rows that are already shown.
        if (jsonArray.length() > 0)
            txpass.setVisibility(View.GONE);
        else
            listViewmore.setVisibility(View.GONE);
          totalPage = custInfoList.getString("totalPage");
        // Page 1 starts the list again; a later page is added to the rows already shown.
        if (page == 1 || noteInfos == null) noteInfos = new ArrayList<NoteInfo>();

        // each list item holds two notes side by side
        for (int i = 0; i < jsonArray.length(); i += 2) {

            NoteInfo info = new NoteInfo();
            JSONObject job = jsonArray.getJSONObject(i);
            info.setFlag("2");
            info.setImgUrl(job.getString("imgUrl"));
            info.setInfoTitle(job.getString("infoTitle"));
            info.setWelcomeCount(job.getString("welcomeCount"));
            info.setNickName(job.getString("mainNickName"));
            info.setInfoContent(Decoder(job.getString("infoContent")));
            info.setUserId(job.getString("id"));
            info.setUserImgPath(job.getString("mainUserImgPath"));

            // An odd row count leaves the last item half filled; for example, 5 rows give i = 0,
            // 2, 4, which makes three items, and the third has no second note.
            if (i + 1 < jsonArray.length()) {
                JSONObject jobb = jsonArray.getJSONObject(i + 1);
                info.setFlag2("2");
                info.setImgUrl2(jobb.getString("imgUrl"));
                info.setInfoTitle2(jobb.getString("infoTitle"));
                info.setWelcomeCount2(jobb.getString("welcomeCount"));
                info.setNickName2(jobb.getString("mainNickName"));
                info.setInfoContent2(Decoder(jobb.getString("infoContent")));
                info.setUserId2(jobb.getString("id"));
                info.setUserImgPath2(jobb.getString("mainUserImgPath"));
            }

            noteInfos.add(info);


        }
        try {
            // A new adapter is made for page 1 or on the first reply; later pages only notify the
            // existing adapter after rows were appended to noteInfos.
            if (noteAdapter == null || page == 1) {
                noteAdapter = new NoteAdapter(mActivity, noteInfos);
                listViewmore.setAdapter(noteAdapter);
            } else {
                noteAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.getMessage().toString();
        }
    }
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Code 0 ends a refresh, code 1 ends a load-more, and any other code, which is 2 here,
            // means the last page was reached.
            if(msg.what==0){
                if (noteAdapter != null) noteAdapter.notifyDataSetChanged();
                listViewmore.doneRefresh();
            }else if(msg.what==1) {
                if (noteAdapter != null) noteAdapter.notifyDataSetChanged();
                listViewmore.doneMore();
            }else {
                showToast("已经是最后一页");
            }
        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onRefreshOrMore(final DynamicListView listView,
                                   final boolean isRefresh) {
        if (isRefresh) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The message is sent right after the task starts, so the refresh spinner
                    // stops before the reply comes back, and the adapter is rebuilt later when the
                    // reply arrives.
                    Message message = new Message();
                    message.what=0;
                    page=1;
                    new ReloadTask().execute();
                    handler.sendMessage(message);
                }
            });

        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (totalPage == null) {
                        // no list reply yet; only end the load-more below
                    } else if (totalPage.equals(page+"")) {
                        handler.sendEmptyMessage(2);
                    } else {
                        page++;
                        new ReloadTask().execute();
                    }
                    handler.sendEmptyMessage(1);
                }
            });
        }
        return false;
    }
    private class ReloadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            // The user id is read from the application's shared data map under the key
            // "clientPramas".
            String userId = (String) application.getmData().get("clientPramas");
            // 10 is the request code; "10" is the page size.
            post("https://custadv.app.example/custinfo/getCollectInfoListByTypePage.json",
                    ProtocolUtil.getMymenuCommonPramas2(userId,page,"10"), 10);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

    }
}
