/*
 * Base screen for the app's activities: it sets the status bar colour, builds the shared request
 * parameters after login and sends JSON or form posts while a loading dialog is shown. Each post
 * variant does its network work off the main thread, then dismisses the dialog and hands a
 * non-empty reply to onHandleSuccess on the main thread. onHandleSuccess checks resultCode and
 * passes the reply, with the caller's integer request code, to onHandleHttpResult or
 * onHandleFailResult, which subclasses override. Cookies are kept per domain in the application's
 * data map: readCookies writes them and the raw posts read them. The "clientPramas" string is
 * stored there by saveInfo and read by reloadData, addfreloadData and delfreloadData.
 */
package com.zenvevel.sm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenvevel.sm.dao.UserInfoDao;
import com.zenvevel.sm.entity.RespInfo;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.ui.LoadingDialog;
import com.zenvevel.sm.util.HttpRequestUtil;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;
import com.zenvevel.sm.util.VersionUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnChangeFloorInterface through replaceCurrentTab, which swaps fragments in the main
 * tab activity.
 */
public class BaseActivity extends FragmentActivity implements OnChangeFloorInterface {

    private static final String Tag = "BaseActivity";
    /**
     * Form fields that post(String, int) sends as the request body when this list is not null;
     * subclasses fill it before calling.
     */
    protected List<NameValuePair> mList;
    /**
     * hideInput takes its window token from this view, so it must be set before hideInput or
     * post(String, int) runs.
     */
    public View rootView;
    private LoadingDialog mLoadingDialog;
    /**
     * Set to this in onCreate; the toast, dialog and preference helpers all go through it.
     */
    public Activity mActivity;
    public WebView webView;
    private UserInfoDao userInfoDao;
    protected List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Holds the shared data map with the cookies per domain and the "clientPramas" string.
     */
    public InitiationApplicationMid application;
    /**
     * Last reply text from the AsyncTask-based posts; it is set to null when a request fails.
     */
    private String result;
    public static final String baseUrl = "https://api.mallapp.example";//后台地址

    /**
     * Receives messages from post(String, int): what 0 shows the common network-error toast, and
     * what 1 passes obj and the request code in arg1 to onHandleSuccess.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showToast(mActivity.getResources().getString(R.string.toast_common_net_error));
                    break;
                case 1:
                    onHandleSuccess(msg.obj.toString(), msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Refers to the task started most recently; each new post overwrites it.
     */
    private AsyncTask networkTask;
    /**
     * Set only when a login reply carries an image, so without one it keeps its earlier value
     * (null at first) when it is written to preferences.
     */
    private String imgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Assigned first because the DAO, the dialog and the toasts below all use mActivity.
        mActivity = this;
        // Lets xUtils fill the annotated view fields before any subclass code reads them.
        ViewUtils.inject(this);

        userInfoDao = new UserInfoDao(mActivity);
        // The application object must be an InitiationApplicationMid, or this cast throws.
        application = (InitiationApplicationMid) this.getApplicationContext();

        setStatusBarColor(this, R.color.primary_dark);
        try {
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改矫正的颜色
     *
     * @param activity         需要修改的activity中的window
     * @param statusColor      修改的颜色（这里将系统的状态栏颜色，和app的主题颜色修改成一致了）
     */
    public void setStatusBarColor(Activity activity, int statusColor) {
            // statusColor is a colour resource id, such as R.color.primary_dark from onCreate, and
            // is resolved to a colour value below; the translucent flag is cleared so that the
            // window paints the bar itself.
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(statusColor));
    }

