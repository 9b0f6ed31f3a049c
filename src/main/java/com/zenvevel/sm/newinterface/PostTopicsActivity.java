/*
 * Shows a paged list of topic entries in a DynamicListView with pull-to-refresh and load-more.
 * Each load runs a ReloadTask whose onPostExecute posts the current page. onHandleHttpResult turns
 * the pageList rows into MenuEntity items, starting the list again on page 1 and appending on
 * later pages, and records totalPage. onRefreshOrMore sets page, starts loads and sends handler
 * messages that end the list's refresh or load-more indicator or show a last-page toast. The
 * buttons open PostTopicsbjActivity or ReleaseTopicActivity, or close the screen.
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
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.MenuAdapter;
import com.zenvevel.sm.entity.MenuEntity;
import com.zenvevel.sm.ui.DynamicListView;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostTopicsActivity extends BaseActivity implements View.OnClickListener ,DynamicListView.DynamicListViewListener{

    public Button releasenote;
    public Button titleBackButton;
    public DynamicListView listViewmore;
    public List<MenuEntity> list;
    /**
     * Page sent with the next request. Refresh resets it to 1 and load-more advances it.
     */
    public int page = 1;
    public MenuAdapter menuAdapter;
    /**
     * Page count as text from the last reply. It is null until a reply arrives and is compared as
     * text with page.
     */
    String totalPage;
    public MenuEntity menuEntity;
    public RelativeLayout rl_title_panel;
    public TextView title;
    public TextView btn_save;
    public LinearLayout noteno;
    public LinearLayout remenu;
