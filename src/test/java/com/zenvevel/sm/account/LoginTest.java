package com.zenvevel.sm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.zenvevel.sm.JsCourier;
import com.zenvevel.sm.R;

import com.zenvevel.sm.activity.LoginActivity;
import com.zenvevel.sm.activity.MainTabActivity;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Account.prepare();
    }

    /** The guest's "my" tab asks for a login; the seed's user logs in and lands on the my tab. */
    @Test
    public void loginFromTheMyTabOpensTheMyTab() throws Exception {
        Activity login = Account.loginScreen();
        Account.typeLogin(login, Account.PHONE, Account.PASSWORD);
        Activity front = Device.runUntil(login, a -> a instanceof MainTabActivity, 5000);

        assertEquals(Account.PHONE, server.lastRequest("/1/user/login.json").getJSONObject("user").getString("username"));
        assertEquals("a1", UserInfo.getUserInfo().getUserid());
        assertEquals(1, UserInfo.getUserInfo().getAutoLogin());
        assertEquals("注册会员", UserInfo.getUserInfo().getLevelDesc());
        assertTrue(login.isFinishing());
        assertTrue(front instanceof MainTabActivity);
    }

    /** A wrong password is refused with the stand-in's message and nobody is logged in. */
    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        Activity login = Account.loginScreen();
        Account.typeLogin(login, Account.PHONE, "abc124");
        Device.until(() -> server.lastRequest("/1/user/login.json") != null && "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);

        assertEquals(0, UserInfo.getUserInfo().getAutoLogin());
        assertTrue(!login.isFinishing());
    }

    /** A password with a quote and a backslash is sent as typed and logs in. */
    @Test
    public void aPasswordWithAQuoteAndABackslashLogsIn() throws Exception {
        server.collection("users").stream().filter(u -> Account.PHONE.equals(u.optString("username"))).findFirst().get()
                .put("password", "ab\"c\\12");
        Activity login = Account.loginScreen();
        Account.typeLogin(login, Account.PHONE, "ab\"c\\12");
        Device.runUntil(login, a -> a instanceof MainTabActivity, 5000);
    }

    /** The screen's own checks: no phone, a number that is no mobile number, a short password. */
    @Test
    public void theScreenChecksItsInputBeforeSending() throws Exception {
        Activity login = Account.loginScreen();
        Account.typeLogin(login, "", Account.PASSWORD);
        assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
        Account.typeLogin(login, "1380000000", Account.PASSWORD);
        assertEquals(login.getString(com.zenvevel.sm.R.string.check_phone), ShadowToast.getTextOfLatestToast());
        Account.typeLogin(login, Account.PHONE, "abc");
        assertEquals("请输入有效的密码或长度不正确", ShadowToast.getTextOfLatestToast());
        Device.run(login, 300);
        assertEquals(null, server.lastRequest("/1/user/login.json"));
    }

    /** A page that asks for a login through the bridge's goLogin gets its page back after it. */
    @Test
    public void thePageBridgeLoginReturnsToThePage() throws Exception {
        Activity page = Account.cartPage();
        ((JsCourier) shadowOf((WebView) page.findViewById(R.id.wv_agree)).getJavascriptInterface("jsCourier")).goLogin();
        Activity login = Device.runUntil(page, a -> a instanceof LoginActivity, 3000);
        Account.typeLogin(login, Account.PHONE, Account.PASSWORD);
        Device.until(login::isFinishing, 5000);

        assertEquals("a1", UserInfo.getUserInfo().getUserid());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    /** The distribution entry logs in for a result: the login answers 100 and says so. */
    @Test
    public void aLoginForTheDistributionEntryAnswersItsCaller() throws Exception {
        android.content.Intent ask = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                LoginActivity.class).putExtra("type", "fenxiao");
        Activity login = Device.start(ask);
        Account.typeLogin(login, Account.PHONE, Account.PASSWORD);
        Device.until(login::isFinishing, 5000);

        assertEquals(100, shadowOf(login).getResultCode());
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertEquals("a1", UserInfo.getUserInfo().getUserid());
    }
}
