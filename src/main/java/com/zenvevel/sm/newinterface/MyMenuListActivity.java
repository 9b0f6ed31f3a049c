/*
 * Shows a paged list of recipes in one of three modes chosen by the "flag" intent extra: "1" for
 * the user's own recipes, "4" for another user's recipes (using the "id" extra), and any other
 * value for the user's collected recipes. Each load runs an AsyncTask whose background step is
 * empty, so its onPostExecute calls post on the main thread with a URL, parameters and a request
 * id. The reply comes back in onHandleHttpResult, which turns pageList rows into MenuEntity
 * objects in list and binds or notifies menuAdapter. The page and totalPage fields are shared by
 * the refresh and load-more callbacks and the tasks: page is set before a task starts and is read
 * both when it builds its parameters and when the reply is parsed.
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

//我的，我的收藏lists
public class MyMenuListActivity extends BaseActivity implements View.OnClickListener, DynamicListView.DynamicListViewListener {
    /**
     * Rows fetched by onHandleHttpResult; page 1 starts them again and later pages are added.
     */
    public MenuAdapter menuAdapter;
    public LinearLayout remenu;//发表
    public Button titleBackButton;//返回
    public TextView btn_save;
    public RelativeLayout rl_title_panel;
    public List<MenuEntity> list;
    public MenuEntity menuEntity;
    public DynamicListView listViewmore;
    public TextView title;
    /**
     * One-based page number sent with every request; set back to 1 on refresh and increased before
     * a load-more task starts.
     */
    public int page = 1;
    /**
     * Mode taken from the launching intent; equals is called on it directly, so the caller must
     * supply it.
     */
    String flag;
    Intent intent;
    /**
     * Server's total page count kept as a string and compared as text with page; null until the
     * first reply arrives.
     */
    String totalPage;
    /**
     * Created with the activity, so messages run on the main thread: what 0 ends a refresh, 1 ends
     * a load-more, and any other value shows the last-page toast.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                // The null check covers a message that arrives before any reply has created the
                // adapter.
                if (menuAdapter != null) menuAdapter.notifyDataSetChanged();
                listViewmore.doneRefresh();
            } else if (msg.what == 1) {
                if (menuAdapter != null) menuAdapter.notifyDataSetChanged();
                listViewmore.doneMore();
            } else {
                showToast("已经是最后一页");
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_menu_list);
        intent = getIntent();
        flag = intent.getStringExtra("flag");
        init();
        // Modes 1 and 4 both use ReloadTask, which tells them apart by flag; every other value
        // loads collections and hides the publish and edit controls.
        if (flag.equals("1")) {
            ReloadTask reload = new ReloadTask();
            reload.execute();
        } else if (flag.equals("4")) {
            ReloadTask reload = new ReloadTask();
            reload.execute();
        } else {
            ReloadTask1 reload = new ReloadTask1();
            reload.execute();
            remenu.setVisibility(View.GONE);
            btn_save.setVisibility(View.GONE);
            title.setText("我收藏的菜谱");
        }

        ExitApplication.getInstance().addActivity(this);
    }

    /**
     * 初始化
     */
    private void init() {
        listViewmore = (DynamicListView) findViewById(R.id.listViewmore);
        listViewmore.setDoMoreWhenBottom(false);
        // The activity is both the refresh and the more listener, so both gestures end up in
        // onRefreshOrMore.
        listViewmore.setOnRefreshListener(this);
        listViewmore.setOnMoreListener(this);
        rl_title_panel = (RelativeLayout) findViewById(R.id.rl_title_panel);
        title = (TextView) findViewById(R.id.title);
        btn_save = (TextView) findViewById(R.id.btn_save);
        // The edit button opens the editable list of the user's own recipes.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MyMenuListbjActivity.class);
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
        remenu = (LinearLayout) findViewById(R.id.remenu);
        // The publish control opens the recipe publishing screen.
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
        JSONObject jsonobj = new JSONObject(content);
        JSONArray array = null;
        if (id == 1) {
            jsonobj = jsonobj.getJSONObject("pageList");
            totalPage = jsonobj.getString("totalPage");
            array = jsonobj.getJSONArray("rows");
            // Page 1 starts a new list and later pages append to it, so after page 2 of 10-row
            // pages the list holds 20 entries.
            if (page == 1 || list == null) list = new ArrayList<MenuEntity>();
            for (int j = 0; j < array.length(); j++) {
                menuEntity = new MenuEntity();
                JSONObject jsonObj1 = array.getJSONObject(j);
                menuEntity.setCoverImg(jsonObj1.getString("coverImg"));
                // Collection rows carry the recipe key as recipeId, not id.
                menuEntity.setId(jsonObj1.getString("recipeId"));
                menuEntity.setRecipeName(jsonObj1.getString("recipeName"));
                // Collection replies have no counts, so both count fields get a fixed placeholder
                // text.
                menuEntity.setWelcomeCount("隐藏");
                menuEntity.setSummary(Decoder(jsonObj1.getString("summary")));
                menuEntity.setViewCount("隐藏");
                menuEntity.setFlag("menu");
                list.add(menuEntity);
            }
            // On page 1 list is a new object, so a new adapter has to be built around it; on later
            // pages the existing adapter already wraps this list and only needs notifying.
            if (menuAdapter == null || page == 1) {
                menuAdapter = new MenuAdapter(mActivity, list);
                listViewmore.setAdapter(menuAdapter);
            } else {
                menuAdapter.notifyDataSetChanged();
            }
        } else {
            jsonobj = jsonobj.getJSONObject("pageList");
            totalPage = jsonobj.getString("totalPage");
            array = jsonobj.getJSONArray("rows");
            if (page == 1 || list == null) list = new ArrayList<MenuEntity>();
            for (int j = 0; j < array.length(); j++) {
                menuEntity = new MenuEntity();
                JSONObject jsonObj1 = array.getJSONObject(j);
                menuEntity.setCoverImg(jsonObj1.getString("coverImg"));
                menuEntity.setId(jsonObj1.getString("id"));
                menuEntity.setRecipeName(jsonObj1.getString("recipeName"));
                // Counts are stored with a unit suffix appended to the server value, e.g. "5"
                // followed by the likes suffix.
                menuEntity.setWelcomeCount(jsonObj1.getString("welcomeCount") + "次赞");
                menuEntity.setSummary(Decoder(jsonObj1.getString("summary")));
                menuEntity.setViewCount(jsonObj1.getString("viewCount") + "次浏览");
                menuEntity.setFlag("menu");

                list.add(menuEntity);

            }
            if (menuAdapter == null || page == 1) {
                menuAdapter = new MenuAdapter(mActivity, list);
                listViewmore.setAdapter(menuAdapter);
            } else {
                menuAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onRefreshOrMore(final DynamicListView view, boolean isRefresh) {
        if (isRefresh) {
            handler.post(new Runnable() {
                public void run() {
                    Message msg = new Message();
                    msg.what = 0;
                    page = 1;
                    if (flag.equals("1")) {
                        ReloadTask reload = new ReloadTask();
                        reload.execute();
                    } else if (flag.equals("4")) {
                        ReloadTask reload = new ReloadTask();
                        reload.execute();
                    } else {
                        ReloadTask1 reload = new ReloadTask1();
                        reload.execute();
                    }
                    // Message 0 is sent right after the task starts, before its reply arrives, so
                    // doneRefresh runs once the request is issued, not once the data is in.
                    handler.sendMessage(msg);
                }
            });
        } else {
            handler.post(new Runnable() {
                public void run() {
                    // The last-page test compares strings: with totalPage "3" and page 3, no
                    // request is made and message 2 shows the toast; a null totalPage, meaning no
                    // reply yet, is handled the same way.
                    if (totalPage == null || totalPage.equals("" + page)) {
                        handler.sendEmptyMessage(2);
                    } else {
                        page++;
                        if (flag.equals("1")) {
                            ReloadTask reload = new ReloadTask();
                            reload.execute();
                        } else if (flag.equals("4")) {
                            ReloadTask reload = new ReloadTask();
                            reload.execute();
                        } else {
                            ReloadTask1 reload = new ReloadTask1();
                            reload.execute();
                        }
                    }
                    // Sent on both branches, so doneMore also runs after the last-page toast.
                    handler.sendEmptyMessage(1);
                }
            });
        }
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Its background step does nothing, so onPostExecute sends the request on the main thread;
     * clientPramas is read from the application's shared data map.
     */
    private class ReloadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            String clientPramas = (String) application.getmData().get("clientPramas");

            // Flag 1 loads the user's own recipes; otherwise the recipes of the user given by the
            // intent's "id" extra are loaded and the title panel and publish control are hidden.
            // Both use request id 10, 10 rows per page.
            if (flag.equals("1")) {
                post("https://api.example/custrecipe/get_CustRecipeListByMapPage.json", ProtocolUtil.getMymenuCommonPramas(clientPramas, page, "10"), 10);
            } else {

                //他的菜谱
                rl_title_panel.setVisibility(View.GONE);
                remenu.setVisibility(View.GONE);
                post("https://api.example/custrecipe/get_AllCustRecipeListByMapPage.json", ProtocolUtil.getFriendmenuCommonPramas(clientPramas, page, "10", intent.getStringExtra("id")), 10);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

    /**
     * Loads collected recipes with the same parameter builder as the user's own list, under
     * request id 1, so the reply is parsed by the recipeId branch.
     */
    private class ReloadTask1 extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            String clientPramas = (String) application.getmData().get("clientPramas");
            post("https://api.example/custcollect/get_AllMyCollectCustRecipeListByMapPage.json", ProtocolUtil.getMymenuCommonPramas(clientPramas, page, "10"), 1);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }
}
