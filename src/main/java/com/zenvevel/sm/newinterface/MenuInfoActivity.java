/*
 * Shows one recipe's detail page and lets the user like it, collect or uncollect it, comment on
 * it, share it and open its product link. init binds the views and click handlers, and onCreate
 * then starts ReloadTask to fetch the detail. Each action goes out through post with its own
 * request code: 10 for the detail, 3 to add a collection, 2 to remove one, 13 for a comment.
 * onHandleHttpResult dispatches on that code and redraws the page from request 10. The fields Id,
 * userid, collectId, txhf, zanCount and mUrl are shared between the handlers and the tasks, so the
 * detail has to load before collect removal, comment and product link have their values.
 */
package com.zenvevel.sm.newinterface;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.RewritePopwindow;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.adapter.NoteInfoAdapter;
import com.zenvevel.sm.entity.RemakerInfo;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuInfoActivity extends BaseActivity {
    public TextView zan, ntifmess, ntiftx, updateTime,
            recipeName, nickName, summary, remarkCount, step, food, isCollect,
            viewCount, showProduct;
    public ListView listView;
    public Button titleBackButton, share;
    public ImageView coverImg, userImgUrl;
    /**
     * Holds the comment rows; it is cleared on each detail reload so they are not added twice.
     */
    public List<RemakerInfo> listre = new ArrayList<RemakerInfo>();
    String Id, txhf, userid, con, recipeName1, imaurl, collectId,
            summary1;
    int zanCount;
    public RemakerInfo remakerInfo;
    public Intent intent;
    private ProgressDialog dialog;
    private String mUrl;
    public ScrollView sv;

    // 自定义弹出框
    private RewritePopwindow mPopwindow;
    /**
     * Closes the share popup and restores the window background alpha to 1.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mPopwindow.dismiss();
            mPopwindow.backgroundAlpha(MenuInfoActivity.this, 1f);
            v.getId();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_info);
        intent = getIntent();
        // Id is the recipe id used by the detail, collect, like and comment requests.
        Id = intent.getStringExtra("id");
        dialog = new ProgressDialog(this);
        // Views are bound before the detail request starts, since its result writes into them.
        init();
        new ReloadTask().execute();
        ExitApplication.getInstance().addActivity(this);
    }

    private void init() {
        sv = (ScrollView) findViewById(R.id.sv);
        zan = (TextView) findViewById(R.id.zan);
        ntifmess = (TextView) findViewById(R.id.ntifmess);
        isCollect = (TextView) findViewById(R.id.isCollect);

        share = (Button) findViewById(R.id.share);

        summary = (TextView) findViewById(R.id.summary);
        nickName = (TextView) findViewById(R.id.nickName);
        remarkCount = (TextView) findViewById(R.id.remarkCount);
        updateTime = (TextView) findViewById(R.id.updateTime);
        food = (TextView) findViewById(R.id.food);
        step = (TextView) findViewById(R.id.step);
        recipeName = (TextView) findViewById(R.id.recipeName);
        viewCount = (TextView) findViewById(R.id.viewCount);
        ntiftx = (TextView) findViewById(R.id.ntiftx);
        titleBackButton = (Button) findViewById(R.id.titleBackButton);
        coverImg = (ImageView) findViewById(R.id.coverImg);
        userImgUrl = (ImageView) findViewById(R.id.userImgUrl);
        showProduct = (TextView) findViewById(R.id.show_product);
        showProduct.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the web page at mUrl, which stays null until a detail response has set it.
                Intent toWeb = new Intent(MenuInfoActivity.this,
                        CommonWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", mUrl);
                toWeb.putExtras(bundle);
                startActivity(toWeb);
            }
        });
        listView = (ListView) findViewById(R.id.listntif);
        ntiftx.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The comment box is a dialog pinned to the bottom of the screen at full width
                // with a wrapping height.
                final View layout = getLayoutInflater().inflate(
                        R.layout.dialog3,
                        (ViewGroup) findViewById(R.id.dialog));
                final AlertDialog dialog = new AlertDialog.Builder(
                        new ContextThemeWrapper(mActivity,
                                R.style.Theme_Transparent)).setView(layout)
                        .show();
                Window win = dialog.getWindow();

                LayoutParams params = win.getAttributes();
                params.width = LayoutParams.FILL_PARENT;
                params.height = LayoutParams.WRAP_CONTENT;
                win.setAttributes(params);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                layout.findViewById(R.id.fs).setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                EditText etname = (EditText) layout
                                        .findViewById(R.id.etname);
                                // txhf is stored before ReloadTask3 starts because the comment
                                // request reads it in onPostExecute.
                                txhf = etname.getText().toString();
                                new ReloadTask3().execute();
                                dialog.dismiss();

                            }
                        });
            }
        });

        share.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shareweb(Id, recipeName1, imaurl, con);
                // A new popup is built on each tap and anchored at the bottom centre of the
                // window.
                mPopwindow = new RewritePopwindow(MenuInfoActivity.this,
                        itemsOnClick);
                mPopwindow.showAtLocation(arg0,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }
        });
        titleBackButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        zan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Unlike the other actions, the like goes through reloadData, and its result
                // arrives under request code 1.
                reloadData(Id, "1", "1");

            }
        });
        isCollect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The label reflects the last loaded state: "取消" means the recipe is already
                // collected, so a tap removes it with code 2; otherwise it adds it with code 3.
                if (isCollect.getText().toString().equals("取消")) {
                    new ReloadTask2().execute();
                } else {
                    new ReloadTask1().execute();
                }
            }
        });
    }

    @Override
    protected void onHandleHttpResult(String result, int requestCode)
            throws JSONException {

        Log.e("22222", result);
        JSONObject obj = new JSONObject(result);
        // Collect and uncollect both reload the full detail so that the label and collectId match
        // the server.
        if (requestCode == 3) {
            ToastUtil.showToast(mActivity, "收藏成功", 1);
            refresh();
        } else if (requestCode == 2) {
            ToastUtil.showToast(mActivity, "删除收藏成功", 1);
            refresh();
        } else if (requestCode == 1) {
            ToastUtil.showToast(mActivity, "点赞成功", 1);
            // A like only bumps the local count instead of reloading, e.g. 12 becomes 13.
            zanCount += 1;
            zan.setText("" + zanCount);
        } else if (requestCode == 13) {
            // Only resultCode "100000" counts as a posted comment, and then the detail reloads to
            // show it in the list.
            if (obj.getString("resultCode").equals("100000")) {
                ToastUtil.showToast(mActivity, "评论成功",
                        Toast.LENGTH_SHORT);
                new ReloadTask().execute();
            }
        } else if (requestCode == 10) {
            listre.clear();
            JSONObject jsonObject1 = obj.getJSONObject("custRecipe");
            mUrl = jsonObject1.getString("productUrl");

            // A blank or all-space productUrl hides the product link.
            if (TextUtils.isEmpty(mUrl.trim())) {
                showProduct.setVisibility(View.GONE);

            } else {
                showProduct.setVisibility(View.VISIBLE);
            }

            summary1 = jsonObject1.getString("summary");
            if (jsonObject1.getString("isCollect").equals("Y")) {
                isCollect.setText("取消");
            } else {
                isCollect.setText("收藏");
            }
            // When the key is missing, collectId keeps its value from an earlier load.
            if (jsonObject1.has("collectId")) {
                collectId = jsonObject1.getString("collectId");
            }
            zan.setText(jsonObject1.getString("welcomeCount"));
            // parseInt throws NumberFormatException if welcomeCount is not a whole number.
            zanCount = Integer.parseInt(jsonObject1.getString("welcomeCount"));
            ntifmess.setText(jsonObject1.getString("remarkCount"));
            userid = jsonObject1.getString("userId");
            recipeName1 = jsonObject1.getString("recipeName");

            summary.setText(Decoder(jsonObject1.getString("summary")));
            // The share text is the decoded summary, cut to its first 19 characters once it
            // exceeds 20, e.g. a 25-character summary gives 19 while one of exactly 20 is kept
            // whole.
            if (Decoder(jsonObject1.getString("summary")).length() > 20) {
                con = Decoder(jsonObject1.getString("summary")).substring(0,
                        19);
            } else {
                con = Decoder(jsonObject1.getString("summary"));
            }
            nickName.setText(jsonObject1.getString("nickName"));
            remarkCount.setText(jsonObject1.getString("remarkCount") + "次评论");
            // 时间日期值
            updateTime.setText(jsonObject1.getString("updateTime").substring(0,
                    10));
            food.setText(Decoder(jsonObject1.getString("food")));
            recipeName.setText(jsonObject1.getString("recipeName"));
            step.setText(Decoder(jsonObject1.getString("step")));
            viewCount.setText(jsonObject1.getString("viewCount") + "次浏览");
            // compute the screen width
            WindowManager manager = (WindowManager) getBaseContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            int widthPixels = manager.getDefaultDisplay().getWidth();

            // make the cover image as tall as the screen is wide
            coverImg.getLayoutParams().height = widthPixels;

            new GetUrlShowPhotoUtil().showPhotoByImgUrl(
                    jsonObject1.getString("coverImg"), coverImg);
            new GetUrlShowPhotoUtil().showPhotoByImgUrl1(
                    jsonObject1.getString("userImgUrl"), userImgUrl);
            // The cover URL and recipe name are kept for the share action.
            imaurl = jsonObject1.getString("coverImg");

            // The comment list is rebuilt only when remarkList is present; otherwise listre is
            // emptied but the old adapter stays on the ListView.
            if (jsonObject1.has("remarkList")) {
                JSONArray jsonArray2 = jsonObject1.getJSONArray("remarkList");

                for (int j = 0; j < jsonArray2.length(); j++) {
                    JSONObject object1 = jsonArray2.getJSONObject(j);
                    remakerInfo = new RemakerInfo();
                    // An empty commenter nickname is shown as "游客".
                    remakerInfo.setNickName("".equals(object1
                            .getString("nickName")) ? "游客" : object1
                            .getString("nickName"));
                    remakerInfo.setRemarkContent(object1
                            .getString("remarkContent"));
                    remakerInfo.setRemarkUserId(object1.getString("userId"));
                    remakerInfo.setUserImgPath(object1
                            .getString("userImgUrl"));
                    remakerInfo.setRemarkCreateTime(object1
                            .getString("createTime"));
                    listre.add(remakerInfo);
                }
                // A new adapter is set on each load, and the ListView height is then set from its
                // rows.
                NoteInfoAdapter adapter = new NoteInfoAdapter(mActivity,
                        listre);
                listView.setAdapter(adapter);
                setListViewHeightBasedOnChildren(listView);

            }
            // Each detail load scrolls the page back to the top.
            sv.smoothScrollTo(0, 0);
        }
    }

    /**
     * Removes the collection with collectId, which is set only by a detail response.
     */
    private class ReloadTask2 extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            // Like the other tasks, it does nothing in the background and posts from onPostExecute
            // on the main thread.
            String clientPramas = (String) application.getmData().get(
                    "clientPramas");
            post("https://cust.shop.example/custcollect/del.json",
                    ProtocolUtil.getNoteInfoCommonPramas(clientPramas, collectId),
                    2);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;

        }
    }

    private class ReloadTask1 extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            String clientPramas = (String) application.getmData().get(
                    "clientPramas");
            // Adds the collection for recipe Id with the type argument "2".
            post("https://cust.shop.example/custcollect/add.json",
                    ProtocolUtil.getcollnoteCommonPramas(clientPramas, Id, "2"),
                    3);

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;

        }
    }

    private class ReloadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            String clientPramas = (String) application.getmData().get(
                    "clientPramas");
            // Fetches the recipe detail under request code 10, which redraws the page and its
            // comment list.
            post("https://cust.shop.example/custrecipe/getCustRecipeDetailByMap.json",
                    ProtocolUtil.getCustRecipeDetailByMapCommonPramas(
                            clientPramas, Id), 10);

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;

        }
    }

    public void shareweb(final String id, final String title1,
                         final String imgurl, final String con) {
    }

    /**
     * Reloads the detail after a collect or uncollect, so the label and collectId match the server
     * again.
     */
    private void refresh() {
        new ReloadTask().execute();
    }

    private class ReloadTask3 extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            String clientPramas = (String) application.getmData().get(
                    "clientPramas");
            // Posts the comment text txhf for recipe Id, with the recipe owner userid taken from
            // the last detail load.
            post("https://cust.shop.example/custinforemark/add.json",
                    ProtocolUtil.getNotePlCommonPramas(clientPramas, Id, txhf,
                            userid, "1"), 13);

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;

        }
    }


}
