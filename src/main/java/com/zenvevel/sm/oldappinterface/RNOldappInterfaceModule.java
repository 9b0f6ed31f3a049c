/*
 * Exposes native screens and login storage to React Native under the name RNOldappInterface.
 * Navigation methods post a runnable to the main looper that builds an Intent from the current
 * activity, sometimes with a url, title or userLevel extra, and starts it. saveSession stores a
 * session value both as a WebView cookie and in the application's data map. The three save methods
 * write a login profile to their DAO, record the user id and type in preferences, and rewrite the
 * userId inside the cached clientPramas string. Their DAOs and the application reference are
 * created on first use and then kept in fields.
 */
package com.zenvevel.sm.oldappinterface;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.activity.AgentCustVisitMapActivity;
import com.zenvevel.sm.activity.AgentSaleManPunchCardActivity;
import com.zenvevel.sm.activity.ClientAllocationOfficeActivity;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.MarketWorkMapActivity;
import com.zenvevel.sm.activity.PurchaseActivity;
import com.zenvevel.sm.activity.SaleManPunchCardActivity;
import com.zenvevel.sm.activity.WorkPlanMapActivity;
import com.zenvevel.sm.dao.AgentDao;
import com.zenvevel.sm.dao.FactoryDao;
import com.zenvevel.sm.dao.MerchantDao;
import com.zenvevel.sm.dao.UserInfoDao;
import com.zenvevel.sm.entity.AgentInfo;
import com.zenvevel.sm.entity.FactoryInfo;
import com.zenvevel.sm.entity.MerchantInfo;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.util.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

