/*
 * Drives the app's React Native native modules without a JavaScript engine. setUp starts the
 * example host, takes its front activity, builds a ReactApplicationContext on it and collects the
 * modules keyed by name. Each test then calls a module method through RnModulesExample.invoke,
 * passing the arguments as a JSON array. It reads the effects the call leaves behind: the intent
 * started for a result, preferences, DAO rows, the application's data map, the recorded dialogs,
 * or the ScriptPromise the call settled.
 */
package com.zenvevel.sm.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.activity.AgentCustVisitMapActivity;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.PurchaseActivity;
import com.zenvevel.sm.activity.SaleManPunchCardActivity;
import com.zenvevel.sm.dao.FactoryDao;
import com.zenvevel.sm.dao.MerchantDao;
import com.zenvevel.sm.dao.UserInfoDao;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.RnModulesExample;
import com.zenvevel.sm.standin.RnModulesExample.ScriptPromise;
import com.zenvevel.sm.util.PreferenceUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

/** The React Native modules, called as the example host calls them (RnModulesExample). */
@RunWith(RobolectricTestRunner.class)
public class RnModulesTest {
    private Activity front;
    private ReactApplicationContext ctx;
    private Map<String, NativeModule> modules;

    @Before
    public void setUp() throws Exception {
        // The activity every module acts on. The openers start their screens from it, so its
        // shadow is where their intents are found.
        front = RnModulesExample.start();
        ctx = RnModulesExample.context(front);
        // The map is keyed by each module's name, which is how rn and open look a module up.
        modules = RnModulesExample.modules(ctx);
    }

