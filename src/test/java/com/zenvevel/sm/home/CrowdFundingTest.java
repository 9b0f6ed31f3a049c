/*
 * Opens the crowdfunding tab and checks its list rows against the server's mcPromotions records.
 * It checks the remaining-time label, the stock label, and that a row, or its sp1 view, starts the
 * detail screen with the item's promotionId. Tests set endDate relative to the current clock
 * before the tab is opened, so the app loads the edited dates.
 */
package com.zenvevel.sm.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.MainTabActivity;
import com.zenvevel.sm.entity.CrowdFundingEntity;
import com.zenvevel.sm.newinterface.CrowdFundingInfoActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The crowdfunding tab: items with the time and stock left; a row opens its item. */
@RunWith(RobolectricTestRunner.class)
public class CrowdFundingTest {
    /**
     * Durations in milliseconds, added to the current time by inFuture.
     */
    private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
        HomeApp.freshProcess();
    }

    @Test
    public void itemsShowTheirTimeAndStockLeftAndARowOpensItsItem() throws Exception {
        // 2 days, 3 hours and 30 minutes, plus 30 seconds of slack. The minutes still read 30
        // while the test runs, so "2天3小时30分" is expected.
        JSONObject tea = item("hz1").put("endDate", inFuture(2 * DAY + 3 * HOUR + 30 * MINUTE + 30000)).put("inventory", "77");
        MainTabActivity tabs = crowdfundingTab();

        ListView list = (ListView) tabs.findViewById(R.id.savemoneylist);
        int row = position(list, "hz1");
        // Passing a null convertView builds a new row from the adapter. The labels can be read
        // without the ListView being laid out.
        View view = list.getAdapter().getView(row, null, list);
        assertEquals("2天3小时30分", ((TextView) view.findViewById(R.id.crtime)).getText().toString());
        assertEquals("剩" + tea.getString("inventory") + "份", ((TextView) view.findViewById(R.id.orderCount)).getText().toString());

        // getNextStartedActivity removes the intent it returns. The second assertOpened therefore
        // checks a separate start caused by the sp1 click.
        list.performItemClick(view, row, list.getAdapter().getItemId(row));
        assertOpened(tabs, "hz1");
        view.findViewById(R.id.sp1).performClick();
        assertOpened(tabs, "hz1");
    }

    @Test
    public void anItemWithDaysLeftButNoMinutesIsNotEndedAndAPastOneIs() throws Exception {
        // 1 day, 2 hours and 30 seconds leaves 0 minutes. The row still shows a running time,
        // while hz2's past date shows the ended label.
        item("hz1").put("endDate", inFuture(DAY + 2 * HOUR + 30000));
        item("hz2").put("endDate", "2020-01-01 00:00:00");
        MainTabActivity tabs = crowdfundingTab();

        assertEquals("1天2小时0分", timeShown(tabs, "hz1"));
        assertEquals("已结束", timeShown(tabs, "hz2"));
    }

    private MainTabActivity crowdfundingTab() throws Exception {
        MainTabActivity tabs = HomeApp.tapTo(HomeApp.openHome(server), R.id.zcg, MainTabActivity.class);
        // More than two rows is taken as the sign that the list has been filled. The test also
        // needs hz1 and hz2 to be listed.
        Device.until(() -> {
            ListAdapter a = ((ListView) tabs.findViewById(R.id.savemoneylist)).getAdapter();
            return a != null && a.getCount() > 2;
        }, 5000);
        return tabs;
    }

    private JSONObject item(String id) {
        for (JSONObject r : server.collection("mcPromotions")) {
            if (id.equals(r.optString("promotionId"))) {
                return r;
            }
        }
        throw new AssertionError("no item " + id);
    }

    /**
     * Formats the date the same way as the server's date strings, using the JVM's default time
     * zone.
     */
    private static String inFuture(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + millis));
    }

    private static int position(ListView list, String promotionId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Skips adapter items that are not CrowdFundingEntity.
            if (item instanceof CrowdFundingEntity && promotionId.equals(((CrowdFundingEntity) item).getPromotionId())) {
                return i;
            }
        }
        throw new AssertionError(promotionId + " not listed");
    }

    private static String timeShown(MainTabActivity tabs, String promotionId) {
        ListView list = (ListView) tabs.findViewById(R.id.savemoneylist);
        View view = list.getAdapter().getView(position(list, promotionId), null, list);
        return ((TextView) view.findViewById(R.id.crtime)).getText().toString();
    }

    /**
     * Removes the intent it checks, so each call must match a new start.
     */
    private static void assertOpened(MainTabActivity tabs, String id) {
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(CrowdFundingInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("id"));
    }
}
