/*
 * Tests the crowdfunding item page against the backend from Shop.start. That backend's
 * mcPromotions collection holds the items, and its shopCarts collection records what is added to
 * the cart. A test may first change an item's end date or price in the collection. It then opens
 * the page with the item's id as its extra, waits for the stock to appear, reads the page's views
 * and taps plus, minus and the cart button. Adding to the cart is tried once before Shop.login and
 * again after it.
 */
package com.zenvevel.sm.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.newinterface.CrowdFundingInfoActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** A crowdfunding item's page: price, stock, time left, comments, add to cart. */
@RunWith(RobolectricTestRunner.class)
public class CrowdFundingTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Shop.start();
    }

    /** The item's page as the crowdfunding list's row opens it (CrowdfundingAdapter: extra "id"). */
    private static CrowdFundingInfoActivity item(String promotionId) throws Exception {
        CrowdFundingInfoActivity page = (CrowdFundingInfoActivity) Device.start(new Intent(RuntimeEnvironment.getApplication(),
                CrowdFundingInfoActivity.class).putExtra("id", promotionId));
        // The stock text being filled is taken as the sign that the item has loaded.
        Device.until(() -> page.inventory.getText().length() > 0, 5000);
        return page;
    }

    private void endsIn(String promotionId, long millis) throws Exception {
        for (JSONObject p : server.collection("mcPromotions")) {
            if (promotionId.equals(p.optString("promotionId"))) {
                // The server's item is changed in place, so this must run before the page is
                // opened. The date is written to the second, in the default time zone.
                p.put("endDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + millis)));
            }
        }
    }

    private static final long MINUTE = 60_000, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    @Test
    public void anItemShowsItsPriceStockTimeLeftAndCommentsAndGoesIntoTheCart() throws Exception {
        // The extra 30 seconds keep the minutes at 30 while the page loads: 2 days, 3 hours and 30
        // minutes read as 2天3小时30分.
        endsIn("921", 2 * DAY + 3 * HOUR + 30 * MINUTE + 30_000);
        server.collection("mcPromotions").stream().filter(p -> "921".equals(p.optString("promotionId"))).findFirst().get()
                .put("promotionPrice", "21.80");
        CrowdFundingInfoActivity page = item("921");
        assertEquals(List.of("湘西腊肉（500g/袋）", "￥21.80", "￥68.00", "20份", "2天3小时30分"),
                List.of(page.productName.getText().toString(), page.promotionPrice.getText().toString(),
                        page.originalPrice.getText().toString(), page.inventory.getText().toString(), page.datetime.getText().toString()));
        assertTrue(Device.visibleTexts(page).containsAll(List.of("众筹满50份统一发货，雨花区内包邮", "评论(2条评论)", "查看全部2条评论",
                "腊肉很香，已经是第二次买了")));

        // The count starts at 1. Plus, plus, minus, plus takes it to 2, 3, 2 and 3, and 3 × ￥21.80
        // gives the ￥65.40 total.
        page.jia.performClick();
        page.jia.performClick();
        page.jian.performClick();
        page.jia.performClick();
        assertEquals("3", page.shuzi.getText().toString());
        assertEquals("￥65.40", page.smshuzi.getText().toString());
        // The first tap comes before any login. Only the second tap, after Shop.login, is expected
        // to lead on to the web page.
        page.smgwc.performClick();
        Shop.login(page);
        page.smgwc.performClick();
        Device.runUntil(page, a -> a instanceof CommonWebViewActivity, 5000);
        JSONObject cart = server.collection("shopCarts").get(0);
        assertEquals(List.of("921", "3", "s-u71", Shop.USER), List.of(cart.getString("promotionId"), cart.getString("count"),
                cart.getString("productUnitId"), cart.getString("userId")));
    }

    /** Rule: 加 and 减 wait for the item's price; an item that doesn't load leaves the count alone. */
    @Test
    public void plusAndMinusDoNothingBeforeThePriceHasArrived() throws Exception {
        CrowdFundingInfoActivity page = (CrowdFundingInfoActivity) Device.start(new Intent(RuntimeEnvironment.getApplication(),
                CrowdFundingInfoActivity.class).putExtra("id", "no-such-item"));
        // The unknown id never brings a price, so the taps below must leave the count at its
        // starting 1.
        Device.run(page, 1000);
        page.jia.performClick();
        page.jian.performClick();
        assertEquals("1", page.shuzi.getText().toString());
    }

    /** Rule: a sold-out item shows no stock and the backend refuses to put it into the cart. */
    @Test
    public void aSoldOutItemIsRefused() throws Exception {
        CrowdFundingInfoActivity page = item("922");
        assertEquals("0份", page.inventory.getText().toString());
        page.smgwc.performClick();
        Shop.login(page);
        page.smgwc.performClick();
        // The refusal comes back as a toast; after it the cart stays empty and no screen has been
        // started.
        Device.until(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(server.collection("shopCarts").isEmpty());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** Rule: the time left counts days, hours and minutes to the end; only a past end reads 已结束. */
    @Test
    public void theTimeLeftReadsEndedOnlyOnceTheEndHasPassed() throws Exception {
        // One day, two hours and 30 spare seconds read as 1天2小时0分. Without the spare seconds, the
        // time could already read 1天1小时59分.
        endsIn("921", DAY + 2 * HOUR + 30_000);
        assertEquals("1天2小时0分", item("921").datetime.getText().toString());
        // An end that passed an hour ago reads 已结束.
        endsIn("921", -HOUR);
        assertEquals("已结束", item("921").datetime.getText().toString());
    }
}
