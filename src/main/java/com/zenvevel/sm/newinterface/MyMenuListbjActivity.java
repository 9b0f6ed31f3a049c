/*
 * Shows the user's own recipes for editing and deletion, reusing the list layout with the publish
 * control hidden and the save button turned into a cancel button that closes the screen. onCreate
 * runs ReloadTask, which posts a list request under request id 10; onHandleHttpResult then builds
 * a fresh list and binds a new MenubjAdapter on every reply. delmenu stores a recipe id and runs
 * ReloadTask1, which posts a delete request under request id 9; that reply starts ReloadTask
 * again, so the list is fetched anew after each deletion. Refresh and load-more gestures are
 * accepted without doing anything, and page stays at 1 in this class.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.MenubjAdapter;
import com.zenvevel.sm.entity.MenuEntity;
import com.zenvevel.sm.ui.DynamicListView;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的菜谱编辑列表
public class MyMenuListbjActivity extends BaseActivity implements View.OnClickListener,
        DynamicListView.DynamicListViewListener {
    public MenubjAdapter menuAdapter;
    public LinearLayout remenu;//发表
    public Button titleBackButton;//返回
    public TextView btn_save;
    public List<MenuEntity> list;
    public MenuEntity menuEntity;
    public DynamicListView listViewmore;
    /**
     * Never changed in this class, so every list request asks for page 1.
     */
    public int page = 1;
    String totalPage;
    /**
     * Recipe id of the pending delete; written by delmenu and read by ReloadTask1 when it posts.
     */
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_menu_list);
        init();
        btn_save.setText("取消");
        remenu.setVisibility(View.GONE);
        ReloadTask reload = new ReloadTask();
        reload.execute();
        ExitApplication.getInstance().addActivity(this);
    }

    private void init() {
        listViewmore = (DynamicListView) findViewById(R.id.listViewmore);
        listViewmore.setDoMoreWhenBottom(false);
        listViewmore.setOnRefreshListener(this);
        listViewmore.setOnMoreListener(this);
        btn_save = (TextView) findViewById(R.id.btn_save);
        titleBackButton = (Button) findViewById(R.id.titleBackButton);
        titleBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        remenu = (LinearLayout) findViewById(R.id.remenu);
        remenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ReleaseMenuActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onHandleHttpResult(String content, int id) throws JSONException {
        // The id parameter here is the request id and hides the recipe id field: 9 is the delete
        // reply, and any other value is a list reply.
        if (id == 9) {
            // a recipe was deleted: reload the list
            ReloadTask reload = new ReloadTask();
            reload.execute();
        } else {
            JSONObject jsonobj = new JSONObject(content).getJSONObject("pageList");
            totalPage = jsonobj.getString("totalPage");
            JSONArray array = jsonobj.getJSONArray("rows");
            // Each reply replaces the whole list, so the adapter below is always rebuilt rather
            // than notified.
            list = new ArrayList<MenuEntity>();
            for (int j = 0; j < array.length(); j++) {
                menuEntity = new MenuEntity();
                JSONObject jsonObj1 = array.getJSONObject(j);
                menuEntity.setCoverImg(jsonObj1.getString("coverImg"));
                menuEntity.setId(jsonObj1.getString("id"));
                menuEntity.setRecipeName(jsonObj1.getString("recipeName"));
                menuEntity.setWelcomeCount(jsonObj1.getString("welcomeCount") + "次赞");
                menuEntity.setSummary(Decoder(jsonObj1.getString("summary")));
                menuEntity.setViewCount(jsonObj1.getString("viewCount") + "次浏览");
                menuEntity.setFlag("menu");

                list.add(menuEntity);

            }
            menuAdapter = new MenubjAdapter(mActivity, list);
            listViewmore.setAdapter(menuAdapter);
        }
    }

    /**
     * Overwrites any earlier stored id, so two quick calls before the first task posts would both
     * send the second id.
     */
    public void delmenu(final String id) {
        this.id = id;
        ReloadTask1 reload = new ReloadTask1();
        reload.execute();
    }

    @Override
    public boolean onRefreshOrMore(final DynamicListView view, boolean isRefresh) {

        return false;
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * Its background step is empty, so onPostExecute posts the first page of 10 on the main thread
     * with request id 10, using clientPramas from the application's shared data.
     */
    private class ReloadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            String clientPramas = (String) application.getmData().get("clientPramas");
            post("https://api.example/custrecipe/get_CustRecipeListByMapPage.json", ProtocolUtil.getMymenuCommonPramas(clientPramas, page, "10"),
                    10);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

    /**
     * Sends the stored recipe id through the detail parameter builder under request id 9, whose
     * reply starts a reload.
     */
    private class ReloadTask1 extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            String clientPramas = (String) application.getmData().get("clientPramas");
            post("https://api.example/custrecipe/del.json", ProtocolUtil.getCustRecipeDetailByMapCommonPramas(clientPramas, id),
                    9);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }
}
