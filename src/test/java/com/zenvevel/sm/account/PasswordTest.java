/*
 * Runs the password screens against the in-process server: the three-screen SMS reset from the
 * login screen, a refused reset code, the one-screen FindPassActivity form, an unknown phone, and
 * the change from settings. Codes are read back from the server's "smsCodes" collection through
 * Account.lastCode, so no message is delivered. Results are checked on screen, through toasts and
 * which activity opens next, and in the stored record of user a1 that user returns.
 */
package com.zenvevel.sm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.ChangePassActivity;
import com.zenvevel.sm.activity.FindPassActivity;
import com.zenvevel.sm.activity.LoginActivity;
import com.zenvevel.sm.activity.MainTabActivity;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.newinterface.ForgetPassword1Activity;
import com.zenvevel.sm.newinterface.ForgetPassword2Activity;
import com.zenvevel.sm.newinterface.ForgetPassword3Activity;
import com.zenvevel.sm.newinterface.ShezhiActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Forgotten password by SMS (three steps, and the one-screen form), and change password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Account.prepare();
    }

    /** Login screen, forgot, phone, the SMS code, a new password; the new one logs in, the old one not. */
    @Test
    public void forgottenPasswordInThreeSteps() throws Exception {
        Activity login = Account.loginScreen();
        login.findViewById(R.id.forgetp).performClick();
        Activity one = Device.runUntil(login, a -> a instanceof ForgetPassword1Activity, 3000);
        Account.type(one, R.id.ed1, Account.PHONE);
        one.findViewById(R.id.bt1).performClick();
        Activity two = Device.runUntil(one, a -> a instanceof ForgetPassword2Activity, 3000);
        Device.until(() -> !server.collection("smsCodes").isEmpty(), 5000);
        // The code exists once the server has handled the send; the short run lets the screen
        // process that reply before the code is typed.
        Device.run(two, 200);

        Account.type(two, R.id.ed1, Account.lastCode(server, Account.PHONE));
        two.findViewById(R.id.bt1).performClick();
        Activity three = Device.runUntil(two, a -> a instanceof ForgetPassword3Activity, 5000);
        Account.type(three, R.id.ed1, "new456");
        Account.type(three, R.id.ed2, "new456");
        three.findViewById(R.id.bt1).performClick();
        // a != login demands a new login screen, not the one the reset started from.
        Activity again = Device.runUntil(three, a -> a instanceof LoginActivity && a != login, 5000);

        // The record's password field must now hold the value typed on the third screen.
        assertEquals("new456", user().getString("password"));
        Account.typeLogin(again, Account.PHONE, Account.PASSWORD);
        // The old password must now be refused with the wrong-password toast before the new one is
        // tried.
        Device.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        Account.typeLogin(again, Account.PHONE, "new456");
        Device.runUntil(again, a -> a instanceof MainTabActivity, 5000);
        // Logging in with the new password makes a1, the reset user, the in-memory user.
        assertEquals("a1", UserInfo.getUserInfo().getUserid());
    }

    /** A wrong SMS code is refused at the check, and the password stays. */
    @Test
    public void aWrongResetCodeIsRefused() throws Exception {
        // The second screen is started alone with the phone in the "NO" extra; opening it is
        // enough for a code to be sent, so the test waits for smsCodes.
        Activity two = Device.start(new Intent(RuntimeEnvironment.getApplication(), ForgetPassword2Activity.class)
                .putExtra("NO", Account.PHONE));
        Device.until(() -> !server.collection("smsCodes").isEmpty(), 5000);
        Device.run(two, 200);
        // A four-digit code certain to differ from the one sent: 2222 when the sent code is 1111,
        // otherwise 1111.
        Account.type(two, R.id.ed1, Account.lastCode(server, Account.PHONE).equals("1111") ? "2222" : "1111");
        two.findViewById(R.id.bt1).performClick();
        Device.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        Device.run(two, 200);
        // No started activity means the flow did not go on to the third screen.
        assertNull(org.robolectric.Shadows.shadowOf(two).getNextStartedActivity());
        assertEquals(Account.PASSWORD, user().getString("password"));
    }

    /** The one-screen form (nothing in the app opens it: started as Android would). */
    @Test
    public void forgottenPasswordOnOneScreen() throws Exception {
        Activity find = Device.start(new Intent(RuntimeEnvironment.getApplication(), FindPassActivity.class));
        // A ten-digit number fails the screen's own check: the toast is immediate and no
        // reset-code request reaches the server.
        Account.type(find, R.id.et_phonenum, "1380000000");
        find.findViewById(R.id.btn_getcode).performClick();
        assertEquals(find.getString(R.string.check_phone), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("/1/user/resetCaptcha.json"));

        Account.type(find, R.id.et_phonenum, Account.PHONE);
        find.findViewById(R.id.btn_getcode).performClick();
        Device.until(() -> !server.collection("smsCodes").isEmpty(), 5000);
        Device.run(find, 200);
        Account.type(find, R.id.et_code, Account.lastCode(server, Account.PHONE));
        Account.type(find, R.id.et_newpwd, "zxc321");
        // The repeat differs in its last character, so the mismatch toast comes from the screen
        // before any request.
        Account.type(find, R.id.et_retrynewpass, "zxc320");
        find.findViewById(R.id.sure_pwd).performClick();
        assertEquals(find.getString(R.string.check_pass_retrypass), ShadowToast.getTextOfLatestToast());
        Account.type(find, R.id.et_retrynewpass, "zxc321");
        find.findViewById(R.id.sure_pwd).performClick();
        // The screen finishing is the sign of success; only then is the record read.
        Device.until(find::isFinishing, 5000);

        assertEquals("zxc321", user().getString("password"));
    }

    /** A phone with no account gets no code. */
    @Test
    public void noCodeForAnUnknownPhone() throws Exception {
        Activity find = Device.start(new Intent(RuntimeEnvironment.getApplication(), FindPassActivity.class));
        // This number matches no user, so the server refuses it and stores no code.
        Account.type(find, R.id.et_phonenum, "13900000000");
        find.findViewById(R.id.btn_getcode).performClick();
        Device.until(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(server.collection("smsCodes").isEmpty());
    }

    /** Settings, change password with the typed old one; the new one then logs in. */
    @Test
    public void changePasswordFromTheSettings() throws Exception {
        Activity change = changeScreen();
        Account.type(change, R.id.et_oldpwd, Account.PASSWORD);
        Account.type(change, R.id.et_newpwd, "ghj852");
        Account.type(change, R.id.et_surepwd, "ghj852");
        change.findViewById(R.id.sure_pwd).performClick();
        // Success returns to MainTabActivity; showedToast searches every toast shown, not just the
        // latest.
        Device.runUntil(change, a -> a instanceof MainTabActivity, 5000);

        assertTrue(ShadowToast.showedToast("密码修改成功!"));
        assertEquals("ghj852", user().getString("password"));
        // The stored login is dropped so the login screen opens and the new password is tried from
        // nothing.
        Account.forgetLogin();
        Activity login = Account.loginScreen();
        Account.typeLogin(login, Account.PHONE, "ghj852");
        Device.runUntil(login, a -> a instanceof MainTabActivity, 5000);
    }

    /** The old password the user types is what the stand-in checks; a wrong one is refused. */
    @Test
    public void aWrongOldPasswordIsRefused() throws Exception {
        Activity change = changeScreen();
        Account.type(change, R.id.et_oldpwd, "abc999");
        Account.type(change, R.id.et_newpwd, "ghj852");
        Account.type(change, R.id.et_surepwd, "ghj852");
        change.findViewById(R.id.sure_pwd).performClick();
        Device.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // The body of the last chgPwd request shows that the typed old password is what was sent.
        assertEquals("abc999", server.lastRequest("/1/user/chgPwd.json").getString("oldPwd"));
        assertEquals(Account.PASSWORD, user().getString("password"));
    }

    private static Activity changeScreen() throws Exception {
        Activity settings = Account.settings();
        settings.findViewById(R.id.updateword).performClick();
        return Device.runUntil(settings, a -> a instanceof ChangePassActivity, 3000);
    }

    /**
     * Record a1 in users; get throws if no such record exists.
     */
    private JSONObject user() {
        return server.collection("users").stream().filter(u -> "a1".equals(u.optString("id"))).findFirst().get();
    }
}