    /** The screen openers: the purchase screen, the factory page by level, a URL, field work with its extra. */
    @Test
    public void theOpenersStartTheirScreensWithTheirExtras() throws Exception {
        assertEquals(PurchaseActivity.class.getName(), open("openMcMainPage", "[]").getComponent().getClassName());
        // The factory page URL follows userLevel. Level 1 gives faLoginSucceed01.html with no
        // query, while level 4 gives faLoginSucceed04.html with the factoryUserRole value appended
        // as a query parameter.
        assertEquals("https://factory.sample-trade.example/factory/Login/faLoginSucceed01.html",
                open("openFacotryMainPage", "[{\"userLevel\": 1}]").getStringExtra("url"));
        assertEquals("https://factory.sample-trade.example/factory/Login/faLoginSucceed04.html?factoryUserRole=7",
                open("openFacotryMainPage", "[{\"userLevel\": 4, \"factoryUserRole\": \"7\"}]").getStringExtra("url"));
        Intent page = open("openUrl", "[{\"url\": \"https://mall.example/page/notify/cust.html\"}]");
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://mall.example/page/notify/cust.html", page.getStringExtra("url"));
        assertEquals("代理商", open("openAgentMainPage", "[]").getStringExtra("title"));
        // ywy_vist passes userLevel on unchanged as a string extra, here "3".
        Intent visit = open("ywy_vist", "[{\"userLevel\": \"3\"}]");
        assertEquals(AgentCustVisitMapActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals("3", visit.getStringExtra("userLevel"));
        assertEquals(SaleManPunchCardActivity.class.getName(), open("ywy_attend", "[{}]").getComponent().getClassName());
    }

    /** saveSession keeps the cookie for its host; the saves store the login the DAOs return. */
    @Test
    public void theSavesKeepTheSessionAndTheLogins() throws Exception {
        // The cookie is kept against the url's host, so a different page on the same host (x.html)
        // reads it back. The application's data map holds the same value under the domain name
        // Common derives from that host.
        rn("RNOldappInterface", "saveSession", "[{\"JSESSIONID\": \"JSESSIONID=t-55aa\", \"url\": \"https://agent-portal.example/agent/index.html\"}]");
        assertEquals("JSESSIONID=t-55aa", RnModulesExample.cookie("https://agent-portal.example/agent/x.html"));
        assertEquals("JSESSIONID=t-55aa", ((InitiationApplicationMid) front.getApplication()).getmData()
                .get(Common.GetUrlDomainName("https://agent-portal.example/")));

        // The username becomes the merchant's phone number, and the user_type preference becomes
        // merchant.
        rn("RNOldappInterface", "merchantSave", "[{\"id\": \"t-m9\", \"username\": \"13807319876\", \"role\": {\"id\": \"3\", \"roleName\": \"商户\"},"
                + " \"userLevel\": {\"id\": \"2\", \"name\": \"银牌商户\"}}]");
        assertEquals("13807319876", new MerchantDao(front).find("t-m9").getPhoneNum());
        assertEquals("merchant", PreferenceUtils.getPrefString(front, "user_type", ""));

        // A consumer set to log in automatically is saved first, so the empty user list after
        // factorySave shows that the factory save removed it.
        UserInfo consumer = new UserInfo();
        consumer.setUserid("t-u1");
        consumer.setAutoLogin(1);
        new UserInfoDao(front).save(consumer);
        rn("RNOldappInterface", "factorySave", "[{\"id\": \"t-f9\", \"username\": \"13807318765\", \"role\": {\"id\": \"5\", \"roleName\": \"厂家\"},"
                + " \"userLevel\": {\"id\": \"3\", \"name\": \"厂家业务员\"}}]");
        assertEquals("厂家业务员", new FactoryDao(front).find("t-f9").getLevelDesc());
        assertEquals("t-f9", PreferenceUtils.getPrefString(front, "factory_pref_user_id", ""));
        assertTrue("a factory login ends the consumer's", new UserInfoDao(front).getAll().isEmpty());
        // The factory login is also written into the clientPramas entry of the application's data
        // map, as JSON carrying the factory user's id.
        assertTrue(String.valueOf(((InitiationApplicationMid) front.getApplication()).getmData().get("clientPramas"))
                .contains("\"userId\":\"t-f9\""));
    }

    /** The dialog, the tip and the notification show on the host's activity and go on dismiss. */
    @Test
    public void theDialogTipAndNotificationShowAndGo() throws Exception {
        rn("Dialog4RnModule", "showDialog", "[{\"title\": \"提示\", \"message\": \"库存不足\"}]");
        assertTrue(Device.visibleTexts(front).contains("库存不足"));
        // The idle gives queued main-thread work time to run, so the dismissal has happened before
        // the text is checked.
        rn("Dialog4RnModule", "dissmissDialog", "[]");
        RnModulesExample.idle(500);
        assertFalse(Device.visibleTexts(front).contains("库存不足"));

        rn("Dialog4RnModule", "showPopTip", "[\"已收藏\"]");
        // showPopTip takes a bare string argument rather than an object. The recorded entry names
        // the kind of dialog before its text.
        assertEquals(List.of("PopTip 已收藏"), RnModulesExample.shownDialogs());
        rn("Dialog4RnModule", "dissmissPopTip", "[]");
        RnModulesExample.idle(500);
        assertTrue(RnModulesExample.shownDialogs().isEmpty());
        rn("Dialog4RnModule", "showPopNotification", "[{\"title\": \"物流\", \"message\": \"订单已发货\"}]");
        assertEquals(List.of("PopNotification 物流: 订单已发货"), RnModulesExample.shownDialogs());
        rn("Dialog4RnModule", "dissmissPopNotification", "[]");
        assertTrue(RnModulesExample.shownDialogs().isEmpty());
    }

    /** The payment opens the plug-in with the joined parameters; its answer is unpaid and reaches the module. */
    @Test
    public void thePaymentAnswersUnpaid() throws Exception {
        rn("RnHeepayModule", "startHeepaySDK", "[{\"tokenId\": \"t-tk\", \"agentId\": \"1664502\", \"agentBillId\": \"T-001\", \"payType\": 22}]");
        ShadowActivity.IntentForResult pay = shadowOf(front).getNextStartedActivityForResult();
        // The four payment fields are joined with commas in the order tokenId, agentId,
        // agentBillId, payType, so payType 22 ends the string.
        assertEquals("t-tk,1664502,T-001,22", pay.intent.getStringExtra("com.heepay.plugin.params"));
        // Starting the plug-in from its own intent makes it finish with result code 4128 and
        // respCode "-1", which is the unpaid answer passed on below.
        Activity plugin = Device.start(pay.intent);
        assertEquals(4128, shadowOf(plugin).getResultCode());
        Intent answer = shadowOf(plugin).getResultIntent();
        assertEquals("-1", answer.getStringExtra("respCode"));

        // Another screen's result is left alone; the plug-in's goes on to JavaScript, which needs the engine.
        ctx.onActivityResult(front, 7, Activity.RESULT_OK, new Intent());
        Throwable toJs = null;
        try {
            ctx.onActivityResult(front, pay.requestCode, 4128, answer);
        } catch (Throwable e) {
            toJs = e;
        }
        // String.valueOf gives "null" as the failure message when nothing was thrown.
        assertTrue(String.valueOf(toJs), toJs != null);
    }

    /** baiduInit settles once, as the key check answers (refused: no key); agreePrivacy resolves. */
    @Test
    public void baiduInitIsRejectedByTheKeyCheckAndPrivacyResolves() throws Exception {
        // agreePrivacy settles during the invoke call itself: the promise is checked without
        // idling and has resolved with no value.
        ScriptPromise privacy = RnModulesExample.invoke(modules.get("BaiduMapInitializer"), "agreePrivacy", new JSONArray());
        assertTrue(privacy.resolved);
        assertNull(privacy.value);

        ScriptPromise init = RnModulesExample.invoke(modules.get("BaiduMapInitializer"), "baiduInit", new JSONArray());
        // The key check answers asynchronously, so the looper runs for up to six seconds before
        // the promise is read. It must then be settled and rejected, with code "101" and the
        // check's message.
        RnModulesExample.idle(6000);
        assertTrue(init.settled);
        assertFalse(init.resolved);
        assertEquals("101", init.code);
        assertEquals("permission check error", init.message);
    }

    private void rn(String module, String method, String args) throws Exception {
        // The returned promise is ignored; callers check the method's effects instead.
        RnModulesExample.invoke(modules.get(module), method, new JSONArray(args));
    }

    private Intent open(String method, String args) throws Exception {
        RnModulesExample.invoke(modules.get("RNOldappInterface"), method, new JSONArray(args));
        // The openers start their screens for a result. If the method started nothing, started is
        // null, and reading its intent throws and fails the test at that call.
        ShadowActivity.IntentForResult started = shadowOf(front).getNextStartedActivityForResult();
        return started.intent;
    }
}
