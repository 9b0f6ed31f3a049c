/*
 * Shows another user's profile, picked by the "id" extra of the starting intent, and lets the
 * viewer add that user as a friend. onCreate binds the views and queues a profile request, and the
 * outcome button queues an add-friend request. Both go through post, which sends a JSON body over
 * HttpURLConnection on a background thread and reuses the cookie stored for the host. On the main
 * thread, post hands a non-empty body to onHandleSuccess. A profile reply fills the counters and
 * head image, then builds three tabs (notes, recipes, topics) whose labels carry the counts and
 * whose activities get the same id.
 */
package com.zenvevel.sm.newinterface;

import android.text.TextUtils;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevel.sm.Common;
import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.R;
import com.zenvevel.sm.ui.LoadingDialog;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendDetailsActivity extends TabActivity implements TabHost.OnTabChangeListener {
    private static final String Tag = "FriendDetailsActivity";
    public int tabIndex = 0;

    /** 关注我 */
    public ImageView outcome;
    /** 返回上一页 */
    public ImageView my_back;

    /**
     * 关注
     */
    public TextView guanzhu;
    /**
     * 粉丝
     */
    public TextView fensi;
    /**
     * 备赞
     */
    public TextView beizan;

    /**
     * 收藏
     */
    public TextView shoucang;
    /**
     * 显示用户昵称
     */
    public TextView myNickName;

    /** 标题 */
    public TextView title;
    /** 显示头像 */
    public ImageView myHeadImg;
    /**
     * Body of the latest successful response: written by the background step of post and read in
     * its onPostExecute; set to null when the status isn't 200.
     */
    private String result;
    /**
     * 加载框
     */
    private LoadingDialog mLoadingDialog;

    /**
     * 全局类
     */
    protected InitiationApplicationMid application;
    /**
     * Counts dialogs created by showDialog; dissDialog only dismisses once it drops back to zero.
     */
    private int showCount = 0;

    Intent intent, intent2;
    TabHost tabHost;
    private AsyncTask networkTask;
    /**
     * Counts from the profile reply, kept as strings; they start at "0" and are appended to the
     * tab labels once the profile arrives.
     */
    public String amountTopic = "0",amountNote="0",amountRecipes="0";
    private TabWidget tabWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_details);
        application = (InitiationApplicationMid) getApplication();
        intent2 = getIntent();
        // Views must be bound before the listeners below are set and before any reply reaches
        // onHandleSuccess.
        init();

        // With an empty background step, onPostExecute runs reloadData on the main thread after
        // onCreate has returned.
        new ReloadTask().execute();

        outcome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each tap sends another add-friend request; the button stops taking clicks only
                // after a reply switches it to yjgz.
                new ReloadTask1().execute();
            }
        });
        //返回上一页
        my_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ExitApplication.getInstance().addActivity(this);
    }

    private void init() {
        fensi = (TextView) findViewById(R.id.fensi);
        beizan = (TextView) findViewById(R.id.beizan);
        shoucang = (TextView) findViewById(R.id.shoucang);
        myNickName = (TextView) findViewById(R.id.myNickName);
        outcome = (ImageView) findViewById(R.id.outcome);
        my_back = (ImageView) findViewById(R.id.my_back);
        guanzhu = (TextView) findViewById(R.id.guanzhu);
        myHeadImg = (ImageView) findViewById(R.id.myHeadImg);
    }

    /**
     * Exists only to run reloadData1 on the main thread after an empty background step.
     */
    private class ReloadTask1 extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            reloadData1();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }
    }

    /**
     * POST_URLINFRIEND is the add-friend call; onHandleSuccess gives it its own branch.
     */
    public void reloadData1() {
        // The body carries the client parameters, an empty second argument and the friend's id.
        post("https://custadv.app.example/custuserfriends/add.json",
                ProtocolUtil.gettianjiaCommonPramas(
                        (String) application.getmData().get("clientPramas"), "",
                        intent2.getStringExtra("id")), ProtocolUtil.POST_URLINFRIEND);
    }

    private class ReloadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            reloadData();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }
    }

    /**
     * Request type 10 loads the profile. Any type other than POST_URLINFRIEND is handled as a
     * profile response.
     */
    public void reloadData() {
        post("https://custadv.app.example/custinfo/getUserInfo.json",
                ProtocolUtil.getUserInfoPramas((String) application.getmData().get(
                        "clientPramas"), intent2.getStringExtra("id")), 10);
    }

    /**
     * 底部菜单
     */
    private void updateTab(final TabHost tabHost) {

        // Restyles every indicator: each title gets size 12 serif italic, and only the current tab
        // gets the baseline background and dark red text, while the rest get the white-line
        // background and black text.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            View view = tabHost.getTabWidget().getChildAt(i);
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
                    .findViewById(android.R.id.title);
            tv.setTextSize(12);
            tv.setTypeface(Typeface.SERIF, Typeface.ITALIC);
            if (tabHost.getCurrentTab() == i) {// 选中
                view.setBackground(getResources().getDrawable(
                        R.drawable.shape_baseline));// 选中后的背景
                tv.setTextColor(this.getResources().getColorStateList(
                        android.R.color.holo_red_dark));
                tv.setGravity(Gravity.CENTER);

            } else {
                view.setBackground(getResources().getDrawable(
                        R.drawable.shape_whiteline));// 选未选中的背景
                tv.setTextColor(this.getResources().getColorStateList(
                        android.R.color.black));
                tv.setGravity(Gravity.CENTER);

            }
        }

    }

    /**
     * Request type 4 skips the loading dialog; reloadData passes 10, so the profile load always
     * shows it, and dissDialog hides it when the reply comes back.
     */
    protected void post(String url, String pramas, final int requestType) {

        if (requestType != 4) {
            showDialog();
        }

        // The anonymous task reads url, body and request type from params in that order, matching
        // the execute call at the end.
        networkTask = new AsyncTask() {
            // what is 1 after a 200 response and 0 after a non-200 status or an I/O failure;
            // onPostExecute branches on it.
            private Message message = new Message();
            private int requestType;

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onProgressUpdate(Object... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected Object doInBackground(Object... params) {
                requestType = (Integer) params[2];
                try {
                    String requestContent = (String) params[1];
                    // Content-Length is the byte count of the body in the platform default
                    // charset, the same bytes written below.
                    byte[] tostr = requestContent.getBytes();
                    URL url = new URL((String) params[0]);
                    HttpURLConnection url_con = (HttpURLConnection) url
                            .openConnection();
                    url_con.setConnectTimeout(5000);
                    url_con.setRequestMethod("POST");
                    url_con.setRequestProperty("Content-Type",
                            "application/json;charset=utf-8");
                    url_con.setRequestProperty("Content-Length",
                            String.valueOf(tostr.length));
                    url_con.setRequestProperty("Accept-Encoding", "gzip,deflate");
                    url_con.setRequestProperty("Connection", "keep-alive");
                    // Cookies are keyed by host name, so any URL on the same host reuses the
                    // cookie saved from an earlier reply.
                    String domainName = Common.GetUrlDomainName((String) params[0]);
                    if (application.getmData().get(domainName) != null) {
                        String JSESSIONID = (String) application.getmData().get(domainName);
                        Log.d(Tag, "post JSESSIONID set");
                        url_con.setRequestProperty("Cookie", JSESSIONID);
                    }
                    url_con.setDoOutput(true);
                    byte[] data = requestContent.getBytes();
                    url_con.getOutputStream().write(data);
                    url_con.getOutputStream().close();
                    String responseMsg = url_con.getResponseMessage();
                    StringBuffer doc = new StringBuffer();
                    // Only status 200 is read; any other status ends in a toast of the server's
                    // response message.
                    if (url_con.getResponseCode() == 200) {
                        InputStream in = Common.replyStream(url_con);
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(in));
                        String line;
                        // Lines are trimmed, blank ones dropped and the rest joined with no
                        // separator, e.g. "{", "  \"fensi\": \"3\"", "}" become {"fensi": "3"}.
                        while ((line = reader.readLine()) != null) {
                            if (line.length() > 0) {
                                doc.append(line.trim());
                            }
                        }
                        reader.close();
                        // Cookies are saved only from a 200 reply.
                        readCookies(url_con);
                        result = doc.toString();
                        message.what = 1;
                    } else {
                        result = null;
                        message.obj = responseMsg;
                        message.what = 0;
                    }
                    url_con.disconnect();
                } catch (MalformedURLException e) {
                    message.obj = e;
                    message.what = 0;
                } catch (IOException e) {
                    message.obj = e;
                    message.what = 0;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                // dissDialog runs first on every outcome, so the counter falls even when the
                // request failed.
                dissDialog();
                if (message.what == 1) {
                    Log.d(Tag, "==>  post Success:" + result);
                    message.arg1 = requestType;
                    // A 200 reply with an empty body is treated as a network error rather than
                    // passed on.
                    if (result != null && !result.isEmpty()) {
                        message.what = 1;
                        message.obj = result;
                        onHandleSuccess(message.obj.toString(), message.arg1);
                    } else {
                        message.what = 0;
                        showToast(getResources()
                                .getString(R.string.toast_common_net_error));
                    }
                } else if (message.what == 0) {
                    showToast(message.obj.toString());
                }
            }
        };
        networkTask.execute(url, pramas, requestType);


    }

    /**
     * 显示加载框
     */
    public void showDialog() {
        // A new dialog, and a new count, is made only when none is showing; a second call while
        // one is up just calls show again. Example: two calls followed by two dissDialog calls
        // take showCount to 1, 1, then 0, dismissing on the first dissDialog, while the second
        // finds nothing showing.
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            showCount++;
            mLoadingDialog = new LoadingDialog(this, R.style.dialog_white);
            mLoadingDialog.setCancelable(false);
        }
        try {
            mLoadingDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Every Set-Cookie value is kept under the domain key, joined with "; ". It is later sent
     * back whole as the Cookie header.
     */
    protected void readCookies(HttpURLConnection url_con) {
        String urlDomainName = Common.GetUrlDomainName(url_con.getURL().toString());
        List<String> cookies = url_con.getHeaderFields().get("Set-Cookie");
        if (cookies != null) {
            // Replaces any cookie string stored before for this host rather than merging with it.
            application.getmData().put(urlDomainName, TextUtils.join("; ", cookies));
            Log.d(Tag, "readCookies JSESSIONID");
        }
    }

    /**
     * 隐藏加载框
     */
    public void dissDialog() {
        try {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                // Decrements only while the dialog is showing, so extra calls after it closes
                // leave the count unchanged.
                showCount--;
                if (showCount == 0) {
                    mLoadingDialog.dismiss();
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Toast提示
     *
     * @param msg 提示文案
     */
    public void showToast(String msg) {
        ToastUtil.showToast(this, msg,
                Toast.LENGTH_SHORT);
    }

    /**
     * For POST_URLINFRIEND, success is detected by comparing resultMsg to a fixed string. On
     * success the follow button is switched to yjgz and made unclickable.
     */
    private void onHandleSuccess(String result, int requestType) {

        try {
            // A body that is not a JSON object throws JSONException, which the catch below turns
            // into the network-error toast.
            JSONObject json = new JSONObject(result);

            if (requestType == ProtocolUtil.POST_URLINFRIEND) {
                // A reply without resultMsg throws from getString and ends in the error toast.
                if ((json.getString("resultMsg")).equals("操作成功")) {
                    ToastUtil.showToast(this, "添加好友成功", Toast.LENGTH_LONG);
                    outcome.setBackgroundDrawable(getResources().getDrawable(R.drawable.yjgz));
                    outcome.setClickable(false);
                } else {
                    ToastUtil.showToast(this, json.getString("resultMsg"), Toast.LENGTH_LONG);
                }
            } else {

                // getString throws on the first missing key, so fields set before it keep their
                // new values and the tabs below are not built. E.g. with no "myHeadImg", the
                // counters and name show but no tab appears.
                beizan.setText(json.getString("beizan"));
                fensi.setText(json.getString("fensi"));
                shoucang.setText(json.getString("shoucang"));
                myNickName.setText(json.getString("myNickName"));
                amountTopic = json.getString("amountTopic");
                amountNote = json.getString("amountNote");
                amountRecipes = json.getString("amountRecipes");
                guanzhu.setText(json.getString("guanzhu"));
                // A value of "Y" switches the outcome button to yjgz and disables it, just as a
                // successful add-friend reply does.
                if (json.getString("guanzhu").equals("Y")) {
                    outcome.setBackgroundDrawable(getResources().getDrawable(R.drawable.yjgz));
                    outcome.setClickable(false);
                }

                GetUrlShowPhotoUtil photoUtil = new GetUrlShowPhotoUtil();
                photoUtil.showPhotoByImgUrl(
                        json.getString("myHeadImg"), myHeadImg);

                getResources();
                tabHost = getTabHost();


                // Each tab hosts its own activity started with the friend's id; intent is reused
                // and replaced for each tab.
                intent = new Intent(this, FriendNotesActivity.class);

                intent.putExtra("id", intent2.getStringExtra("id"));
                TabHost.TabSpec tabSpecnote = tabHost
                        .newTabSpec("笔记")
                        .setIndicator("笔记·" + amountNote)
                        .setContent(intent);
                tabHost.addTab(tabSpecnote);

                intent = new Intent(this, MyMenuListActivity.class);
                intent.putExtra("id", intent2.getStringExtra("id"));
                intent.putExtra("flag", "4");
                TabHost.TabSpec tabSpeccaipu = tabHost
                        .newTabSpec("菜谱")
                        .setIndicator("菜谱·" + amountRecipes)
                        .setContent(intent);
                tabHost.addTab(tabSpeccaipu);

                intent = new Intent(this, TopicsListActivity.class);
                intent.putExtra("id", intent2.getStringExtra("id"));
                TabHost.TabSpec tabSpectopic = tabHost
                        .newTabSpec("话题")
                        .setIndicator(
                                "话题·" + amountTopic)
                        .setContent(intent);
                tabHost.addTab(tabSpectopic);


                // 获取TabHost中的TabWidget
                tabWidget = tabHost.getTabWidget();
                // Styling runs once the tabs exist, and again on every tab change through
                // onTabChanged.
                updateTab(tabHost);
                tabHost.setCurrentTab(0);
                tabHost.setOnTabChangedListener(this);
                TabWidget tw = tabHost.getTabWidget();
                // Each title's layout params are cast to RelativeLayout params; the bottom
                // alignment is cleared and the title is centred in its indicator.
                for (int i = 0; i < tw.getChildCount(); i++) {
                    TextView tvNum = (TextView) tw.getChildAt(i).findViewById(
                            android.R.id.title);
                    android.widget.RelativeLayout.LayoutParams num_params = (RelativeLayout.LayoutParams) tvNum
                            .getLayoutParams();
                    num_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    num_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                }
            }

        } catch (JSONException e) {
            // Parse failures are logged and the user is shown a toast.
            e.printStackTrace();
            showToast(getResources().getString(R.string.toast_common_net_error));
        }

    }

    @Override
    public void onTabChanged(String tabId) {
        // tabHost is set only in onHandleSuccess, once a profile reply has built the tabs.
        updateTab(tabHost);
    }

}
