/*
 * Exercises the earnings screen, its invitations list and the user manual with Robolectric, for a
 * user logged in during setUp. Tests shape the server's custEarnings collection or click through a
 * screen. They then wait with Device.until or Device.runUntil for the expected text or the next
 * activity, because the screens fill in asynchronously.
 */
package com.zenvevel.sm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.InstructionActivity;
import com.zenvevel.sm.activity.MyInvitationActivity;
import com.zenvevel.sm.activity.MyWantTo_makeMoneyActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Earnings and invitations, and the user manual. The logged-in profile that opens them is a tab
 * no button shows, so after logging in from the app's start they are started as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class EarningsTest {
    /**
     * Set by Account.prepare before each test; tests edit its named collections to decide what the
     * screens show.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Account.prepare();
        Account.myTab();
    }

    /** The total is the sum of the user's earnings at the stand-in; the rows show the recent ones. */
    @Test
    public void earningsShowTheUsersTotal() throws Exception {
        server.collection("custEarnings").add(new JSONObject().put("id", "t-e1").put("custUserId", "a1")
                .put("userName", "小湘").put("amount", 35).put("amountTotal", 205)
                .put("createTime", "2024-06-01 08:00:00").put("updateTime", "2024-06-01 08:00:00").put("strMonth", "2024-06"));
        // Sums the amount field as longs over rows whose custUserId is a1, so the new row's 35
        // counts together with any rows the server already holds for that user.
        long total = server.collection("custEarnings").stream().filter(e -> "a1".equals(e.optString("custUserId")))
                .mapToLong(e -> e.optLong("amount")).sum();
        Activity earn = Device.start(new Intent(RuntimeEnvironment.getApplication(), MyWantTo_makeMoneyActivity.class));
        // Since total is a long, the expected text has no decimals: a sum of 205 must read ￥205元.
        Device.until(() -> ((TextView) earn.findViewById(R.id.price)).getText().toString().equals("￥" + total + "元"), 5000);
        Device.run(earn, 200);

        List<String> shown = Device.visibleTexts(earn);
        // The added row's name shows as its first character and two stars. The second row is never
        // added by this test, so it comes from data the server already holds.
        assertTrue(shown.toString(), shown.contains("小**最近到账￥35元"));
        assertTrue(shown.toString(), shown.contains("王**最近到账￥80元"));
    }

    /** Rule: earnings in cents add up to cents; with none the total reads 0.00. */
    @Test
    public void theTotalKeepsItsCentsAndNoneReadsZero() throws Exception {
        server.collection("custEarnings").removeIf(e -> "a1".equals(e.optString("custUserId")));
        Activity none = Device.start(new Intent(RuntimeEnvironment.getApplication(), MyWantTo_makeMoneyActivity.class));
        // The other user's row survives the removal, so its appearance marks that loading has
        // finished before the price is read.
        Device.until(() -> Device.visibleTexts(none).contains("王**最近到账￥80元"), 5000);
        assertEquals("￥0.00元", ((TextView) none.findViewById(R.id.price)).getText().toString());

        // 35.5 plus 65.2 is 100.7, and each row also carries amountTotal 100.7, so the expected
        // price keeps its decimal instead of showing a whole number.
        for (double amount : new double[] {35.5, 65.2}) {
            server.collection("custEarnings").add(new JSONObject().put("id", "t-" + amount).put("custUserId", "a1")
                    .put("userName", "小湘").put("amount", amount).put("amountTotal", 100.7)
                    .put("createTime", "2024-06-01 08:00:00").put("updateTime", "2024-06-01 08:00:00").put("strMonth", "2024-06"));
        }
        // A fresh screen is needed to load the new rows; the earlier one keeps its empty total.
        Activity earn = Device.start(new Intent(RuntimeEnvironment.getApplication(), MyWantTo_makeMoneyActivity.class));
        Device.until(() -> ((TextView) earn.findViewById(R.id.price)).getText().toString().equals("￥100.7元"), 5000);
    }

    /** The invitations list shows the user's invited merchants with their review state. */
    @Test
    public void invitationsFromTheEarningsScreen() throws Exception {
        Activity earn = Device.start(new Intent(RuntimeEnvironment.getApplication(), MyWantTo_makeMoneyActivity.class));
        // runUntil waits for the invitations activity and for one merchant's name, which is the
        // sign that its list has loaded.
        earn.findViewById(R.id.minvite_btn).performClick();
        Activity invites = Device.runUntil(earn, a -> a instanceof MyInvitationActivity
                && Device.visibleTexts(a).contains("湘味小馆"), 5000);

        List<String> shown = Device.visibleTexts(invites);
        assertTrue(shown.toString(), shown.contains("麓山便利店"));
        assertTrue(shown.toString(), shown.contains("地址:  长沙市岳麓区麓山南路8号"));
        assertTrue(shown.toString(), shown.contains("审核状态:已审核"));
        assertTrue(shown.toString(), shown.contains("审核状态:待审核"));
    }

    /** The user manual opens its page, under its title. */
    @Test
    public void theUserManualOpensItsPage() throws Exception {
        Activity manual = Device.start(new Intent(RuntimeEnvironment.getApplication(), InstructionActivity.class));
        // The manual's WebView must have loaded exactly this page.
        assertEquals("https://mcadv.example/page/MerchantsLogin/usermanualIndex.html",
                org.robolectric.Shadows.shadowOf((android.webkit.WebView) manual.findViewById(R.id.wv_operateTip)).getLastLoadedUrl());
        assertTrue(Device.visibleTexts(manual).contains("使用说明"));
        manual.findViewById(R.id.titleBackButton).performClick();
        assertTrue(manual.isFinishing());
    }
}
