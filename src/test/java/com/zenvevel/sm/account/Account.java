package com.zenvevel.sm.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.RuntimeEnvironment;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.ConsumerFragment;
import com.zenvevel.sm.activity.MainTabActivity;
import com.zenvevel.sm.activity.FirstActivity;
import com.zenvevel.sm.activity.LoginActivity;
import com.zenvevel.sm.dao.UserInfoDao;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.newinterface.ShezhiActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

/** The ways the account tests reach their screens, as a user does from the app's start. */
final class Account {
    /** The phone and password of the seed's consumer (seed-account.json). */
    static final String PHONE = "13800000001", PASSWORD = "abc123";

    private Account() {
    }

    /** Device.prepare, and no login kept from an earlier test, as on a new install of the app. */
    static StandInServer prepare() throws Exception {
        StandInServer server = Device.prepare();
        forgetLogin();
        return server;
    }

    /** Drops the login the app keeps (in memory and in its database), as a logout does. */
    static void forgetLogin() {
        new UserInfoDao(RuntimeEnvironment.getApplication()).clear();
        UserInfo.clear();
    }

    /** Launcher, splash, choice screen, consumer home: returns the consumer home. */
    static Activity consumerHome() throws Exception {
        Activity front = Device.runUntil(Device.launch(), a -> a instanceof FirstActivity, 8000);
        front.findViewById(R.id.tx_consumption).performClick();
        return Device.runUntil(front, a -> a instanceof ConsumerFragment, 5000);
    }

    /** From the consumer home, the "my" tab of a guest opens the login screen. */
    static Activity loginScreen() throws Exception {
        Activity home = consumerHome();
        home.findViewById(R.id.tab_rb_cart).performClick();
        return Device.runUntil(home, a -> a instanceof LoginActivity, 5000);
    }

    /** Types the phone and password on the login screen and taps login. */
    static void typeLogin(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_login_member)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /** Logs the seed's user in from the app's start; returns the my tab it lands on. */
    static Activity myTab() throws Exception {
        Activity login = loginScreen();
        typeLogin(login, PHONE, PASSWORD);
        return Device.runUntil(login, a -> a instanceof MainTabActivity, 5000);
    }

    /** The logged-in user's cart page from the my tab. */
    static Activity cartPage() throws Exception {
        Activity my = myTab();
        my.findViewById(R.id.my_gwc).performClick();
        return Device.runUntil(my, a -> a instanceof CommonWebViewActivity, 3000);
    }

    /** The settings screen from the logged-in my tab. */
    static Activity settings() throws Exception {
        Activity my = myTab();
        my.findViewById(R.id.shezhi).performClick();
        return Device.runUntil(my, a -> a instanceof ShezhiActivity, 3000);
    }

    /** The code the stand-in's SMS gateway last made for the phone. */
    static String lastCode(StandInServer server, String phone) throws Exception {
        java.util.List<org.json.JSONObject> codes = server.collection("smsCodes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            if (codes.get(i).getString("phone").equals(phone)) {
                return codes.get(i).getString("code");
            }
        }
        throw new AssertionError("no code for " + phone);
    }

    /** Clicks the shown view (under root) whose text is the given text. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        v.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** A photo as a camera or the album would keep it: a JPEG of one colour. */
    static File picture(File f, int color) throws Exception {
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Hands the result a finished screen set back to the screen that started it for a result, as Android does. */
    static void returnResult(Activity caller, Activity finished) {
        org.robolectric.shadows.ShadowActivity c = org.robolectric.Shadows.shadowOf(caller);
        org.robolectric.shadows.ShadowActivity f = org.robolectric.Shadows.shadowOf(finished);
        c.receiveResult(c.getNextStartedActivityForResult().intent, f.getResultCode(), f.getResultIntent());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