String flag;
    Intent intent;

    /**
     * what 0 ends a refresh and what 1 ends a load-more, each after redrawing the adapter if there
     * is one. Any other value shows the last-page toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (menuAdapter != null) menuAdapter.notifyDataSetChanged();
                listViewmore.doneRefresh();
            } else if(msg.what==1) {
                if (menuAdapter != null) menuAdapter.notifyDataSetChanged();
                listViewmore.doneMore();
            }else{
                showToast("已经是最后一页");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_topics);
        intent=getIntent();
        init();
        new ReloadTask().execute();
        ExitApplication.getInstance().addActivity(this);

    }

    private void init() {
        noteno=(LinearLayout)this.findViewById(R.id.noteno);
        listViewmore = (DynamicListView) this.findViewById(R.id.listViewmore);
        listViewmore.setDoMoreWhenBottom(false);
        // Both refresh and load-more go to onRefreshOrMore in this activity.
        listViewmore.setOnRefreshListener(this);
        listViewmore.setOnMoreListener(this);
        rl_title_panel=(RelativeLayout)this.findViewById(R.id.rl_title_panel);
        title=(TextView)this.findViewById(R.id.title);
        btn_save=(TextView)this.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity, PostTopicsbjActivity.class);
                startActivity(intent);
            }
        });
        releasenote=(Button)this.findViewById(R.id.releasenote);
        releasenote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity, ReleaseTopicActivity.class);
                startActivity(intent);
            }
        });
        titleBackButton=(Button)this.findViewById(R.id.titleBackButton);
        titleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        remenu=(LinearLayout)this.findViewById(R.id.remenu);
        // The remenu panel opens the same ReleaseTopicActivity as releasenote.
        remenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity, ReleaseTopicActivity.class);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onHandleHttpResult(String result, int index)
            throws JSONException {
        JSONObject js1=new JSONObject(result);
        // The index-1 branch reads recipe fields. This activity's own request passes index 10,
        // which falls to the else branch.
        if(index==1) {
            JSONObject js = js1.getJSONObject("pageList");
            totalPage=js.getString("totalPage");
            JSONArray jsonArray = js.getJSONArray("rows");
            // Page 1 starts the list again; a later page is added to the rows already shown.
            if (page == 1 || list == null) list = new ArrayList<MenuEntity>();
            // A page with rows hides noteno. An empty page hides the list and remenu instead, and
            // this also happens for an empty later page.
            if(jsonArray.length()>0){
                noteno.setVisibility(View.GONE);
            }else{
                listViewmore.setVisibility(View.GONE);
                remenu.setVisibility(View.GONE);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                menuEntity = new MenuEntity();
                JSONObject guojson = jsonArray.getJSONObject(i);
                menuEntity.setCoverImg(guojson.getString("coverImg"));
                menuEntity.setId(guojson.getString("recipeId"));
                menuEntity.setRecipeName(guojson.getString("recipeName"));
                menuEntity.setWelcomeCount("隐藏");
                menuEntity.setSummary(Decoder(guojson.getString("summary")));
                menuEntity.setViewCount("隐藏");
                menuEntity.setFlag("topics");
                list.add(menuEntity);
            }
            // This branch always sets a new adapter, even when rows were appended.
            menuAdapter = new MenuAdapter(mActivity,list);
            listViewmore.setAdapter(menuAdapter);
        }else{
            JSONObject js = js1.getJSONObject("pageList");
            totalPage=js.getString("totalPage");
            JSONArray jsonArray = js.getJSONArray("rows");
            if (page == 1 || list == null) list = new ArrayList<MenuEntity>();
            if(jsonArray.length()>0){
                noteno.setVisibility(View.GONE);
            }else{
                listViewmore.setVisibility(View.GONE);
                remenu.setVisibility(View.GONE);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                menuEntity = new MenuEntity();
                JSONObject guojson = jsonArray.getJSONObject(i);
                menuEntity.setCoverImg(guojson.getString("imgUrl"));
                menuEntity.setId(guojson.getString("id"));
                menuEntity.setRecipeName(guojson.getString("infoTitle"));
                menuEntity.setWelcomeCount("隐藏");
                menuEntity.setViewCount("隐藏");
                // The summary uses the first ten characters of updateTime; a shorter value throws
                // StringIndexOutOfBoundsException.
                menuEntity.setSummary("发布于:"+ guojson.getString("updateTime").substring(0,10));
                menuEntity.setFlag("topics");
                list.add(menuEntity);
            }

            // A first reply or page 1 gets a new adapter. Later pages reuse the adapter and only
            // notify it.
            if (menuAdapter == null || page == 1) {
                menuAdapter = new MenuAdapter(mActivity,list);
                listViewmore.setAdapter(menuAdapter);
            } else {
                menuAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public boolean onRefreshOrMore(DynamicListView sound, boolean paraBoolean) {
        if (paraBoolean) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 0;
                    // The finish message is queued right after the task starts, so the refresh
                    // indicator ends before the reply arrives.
                    page = 1;
                    new ReloadTask().execute();
                    handler.sendMessage(msg);
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The string comparison means totalPage "3" with page 3 counts as the last
                    // page, and page is not advanced. totalPage is set only by a response, so
                    // before the first one the load-more indicator is simply finished.
                    if (totalPage == null) {
                        handler.sendEmptyMessage(1);
                        return;
                    }
                    if(totalPage.equals(page+"")){
                        handler.sendEmptyMessage(2);
                    }else {
                        page++;
                        new ReloadTask().execute();
                    }
                    // Sent in every case that reaches here, so after the last-page toast the
                    // load-more indicator still finishes.
                    handler.sendEmptyMessage(1);
                }
            });
        }
        return false;
    }

    /**
     * The background step is empty. onPostExecute sends the request from the main thread with
     * whatever page holds at that moment.
     */
    private class ReloadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            String clientPramas = (String) application.getmData().get("clientPramas");
            String url ="https://info.shop.example/custinfo/get_CustInfoListByMapPage.json";
            // The page goes with fixed "10" and "3" arguments, and the request is tagged with
            // index 10.
            post(url, ProtocolUtil.getMyTopicsPramas(clientPramas, page,"10","3"),10);

        }

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }
    }
    @Override
    public void onClick(View v) {

    }
}
