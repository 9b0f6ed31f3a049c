/*
 * Bridges page script in a WebView to native code: each method marked @JavascriptInterface can be
 * called by name from JavaScript, and those calls run on the WebView's bridge thread rather than
 * the UI thread. Query helpers build JSON text by splicing the "clientPramas" fragment from the
 * application's data map together with the static coordinates in Common. The login save methods
 * write DAO rows and preferences and rewrite that fragment's userId, so later queries carry the
 * new account. Screen-opening methods start activities with Intent extras, while photo, map and
 * scan requests return to the host activity through request codes 1003 to 1009.
 */
package com.zenvevel.sm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.heepay.plugin.api.HPlugin;
import com.zenvevel.sm.activity.AgentOrderNavoigationActivity;
import com.zenvevel.sm.activity.AgentSaleManPunchCardActivity;
import com.zenvevel.sm.activity.AgentStoreVisitMapActivity;
import com.zenvevel.sm.activity.AlipayChooseTypeActivity;
import com.zenvevel.sm.activity.Attendance_PunchCardActivity;
import com.zenvevel.sm.activity.BusinessPostMapActivity;
import com.zenvevel.sm.activity.CaptureActivity;
import com.zenvevel.sm.activity.ClientAllocationActivity;
import com.zenvevel.sm.activity.ClientAllocationOfficeActivity;
import com.zenvevel.sm.activity.ClientManagementMapActivity;
import com.zenvevel.sm.activity.ClientVisitQueryMapActivity;
import com.zenvevel.sm.activity.ClientVistQueryActivity;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.ConsumerFragment;
import com.zenvevel.sm.activity.EmployeeMapActivity;
import com.zenvevel.sm.activity.EmployeeVistLoadMapActivity;
import com.zenvevel.sm.activity.GoodsSearchActivity;
import com.zenvevel.sm.activity.InPutSalesTicketActivity;
import com.zenvevel.sm.activity.LinePlanReviewMapActivity;
import com.zenvevel.sm.activity.LoginActivity;
import com.zenvevel.sm.activity.ManufacturerAfterNoonRegistrationInforActivity;
import com.zenvevel.sm.activity.ManufacturerBusinessPostMapActivity;
import com.zenvevel.sm.activity.ManufacturerEmployeeVistLoadMapActivity;
import com.zenvevel.sm.activity.ManufacturerPunchCardDetailMapActivity;
import com.zenvevel.sm.activity.ManufacturerRegistrationInforActivity;
import com.zenvevel.sm.activity.ManufacturerStoreVistAVCtivity;
import com.zenvevel.sm.activity.MapChioceActivity;
import com.zenvevel.sm.activity.MarketWorkMapActivity;
import com.zenvevel.sm.activity.MerchantSaveAdressActivity;
import com.zenvevel.sm.activity.MyPublishActivity;
import com.zenvevel.sm.activity.MyShopsDistributeMapActivity;
import com.zenvevel.sm.activity.PingAnKHPayActivity;
import com.zenvevel.sm.activity.PunchCardDetailMapActivity;
import com.zenvevel.sm.activity.PurchaseActivity;
import com.zenvevel.sm.activity.SaleManPunchCardActivity;
import com.zenvevel.sm.activity.SaveAdressActivity;
import com.zenvevel.sm.activity.SearchGoodsActivity;
import com.zenvevel.sm.activity.ShopHomeActivity;
import com.zenvevel.sm.activity.TerminalStoreMapActivity;
import com.zenvevel.sm.activity.WorkPlanMapActivity;
import com.zenvevel.sm.dao.AgentDao;
import com.zenvevel.sm.dao.FactoryDao;
import com.zenvevel.sm.dao.LocationDao;
import com.zenvevel.sm.dao.MerchantDao;
import com.zenvevel.sm.dao.UserInfoDao;
import com.zenvevel.sm.entity.AgentInfo;
import com.zenvevel.sm.entity.FactoryInfo;
import com.zenvevel.sm.entity.MerchantInfo;
import com.zenvevel.sm.entity.PositionInfo;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.newinterface.PaymentActivity;
import com.zenvevel.sm.newinterface.PmsActivityActivity;
import com.zenvevel.sm.newinterface.SaveMPurchaseActivity;
import com.zenvevel.sm.util.DialogUtil;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS 和 Java的交互类
 * */
public class JsCourier {

    /**
     * Log tag for most of this class's log lines; a few methods log under their own literal tags
     * instead.
     */
    public final static String Tag = "JsCourier";
    /**
     * Cast once in the constructor. Many methods also test the concrete type with instanceof and
     * do nothing when the host is not the expected screen.
     */
    private BaseActivity activity;
    private LocationDao locationDao;
    private MerchantDao merchantDao;
    private AgentDao agentDao;
    private FactoryDao factoryDao;
    private UserInfoDao userInfoDao;
    /**
     * Application object whose getmData() map holds "clientPramas", a JSON member list without
     * braces that is spliced into every "clientInfo" object built here.
     */
    private InitiationApplicationMid initApp;

    /**
     * The constructor throws ClassCastException unless the activity is a BaseActivity and its
     * application is an InitiationApplicationMid. Every DAO gets the activity as its context.
     */
    public JsCourier(Activity activity) {
        this.activity = (BaseActivity) activity;
        locationDao = new LocationDao(activity);
        merchantDao = new MerchantDao(activity);
        agentDao = new AgentDao(activity);
        factoryDao = new FactoryDao(activity);
        userInfoDao = new UserInfoDao(activity);
        initApp = (InitiationApplicationMid) activity.getApplication();
    }


    /**
     * 获取品类下的商品信息
     *
     * @param CategoryId 品类Id
     * @param page 页数信息
     * @return String 返回基本信息
     */
    @JavascriptInterface
    public String getProductList(String CategoryId, String page) {
        // Built by string concatenation, so categoryId and page go in unquoted and must be valid
        // JSON literals. For example, CategoryId "12" and page "1" with clientPramas "userId":"7"
        // give {"clientInfo":{"userId":"7","longitude":…,"latitude":…},"categoryId":12,"page":1}.
        String pramas = 	"{\"clientInfo\":{" + (String)initApp.getmData().get("clientPramas") +
                			",\"longitude\":" + Common.longitude +
                			",\"latitude\":" + Common.latitude + "}" +
                			",\"categoryId\":" + CategoryId + "" +
                			",\"page\":" + page + "}";
        Log.d(Tag,pramas);
        return pramas;
    }