@ReactModule(name = RNOldappInterfaceModule.MODULE_NAME)
public class RNOldappInterfaceModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "RNOldappInterface";
    /**
     * Bound to the main looper so every posted runnable starts its activity on the UI thread,
     * whatever thread the bridge call arrives on.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private UserInfoDao userInfoDao;
    private AgentDao agentDao;
    private MerchantDao merchantDao;
    private FactoryDao factoryDao;
    /**
     * Shared by the three save methods and filled by whichever of them runs first.
     */
    private InitiationApplicationMid initApp;
    public RNOldappInterfaceModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    // 打开采购页面
    @ReactMethod
    public void openMcMainPage() {
        // getCurrentActivity is read when the runnable runs, not when JavaScript made the call.
        uiHandler.post(() -> {
            Intent intent = new Intent(getCurrentActivity(), PurchaseActivity.class);
            getCurrentActivity().startActivity(intent);
        });
    }

    // 打开代理商主页
    @ReactMethod
    public void openAgentMainPage() {
        uiHandler.post(() -> {
            Bundle b = new Bundle();
            b.putString("title", "代理商");
            // Passed to CommonWebViewActivity through the "title" and "url" extras.
            b.putString("url", "https://agent.sample-trade.example/agent/procurementManage/agentIndex.html");
            Intent intent = new Intent(getCurrentActivity(), CommonWebViewActivity.class);
            intent.putExtras(b);
            getCurrentActivity().startActivity(intent);
        });
    }

    // 打开代理商管理主页
    @ReactMethod
    public void openAgentMainManagePage() {
        uiHandler.post(() -> {
            Bundle b = new Bundle();
            b.putString("title", "代理商");
            b.putString("url", "https://agent.sample-trade.example/agent/login/agLoginSucceed.html");
            Intent intent = new Intent(getCurrentActivity(), CommonWebViewActivity.class);
            intent.putExtras(b);
            getCurrentActivity().startActivity(intent);
        });
    }

    // 代理商-业务员考勤
    @ReactMethod
    public void dlsywy_attend() {
        uiHandler.post(() -> {
            Intent intent = new Intent(getCurrentActivity(), AgentSaleManPunchCardActivity.class);
            getCurrentActivity().startActivity(intent);
        });
    }

    // 代理商-客户分配
    @ReactMethod
    public void assigneSalesman() {
        uiHandler.post(() -> {
            Intent intent = new Intent(getCurrentActivity(), ClientAllocationOfficeActivity.class);
            getCurrentActivity().startActivity(intent);
        });
    }

    // 业务员-走访客户
    @ReactMethod
    public void ywy_vist(ReadableMap data) {
        uiHandler.post(() -> {
            Intent intent = new Intent(getCurrentActivity(), AgentCustVisitMapActivity.class);
            // Only this call forwards userLevel; the other ywy methods accept data but ignore it.
            String userLevel = data.getString("userLevel");
            Bundle b = new Bundle();
            b.putString("userLevel", userLevel);
            intent.putExtras(b);
            getCurrentActivity().startActivity(intent);
        });
    }

    // 业务员-工作规划
    @ReactMethod
    public void ywy_gzgh(ReadableMap data) {
        uiHandler.post(() -> {
            Intent intent = new Intent(getCurrentActivity(), WorkPlanMapActivity.class);
            getCurrentActivity().startActivity(intent);
        });
    }

    // 业务员-考勤
    @ReactMethod
    public void ywy_attend(ReadableMap data) {
        uiHandler.post(() -> {
            Intent intent = new Intent(getCurrentActivity(), SaleManPunchCardActivity.class);
            getCurrentActivity().startActivity(intent);
        });
    }

    // 业务员-销售走访
    @ReactMethod
    public void ywy_xszy(ReadableMap data) {
        uiHandler.post(() -> {
            Intent intent = new Intent(getCurrentActivity(), MarketWorkMapActivity.class);
            getCurrentActivity().startActivity(intent);
        });
    }

    // 打开工厂端主页
    @ReactMethod
    public void openFacotryMainPage(ReadableMap data) {
        uiHandler.post(() -> {
            String host = "https://factory.sample-trade.example/factory/Login/";
            String url = "";
            Bundle b = new Bundle();
            // Levels 1 and 2 get fixed pages. Level 3 and every other level both open
            // faLoginSucceed04 with the role appended; for example, level 5 with role "x" gives
            // host + "faLoginSucceed04.html?factoryUserRole=x". No title extra is set.
            if (data.getInt("userLevel") == 1) {
                url = host + "faLoginSucceed01.html";
            } else if(data.getInt("userLevel") == 2) {
                url = host + "faLoginSucceed02.html";
            } else if(data.getInt("userLevel") == 3) {
                url = host + "faLoginSucceed04.html?factoryUserRole=" + data.getString("factoryUserRole");
            } else {
                url = host + "faLoginSucceed04.html?factoryUserRole=" + data.getString("factoryUserRole");
            }
            b.putString("url", url);
            Intent intent = new Intent(getCurrentActivity(), CommonWebViewActivity.class);
            intent.putExtras(b);
            getCurrentActivity().startActivity(intent);
        });
    }

    // 打开Url
    @ReactMethod
    public void openUrl(ReadableMap data) {
        uiHandler.post(() -> {
            Bundle b = new Bundle();
            // The url from JavaScript is passed through unchanged.
            b.putString("url", data.getString("url"));
            Intent intent = new Intent(getCurrentActivity(), CommonWebViewActivity.class);
            intent.putExtras(b);
            getCurrentActivity().startActivity(intent);
        });
    }

    @ReactMethod
    // 保存Session到cookie
    public void saveSession(ReadableMap data) {
        // Unlike the navigation methods, this runs directly on the calling thread, not through
        // uiHandler.
        android.webkit.CookieSyncManager.createInstance(getCurrentActivity()).sync();
        String sessionValue = data.getString("JSESSIONID");
        String urlName = data.getString("url");
        String domainName = Common.GetUrlDomainName(urlName);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        ((InitiationApplicationMid)getCurrentActivity().getApplication()).getmData().put(domainName, sessionValue);
        // The whole JSESSIONID field is passed as the cookie string for the given url.
        cookieManager.setCookie(urlName, sessionValue);
        CookieSyncManager.getInstance().sync();
    }

    @ReactMethod
    public void merchantSave(String userInfo) throws JSONException {
        // The DAO is created on the first call and reused afterwards.
        if (merchantDao == null) {
            merchantDao = new MerchantDao(getCurrentActivity());
        }
        if (initApp == null) {
            initApp = (InitiationApplicationMid)getCurrentActivity().getApplication();
        }
        JSONObject userObj = new JSONObject(userInfo);
        // The DAO is cleared before the fields are read, so a missing key below throws
        // JSONException after the old record is already cleared.
        merchantDao.clear();
        // Uses the instance from MerchantInfo.getMerchantInfo, while the agent and factory methods
        // build a new info object.
        MerchantInfo info = MerchantInfo.getMerchantInfo();
        info.setUserid(userObj.getString("id"));
        info.setPhoneNum(userObj.getString("username"));
        JSONObject roleObj = userObj.getJSONObject("role");
        info.setRole(roleObj.getString("id"));
        info.setRoleDesc(roleObj.getString("roleName"));
        JSONObject levelObj = userObj.getJSONObject("userLevel");
        info.setLevel(levelObj.getString("id"));
        info.setLevelDesc(levelObj.getString("name"));
        info.setAutoLogin(1);
        merchantDao.save(info);

        String userId = userObj.getString("id");
        PreferenceUtils.setPrefString(initApp,"merchant_pref_user_id", userId);
        // user_type records which of the three roles saved last; each save method overwrites it.
        PreferenceUtils.setPrefString(initApp, "user_type", "merchant");

        // clientPramas must already be in the map; a null value fails at replaceAll.
        String saveInfo = (String)initApp.getmData().get("clientPramas");
        StringBuilder builder = new StringBuilder().append(saveInfo);
        // Matches "userId":"…" with word characters or nothing inside the quotes and puts the new
        // id there; for example, "userId":"abc12" with id 77 becomes "userId":"77". A value with
        // other characters, such as a hyphen, is not matched and stays as it is.
        String newClientPramas = saveInfo.replaceAll("\"userId\":\"(\\w+){0,}\"","\"userId\":\""+ userId+"\"");
        builder.append("," + newClientPramas);
        // Only the rewritten string is stored, so later readers of clientPramas send the new id.
        initApp.getmData().put("clientPramas", newClientPramas);
    }

    @ReactMethod
    public void agentSave(String userInfo) throws JSONException {
        if (agentDao == null) {
            agentDao = new AgentDao(getCurrentActivity());
        }
        if (userInfoDao == null) {
            userInfoDao = new UserInfoDao(getCurrentActivity());
        }
        if (initApp == null) {
            initApp = (InitiationApplicationMid)getCurrentActivity().getApplication();
        }

        JSONObject userObj = new JSONObject(userInfo);
        agentDao.clear();
        AgentInfo info = new AgentInfo();
        info.setUserid(userObj.getString("id"));
        info.setPhoneNum(userObj.getString("username"));
        JSONObject roleObj = userObj.getJSONObject("role");
        info.setRole(roleObj.getString("id"));
        info.setRoleDesc(roleObj.getString("roleName"));
        JSONObject levelObj = userObj.getJSONObject("userLevel");
        info.setLevel(levelObj.getString("id"));
        info.setLevelDesc(levelObj.getString("name"));
        info.setAutoLogin(1);
        agentDao.save(info);

        String userId = userObj.getString("id");
        PreferenceUtils.setPrefString(initApp,"agent_pref_user_id", userId);
        PreferenceUtils.setPrefString(initApp, "user_type", "agent");

        String saveInfo = (String)initApp.getmData().get("clientPramas");
        StringBuilder builder = new StringBuilder().append(saveInfo);
        String newClientPramas = saveInfo.replaceAll("\"userId\":\"(\\w+){0,}\"", "\"userId\":\""+ userId+"\"");
        builder.append("," + newClientPramas);
        initApp.getmData().put("clientPramas", newClientPramas);

        // Agent and factory logins also clear the UserInfo state and its DAO; merchantSave does
        // not.
        UserInfo.resetUserInfo();
        UserInfo.clear();
        userInfoDao.clear();
    }

    @ReactMethod
    public void factorySave(String userInfo) throws JSONException {
        if (factoryDao == null) {
            factoryDao = new FactoryDao(getCurrentActivity());
        }
        if (userInfoDao == null) {
            userInfoDao = new UserInfoDao(getCurrentActivity());
        }
        if (initApp == null) {
            initApp = (InitiationApplicationMid)getCurrentActivity().getApplication();
        }

        JSONObject userObj = new JSONObject(userInfo);
        factoryDao.clear();
        FactoryInfo info = new FactoryInfo();
        // FactoryInfo takes the id through setId rather than setUserid.
        info.setId(userObj.getString("id"));
        info.setPhoneNum(userObj.getString("username"));
        JSONObject roleObj = userObj.getJSONObject("role");
        info.setRole(roleObj.getString("id"));
        info.setRoleDesc(roleObj.getString("roleName"));
        JSONObject levelObj = userObj.getJSONObject("userLevel");
        info.setLevel(levelObj.getString("id"));
        info.setLevelDesc(levelObj.getString("name"));
        info.setAutoLogin(1);
        factoryDao.save(info);

        String userId = userObj.getString("id");
        PreferenceUtils.setPrefString(initApp,"factory_pref_user_id", userId);
        PreferenceUtils.setPrefString(initApp, "user_type", "factory");

        String saveInfo = (String)initApp.getmData().get("clientPramas");
        StringBuilder builder = new StringBuilder().append(saveInfo);
        String newClientPramas = saveInfo.replaceAll("\"userId\":\"(\\w+){0,}\"", "\"userId\":\""+ userId+"\"");
        builder.append("," + newClientPramas);
        initApp.getmData().put("clientPramas", newClientPramas);

        UserInfo.resetUserInfo();
        UserInfo.clear();
        userInfoDao.clear();
    }

    
}
