/*
 * Registers a new phone through the three screens reached from the login screen's register link:
 * phone and code request, the code check, then password and nickname, ending logged in as the new
 * user. The server stores each code it sends in "smsCodes" and Account.lastCode reads it back; the
 * main test also delivers that code in a broadcast SMS so the app's receiver fills the code field
 * itself. The other tests cover a wrong code, a phone already registered, and each screen's own
 * input checks, shown by lastRequest staying null.
 */
package com.zenvevel.sm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.LoginActivity;
import com.zenvevel.sm.activity.MainTabActivity;
import com.zenvevel.sm.activity.RegistActivity;
import com.zenvevel.sm.activity.RegistThreeActivity;
import com.zenvevel.sm.activity.RegistTwoActivity;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Eleven digits and no account; Account.PHONE is the already registered number.
     */
    private static final String NEW_PHONE = "13912345678";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Account.prepare();
    }

    /**
     * Phone, the code the stand-in sends by SMS (read from the SMS by SMSReceiver), password and
     * nickname; the account is made and the new user is logged in; later the same phone and password log in.
     */
    @Test
    public void registerInThreeStepsWithTheCodeFromTheSms() throws Exception {
        Activity regist = registScreen();
        Account.type(regist, R.id.et_phone, NEW_PHONE);
        regist.findViewById(R.id.bt_getCode).performClick();
        Activity two = Device.runUntil(regist, a -> a instanceof RegistTwoActivity, 5000);

        String code = Account.lastCode(server, NEW_PHONE);
        // The app's SMS receiver must pick the code out of this text and put it into et_check,
        // which is checked next.
        deliverSms("【示例商城】您申请了手机号码注册，验证码为：" + code + "。请在十分钟内完成注册。如非本人操作，可不用理会！");
        assertEquals(code, ((EditText) two.findViewById(R.id.et_check)).getText().toString());
        two.findViewById(R.id.get_check).performClick();
        Activity three = Device.runUntil(two, a -> a instanceof RegistThreeActivity, 5000);

        Account.type(three, R.id.et_pass, "qwe789");
        Account.type(three, R.id.et_name, "橘子洲");
        // The nv tap comes before submit; the record made is then expected to have sex "2".
        three.findViewById(R.id.nv).performClick();
        three.findViewById(R.id.get_check).performClick();
        Device.runUntil(three, a -> a instanceof MainTabActivity, 5000);

        // The last element of users is taken as the account just made.
        JSONObject made = server.collection("users").get(server.collection("users").size() - 1);
        assertEquals(NEW_PHONE, made.getString("username"));
        assertEquals("橘子洲", made.getString("nickName"));
        assertEquals("2", made.getString("sex"));
        assertEquals(made.getString("id"), UserInfo.getUserInfo().getUserid());
        assertEquals(NEW_PHONE, UserInfo.getUserInfo().getPhoneNum());

        // Clearing the stored login lets the login screen open, so the new phone and password are
        // tried from nothing.
        Account.forgetLogin();
        Activity login = Account.loginScreen();
        Account.typeLogin(login, NEW_PHONE, "qwe789");
        Device.runUntil(login, a -> a instanceof MainTabActivity, 5000);
        assertEquals(made.getString("id"), UserInfo.getUserInfo().getUserid());
    }

    /** A typed code other than the one sent is refused by the stand-in; the screen stays. */
    @Test
    public void aWrongCodeIsRefused() throws Exception {
        Activity regist = registScreen();
        Account.type(regist, R.id.et_phone, NEW_PHONE);
        regist.findViewById(R.id.bt_getCode).performClick();
        Activity two = Device.runUntil(regist, a -> a instanceof RegistTwoActivity, 5000);

        // 2222 when the sent code is 1111, otherwise 1111: never the code sent.
        String wrong = Account.lastCode(server, NEW_PHONE).equals("1111") ? "2222" : "1111";
        Account.type(two, R.id.et_check, wrong);
        two.findViewById(R.id.get_check).performClick();
        Device.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        Device.run(two, 200);
        // The code screen must stay open after the refusal.
        assertTrue(!two.isFinishing());
    }

    /** A phone that already has an account gets no code, and the account is not made twice. */
    @Test
    public void aTakenPhoneIsRefused() throws Exception {
        Activity regist = registScreen();
        Account.type(regist, R.id.et_phone, Account.PHONE);
        regist.findViewById(R.id.bt_getCode).performClick();
        Device.until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()), 5000);
        Device.run(regist, 200);

        assertTrue(!regist.isFinishing());
        // The refusal comes before any send: no code is stored and exactly one user has that phone
        // as username.
        assertTrue(server.collection("smsCodes").isEmpty());
        assertEquals(1, server.collection("users").stream().filter(u -> Account.PHONE.equals(u.optString("username"))).count());
    }

    /** The screens' own checks: a bad phone, a code that is not 4 digits, a short password. */
    @Test
    public void theScreensCheckTheirInput() throws Exception {
        Activity regist = registScreen();
        // Ten digits fail the first screen's own check, so no captcha request is made.
        Account.type(regist, R.id.et_phone, "1391234567");
        regist.findViewById(R.id.bt_getCode).performClick();
        assertEquals("请输入您的手机号码为注册账号", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("/1/user/captcha.json"));

        Account.type(regist, R.id.et_phone, NEW_PHONE);
        regist.findViewById(R.id.bt_getCode).performClick();
        Activity two = Device.runUntil(regist, a -> a instanceof RegistTwoActivity, 5000);
        // Five digits break the four-digit rule and are refused on the screen, with no check
        // request.
        Account.type(two, R.id.et_check, "12345");
        two.findViewById(R.id.get_check).performClick();
        assertEquals(two.getString(R.string.code_error), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("/1/user/checkCaptcha.json"));

        Account.type(two, R.id.et_check, Account.lastCode(server, NEW_PHONE));
        two.findViewById(R.id.get_check).performClick();
        Activity three = Device.runUntil(two, a -> a instanceof RegistThreeActivity, 5000);
        // Three characters are refused by the third screen before any register request.
        Account.type(three, R.id.et_pass, "qwe");
        three.findViewById(R.id.get_check).performClick();
        assertEquals("密码不能用中文或位数不对", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("/1/user/register.json"));
    }

    /** The login screen's register link, from the app's start. */
    private static Activity registScreen() throws Exception {
        Activity login = Account.loginScreen();
        login.findViewById(R.id.regist_right).performClick();
        return Device.runUntil(login, a -> a instanceof RegistActivity, 3000);
    }

    /** Delivers an SMS (one GSM SMS-DELIVER PDU, UCS-2 text) as the telephony stack broadcasts it. */
    static void deliverSms(String text) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                    // no SMSC
        pdu.write(0x04);                    // SMS-DELIVER
        pdu.write(0x05);                    // sender: 5 digits, unknown type
        pdu.write(0x81);
        pdu.write(new byte[]{0x01, 0x60, (byte) 0xF6}); // 10690
        pdu.write(0x00);                    // protocol id
        pdu.write(0x08);                    // UCS-2
        pdu.write(new byte[]{0x71, 0x30, 0x10, 0x21, 0x43, 0x65, 0x00}); // time stamp
        // UCS-2 text is the UTF-16 big-endian bytes of the string, and the length written before
        // it counts octets: each character adds two, so a four-digit code alone would be 8.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The PDU goes in the "pdus" array with format "3gpp", the extras the platform's
        // SMS_RECEIVED broadcast carries, so a receiver parses it as it would a real SMS.
        sms.putExtra("pdus", new Object[]{pdu.toByteArray()});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // Idling the main looper runs the receiver before deliverSms returns, so the caller can
        // check the field at once.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
