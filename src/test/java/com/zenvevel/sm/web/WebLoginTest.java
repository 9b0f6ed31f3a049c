package com.zenvevel.sm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvevel.sm.Common;
import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.JsCourier;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.ConsumerendActivity;
import com.zenvevel.sm.activity.GoodsSearchActivity;
import com.zenvevel.sm.activity.LoginActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;
import com.zenvevel.sm.util.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The business entry, the role login pages and what the bridge keeps of a login. */
@RunWith(RobolectricTestRunner.class)
public class WebLoginTest {
    private StandInServer server;
    /**
     * The Robolectric application cast to the app's own class, so tests can read its shared data
     * map through getmData.
     */
    private InitiationApplicationMid app;

    @Before
    public void setUp() throws Exception {
        // Prepared afresh before each test; Web.reset follows because Common's entry addresses are
        // static fields, which outlive a single test.
        server = Device.prepare();
        Web.reset();
        app = (InitiationApplicationMid) RuntimeEnvironment.getApplication();
    }

    /**
     * Sets the url of every appConfig entry whose configCode equals code; a code with no entry
     * changes nothing and raises no error. It only counts if called before the app fetches its
     * configuration.
     */
    private void configure(String code, String url) throws Exception {
        for (JSONObject c : server.collection("appConfig")) {
            if (code.equals(c.getString("configCode"))) {
                c.put("url", url);
            }
        }
    }

    /** The entry screen takes the stand-in's configuration and opens the three login pages. */
    @Test
    public void businessEntryTakesTheConfigurationAndOpensTheRoleLoginPages() throws Exception {
        // Configured first, since businessEntry waits for the configuration fetch that copies
        // these addresses into Common.
        configure("agentEntry", "https://agent-portal.example/agent/login/agLogin2.html");
        configure("supplierEntry", "https://factory-portal.example/factory/Login/faLogin2.html");

        ConsumerendActivity entry = Web.businessEntry();

        // The configured agent and supplier addresses land in Common unchanged.
        assertEquals("https://agent-portal.example/agent/login/agLogin2.html", Common.AGENT_ENTRY_URL);
        assertEquals("https://factory-portal.example/factory/Login/faLogin2.html", Common.SUPPLIER_ENTRY_URL);
        // The three arrays line up by index: button i opens a page titled titles[i] at pages[i].
        int[] buttons = {R.id.iv_merchantentry, R.id.iv_agententry, R.id.iv_supplierentry};
        String[] titles = {"商户登陆", "代理商登陆", "厂家登陆"};
        // The login pages load fixed addresses, not the configured ones above, and are matched
        // exactly, including the double slash after the host and the repeated type=1.
        String[] pages = {"https://mcadv.example//page/MerchantsLogin/MCLogin.html?type=1&type=1",
                "https://agentadv.example//agent/login/agLogin.html?type=1&type=1",
                "https://factoryadv.example//factory/Login/factoryLogin.html?type=1&type=1"};
        for (int i = 0; i < 3; i++) {
            CommonWebViewActivity page = Web.loginPage(entry, buttons[i]);
            assertEquals(titles[i], page.getIntent().getStringExtra("title"));
            assertEquals(pages[i], Web.lastUrl(page, R.id.wv_agree));
            // Every login page must expose the jsCourier interface to its script.
            assertNotNull(Web.bridge(page));
            // Each page is finished before the next button opens another.
            page.finish();
        }
    }

