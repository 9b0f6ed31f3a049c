/*
 * Opens the salesman's punch card from the page's ywy_attend bridge call as user fac-u1 and checks
 * several things. These are the header text, the work hours and the located address. They include
 * the punch stored in the server's factoryAttends collection and the refusal of a second punch
 * that day, even after reopening. The tests also check that a closed card stops updating its
 * address and that the leave link hands over to a web page. setUp has to run before each test, so
 * the page is logged in against a freshly prepared server.
 */
package com.zenvevel.sm.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.SaleManPunchCardActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The factory salesman's punch card: punch in at his place, once a day, and the leave page. */
@RunWith(RobolectricTestRunner.class)
public class PunchCardTest {
    private StandInServer server;
    private CommonWebViewActivity web;

    @Before
    public void setUp() throws Exception {
        // Each test gets a server from Device.prepare, and the punch test reads what it stores.
        server = Device.prepare();
        web = Field.page("fac-u1");
    }

    /** The card shows today and the company's hours; a punch in records the place; a second one is refused. */
    @Test
    public void punchInOncePerDay() throws Exception {
        SaleManPunchCardActivity card = Field.open(web, c -> c.ywy_attend(""), SaleManPunchCardActivity.class);
        TextView info = card.findViewById(R.id.tv_attendinfo);
        Device.until(() -> info.getText().length() > 0, 5000);
        // The date uses the default locale, while the weekday is formatted with Locale.CHINA to
        // match the Chinese weekday name the card prints.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String weekday = new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date());
        assertEquals("今天:" + today + "  " + weekday + "    需要打卡", info.getText().toString());
        assertEquals("08:30", ((TextView) card.findViewById(R.id.tv_gowork)).getText().toString());
        assertEquals("17:30", ((TextView) card.findViewById(R.id.tv_outwork)).getText().toString());
        TextView place = card.findViewById(R.id.tv_address);
        // The address appears only once the location fix is answered, and the saved punch must
        // carry the same address without the prefix.
        Device.until(() -> place.getText().toString().equals("地址:湖南省长沙市雨花区韶山中路"), 5000);

        Field.click(card, R.id.circleTextview);
        Device.until(() -> "打卡成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The newest punch is the last element, and attendType 1 marks it as the sign-in.
        List<JSONObject> kept = server.collection("factoryAttends");
        JSONObject punch = kept.get(kept.size() - 1);
        assertEquals("fac-u1", punch.getString("factoryUserId"));
        assertEquals(1, punch.getInt("attendType"));
        assertEquals("湖南省长沙市雨花区韶山中路", punch.getString("address"));
        assertTrue(punch.getString("attendTime").startsWith(today));
        // Counts the punches first, so the second tap can be shown to refuse with a toast and add
        // nothing.
        int punches = kept.size();
        Field.click(card, R.id.circleTextview);
        assertEquals("当日已打卡，本次打卡无效！", ShadowToast.getTextOfLatestToast());
        // Gives any request from the refused tap 300 ms to reach the server before the count is
        // compared.
        Device.run(card, 300);
        assertEquals(punches, server.collection("factoryAttends").size());

        SaleManPunchCardActivity again = Field.open(web, c -> c.ywy_attend(""), SaleManPunchCardActivity.class);
        TextView morning = again.findViewById(R.id.tv_morningattend);
        // A new card learns of the earlier punch from the server, shown as its morning time equal
        // to the stored attendTime.
        Device.until(() -> morning.getText().toString().equals(punch.optString("attendTime")), 5000);
        Field.click(again, R.id.circleTextview);
        assertEquals("当日已打卡，本次打卡无效！", ShadowToast.getTextOfLatestToast());
        assertEquals(kept.size(), server.collection("factoryAttends").size());
    }

    /** Leaving the card ends its 5 s fixes: a move afterwards no longer reaches it. */
    @Test
    public void leavingTheCardEndsItsFixes() throws Exception {
        SaleManPunchCardActivity card = Field.open(web, c -> c.ywy_attend(""), SaleManPunchCardActivity.class);
        TextView place = card.findViewById(R.id.tv_address);
        Device.until(() -> place.getText().toString().equals("地址:湖南省长沙市雨花区韶山中路"), 5000);
        // Field.close finishes the screen and drives onDestroy, where location updates are
        // expected to stop.
        Field.close(card);
        Device.locate(27.83, 113.15, "湖南省", "株洲市", "芦淞区", "湖南省株洲市芦淞区建设中路");
        // 6000 ms is longer than one 5 s fix, so a listener still running would have rewritten the
        // address.
        Device.run(card, 6000);
        assertEquals("地址:湖南省长沙市雨花区韶山中路", place.getText().toString());
    }

    /** 请假 opens the factory's leave page and leaves the card. */
    @Test
    public void leaveOpensTheLeavePage() throws Exception {
        SaleManPunchCardActivity card = Field.open(web, c -> c.ywy_attend(""), SaleManPunchCardActivity.class);
        Field.click(card, R.id.tv_holiday);
        // The intent the 请假 tap started; the card itself must also be finishing.
        Intent page = shadowOf(card).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("请假", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("/factory/attends/attendReqList.html"));
        assertTrue(card.isFinishing());
    }
}