    /**
     * 获取本地的商户联盟信息
     *
     * @param productId 品牌信息
     * @param page 页数信息
     * @return String 返回基本信息
     */
    @JavascriptInterface
    public String getMerchantList(String productId, String page) {
        // Unlike getProductList, productId is wrapped in quotes here, so it may be any text
        // without a double quote; page is still inserted unquoted.
        String pramas = 	"{\"clientInfo\":{" + (String)initApp.getmData().get("clientPramas") +
                			",\"longitude\":" + Common.longitude +
                			",\"latitude\":" + Common.latitude + "}" +
                			",\"productId\":\"" + productId + "\"" +
                			",\"page\":" + page + "}";
        Log.e("JsCourier",pramas);
        return pramas;
    }

    @JavascriptInterface
    public String getCategorys(String categoryId) {

        // Same clientInfo shape as getProductList, with only categoryId, unquoted, after it.
        return "{\"clientInfo\":{" + (String)initApp.getmData().get("clientPramas") + ",\"longitude\":" + Common.longitude + ",\"latitude\":" + Common.latitude + "}," +
                "\"categoryId\":" + categoryId + "}";
    }

    /**
     * pramas1 must be one or more "key":value members without surrounding braces. They are
     * appended after the clientInfo member and the object is closed, so "page":2 yields
     * {"clientInfo":{…},"page":2}.
     */
    @JavascriptInterface
    public String generateQueryPramas(String pramas1) {
        Log.e("pramas1:", pramas1);
        String pramas = "{\"clientInfo\":{" + (String)initApp.getmData().get("clientPramas") + ",\"longitude\":" + Common.longitude + ",\"latitude\":" + Common.latitude + "},";
        pramas = pramas + pramas1 + "}";
        Log.e("pramas2:", pramas);
        return pramas;
    }

    @JavascriptInterface
    public String generateQueryCommon() {
        // Smallest request body: an object whose only member is clientInfo with the current Common
        // coordinates.
        String pramas = "{\"clientInfo\":{" + (String)initApp.getmData().get("clientPramas") + ",\"longitude\":" + Common.longitude + ",\"latitude\":" + Common.latitude + "}}";
        Log.d(Tag,pramas);
        return pramas;
    }

    /*
     * 手机拨号
     * @param phoneNum: 拨打号码
     */
    @JavascriptInterface
    public void dial(final String phoneNum) {
        // An empty number skips dialing, but the log line below runs either way.
        if (!Common.isEmpty(phoneNum)) {
            Common.callDial(phoneNum, activity);
        }


        Log.d(Tag,"callphone");
    }