    /**
     * On Lollipop and later the bar becomes transparent and the layout extends under it. On KitKat
     * only the translucent flag is set, and older versions are left as they are.
     */
    public static void transparencyBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }
    /**
     * Request code 1 reaches onHandleHttpResult when the reply succeeds; the body is built by
     * ProtocolUtil from the stored client parameter string.
     */
    public void reloadData(String id, String welcomeCount, String infoType) {
        post("https://cust.mallapp.example/custinfo/update.json", ProtocolUtil.getZanPramas(
                (String) application.getmData().get("clientPramas"), id, welcomeCount,
                infoType), 1);

    }
    /**
     * Adding and deleting a friend both report with code 57, so a handler sees the same code for
     * either reply.
     */
    public void addfreloadData(String userIdFrom, String userIdTo) {
        post("https://cust.mallapp.example/custuserfriends/add.json", ProtocolUtil.gettianjiaCommonPramas(
                (String) application.getmData().get("clientPramas"), userIdFrom,
                userIdTo), 57);

    }
    public void delfreloadData(String id) {
        post("https://cust.mallapp.example/custuserfriends/del.json", ProtocolUtil.getshanchuCommonPramas(
                (String) application.getmData().get("clientPramas"), id), 57);

    }

    /**
     * Sets the list's height to the sum of every row's height plus the dividers between rows. For
     * example, three rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // A missing list or adapter leaves the layout as it is.
        if (listView == null)
            return;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) measures with unspecified width and height, so each row reports its
            // natural size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Math.max keeps the divider count at zero for an empty adapter, which gives a height of
        // 0.
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));

        // The list must already have layout params, since the height is written into them.
        listView.setLayoutParams(params);
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onRefresh() {
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void showToast(String result) {
        // Every message uses the short toast duration.
        ToastUtil.showToast(mActivity, result,
                Toast.LENGTH_SHORT);

    }

    /**
     * Percent-encodes in UTF-8, so "a b&c" becomes "a+b%26c". If the charset is refused, the input
     * comes back unchanged.
     */
    public String Encoder(String str) {
        try {
            str = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        return str;
    }

    /**
     * Reverses Encoder, so "a+b%26c" becomes "a b&c". A malformed escape throws
     * IllegalArgumentException, which is not caught here.
     */
    public String Decoder(String str) {
        try {
            str = URLDecoder.decode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return str;
    }

    /**
     * 隐藏输入法
     */
    protected void hideInput() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }
    /**
     * Keeps the name=value part before the first ';' of each Set-Cookie header and joins the parts
     * with "; ". Headers "a=1; Path=/" and "b=2" are stored as "a=1; b=2" under the URL's domain,
     * replacing any earlier value. With no such header the stored value is left alone.
     */
    protected void readCookies(HttpURLConnection url_con) {
        String cookieval = null;
        String domain = Common.GetUrlDomainName(url_con.getURL().toString());
        Map<String, List<String>> headerFields = url_con.getHeaderFields();
        List<String> cookietemp = headerFields.get("Set-Cookie");
        if (cookietemp != null)
        {
            Iterator<String> iterator = cookietemp.iterator();
            while (iterator.hasNext()) {
                String pair = iterator.next().split(";")[0].trim();
                cookieval = cookieval == null ? pair : cookieval + "; " + pair;
            }
            application.getmData().put(domain, cookieval);
        }
    }

    private String getDeviceId_2() {
        TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(mActivity.TELEPHONY_SERVICE);
        String tmDevice, androidId;
        //使用硬件信息拼凑出来的15位号码
        tmDevice = "35" +
                Build.BOARD.length() % 10 +
                Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 +
                Build.DEVICE.length() % 10 +
                Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10;
        try {
            // The identifier's high 64 bits come from the hash of that digit string and its low 64
            // bits from the hash of Build.SERIAL, read by reflection.
            androidId = android.os.Build.class.getField("SERIAL").get(null).toString();
            UUID deviceUuid = new UUID(tmDevice.hashCode(), androidId.hashCode());
            return deviceUuid.toString();
        } catch (Exception e) {
            // If reading the serial fails, a fixed number replaces its hash, so the result still
            // depends only on the hardware digits.
            return new UUID(tmDevice.hashCode(), -692827302).toString();
        }
    }
    /**
     * Builds a list of "key":"value" pairs separated by commas, with no surrounding braces, and
     * stores it under "clientPramas". ProtocolUtil receives it from reloadData and the friend
     * requests, so those calls depend on this having run.
     */
    private void initPostPramas(String userid) {
        StringBuffer sb = new StringBuffer();

        // Also updates the global client version as a side effect.
        Common.CLIENT_VERSION = VersionUtil.getVersion(this);

        sb.append("\"clientVersion\":\"" + Common.CLIENT_VERSION + "\",");
        sb.append("\"deviceSystemVersion\":\"" + android.os.Build.VERSION.RELEASE + "\",");
        // Written as height*width, for example "1920*1080".
        sb.append("\"screen\":\"" + Common.mCurHeightPixels + "*"
                + Common.mCurWidthPixels + "\",");
        // Uses the board name when the brand is "Unknown", then appends an underscore and the
        // model.
        sb.append("\"deviceModel\":\"" + (android.os.Build.BRAND.equals("Unknown") ? android.os.Build.BOARD : android.os.Build.BRAND) + "_"
                + android.os.Build.MODEL + "\",");
        sb.append("\"deviceId\":\"" + getDeviceId_2() + "\",");
        sb.append("\"userId\":\"" + userid + "\",");

        // The location ids fall back to empty strings when they have not been saved yet.
        String provinceId = PreferenceUtils.getPrefString(application,"provinceId","");
        String cityId = PreferenceUtils.getPrefString(application,"cityId","");
        String districtId = PreferenceUtils.getPrefString(application,"districtId","");
        String cityName = PreferenceUtils.getPrefString(application, "cityName", "");
        sb.append("\"cityName\":\"" + cityName + "\",");
        sb.append("\"provinceId\":\"" + provinceId + "\",");
        sb.append("\"cityId\":\"" + cityId + "\",");
        sb.append("\"districtId\":\"" + districtId + "\",");

        //来源标识:1(安卓)
        sb.append("\"sourceId\":1");
        application.getmData().put("clientPramas", sb.toString());
    }
    /**
     * The first parameter is the login reply JSON, not a user name. Missing keys under "user",
     * "role" or "userLevel" throw JSONException before anything is saved.
     */
    protected void saveInfo(String username,String pwd_1) throws JSONException {
        String curUserId = "";
        JSONObject json = new JSONObject(username);
        JSONObject user = json.getJSONObject("user");
        UserInfo.getUserInfo().setUserid(user.getString("id"));
        curUserId = user.getString("id");
        // Runs once the user id is known, because the parameter string includes it.
        initPostPramas(curUserId);

        UserInfo.getUserInfo().setRegistDate(user.getString("registerDate"));
        UserInfo.getUserInfo().setPhoneNum(user.getString("username"));

        UserInfo.getUserInfo().setPassword(pwd_1);

        JSONObject role = user.getJSONObject("role");
        UserInfo.getUserInfo().setRole(role.getString("id"));
        UserInfo.getUserInfo().setRoleDesc(role.getString("roleName"));
        JSONObject userLevel = user.getJSONObject("userLevel");
        UserInfo.getUserInfo().setLevel(userLevel.getString("id"));
        UserInfo.getUserInfo().setLevelDesc(userLevel.getString("name"));
        if(json.has("img")){

            String ssd = json.getString("img");
            // An empty "img" value sets image type "2". Otherwise the value is itself a JSON
            // string that holds the path and type.
            if(StringUtils.isEmpty(ssd)){
                UserInfo.getUserInfo().setImgType("2");
            }else{

                JSONObject img = new JSONObject(ssd);
                imgPath = img.getString("imgPath");
                UserInfo.getUserInfo().setUserImgUrl(imgPath);
                UserInfo.getUserInfo().setImgType(img.getString("imgType"));
            }
        }


            String totalMsgCount = null;
        SharedPreferences prefs = mActivity.getSharedPreferences("test",
                mActivity.MODE_PRIVATE);
        Editor editor = prefs.edit();
        PreferenceUtils.setPrefString(getApplication(), "cust_pref_user_id", curUserId);
        PreferenceUtils.setPrefString(getApplication(), "user_type", "cust");
        // The total is the sum of both counts, so "3" and "4" give "7". When publicMsgCount
        // exists, userMsgCount must exist too and both must parse as integers.
        if(json.has("publicMsgCount")){
            totalMsgCount = String.valueOf(Integer.parseInt(json.getString("publicMsgCount"))+ Integer.parseInt(json.getString("userMsgCount")));
        }

        editor.putString("imgPath", imgPath);
        editor.putString("imgType", UserInfo.getUserInfo().getImgType());
        editor.putString("numberphone", user.getString("username"));
        editor.putString("totalMsgCount", totalMsgCount);
        editor.putString("onCheck", userLevel.getString("name"));
        // commit writes the preferences synchronously before the user is stored.
        editor.commit();

        // Marks the user for automatic login before the singleton is saved through the DAO.
        UserInfo.getUserInfo().setAutoLogin(1);
        userInfoDao.save(UserInfo.getUserInfo());
    }
    /**
     * HttpPost封装
     */
    @SuppressLint("NewApi")
    protected void postAgent(final String url, final String data,
                        final int arg) {
        // 代理用的
        (networkTask = new AsyncTask() {
            // Request code copied from the execute arguments so that onPostExecute can pass it on.
            private int arg;
            private Message message = new Message();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected Object doInBackground(Object... params) {
                // execute passes the URL, the body and the boxed request code in that order, and
                // params[2] is unboxed from it.
                this.arg = (Integer) params[2];
                HttpURLConnection urlCon = null;
                try {
                    String toPost = (String) params[1];
                    URL url_ = new URL((String) params[0]);
                    urlCon = (HttpURLConnection) url_
                            .openConnection();
                    urlCon.setDoOutput(true);
                    urlCon.setDoInput(true);
                    urlCon.setRequestMethod("POST");

                    String domain = Common.GetUrlDomainName(url);
                    if (application.getmData().get(domain) != null)
                    {
                        String jresult = (String) application.getmData().get(domain);
                        String arrayCookie[] = jresult.split(";");
                        // When the stored value holds several cookies, only the first name=value
                        // pair is sent; for "a=1; b=2" the header is "a=1".
                        if (arrayCookie.length > 1) {
                            urlCon.addRequestProperty("Cookie", arrayCookie[0].trim());
                        }else {
                            urlCon.addRequestProperty("Cookie", jresult);
                        }
                    }
                    urlCon.setUseCaches(false);//不使用缓存
                    urlCon.setInstanceFollowRedirects(true);
                    //请求头文件
                    urlCon.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    urlCon.connect();//获取连接
                    PrintWriter out = new PrintWriter(
                            new OutputStreamWriter(urlCon.getOutputStream(),
                                    "UTF-8"));
                    out.write(toPost);
                    out.flush();
                    out.close();

                    BufferedReader input = new BufferedReader(
                            new InputStreamReader(urlCon.getInputStream()));
                    StringBuffer buffer = new StringBuffer();
                    String result_temp = urlCon.getResponseMessage();
                    // Only status 200 has its body read. Other successful statuses pass the status
                    // message text to the failure toast.
                    if (urlCon.getResponseCode() == 200) {
                        String line = "";
                        while ((line = input.readLine()) != null) {
                            buffer.append(new String(line.getBytes(), "UTF-8"));
                        }
                        input.close();
                        urlCon.disconnect();
                        // Saves this reply's cookies so that later posts to the same domain send
                        // them.
                        readCookies(urlCon);
                        // The body is cleaned by jsonStr before it counts as a success.
                        message.obj = BaseActivity.this.jsonStr(buffer.toString());
                        message.what = 1;


                    } else {
                        input.close();
                        message.obj = result_temp;
                        message.what = 0;
                    }
                } catch (Exception e) {
                    message.obj = e;
                    message.what = 0;
                } finally {
                    if (urlCon != null) {
                        urlCon.disconnect();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // The shared result field is set here on the main thread, after the background
                // work has finished.
                BaseActivity.this.result = message.what == 1 ? (String) message.obj : null;
                // The dialog is dismissed only while the activity is not finishing.
                if (isValidContext(mActivity)) {
                    dissDialog();
                }
                if (message.what == 1) {
                    Log.d("BaseActivity", "==>  post Success:" + BaseActivity.this.result);
                    message.arg1 = this.arg;
                    // An empty body is shown as the common network-error toast instead of reaching
                    // the handlers.
                    if (BaseActivity.this.result == null
                            || BaseActivity.this.result.isEmpty()) {
                        message.what = 0;
                        showToast(mActivity.getResources().getString(R.string.toast_common_net_error));
                    } else {
                        message.what = 1;
                        message.obj = BaseActivity.this.result;
                        onHandleSuccess(message.obj.toString(), message.arg1);
                    }
                } else if (message.what == 0) {
                    // On failure the toast shows the exception's text or the HTTP status message.
                    showToast(message.obj.toString());

                }
            }
        }).execute(url, data, arg);
    }
    /**
     * Removes every backslash and then trims one character from each end that is not a brace. The
     * quoted text "{\"a\":1}" becomes {"a":1}. An empty string makes substring throw, which the
     * caller's catch turns into a failure.
     */
    private String jsonStr(String str){
        str = str.replaceAll("\\\\", "");
        if (!str.startsWith("{")){
            str = str.substring(1, str.length());
        }
        if (!str.endsWith("}")){
            str = str.substring(0, str.length()-1);

        }
        return str;
    }
    /**
     * HttpPost封装
     */
    @SuppressLint("NewApi")
    protected void post(final String url, final String data,
                        final int arg) {
        Log.e("urlactivity:", url);
        // Codes 12 and 28 run without the loading dialog, but completion still calls dissDialog.
        if (arg != 12 && arg != 28) {
            showDialog();
        }
        (networkTask = new AsyncTask() {
            private int arg;
            private Message message = new Message();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected Object doInBackground(Object... params) {
                this.arg = (Integer) params[2];
                HttpURLConnection urlCon = null;
                try {
                    byte[] psotData = ((String) params[1]).getBytes();
                    URL url_ = new URL((String) params[0]);
                    urlCon = (HttpURLConnection) url_
                            .openConnection();
                    urlCon.setDoOutput(true);
                    urlCon.setDoInput(true);
                    // Waits up to 50 seconds to connect; no read timeout is set.
                    urlCon.setConnectTimeout(50000);
                    urlCon.setRequestMethod("POST");
                    urlCon.setUseCaches(false);//不使用缓存
                    urlCon.setInstanceFollowRedirects(true);
                    //请求头文件
                    urlCon.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    // Unlike postAgent, this sends the whole stored cookie string and never stores
                    // reply cookies.
                    String domain = Common.GetUrlDomainName((String) params[0]);
                    if (application.getmData().get(domain) != null) {
                        String jresult = (String) application.getmData().get(domain);
                        urlCon.setRequestProperty("Cookie", jresult);
                    }
                    urlCon.connect();//获取连接
                    PrintWriter out = new PrintWriter(
                            new OutputStreamWriter(urlCon.getOutputStream(),
                                    "UTF-8"));
                    out.write((String) params[1]);
                    out.flush();
                    out.close();
                    BufferedReader input = new BufferedReader(
                            new InputStreamReader(urlCon.getInputStream()));
                    StringBuffer buffer = new StringBuffer();
                    String line = "";
                    // The lines are joined with their line breaks removed. Any status that
                    // getInputStream accepts counts as success, without a check of the status
                    // code.
                    while ((line = input.readLine()) != null) {
                        buffer.append(line);
                    }
                    input.close();
                    message.obj = buffer.toString();
                    Log.e("aaaaS:", "result---"+message.obj);
                    message.what = 1;
                } catch (Exception e) {
                    message.obj = e;
                    message.what = 0;
                    Log.e("aaaaF:", "e---" + e);
                } finally {
                    if (urlCon != null) {
                        urlCon.disconnect();
                    }
                }

                // the reply stays with its task (message.obj); the shared field is set on the main thread only
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // The same completion steps as postAgent: store the result, dismiss the dialog,
                // then toast or dispatch.
                BaseActivity.this.result = message.what == 1 ? (String) message.obj : null;
                if (isValidContext(mActivity)) {
                    dissDialog();
                }
                if (message.what == 1) {
                    Log.d("BaseActivity", "==>  post Success:" + BaseActivity.this.result);
                    message.arg1 = this.arg;
                    if (BaseActivity.this.result == null
                            || BaseActivity.this.result.isEmpty()) {
                        message.what = 0;
                        showToast(mActivity.getResources().getString(R.string.toast_common_net_error));
                    } else {
                        message.what = 1;
                        message.obj = BaseActivity.this.result;
                        onHandleSuccess(message.obj.toString(), message.arg1);
                    }
                } else if (message.what == 0) {
                    showToast(message.obj.toString());

                }
            }
        }).execute(url, data, arg);
    }

    /**
     * 网络post请求
     */
    @SuppressWarnings("unchecked")
    protected void post(final String url, final Map<String, String> data,
                        final FormFile[] files, final int arg) {
        // The dialog is always shown here, whatever the request code.
        showDialog();
        (networkTask = new AsyncTask() {
            private int arg;
            private Message message = new Message();

            @Override
            protected Object doInBackground(Object... params) {
                String address = (String) params[0];
                this.arg = (Integer) params[3];
                // The map is cast to HashMap, so a caller must pass a HashMap; any other Map
                // throws, and the catch block reports it as a failure.
                HashMap<String, String> data = (HashMap<String, String>) params[1];
                FormFile[] files = (FormFile[]) params[2];
                try {
                    // HttpRequestUtil sends the fields and files; only code 200 gives content.
                    RespInfo respInfo = HttpRequestUtil.uploadFiles(application,
                            address, data, files);
                    if (respInfo.getCode() == 200) {
                        message.obj = respInfo.getContent();
                        message.what = 1;
                    } else {
                        // A status other than 200 leaves obj null, which the toast below handles.
                        message.what = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.obj = e;
                    message.what = 0;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                BaseActivity.this.result = message.what == 1 ? (String) message.obj : null;
                if (isValidContext(mActivity)) {
                    dissDialog();
                }
                if (message.what == 1) {
                    Log.d("BaseActivity", "==>  post Success:" + BaseActivity.this.result);
                    message.arg1 = this.arg;
                    if (BaseActivity.this.result == null
                            || BaseActivity.this.result.isEmpty()) {
                        message.what = 0;
                        showToast(mActivity.getResources().getString(R.string.toast_common_net_error));
                    } else {
                        message.what = 1;
                        message.obj = BaseActivity.this.result;
                        onHandleSuccess(message.obj.toString(), message.arg1);
                    }
                } else if (message.what == 0) {
                    // With no exception or content, the toast shows the Message object's own text.
                    if (message.obj != null) {
                        showToast(message.obj.toString());
                    } else {
                        showToast(message.toString());
                    }

                }
            }
        }).execute(url, data, files, arg);
    }

    /**
     * 网络post请求
     */
    protected void post(String url, final int arg) {
        // Uses the xUtils HttpUtils client; the form fields come from mList.
        Log.d(Tag, "url>>" + url);
        // Hides the keyboard first, which requires rootView to be set.
        hideInput();
        RequestParams params = new RequestParams();
        if (mList != null) {
            params.addBodyParameter(mList);
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        // xUtils calls onStart when the request begins, so the dialog appears then
                        // rather than at the call.
                        showDialog();
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (isValidContext(mActivity)) {
                            dissDialog();
                        }
                        String result = responseInfo.result;
                        Log.d(Tag, "==>  post Success:" + result);
                        Message msg = new Message();
                        msg.arg1 = arg;
                        if (result == null || result.isEmpty()) {
                            msg.what = 0;
                        } else {
                            msg.what = 1;
                            msg.obj = result;
                        }
                        // The reply goes through handler, so onHandleSuccess runs in a later
                        // message on the handler's thread rather than inside this callback.
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.d(Tag, "error>>" + error.toString() + "msg>>" + msg);
                        if (isValidContext(mActivity)) {
                            dissDialog();
                        }

                        // Failures show the library's message text directly.
                        showToast(msg);
                    }
                });

    }

    /**
     * 网络请求成功后的处理
     */
    private void onHandleSuccess(String result, int arg) {
        // Replies to these five request codes skip the resultCode check. If their handler throws
        // JSONException, the reply goes through the normal check below.
        int 代理 = 71, 我的订单 = 72, 供应商入驻申请 = 73, 门店入驻申请 = 720, 提交反馈=730;
        if (代理 == arg || 我的订单 == arg || 供应商入驻申请 == arg || arg == 门店入驻申请 || arg ==提交反馈 ) {// 代理
            try {
                onHandleHttpResult(result, arg);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            // A reply wrapped in quotes loses its first and last characters and all backslashes,
            // so "{\"resultCode\":10000}" in quotes becomes {"resultCode":10000}.
            if (result != null && result.startsWith("\"")) {
                result = result.substring(1, result.length() - 1)
                        .replace("\\", "");
            }

            JSONObject json = new JSONObject(result);
            int resultCode = json.getInt("resultCode");
            String resultMsg = json.getString("resultMsg");
            // The values 10000 and 100000 both count as success, and exceptions thrown by the
            // subclass handler are only logged.
            if (resultCode == 10000 || resultCode == 100000) {// 服务器返回成功

                try {
                    onHandleHttpResult(result, arg);
                } catch (Exception e) {
                    Log.e("base", e.toString());
                }
            } else {
                onHandleFailResult(result, arg);
                showToast(resultMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(Tag, "e>>" + e.toString());
        }

    }

    /**
     * 处理返回消息
     */
    protected void onHandleHttpResult(String json, int arg)
            throws JSONException {
    }

    /**
     * 处理服务器返回失败
     */
    protected void onHandleFailResult(String json, int arg)
            throws JSONException {
        // By default this shows the server's resultMsg; subclasses can override it to handle a
        // failure per request code.
        JSONObject jsonObject = new JSONObject(json);
        String resultMsg = jsonObject.getString("resultMsg");
        showToast(resultMsg);
    }

    // 加载防重复 ,网络加载
    private int showCount = 0;

    /**
     * The counter rises only when the dialog is not already showing, so several overlapping shows
     * add 1 once.
     */
    public void showDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, R.style.dialog_white);
        }
        if (!mLoadingDialog.isShowing()) {
            showCount++;
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.show();
        }

    }

    /**
     * Each call while the dialog is showing lowers the counter, and the dialog closes when it
     * reaches 0. After one show the first call dismisses it; a call while it is hidden changes
     * nothing.
     */
    public void dissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            showCount--;
            if (showCount == 0) {
                mLoadingDialog.dismiss();
            }
        }

    }

    /**
     * @说明 跳转tab标签 进行选择。
     * @param tagFrom 当前显示的布局
     */
    public void replaceTabView(int containerViewID, String tagFrom,
                               String tagTo, Fragment fragTo, boolean addToStack) {
            try {

                // Works on the main tab activity's fragment manager, not this activity's, and
                // replaces whatever is in the tab content container.
                FragmentTransaction ft = Common.mainTabActivity.getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.realtabcontent, fragTo, tagTo);
                // commitAllowingStateLoss lets the swap happen after the state has been saved, but
                // the change can be lost if the activity is later restored.
                ft.commitAllowingStateLoss();

            } catch (Exception e) {

                // A failure, such as a main tab activity that is not set, is only printed.
                e.printStackTrace();
            }

    }

    /**
     * @param fragTo 跳转的Fragment
     * @param tagFrom  初始
     */
    @Override
    public void replaceCurrentTab(Fragment fragTo, String tagFrom, String tagTo) {
        Log.d(Tag, "replaceCurrentTab tagFrom>>" + tagFrom + "||tagTo>>"
                + tagTo);
        // Logs both tags and then delegates to replaceTabView with the tab content container.
        replaceTabView(R.id.realtabcontent, tagFrom, tagTo, fragTo, true);
    }

    public boolean isValidContext(Context c) {
        // The context must be an Activity or the cast throws; the method returns false only while
        // it is finishing.
        Activity a = (Activity) c;
        if (a.isFinishing()) {
            return false;
        } else {
            return true;
        }
    }
}
