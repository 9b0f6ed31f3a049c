/*
 * Covers the my tab, fragments[4], which opens only after logging in through LoginActivity, and
 * the profile fragment kept at fragments[5]. logIn types the credentials and waits until the
 * MY_INFO request is sent and the nickname is filled. The profile counts are worked out by count
 * from the server's collections, so the added follower record is included. Other tests check which
 * page the fenxiao entry opens depending on the user record, the crash log upload, and logout.
 */
package com.zenvevel.sm.home;

import static com.zenvevel.sm.home.HomeApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.ConsumerFragment;
import com.zenvevel.sm.activity.LoginActivity;
import com.zenvevel.sm.activity.MainTabActivity;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.fragment.CustomerLoginFragment;
import com.zenvevel.sm.fragment.MyFragment;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;
import com.zenvevel.sm.util.SystemUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

/** The my tab behind the login gate, its counts and entries, and the logged-in profile. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    /**
     * The request whose clientInfo.userId shows which user the my tab loaded.
     */
    private static final String MY_INFO = "/custinfo/getMyInfo.json";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
        HomeApp.freshProcess();
    }

    @Test
    public void theMyTabAsksForTheLoginThenShowsTheUsersProfileAndCountsFromTheStandIn() throws Exception {
        // One more follower for the user than the seed has.
        server.collection("custUserFriends").add(new JSONObject().put("id", "hf9").put("userIdFrom", "hu9")
                .put("userIdTo", "h1").put("nickName", "湘妹子").put("userImgPath", ""));
        ConsumerFragment home = HomeApp.openHome(server);

        // Without a login, the home's tab_rb_cart opens the login screen with type
        // "unloginCustom1" instead of the tab.
        LoginActivity login = HomeApp.tapTo(home, R.id.tab_rb_cart, LoginActivity.class);
        assertEquals("unloginCustom1", login.getIntent().getStringExtra("type"));
        MainTabActivity tabs = logIn(login, "13900000041", "home41");

        assertEquals("4", tabs.getIntent().getStringExtra("id"));
        assertTrue(tabs.fragments.get(4) instanceof MyFragment);
        // Logging in with this phone number and password selects user h1.
        assertEquals("h1", server.lastRequest(MY_INFO).getJSONObject("clientInfo").getString("userId"));
        assertEquals("湘妹子", text(tabs, R.id.myNickName));
        assertEquals("￥256.80", text(tabs, R.id.outcome));
        // fensi is the number of custUserFriends records whose userIdTo is h1, including hf9 added
        // above. guanzhu counts the records with userIdFrom h1. shoucang counts custCollects for
        // h1. beizan is the sum of welcomeCount over h1's custInfos.
        assertEquals(String.valueOf(count("custUserFriends", "userIdTo", "h1", null)), text(tabs, R.id.fensi));
        assertEquals(String.valueOf(count("custUserFriends", "userIdFrom", "h1", null)), text(tabs, R.id.guanzhu));
        assertEquals(String.valueOf(count("custCollects", "userId", "h1", null)), text(tabs, R.id.shoucang));
        assertEquals(String.valueOf(count("custInfos", "userId", "h1", "welcomeCount")), text(tabs, R.id.beizan));

        // Logged in, the home's 我的 opens the tab straight away.
        tabs.findViewById(R.id.tab_rb_home1).performClick();
        ConsumerFragment again = (ConsumerFragment) Device.runUntil(tabs, a -> a instanceof ConsumerFragment, 3000);
        MainTabActivity mine = HomeApp.tapTo(again, R.id.tab_rb_cart, MainTabActivity.class);
        // Device.run returns the activity in front. assertSame shows that no login screen came up
        // within 500 ms.
        assertSame(mine, Device.run(mine, 500));
        assertTrue(mine.fragments.get(4).isVisible());
    }

    @Test
    public void choosingMyTabWithoutALoginAsksForItAndStaysOnTheTabShown() throws Exception {
        // Starts on tab 1 so there is a checked button to compare against.
        MainTabActivity tabs = HomeApp.tapTo(HomeApp.openHome(server), R.id.sqg, MainTabActivity.class);
        RadioGroup group = tabs.findViewById(R.id.tabs_rg);
        int shown = group.getCheckedRadioButtonId();
        tabs.findViewById(R.id.tab_rb_cart).performClick();

        Intent asked = shadowOf(tabs).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals("unloginCustom1", asked.getStringExtra("type"));
        // The tap only starts the login screen, and the radio group keeps its earlier choice.
        assertEquals(shown, group.getCheckedRadioButtonId());
    }

    @Test
    public void theDistributionEntryOpensTheTaskPageForADistributorAndTheSignUpPageOtherwise() throws Exception {
        MainTabActivity tabs = logIn(HomeApp.tapTo(HomeApp.openHome(server), R.id.tab_rb_cart, LoginActivity.class),
                "13900000041", "home41");
        tabs.findViewById(R.id.fenxiao).performClick();
        // The page opens after a server response, so startedPage waits for it. ShareCode comes
        // from h1's record.
        Intent page = startedPage(tabs);
        assertEquals("https://shop.example/page/fenXiao/fenXiao_Prolist.html", page.getStringExtra("url"));
        assertEquals(record("users", "h1").getString("shareCode"), page.getStringExtra("ShareCode"));

        // The server's record is changed after login. The second tap's page then follows the
        // edited isDist.
        record("users", "h1").put("isDist", "N");
        tabs.findViewById(R.id.fenxiao).performClick();
        assertEquals("https://shop.example/page/fenXiao/fenxiao_step1.html", startedPage(tabs).getStringExtra("url"));
    }

    @Test
    public void theLoggedInProfileShowsTheLoginUploadsTheZippedLogAndLogsOut() throws Exception {
        MainTabActivity tabs = logIn(HomeApp.tapTo(HomeApp.openHome(server), R.id.tab_rb_cart, LoginActivity.class),
                "13900000042", "home42");
        // The profile fragment the tab screen keeps (it has no button of its own).
        CustomerLoginFragment profile = (CustomerLoginFragment) tabs.fragments.get(5);
        // commitNow adds the fragment right away, so getView is not null on the next line.
        tabs.getSupportFragmentManager().beginTransaction().add(R.id.tab_content, profile).commitNow();

        assertEquals("13900000042", text(profile.getView().findViewById(R.id.user_num)));
        assertEquals(record("users", "h2").getJSONObject("userLevel").getString("name"),
                text(profile.getView().findViewById(R.id.user_grade)));

        // Common.mDir is set up first if it is missing, so the crash log can be written where the
        // upload reads it.
        if (Common.mDir == null) {
            SystemUtils.initDir(RuntimeEnvironment.getApplication());
        }
        // Writes a one-line crashlog.txt for the upload to pick up.
        try (FileWriter log = new FileWriter(new File(Common.mDir, "crashlog.txt"))) {
            log.write("java.lang.IllegalStateException: 测试\n");
        }
        profile.getView().findViewById(R.id.my_client_share_log).performClick();
        Device.until(() -> "上传异常日志成功!".equals(ShadowToast.getTextOfLatestToast()), 5000);
        JSONObject upload = server.lastRequest("/common/upload.json");
        // The upload goes to "/androidlog/", and its first file entry names a .zip file.
        assertEquals("/androidlog/", upload.getString("filePath"));
        assertTrue(upload.getJSONArray("_files").getJSONObject(0).toString().contains(".zip"));

        profile.getView().findViewById(R.id.my_out_login).performClick();
        // Logout is complete once autoLogin reads 0. The tab screen then stays open with tab_rb_my
        // checked.
        Device.until(() -> UserInfo.getUserInfo().getAutoLogin() == 0, 5000);
        Device.run(tabs, 300);
        assertEquals(R.id.tab_rb_my, ((RadioGroup) tabs.findViewById(R.id.tabs_rg)).getCheckedRadioButtonId());
        assertFalse(tabs.isFinishing());
    }

    /** Types the phone and password on the login screen and logs in; the my tab comes up. */
    private MainTabActivity logIn(Activity login, String phone, String password) throws Exception {
        ((EditText) login.findViewById(R.id.et_login_member)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        // The new tab screen may come up before its data. The nickname check waits for the MY_INFO
        // response to be shown.
        login.findViewById(R.id.login_btn).performClick();
        MainTabActivity tabs = (MainTabActivity) Device.runUntil(login, a -> a instanceof MainTabActivity, 5000);
        Device.until(() -> server.lastRequest(MY_INFO) != null && text(tabs, R.id.myNickName).length() > 0, 5000);
        return tabs;
    }

    private static Intent startedPage(MainTabActivity tabs) throws Exception {
        // peekNextStartedActivity leaves the intent in place, so the wait does not use it up.
        // getNextStartedActivity then removes it.
        Device.until(() -> shadowOf(tabs).peekNextStartedActivity() != null, 5000);
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Matches on the "id" field only.
     */
    private JSONObject record(String collection, String id) {
        for (JSONObject r : server.collection(collection)) {
            if (id.equals(r.optString("id"))) {
                return r;
            }
        }
        throw new AssertionError("no " + collection + " " + id);
    }

    /** How many records have field = value, or the sum of their sumField. */
    private long count(String collection, String field, String value, String sumField) {
        // With a null sumField each matching record adds 1. Otherwise its sumField is parsed, with
        // a missing field read as 0. For example, welcomeCount "3" and "5" give 8. A non-numeric
        // value throws NumberFormatException.
        long n = 0;
        for (JSONObject r : server.collection(collection)) {
            if (value.equals(r.optString(field))) {
                n += sumField == null ? 1 : Long.parseLong(r.optString(sumField, "0"));
            }
        }
        return n;
    }
}