    /** The page gets the screen between the title bar, which holds 消息 and its badge, and one row of controls. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void thePageGetsTheScreenBetweenTheTitleBarAndOneRowOfControls() throws Exception {
        // The fixed 360 by 640 dp screen gives the height checks below a known window.
        CommonWebViewActivity page = Web.loginPage(Web.businessEntry(), R.id.iv_agententry);
        WebView wv = page.findViewById(R.id.wv_agree);
        // The badge count is read from the shared preferences file named test; it is written
        // before the title arrives so the title handling can find it.
        page.getSharedPreferences("test", 0).edit().putString("AgentpublicMsgCount", "3").commit();
        // Calling the chrome client directly plays the page reporting this title.
        shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "代理商首页");
        // Runs the page's looper for 200 ms so posted layout and badge updates take effect.
        Device.run(page, 200);
        // The title bar is taken as the title view's parent; the message button sits one level
        // deeper, inside a container in that same bar.
        View bar = (View) page.findViewById(R.id.title).getParent();
        assertEquals(bar, page.findViewById(R.id.massage_btn).getParent().getParent());
        assertEquals("3", ((TextView) page.findViewById(R.id.circleTextview)).getText().toString());
        // Tops are window y coordinates; the forward, back, cancel and refresh controls must share
        // one, making them a single row.
        int rowTop = top(page.findViewById(R.id.iv_forward));
        for (int id : new int[] {R.id.iv_back, R.id.iv_cancel, R.id.iv_refresh}) {
            assertEquals(rowTop, top(page.findViewById(id)));
        }
        // The gap from the bar's bottom to the row's top must exceed 80% of the window's height,
        // so the page's area takes most of the screen.
        assertTrue(rowTop - top(bar) - bar.getHeight() > 0.8 * page.getWindow().getDecorView().getHeight());

        // A second, different title must still fit on one line.
        shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "厂家登录");
        Device.run(page, 100);
        assertEquals(1, ((TextView) page.findViewById(R.id.title)).getLineCount());
        // The title reads white on the bar, not on a button face.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) page.findViewById(R.id.title).getBackground()).getColor());
    }

    /**
     * getLocationInWindow fills [x, y]; only y is returned.
     */
    private static int top(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1];
    }

    /** Each role's page logs in at its server and hands the login to the bridge, which keeps it. */
    @Test
    public void eachRolesLoginIsSavedAndTheStoredLoginsAnswer() throws Exception {
        // Stored logins for all three roles are read back through this one bridge instance.
        JsCourier bridge = Web.bridge(Web.loginPage(Web.businessEntry(), R.id.iv_merchantentry));
        // With nothing stored, each find method answers this JSON with an empty name and password.
        String empty = "{\"userName\":\"\",\"userPassword\":\"\"}";
        assertEquals(empty, bridge.findMerchant());
        assertEquals(empty, bridge.findAgent());
        assertEquals(empty, bridge.findFactory());

        JSONObject merchant = Web.pagePost("https://mcadv.example/mc/1/user/login.json",
                "{\"user\":{\"username\":\"13807310001\",\"password\":\"mc123456\"}}");
        // The bridge takes the raw reply and the typed password; the stored userName comes out as
        // the posted user name, and the user id in the reply becomes the merchant id.
        bridge.merchantSave(merchant.toString(), "mc123456");
        assertEquals("{\"userName\":\"13807310001\",\"userPassword\":\"mc123456\"}", bridge.findMerchant());
        assertEquals("w-mc1", bridge.getMerchantId());
        // Saving a role login also sets user_type to that role and puts the role's user id into
        // the app's clientPramas entry.
        assertEquals("merchant", PreferenceUtils.getPrefString(app, "user_type", ""));
        assertTrue(((String) app.getmData().get("clientPramas")).contains("\"userId\":\"w-mc1\""));

        // The agent server expects its fields under data with userName, unlike the merchant's user
        // and username body.
        JSONObject agent = Web.pagePost("https://agentadv.example/appLogin.json",
                "{\"data\":{\"userName\":\"13807310002\",\"password\":\"ag123456\"}}");
        bridge.agentSave(agent.toString(), "ag123456");
        assertEquals("{\"userName\":\"13807310002\",\"userPassword\":\"ag123456\"}", bridge.findAgent());
        // The agent id is read from the agent_pref_user_id preference rather than from a bridge
        // getter.
        assertEquals("w-a1", PreferenceUtils.getPrefString(app, "agent_pref_user_id", ""));
        assertEquals("agent", PreferenceUtils.getPrefString(app, "user_type", ""));

        JSONObject factory = Web.pagePost("https://factoryadv.example/appLogin.json",
                "{\"data\":{\"userName\":\"13807310004\",\"password\":\"fa123456\"}}");
        bridge.factorySave(factory.toString(), "fa123456");
        assertEquals("{\"userName\":\"13807310004\",\"userPassword\":\"fa123456\"}", bridge.findFactory());
        assertEquals("w-f1", bridge.getFactoryId());
        assertEquals("factory", PreferenceUtils.getPrefString(app, "user_type", ""));
        // After the factory save, clientPramas carries the factory's user id.
        assertTrue(((String) app.getmData().get("clientPramas")).contains("\"userId\":\"w-f1\""));
        // each role keeps its own login
        assertEquals("{\"userName\":\"13807310001\",\"userPassword\":\"mc123456\"}", bridge.findMerchant());
    }

    /** The page's login reply with a wrong password carries no user, and the bridge keeps nothing. */
    @Test
    public void aRefusedLoginIsNotKept() throws Exception {
        // The refused reply still parses as JSON; it carries the failure code and a message but no
        // user.
        JsCourier bridge = Web.bridge(Web.loginPage(Web.businessEntry(), R.id.iv_agententry));
        JSONObject refused = Web.pagePost("https://agentadv.example/appLogin.json",
                "{\"data\":{\"userName\":\"13807310002\",\"password\":\"wrong1\"}}");
        assertEquals(StandInServer.FAILURE, refused.getInt("resultCode"));
        assertEquals("密码错误", refused.getString("resultMsg"));
        // Whether agentSave throws or returns, the stored agent login must stay empty.
        try {
            bridge.agentSave(refused.toString(), "wrong1");
        } catch (org.json.JSONException expected) {
            // the page's script gets the error; nothing was stored
        }
        assertEquals("{\"userName\":\"\",\"userPassword\":\"\"}", bridge.findAgent());
    }

    /** checkLogin answers true only while a consumer is logged in with auto-login; a role login clears it. */
    @Test
    public void checkLoginFollowsTheConsumersLogin() throws Exception {
        CommonWebViewActivity page = Web.loginPage(Web.businessEntry(), R.id.iv_merchantentry);
        JsCourier bridge = Web.bridge(page);
        // No consumer has logged in yet, so checkLogin is false.
        assertFalse(bridge.checkLogin());

        // goLogin opens the consumer LoginActivity; the test fills and submits its form and waits
        // for the screen to finish.
        bridge.goLogin();
        Activity login = Device.runUntil(page, a -> a instanceof LoginActivity, 3000);
        Web.type(login, R.id.et_login_member, "13807310009");
        Web.type(login, R.id.et_login_password, "cu123456");
        login.findViewById(R.id.login_btn).performClick();
        Device.until(login::isFinishing, 5000);
        // A consumer login that finished makes checkLogin true.
        assertTrue(bridge.checkLogin());

        JSONObject merchant = Web.pagePost("https://mcadv.example/mc/1/user/login.json",
                "{\"user\":{\"username\":\"13807310001\",\"password\":\"mc123456\"}}");
        // Saving a merchant login afterwards makes checkLogin false again.
        bridge.merchantSave(merchant.toString(), "mc123456");
        assertFalse(bridge.checkLogin());
    }

    /**
     * A page's session (the cookies its server set) is kept for the page's host when the page has
     * loaded, and a later page of that host is loaded with it.
     */
    @Test
    public void aPagesSessionIsKeptForItsHost() throws Exception {
        // The process-wide CookieManager plays the cookie store a real WebView would fill.
        CookieManager cookies = CookieManager.getInstance();
        Intent search = new Intent(app, GoodsSearchActivity.class).putExtra("title", "饮料")
                .putExtra("url", "https://mcadv.example/page/goods/search.html");
        // A goods search page on the merchant host is where the session starts.
        Activity goods = Device.start(search);
        WebView wv = Web.webView(goods, R.id.wv_agree);
        // Plays the server setting a session cookie on that page.
        cookies.setCookie("https://mcadv.example/page/goods/search.html", "JSESSIONID=w-s77");
        // the page has loaded
        shadowOf(wv).getWebViewClient().onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
        assertEquals("JSESSIONID=w-s77", app.getmData().get("mcadv.example"));

        // Clearing every cookie shows that the next page gets its cookie from the app's kept copy,
        // not from the store.
        cookies.removeAllCookies(null);
        ConsumerendActivity entry = Web.businessEntry();
        Web.loginPage(entry, R.id.iv_merchantentry);
        // The merchant login page shares the host, so its cookie is set again before loading; the
        // agent host had no session and gets none.
        assertEquals("JSESSIONID=w-s77", cookies.getCookie("https://mcadv.example//page/MerchantsLogin/MCLogin.html"));
        assertEquals(null, cookies.getCookie("https://agentadv.example/agent/login/agLogin.html"));
    }

    private void message(String id, String platform) throws Exception {
        server.collection("pushMessages").add(new JSONObject().put("id", id).put("platform", platform)
                .put("title", "通知").put("msgContent", "新的订单").put("updateTime", "2024-03-05 08:00:00")
                .put("url", "https://agentadv.example/page/msg/msg.html?id=" + id));
    }

    /** The agent's home page shows, on its message button, the agent message count the stand-in gives. */
    @Test
    public void theAgentHomePageShowsTheAgentMessageCount() throws Exception {
        message("w-m7", "agent");
        message("w-m8", "agent");
        message("w-m9", "agent");
        // the consumer home fetches the counts
        FragmentHost.host(com.zenvevel.sm.fragment.MainHomeFragment.class);
        android.content.SharedPreferences counts = app.getSharedPreferences("test", 0);
        Device.until(() -> counts.contains("AgentpublicMsgCount"), 5000);

        // Logs in as an agent through DistriLoginActivity, which on success opens the agent home
        // page in a CommonWebViewActivity.
        Activity login = Device.start(new Intent(app, com.zenvevel.sm.activity.DistriLoginActivity.class));
        Web.type(login, R.id.name, "13807310002");
        Web.type(login, R.id.password, "ag123456");
        login.findViewById(R.id.login_btn1).performClick();
        CommonWebViewActivity home = (CommonWebViewActivity) Device.runUntil(login, a -> a instanceof CommonWebViewActivity, 5000);
        assertEquals("https://agentadv.shop.example/agent/login/agLoginSucceed.html?&type=1", Web.lastUrl(home, R.id.wv_agree));
        WebView wv = Web.webView(home, R.id.wv_agree);
        // Once the page reports its home title, the badge must be showing.
        shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "代理商首页");

        com.zenvevel.sm.ui.CircleView badge = home.findViewById(R.id.circleTextview);
        assertTrue(badge.isShown());
        int agentMessages = 0;
        for (JSONObject m : server.collection("pushMessages")) {
            agentMessages += "agent".equals(m.optString("platform")) ? 1 : 0;
        }
        assertTrue(agentMessages >= 3);
        assertEquals(String.valueOf(agentMessages), badge.getText().toString());
        assertEquals("搜索商品/厂商", home.title.getText().toString());
        // Tapping the message button starts SystemMsgActivity for the agent type; the intent is
        // read from the started-activity queue, not launched.
        home.findViewById(R.id.massage_btn).performClick();
        Intent messages = shadowOf(home).getNextStartedActivity();
        assertEquals(com.zenvevel.sm.activity.SystemMsgActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals("agent", messages.getStringExtra("type"));
    }
}