    /**
     * 给朋友分享
     *
     * @param productId 产品ID
     * @param productName 产品名称
     * @param productImageUrl
     */
    @JavascriptInterface
    public void share(String productId, String productName, String productImageUrl) {
        // Only a CommonWebViewActivity host has share(); for any other host the call is dropped
        // silently.
        if (activity instanceof CommonWebViewActivity) {

            //通过使用一个Handler来完成通信
            Message msg = Message.obtain();
            // Code 2 is the share case in mHandler; the three values travel in the Bundle under
            // the keys that handleMessage reads back.
            msg.what = 2;
            Bundle data = new Bundle();
            data.putString("sproductID", productId);
            data.putString("sproductName", productName);
            data.putString("sproductImageUrl", productImageUrl);
            msg.setData(data);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Created with the no-argument constructor during field initialization, so it is bound to the
     * Looper of the thread that builds this JsCourier. Bridge methods post here to get their work
     * onto that thread. Code 0 switches Common.mainTabActivity to its first tab, code 1 opens
     * ConsumerFragment, and code 2 calls share on the host. Any other code is ignored.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // Depends on the static Common.mainTabActivity having been set elsewhere
                    // before goHome posts code 0.
                    Common.mainTabActivity.changeTab(0);
                    break;
                case 1:
                    Intent intent = new Intent(activity, ConsumerFragment.class);
                    activity.startActivity(intent);
                    break;
                case 2:
                    Bundle data = msg.getData();
                    ((CommonWebViewActivity)activity).share(data.getString("sproductID"), data.getString("sproductName"), data.getString("sproductImageUrl"));
                    break;
            }
        };
    };
    @JavascriptInterface
    public String getUserid() {
        UserInfo user = UserInfo.getUserInfo();
        return user.getUserid();
    }
    @JavascriptInterface
    public String getMerchantId() {
        // Returns the id stored by merchantSave, or "" when no merchant has logged in.
        return PreferenceUtils.getPrefString(initApp, "merchant_pref_user_id", "");
    }
    @JavascriptInterface
    public String getAgentId() {
        return PreferenceUtils.getPrefString(initApp, "agent_pref_user_id", "");
    }
    @JavascriptInterface
    public String getFactoryId() {
        // Reads the id written by factorySave; the log line uses the label getAgentId but reports
        // the factory id.
        String prefsString = PreferenceUtils.getPrefString(initApp, "factory_pref_user_id", "");
        Log.e("getAgentId", "getAgentId" +prefsString);
        return prefsString;
    }

    /**
     * 回到动态购物界面
     *
     */
    @JavascriptInterface
    public void goPurchase() {
        Intent intent = new Intent(activity, PurchaseActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void goPmsActivity() {
        Intent intent = new Intent(activity, PmsActivityActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void goHome() {
        // 回到一级按钮首页
        if (this.activity instanceof ShopHomeActivity || this.activity instanceof GoodsSearchActivity || this.activity instanceof CommonWebViewActivity) {
            activity.finish();//ShopHomeActivity店面首页，GoodsSearchActivity商品搜索页面，CommonWebViewActivity 通用浏览器
        } else {
            mHandler.sendEmptyMessage(0);
        }
    }

    @JavascriptInterface
    public void goSaveHome() {
        // Goes through mHandler code 1, which starts ConsumerFragment from the handler's thread.
        mHandler.sendEmptyMessage(1);
    }

    /**
     * 获取数据库中商户用户信息
     *
     * @return
     */
    @JavascriptInterface
    public String findMerchant() {
        // Only the first stored merchant row is used. With no rows, both fields come back as empty
        // strings, so the page always gets the same two keys.
        ArrayList<MerchantInfo> array = merchantDao.getAll();
        String result = "";
        if (array == null || array.size() <= 0) {
            result = "{\"userName\":\"\",\"userPassword\":\"\"}";
        } else {
            MerchantInfo m = array.get(0);
            // Phone number and password are inserted verbatim between quotes, without any JSON
            // escaping.
            result = "{\"userName\":\"" + m.getPhoneNum() + "\",\"userPassword\":\"" + m.getPassword() + "\"}";
        }
        return result;
    }

    /**
     * 保存登录用户信息
     *
     * @param
     * @param password
     * @throws JSONException
     */
    @JavascriptInterface
    public void merchantSave(String userInfo, String password) throws JSONException {
        // userInfo must be a JSON object with a "user" object holding id, username, role{id,
        // roleName} and userLevel{id, name}. Any missing key throws JSONException back to the
        // caller.
        JSONObject userTemp = new JSONObject(userInfo);
        JSONObject user = userTemp.getJSONObject("user");
        // The table is emptied before role and userLevel are read, so a failure on those keys
        // leaves no merchant row at all. One row at most is kept, which is the row findMerchant
        // returns.
        merchantDao.clear();
        MerchantInfo info = MerchantInfo.getMerchantInfo();
        info.setUserid(user.getString("id"));
        info.setPhoneNum(user.getString("username"));
        info.setPassword(password);
        JSONObject role = user.getJSONObject("role");
        info.setRole(role.getString("id"));
        info.setRoleDesc(role.getString("roleName"));
        JSONObject level = user.getJSONObject("userLevel");
        info.setLevel(level.getString("id"));
        info.setLevelDesc(level.getString("name"));
        info.setAutoLogin(1);
        merchantDao.save(info);
        // 修改默认用户信息为当前用户信息
        String id = user.getString("id");
        // After these writes, getMerchantId returns this id and "user_type" records which kind of
        // account logged in last.
        PreferenceUtils.setPrefString(initApp, "merchant_pref_user_id", id);
        PreferenceUtils.setPrefString(initApp, "user_type", "merchant");
        // An empty id opens the merchant login page in a new web view and shows a toast. The
        // method does not return there: the clientPramas rewrite and the clearing below still run.
        if (isEmpty(id)) {
            // id为空，无法获取，重头开始走
            Bundle bundle = new Bundle();
            bundle.putString("title", "商户入口");
            bundle.putString("url", "https://portal.example/page/MerchantsLogin/MCLogin.html");
            Intent intent = new Intent(this.activity, CommonWebViewActivity.class);
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
            showMsg("请重新登录!");
        }
        String oldPramas = (String)initApp.getmData().get("clientPramas");
        StringBuilder sb = new StringBuilder("").append(oldPramas);
        // The pattern matches "userId":"…" with any run of word characters, including none, and
        // puts the new id in its place. For example, "userId":"abc","x":1 with id 42 becomes
        // "userId":"42","x":1. Without a userId member the fragment is stored unchanged.
        oldPramas = oldPramas.replaceAll("\"userId\":\"(\\w+){0,}\"", "\"userId\":\"" + id + "\"");
        sb.append("," + oldPramas);
        // Writing the result back to the shared map is what makes later generateQuery* and get*
        // calls send the new id.
        initApp.getmData().put("clientPramas", oldPramas);
        // Drops the cached UserInfo state and empties the userInfoDao table after the account
        // switch; checkLogin reads that same UserInfo.
        UserInfo.resetUserInfo();
        UserInfo.clear();
        userInfoDao.clear();
    }

    /**
     * 全局获取本地数据库的代理商信息
     * @return
     */
    @JavascriptInterface
    public String findAgent() {
        // Same contract as findMerchant, but reads the agent table.
        ArrayList<AgentInfo> array = agentDao.getAll();
        String result = "";
        if (array == null || array.size() <= 0) {
            result = "{\"userName\":\"\",\"userPassword\":\"\"}";
        } else {
            AgentInfo m = array.get(0);
            result = "{\"userName\":\"" + m.getPhoneNum() + "\",\"userPassword\":\"" + m.getPassword() + "\"}";
        }
        return result;
    }

    /**
     * 保存代理商用户信息
     *
     * @param
     * @param password
     * @throws JSONException
     */
    @JavascriptInterface
    public void agentSave(String userInfo, String password) throws JSONException {
        // Same steps and required JSON keys as merchantSave, but it writes an AgentInfo row, the
        // agent preference key and user_type "agent". On an empty id it opens
        // Common.AGENT_ENTRY_URL.
        JSONObject userTemp = new JSONObject(userInfo);
        JSONObject user = userTemp.getJSONObject("user");
        agentDao.clear();
        AgentInfo info = new AgentInfo();
        info.setUserid(user.getString("id"));
        info.setPhoneNum(user.getString("username"));
        info.setPassword(password);
        JSONObject role = user.getJSONObject("role");
        info.setRole(role.getString("id"));
        info.setRoleDesc(role.getString("roleName"));
        JSONObject level = user.getJSONObject("userLevel");
        info.setLevel(level.getString("id"));
        info.setLevelDesc(level.getString("name"));
        info.setAutoLogin(1);
        agentDao.save(info);
        String id = user.getString("id");
        PreferenceUtils.setPrefString(initApp, "agent_pref_user_id", id);
        PreferenceUtils.setPrefString(initApp, "user_type", "agent");
        if (isEmpty(id)) {
            // id为空，无法获取，重头开始走
            Bundle bundle = new Bundle();
            bundle.putString("title", "代理入口");
            bundle.putString("url", Common.AGENT_ENTRY_URL);
            Intent intent = new Intent(this.activity, CommonWebViewActivity.class);
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
            showMsg("请重新登录!");
        }
        String oldPramas = (String)initApp.getmData().get("clientPramas");
        StringBuilder sb = new StringBuilder("").append(oldPramas);
        oldPramas = oldPramas.replaceAll("\"userId\":\"(\\w+){0,}\"", "\"userId\":\"" + id + "\"");
        sb.append("," + oldPramas);
        initApp.getmData().put("clientPramas", oldPramas);
        UserInfo.resetUserInfo();
        UserInfo.clear();
        userInfoDao.clear();
    }
    /**
     * Only null and the zero-length string count as empty; a string of spaces does not.
     */
    public static boolean isEmpty(String str) {
        if (str == null || str.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取工厂用户信息
     *
     * @return
     */
    @JavascriptInterface
    public String findFactory() {
        // Same contract as findMerchant, but reads the factory table.
        ArrayList<FactoryInfo> array = factoryDao.getAll();
        String result = "";
        if (array == null || array.size() <= 0) {
            result = "{\"userName\":\"\",\"userPassword\":\"\"}";
        } else {
            FactoryInfo m = array.get(0);
            result = "{\"userName\":\"" + m.getPhoneNum() + "\",\"userPassword\":\"" + m.getPassword() + "\"}";
        }
        return result;
    }

    /**
     * 工厂登录信息
     *
     * @param userInfo
     * @param password
     * @throws JSONException
     */
    @JavascriptInterface
    public void factorySave(String userInfo, String password) throws JSONException {
        // Same steps and required JSON keys as merchantSave, but FactoryInfo stores the user id
        // through setId. It writes the factory preference key and user_type "factory", and on an
        // empty id opens Common.SUPPLIER_ENTRY_URL.
        JSONObject userTemp = new JSONObject(userInfo);
        JSONObject user = userTemp.getJSONObject("user");
        factoryDao.clear();
        FactoryInfo info = new FactoryInfo();
        info.setId(user.getString("id"));
        info.setPhoneNum(user.getString("username"));
        info.setPassword(password);
        JSONObject role = user.getJSONObject("role");
        info.setRole(role.getString("id"));
        info.setRoleDesc(role.getString("roleName"));
        JSONObject level = user.getJSONObject("userLevel");
        info.setLevel(level.getString("id"));
        info.setLevelDesc(level.getString("name"));
        info.setAutoLogin(1);
        factoryDao.save(info);
        // 修改默认用户信息为当前用户信息
        String id = user.getString("id");
        PreferenceUtils.setPrefString(initApp, "factory_pref_user_id", id);
        PreferenceUtils.setPrefString(initApp, "user_type", "factory");
        if (isEmpty(id)) {
            // id为空，无法获取，重头开始走
            Bundle bundle = new Bundle();
            bundle.putString("title", "厂家入口");
            bundle.putString("url", Common.SUPPLIER_ENTRY_URL);
            Intent intent = new Intent(this.activity, CommonWebViewActivity.class);
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
            showMsg("请重新登录!");
        }
        String oldPramas = (String)initApp.getmData().get("clientPramas");
        StringBuilder sb = new StringBuilder("").append(oldPramas);
        oldPramas = oldPramas.replaceAll("\"userId\":\"(\\w+){0,}\"", "\"userId\":\"" + id + "\"");
        sb.append("," + oldPramas);
        initApp.getmData().put("clientPramas", oldPramas);
        UserInfo.resetUserInfo();
        UserInfo.clear();
        userInfoDao.clear();
    }

    /**
     * Shows the portrait option list anchored on the host's mTvHelp view. The tapped row is
     * matched by its text against the take_photo and take_album strings, and any other row does
     * nothing. Each choice first asks for its permission group, then starts the camera (code 1003)
     * or the gallery picker (code 1004) with startActivityForResult, so the result reaches the
     * host activity.
     */
    private void showPhotoDialog(final CommonWebViewActivity mActivity) {
        DialogUtil.showArrayDialog(mActivity, mActivity.mTvHelp, R.array.modify_profile_portrait_array, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = ((TextView)v).getText().toString();
                if (str.equals(activity.getString(R.string.take_photo))) {
                    PermissionUtils.permission("CAMERA").callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes into temp.png at the root of external storage.
                            // That folder is recorded in the shared Common.mDir before the capture
                            // starts.
                            Common.mDir = Environment.getExternalStorageDirectory().getPath() + "/";
                            //  指定拍照后图片的存储路径为sd卡根目录
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Common.mDir + "temp.png")));
                            activity.startActivityForResult(intent, 1003);
                        }

                        @Override
                        public void onDenied() {
                            ToastUtil.showToast(mActivity, "拍照需要相机权限，请手动打开相机权限");
                        }
                    }).request();
                } else if (str.equals(activity.getString(R.string.take_album))) {
                    PermissionUtils.permission("STORAGE").callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            activity.startActivityForResult(intent, 1004);
                        }

                        @Override
                        public void onDenied() {
                            ToastUtil.showToast(mActivity, "选择相册图片需要存储权限，请手动打开存储权限");
                        }
                    }).request();
                }

            }
        });
    }

    /**
     * Same dialog, permission requests, intents and request codes as showPhotoDialog.
     */
    private void showPhotoDialog2(final CommonWebViewActivity mActivity) {
        DialogUtil.showArrayDialog(mActivity, mActivity.mTvHelp, R.array.modify_profile_portrait_array, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = ((TextView)v).getText().toString();
                if (str.equals(activity.getString(R.string.take_photo))) {
                    PermissionUtils.permission("CAMERA").callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            Common.mDir = Environment.getExternalStorageDirectory().getPath() + "/";
                            //  指定拍照后图片的存储路径为sd卡根目录
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Common.mDir + "temp.png")));
                            activity.startActivityForResult(intent, 1003);
                        }

                        @Override
                        public void onDenied() {
                            ToastUtil.showToast(mActivity, "拍照需要相机权限，请手动打开相机权限");
                        }
                    }).request();
                } else if (str.equals(activity.getString(R.string.take_album))) {
                    PermissionUtils.permission("STORAGE").callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            activity.startActivityForResult(intent, 1004);
                        }

                        @Override
                        public void onDenied() {
                            ToastUtil.showToast(mActivity, "选择相册图片需要存储权限，请手动打开存储权限");
                        }
                    }).request();
                }

            }
        });
    }

    /**
     * 打开商户进货小票鉴伪
     *
     */
    @JavascriptInterface
    public void openInfoImg() {
        // For MyPublishActivity the host opens its own photo dialog; for any other host nothing
        // happens.
        if (activity instanceof MyPublishActivity) {
            MyPublishActivity publishActivity = (MyPublishActivity)activity;
            publishActivity.showPhotoDialog();
        }
    }

    /**
     * 消费者在线支付
     * @param saleData
     */
    @JavascriptInterface
    public void startHeepaySDK(String saleData) {
        // The payment plugin is started on the UI thread because bridge calls arrive on another
        // thread. saleData is passed to HPlugin.pay as received.
        activity.runOnUiThread(() ->
                HPlugin.pay(activity, saleData)
        );
    }

    @JavascriptInterface
    public void openProductImg() {
        // Every open*Img, open*File, uploadCover and uploadFactoryCover method follows one
        // pattern. It sets imgType and a fresh file name on the host, then shows the photo dialog,
        // so the host keeps both values for when the result arrives. The name goes into image for
        // types 3, 4, 5, 10, 13 and 20; into frontImg for 1, 6 and 11; into reverseImg for 2, 7,
        // 12 and 15; and into addressImg for 14.
        if (activity instanceof CommonWebViewActivity) {
            CommonWebViewActivity mActivity = (CommonWebViewActivity)activity;
            mActivity.imgType = 5;
            mActivity.image = Common.GenImageName();
            showPhotoDialog(mActivity);
        }
    }

    /**
     * 商户打开员工信息
     *
     */
    @JavascriptInterface
    public void openEmployeeImg() {
        if (activity instanceof CommonWebViewActivity) {
            CommonWebViewActivity mActivity = (CommonWebViewActivity)activity;
            mActivity.imgType = 4;
            mActivity.image = Common.GenImageName();
            showPhotoDialog(mActivity);
        }
    }

    @JavascriptInterface
    public void openZCPromotionImg() {
        if (activity instanceof CommonWebViewActivity) {
            CommonWebViewActivity mActivity = (CommonWebViewActivity)activity;
            mActivity.imgType = 20;
            mActivity.image = Common.GenImageName();
            showPhotoDialog(mActivity);
        }
    }

    @JavascriptInterface
    public void openAgentEmployeeImg() {
        if (activity instanceof CommonWebViewActivity) {
            CommonWebViewActivity mActivity = (CommonWebViewActivity)activity;
            mActivity.imgType = 10;
            mActivity.image = Common.GenImageName();
            showPhotoDialog(mActivity);
        }
    }

    /**
     * 打开营业执照
     *
     */
    @JavascriptInterface
    public void openMerchantImg(String merchantId) {
        if (activity instanceof CommonWebViewActivity) {
            CommonWebViewActivity mActivity = (CommonWebViewActivity)activity;
            mActivity.imgType = 3;
            // Here the file name comes from the argument rather than Common.GenImageName():
            // merchantId "88" gives "88.jpg".
            mActivity.image = merchantId + ".jpg";
            showPhotoDialog(mActivity);
        }

    }

    @JavascriptInterface
    public void openBussinessFile() {
        if (activity instanceof CommonWebViewActivity) {
            CommonWebViewActivity mActivity = (CommonWebViewActivity)activity;
            mActivity.imgType = 1;
            mActivity.frontImg = Common.GenImageName();
            showPhotoDialog(mActivity);
        }

    }

    @JavascriptInterface
    public void openMerchantFile() {
        if (activity instanceof CommonWebViewActivity) {
            CommonWebViewActivity mActivity = (CommonWebViewActivity)activity;
            mActivity.imgType = 2;
            mActivity.reverseImg = Common.GenImageName();
            showPhotoDialog(mActivity);
        }
    }

    /**
     * 打开商户营业执照
     */
    @JavascriptInterface
    public void openMerchantBussinessImg() {
        if (activity instanceof CommonWebViewActivity) {
            CommonWebViewActivity mActivity = (CommonWebViewActivity)activity;
            mActivity.imgType = 14;
            mActivity.addressImg = Common.GenImageName();
            showPhotoDialog(mActivity);
        }
    }

    /**
     * 打开门头照片
     */
    @JavascriptInterface
    public void openMerchantStoreImg() {
        if (activity instanceof CommonWebViewActivity) {
            CommonWebViewActivity mActivity = (CommonWebViewActivity)activity;
            mActivity.imgType = 15;
            mActivity.reverseImg = Common.GenImageName();
            showPhotoDialog(mActivity);
        }
    }

    @JavascriptInterface
    public void openCoordChoice() {
        // Opens the map picker with no "type" extra and request code 1006. changeCoor uses type 1
        // with code 1009, and changeAgentCoor uses type 2 with no result at all.
        if (activity instanceof CommonWebViewActivity) {
            Intent intent = new Intent(activity, MapChioceActivity.class);
            activity.startActivityForResult(intent, 1006);
        }

    }

    /**
     * 员工打卡
     *
     */
    @JavascriptInterface
    public void openCoordChoice4() {
        if (activity instanceof CommonWebViewActivity) {
            Intent intent = new Intent(activity, Attendance_PunchCardActivity.class);
            activity.startActivity(intent);
        }

    }

    /**
     * 业代拜访
     */
    @JavascriptInterface
    public void ywy_vist(String userLevel) {
        // The argument is JSON text, and only its "userLevel" member is forwarded:
        // {"userLevel":"3"} becomes the extra "3". If parsing fails, the visit map still opens,
        // just without extras.
        Log.e("url:ywy_vist", userLevel);
        if (activity instanceof CommonWebViewActivity) {
            Intent intent = new Intent(activity, AgentStoreVisitMapActivity.class);
            try {
                JSONObject obj = new JSONObject(userLevel);
                userLevel = obj.getString("userLevel");
                Bundle bundle = new Bundle();
                bundle.putString("userLevel", userLevel);
                intent.putExtras(bundle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            activity.startActivity(intent);
        }

    }

    /**
     * 在购物车界面进行的搜索之前就自己定义的供其调用的产品搜索界面
     *
     */
    @JavascriptInterface
    public void searchProduct(String productName) {

        // Like ywy_vist, the argument is JSON and its "productName" member becomes the "title"
        // extra. This method is not limited to a CommonWebViewActivity host.
        Log.e("url:searchProduct",productName);
        Intent intent = new Intent(activity, SearchGoodsActivity.class);
        try {
            JSONObject obj = new JSONObject(productName);
            productName = obj.getString("productName");
            Bundle bundle = new Bundle();
            bundle.putString("title", productName);
            intent.putExtras(bundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.startActivity(intent);

    }

    /**
     * 回到登录界面
     *
     */
    @JavascriptInterface
    public void goLogin() {
        // Passes "type" = "custom" directly; gotoCustLogin puts the same key and value into a
        // Bundle, so both produce the same extras.
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("type", "custom");
        activity.startActivity(intent);
    }

    /**
     * 打开添加地址界面--商户权限
     *
     */
    @JavascriptInterface
    public void goAddAddress() {
        Intent intent = new Intent(activity, SaveAdressActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void goMerchantAddress() {
        Intent intent = new Intent(activity, MerchantSaveAdressActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public String getLocation() {
        // Looks up the current Common.city and Common.district. It returns a member list without
        // braces, such as "district":-1,"city":5,"province":1, which the caller must wrap, and ""
        // when no row matches.
        PositionInfo info = locationDao.findByName(Common.city, Common.district);
        String result = "";
        if (info == null) {
            return result;
        }
        // Position type 2 marks a city row: there is no district, so -1 is sent and the row's
        // parent is the province. Otherwise the row is a district, and two parent lookups reach
        // the city and then the province.
        if (info.getPositionType() == 2) {
            PositionInfo provice = locationDao.findById(info.getParentId());
            result = result.concat("\"district\":").concat(String.valueOf(-1));
            result = result.concat(",\"city\":").concat(String.valueOf(info.getId()));
            result = result.concat(",\"province\":").concat(String.valueOf(provice.getId()));
        } else {
            PositionInfo city = locationDao.findById(info.getParentId());
            PositionInfo provice = locationDao.findById(city.getParentId());
            result = result.concat("\"district\":").concat(String.valueOf(info.getId()));
            result = result.concat(",\"city\":").concat(String.valueOf(city.getId()));
            result = result.concat(",\"province\":").concat(String.valueOf(provice.getId()));
        }
        return result;
    }

    @JavascriptInterface
    public String getLocation(String parentId, String length) throws JSONException {

        ArrayList<PositionInfo> array = locationDao.findByChildrens(Integer.valueOf(parentId));
        JSONObject obj = new JSONObject();
        InitiationApplicationMid.getMyListener();
        JSONArray arr = new JSONArray();
        if (array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                PositionInfo info = array.get(i);
                JSONObject json = new JSONObject();
                json.put("id", info.getId());
                json.put("name", info.getPositionName());
                arr.put(json);
            }
        } else if ("3".equals(length)){
            JSONObject json = new JSONObject();
            json.put("id", "-1");
            json.put("name", "全境");
            arr.put(json);
        }
        obj.put("list", arr);
        if ("1".equals(length)) {
            // For length "1", location is the parent of the row for Common.cityId. If that row is
            // missing, Common.cityId itself is sent.
            PositionInfo location = locationDao.findById(Common.cityId);
            int cityId = Common.cityId;
            if (location != null) {
                cityId = location.getParentId();
            }
            obj.put("location", String.valueOf(cityId));
        } else if ("2".equals(length)) {
            int provinceId = Common.cityId;
            obj.put("location", String.valueOf(provinceId));
        } else if ("3".equals(length)) {
            // For length "3", location is the id of the district whose name was saved under the
            // "districtName" preference, or -1 when no row has that name.
            String value = String.valueOf(PreferenceUtils.getPrefString(initApp, "districtName", ""));
            PositionInfo location = locationDao.findByName(null, value);
            int cityId = -1;
            if (location != null) {
                cityId = Integer.parseInt(location.getId());
            }
            obj.put("location", String.valueOf(cityId));
        }
        return obj.toString();
    }

    @JavascriptInterface
    public String getProvinceCityByDistrictId(String districtId, String length) {

        String value = "";
        if ("3".equals(length)) {
            PositionInfo location = locationDao.findById(Integer.valueOf(districtId));
            if (location != null) {
                value = value.concat(location.getPositionName());
                PositionInfo city = locationDao.findById(location.getParentId());
                if (city != null) {
                    value = city.getPositionName().concat(value);
                    PositionInfo province = locationDao.findById(city.getParentId());
                    if (province != null) {
                        value = province.getPositionName().concat(value);
                    }
                }
            }
        } else if ("2".equals(length)) {
            PositionInfo location = locationDao.findById(Integer.valueOf(districtId));
            if (location != null) {
                value = location.getPositionName().concat("");
                PositionInfo city = locationDao.findById(location.getParentId());
                if (city != null) {
                    value = city.getPositionName().concat(value);
                }
            }
        }
        return value;
    }

    @JavascriptInterface
    public void updateSession(String url) {
        // Hands the page URL to Common.synCookies so the cookies for that URL are synced.
        Common.synCookies(activity, url);
    }

    /**
     * 跳转至代理商主页界面 = 单店
     *
     * @param agentId
     */
    @JavascriptInterface
    public void goAgentMain(String agentId) {
        // The single-store screen serves both agents and merchants. Here flag "purchase" is used,
        // agentId fills both "agentId" and "id", and url and name are empty; goMerchantMain uses
        // flag "savem".
        Intent intent = new Intent();
        intent.setClass(activity, SaveMPurchaseActivity.class);
        intent.putExtra("url", "");
        intent.putExtra("name", "");
        intent.putExtra("agentId", agentId);
        intent.putExtra("id", agentId);
        intent.putExtra("flag", "purchase");
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public boolean checkLogin() {
        Log.d(Tag, "checkLogin");
        UserInfo info = UserInfo.getUserInfo();
        // Logged in means a UserInfo exists with a non-empty phone number and password and
        // autoLogin equal to 1. Any one failing check returns false.
        if (info == null || info.getPhoneNum() == null || info.getPhoneNum().equals("") || info.getPassword() == null || info.getPassword().equals("") || info.getAutoLogin() != 1) {
            return false;
        }
        return true;
    }

    /*
     * 打开扫描二维码__代理商权限
     *
     */
    @JavascriptInterface
    public void openScanCode() {
        // The three scan entry points differ only in the "type" extra: 2 here, 3 in
        // openProductQrCode and 1 in openAgentQrCode. All three use request code 1007.
        if (activity instanceof CommonWebViewActivity) {
            Intent intent = new Intent(activity, CaptureActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 1007);
        }

    }

    /**
     * 扫描二维码
     *
     */
    @JavascriptInterface
    public void openProductQrCode() {
        if (activity instanceof CommonWebViewActivity) {
            Intent intent = new Intent(activity, CaptureActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 3);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 1007);
        }

    }

    @JavascriptInterface
    public void uploadCover(String type) {
        // Only "bussiness" (type 6, front image) and "store" (type 7, reverse image) do anything.
        // Comparing from the literal also makes a null type simply do nothing.
        if ("bussiness".equals(type)) {
            if (activity instanceof CommonWebViewActivity) {
                CommonWebViewActivity mActivity = (CommonWebViewActivity)activity;
                mActivity.imgType = 6;
                mActivity.frontImg = Common.GenImageName();
                showPhotoDialog(mActivity);
            }
        } else if ("store".equals(type)) {
            if (activity instanceof CommonWebViewActivity) {
                CommonWebViewActivity mActivity = (CommonWebViewActivity)activity;
                mActivity.imgType = 7;
                mActivity.reverseImg = Common.GenImageName();
                showPhotoDialog(mActivity);
            }
        }

    }

    @JavascriptInterface
    public void openEmployeeMap() {
        Intent intent = new Intent(activity, EmployeeMapActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void uploadFactoryCover(String type) {
        // Same as uploadCover with codes 11 and 12, and "factory" takes the place of "store".
        if ("bussiness".equals(type)) {
            if (activity instanceof CommonWebViewActivity) {
                CommonWebViewActivity mActivity = (CommonWebViewActivity)activity;
                mActivity.imgType = 11;
                mActivity.frontImg = Common.GenImageName();
                showPhotoDialog(mActivity);
            }
        } else if ("factory".equals(type)) {
            if (activity instanceof CommonWebViewActivity) {
                CommonWebViewActivity mActivity = (CommonWebViewActivity)activity;
                mActivity.imgType = 12;
                mActivity.reverseImg = Common.GenImageName();
                showPhotoDialog(mActivity);
            }
        }

    }

    @JavascriptInterface
    public void changeCoor() {
        if (activity instanceof CommonWebViewActivity) {
            Intent intent = new Intent(activity, MapChioceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 1009);
        }
    }

    @JavascriptInterface
    public void changeAgentCoor() {
        // Unlike changeCoor, this has no host check and uses startActivity, so no picked
        // coordinate comes back to the host.
        Intent intent = new Intent(activity, MapChioceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        intent.putExtras(bundle);
        activity.startActivity(intent);

    }

    @JavascriptInterface
    public void openAgentQrCode() {
        if (activity instanceof CommonWebViewActivity) {
            Intent intent = new Intent(activity, CaptureActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 1007);
        }
    }

    @JavascriptInterface
    public void openFactoryPhoto() {
        if (activity instanceof CommonWebViewActivity) {
            CommonWebViewActivity mActivity = (CommonWebViewActivity)activity;
            mActivity.imgType = 13;
            mActivity.image = Common.GenImageName();
            showPhotoDialog(mActivity);
        }
    }

    @JavascriptInterface
    public void showMsg(String msg) {
        // Also used by the three save methods to tell the user to log in again.
        Common.showToast(activity, msg);
    }

    @JavascriptInterface
    public void sendHTML(String html) {
        Log.d(Tag, html);
    }

    /**
     * 统一接口对地址信息的原始加工
     * @return
     */
    @JavascriptInterface
    public String getAddressParams2() {
        // Uses the second set of Common coordinates plus a quoted address, while the other
        // builders use Common.longitude and Common.latitude.
        return "{\"clientInfo\":{" + (String)initApp.getmData().get("clientPramas") + ",\"longitude\":" + Common.longitude2 + ",\"latitude\":" + Common.latitude2 + ",\"address\":\"" + Common.address2 + "\"}}";
    }

    public void getAddressParams3(String pramas1) {
        getAddressParams2();
    }

    @JavascriptInterface
    public void attendDetail(String info) {
        // The page's info text is passed through unchanged as the "info" extra for the detail map.
        Intent intent = new Intent(activity, PunchCardDetailMapActivity.class);
        // 传递信息给打卡详单
        Bundle bundle = new Bundle();
        bundle.putString("info", info);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void attendDetailDG(String info) {
        // The info argument is ignored; the screen opens with no extras.
        Intent intent = new Intent(activity, BusinessPostMapActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void vistload(String info) {
        Intent intent = new Intent(activity, EmployeeVistLoadMapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("info", info);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void ywy_attend(String info) {
        // Like several launchers below, this accepts an info argument but starts the screen
        // without it.
        Intent intent = new Intent(activity, SaleManPunchCardActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 上班打卡
     *
     */
    @JavascriptInterface
    public void factoryVistAttends(String info) {
        Intent intent = new Intent(activity, ManufacturerRegistrationInforActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 下班打卡
     *
     */
    @JavascriptInterface
    public void factoryVistClockOut(String info) {
        Intent intent = new Intent(activity, ManufacturerAfterNoonRegistrationInforActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 拜访
     *
     */
    @JavascriptInterface
    public void factoryVistGO4Vist(String info) {
        Intent intent = new Intent(activity, ManufacturerStoreVistAVCtivity.class);
        activity.startActivity(intent);
    }

    /**
     * 商户--业务员分配
     *
     */
    @JavascriptInterface
    public void agentCustAssigne() {
        Intent intent = new Intent(activity, ClientAllocationActivity.class);
        activity.startActivity(intent);
    }
    
    /**
     * 厂家--客户管理
     * 
     */
    @JavascriptInterface
    public void merchantCustAssigne() {
        Intent intent = new Intent(activity, ClientManagementMapActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 厂家---情况详单
     *
     * @param info
     */
    @JavascriptInterface
    public void factoryattendDetail(String info) {
        Intent intent = new Intent(activity, ManufacturerPunchCardDetailMapActivity.class);
        // 传递信息给打卡详单
        Bundle bundle = new Bundle();
        bundle.putString("info", info);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void factoryvistload(String info) {
        Intent intent = new Intent(activity, ManufacturerEmployeeVistLoadMapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("info", info);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void bsc_userMerchantVist(String info) {

        Log.e("aaaaaa", "content=" + info);
        // The same query map serves factory and agent users; the "type" extra ("factory" here,
        // "agent" in agentBsc_Vist) tells the two apart.
        Intent intent = new Intent(activity, ClientVisitQueryMapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("content", info);
        bundle.putString("type", "factory");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void factorycheckbit(String info) {
        Intent intent = new Intent(activity, ManufacturerBusinessPostMapActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void AlipayPayment(String info) {
        Log.e("url消费端在线支付", "content:" + info);
        // AlipayPayment and onlinePayment start the same screen with the page's data in "content";
        // only their log labels differ.
        Intent intent = new Intent(activity, AlipayChooseTypeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("content", info);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    @JavascriptInterface
    public void onlinePayment(String info) {
        // 商户收款请求支付宝支付
        Log.e("url商户端在线支付", "content:" + info);
        Intent intent = new Intent(activity, AlipayChooseTypeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("content", info);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

     /**
     * 业务员--客户管理分配
     *
     */
    @JavascriptInterface
    public void assigneSalesman() {
        Intent intent = new Intent(activity, ClientAllocationOfficeActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void factoryGoodDist(String info) {
        // The page's data goes through unchanged as "content".
        Intent intent = new Intent(activity, MyShopsDistributeMapActivity.class);//商品分配
        Bundle bundle = new Bundle();
        bundle.putString("content", info);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void vistSearch(String info) {
        Intent intent = new Intent(activity, ClientVistQueryActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 工作规划
     *
     */
    @JavascriptInterface
    public void ywy_gzgh(String info) {
        Intent intent = new Intent(activity, WorkPlanMapActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 销售总业
     *
     */
    @JavascriptInterface
    public void ywy_xszy(String info) {
        Intent intent = new Intent(activity, MarketWorkMapActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 查看商户
     *
     */
    @JavascriptInterface
    public void viewMerchant() {
        Intent intent = new Intent(activity, TerminalStoreMapActivity.class);
        activity.startActivity(intent);
    }

    /**
     * @param info
     * 新增的公司下属员工拜访计划审核
     */
    @JavascriptInterface
    public void bsc_userMerchantCheck(String info) {
        Intent intent = new Intent(activity, LinePlanReviewMapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("content", info);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 商户进货小票鉴伪
     */
    @JavascriptInterface
    public void getMerchantForMap() {
        if (activity instanceof CommonWebViewActivity) {
            // Opens the ticket entry screen for result code 1008, and only when the host is a
            // CommonWebViewActivity.
            Intent intent = new Intent(activity, InPutSalesTicketActivity.class);
            activity.startActivityForResult(intent, 1008);
        }
    }

    /**
     * 代理商---员工打卡
     *
     */
    @JavascriptInterface
    public void dlsywy_attend(String info) {
        Intent intent = new Intent(activity, AgentSaleManPunchCardActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 代理商---业务代表拜访
     *
     * @param info
     */
    @JavascriptInterface
    public void agentBsc_Vist(String info) {
        Intent intent = new Intent(activity, ClientVisitQueryMapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "agent");
        bundle.putString("content", info);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 跳转到业务员登录界面
     *
     */
    @JavascriptInterface
    public void gotoCustLogin() {
        Intent intent = new Intent(activity, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "custom");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 打开订单导航界面
     */
    @JavascriptInterface
    public void orderNavigation() {
        activity.startActivity(new Intent(activity, AgentOrderNavoigationActivity.class));
    }

    /**
     * 网络售货机项目消费者微信支付
     * @param saleNo 订单号
     * @param totalAmount 总金额
     */
    @JavascriptInterface
    public void goWXSMZF(String saleNo, float totalAmount) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra("saleNo", saleNo);
        // The amount becomes a string through float concatenation, so 12.5f gives "12.5" and 10f
        // gives "10.0".
        intent.putExtra("totalAmount", "" + totalAmount);
        activity.startActivity(intent);
    }

    /**
     * 跳转至商户主页界面 = 单店
     *
     * @param id  店铺id
     * @param name 店铺名字
     * @param url - 图片地址
     */
    @JavascriptInterface
    public void goMerchantMain(String id, String name, String url) {
        // Extras use flag "savem", with the store's id, name and image URL taken as given.
        Log.e("aaaagoMerchantMain", "url:" + url + ",\nid:" + id + ",\nname:" + name);
        Intent intent = new Intent();
        intent.setClass(activity, SaveMPurchaseActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        intent.putExtra("flag", "savem");
        activity.startActivity(intent);
    }

    /**
     * 平安支付跳转
     * @param title 标题
     * @param url 地址
     */
    @JavascriptInterface
    public void goNewWebviewActivity(String url, String title) {
        // Note the parameter order: url comes first, then title, and both go into the Bundle under
        // those keys.
        Intent intent = new Intent(activity, PingAnKHPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url",url);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void sendWechatAppPayReq(String orderId, String payTerminal) {
        // Payment is delegated to the host's sendWechatPayReq; on any other host the call does
        // nothing.
        if (activity instanceof CommonWebViewActivity) {
            CommonWebViewActivity mActivity = (CommonWebViewActivity)activity;
            mActivity.sendWechatPayReq(orderId, payTerminal);
        }
    }

    @JavascriptInterface
    public void sendWechatAppPayReq2(String orderId, String payTerminal) {
        // Same check as above, delegating to the host's second variant, sendWechatPayReq2.
        if (activity instanceof CommonWebViewActivity) {
            CommonWebViewActivity mActivity = (CommonWebViewActivity)activity;
            mActivity.sendWechatPayReq2(orderId, payTerminal);
        }
    }

    /**
     * These three bodies are empty: calls from script succeed and have no effect.
     */
    @JavascriptInterface
    public void factoryVistGO(String info) {}

    @JavascriptInterface
    public void openCoordChoice2() {}

    @JavascriptInterface
    public void openCoordChoice3() {}

}
