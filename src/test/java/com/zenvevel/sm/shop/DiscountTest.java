/*
 * Drives a merchant storefront's discount promotions under Robolectric. Each test seeds or edits
 * the server's collections, then opens the storefront through the mall page's courier and picks
 * the first category row, which switches the product list to promotion rows. The helpers
 * discounts, pickDiscounts and bought are shared by all three tests: after a purchase,
 * pickDiscounts is run again to reload the list, and bought is polled until the server's purchase
 * count shows up. The tests check prices and the per-person limit on the detail page and in the
 * list's dialog, the saved cart entries, and the empty state after a refresh.
 */
package com.zenvevel.sm.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.adapter.DetailCuXiaoAdapter;
import com.zenvevel.sm.entity.CuXiaoItem;
import com.zenvevel.sm.newinterface.CuXiaoDetailInfoActivity;
import com.zenvevel.sm.newinterface.SaveMAllActivity;
import com.zenvevel.sm.newinterface.SaveMPurchaseActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.ui.DynamicListView;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A discount promotion is bought within the per-person limit; beyond it the app refuses. */
@RunWith(RobolectricTestRunner.class)
public class DiscountTest {
    /**
     * Set fresh by setUp before each test. Tests read and change its mcPromotions and shopCarts
     * collections to shape what the app loads.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Shop.start();
    }

    /** The merchant's storefront with its 折扣促销 row picked; returns the 全部 tab. */
    private SaveMAllActivity discounts() throws Exception {
        // The storefront is reached the way the mall page reaches it, by calling the page's
        // courier, so the merchant id, name and image come in as the call's arguments.
        Activity page = Shop.page("商城", "https://mall.example/page/info/infoList.html");
        Shop.courier(page).goMerchantMain("s-m1", "雨花鲜果超市", Shop.IMG);
        SaveMPurchaseActivity store = (SaveMPurchaseActivity) Device.runUntil(page, a -> a instanceof SaveMPurchaseActivity, 3000);
        SaveMAllActivity all = (SaveMAllActivity) Shop.tab(store, "全部");
        // Waits for the fragment tagged center before pickDiscounts taps the first category row.
        Device.until(() -> all.getFragmentManager().findFragmentByTag("center") != null, 5000);
        pickDiscounts(all);
        return all;
    }

    /**
     * Taps category row 0, then waits until the product list's rows come from DetailCuXiaoAdapter,
     * which shows the promotion rows have replaced the ordinary products. After a purchase the
     * adapter already has that type, so this wait returns at once and callers poll bought for the
     * fresh data.
     */
    private static void pickDiscounts(SaveMAllActivity all) throws Exception {
        Shop.tapRow(StorefrontTest.categories(all), 0);
        Device.until(() -> StorefrontTest.products(all).getAdapter() != null
                && StorefrontTest.rows(StorefrontTest.products(all)) instanceof DetailCuXiaoAdapter, 5000);
    }

    /** What the user already bought of the first promotion listed ("" until the list is shown). */
    private static String bought(SaveMAllActivity all) {
        // Each guard returns "" instead of throwing, so Device.until can keep polling while the
        // list is missing, still shows ordinary products or is empty. getPersonBuyNum of row 0
        // holds the bought count as a string.
        ListView list = StorefrontTest.products(all);
        if (list.getAdapter() == null || !(StorefrontTest.rows(list) instanceof DetailCuXiaoAdapter)
                || StorefrontTest.rows(list).getCount() == 0) {
            return "";
        }
        return ((CuXiaoItem) StorefrontTest.rows(list).getItem(0)).getPersonBuyNum();
    }

    @Test
    public void aDiscountIsBoughtUpToTheLimitAndThenRefused() throws Exception {
        // Prices whose doubles carry noise (3.00 - 2.20, 3 x 2.20).
        JSONObject promotion = server.collection("mcPromotions").stream().filter(p -> "901".equals(p.optString("promotionId"))).findFirst().get();
        // The promotion and its first product get the same prices. In doubles, 3.00 − 2.20 gives
        // 0.7999999999999998 and 3 × 2.20 gives 6.6000000000000005, so the assertions below show
        // the app displays two decimals.
        promotion.getJSONObject("mcPromotion").put("promotionPrice", "2.20").put("originalPrice", "3.00");
        promotion.getJSONArray("mcPromotionProductList").getJSONObject(0).put("promotionPrice", "2.20").put("originalPrice", "3.00");
        SaveMAllActivity all = discounts();
        ListView list = StorefrontTest.products(all);
        assertTrue(Shop.texts(StorefrontTest.rows(list).getView(0, null, list)).containsAll(List.of("农夫山泉550ml", "限购3份", "￥2.20", "￥3.00")));

        Shop.tapRow(list, 1);
        CuXiaoDetailInfoActivity detail = (CuXiaoDetailInfoActivity) Device.runUntil(all, a -> a instanceof CuXiaoDetailInfoActivity, 3000);
        // The detail page has loaded once the limit line reads 每人限购3份. cbtinfos then holds the
        // saving, 3.00 − 2.20, shown as 0.80.
        Device.until(() -> detail.tvPersonLimitNum.getText().toString().equals("每人限购3份"), 5000);
        assertEquals("0.80", detail.cbtinfos.getText().toString());
        // Four plus taps against a limit of 3: the count stops at 3 and the 已达限购 toast appears.
        // The total is 3 × 2.20 shown as ￥6.60, and one minus tap gives 2 × 2.20 = ￥4.40.
        for (int i = 0; i < 4; i++) {
            detail.jia.performClick();
        }
        assertEquals("3", detail.shuzi.getText().toString());
        assertEquals("已达限购", ShadowToast.getTextOfLatestToast());
        assertEquals("￥6.60", detail.smshuzi.getText().toString());
        detail.jian.performClick();
        assertEquals("￥4.40", detail.smshuzi.getText().toString());
        // Goes back to 3, the count the saved cart entry must carry.
        detail.jia.performClick();

        // The first add-to-cart tap happens while logged out. Only after Shop.login does the
        // second tap save the entry and open the web page.
        detail.smgwc.performClick();
        Shop.login(detail);
        detail.smgwc.performClick();
        Device.runUntil(detail, a -> a instanceof CommonWebViewActivity, 5000);
        JSONObject cart = server.collection("shopCarts").get(0);
        assertEquals(List.of("901", "3", Shop.USER), List.of(cart.getString("promotionId"), cart.getString("count"), cart.getString("userId")));

        // Picking the category again reloads the list. The adapter check passes at once, so the
        // real wait is for bought to reach "3".
        pickDiscounts(all);
        Device.until(() -> "3".equals(bought(all)), 5000);
        ListView again = StorefrontTest.products(all);
        View row = StorefrontTest.rows(again).getView(0, null, again);
        // With the limit used up, the row swaps its add button for the tv_smgwc label. Tapping the
        // row then only shows the 购买已上限! toast and starts no activity.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_smgwc).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.smgwc).getVisibility());
        Shop.tapRow(again, 1);
        assertEquals("购买已上限!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(all).getNextStartedActivity());
    }

    /** Rule: the limit counts what this user already took (not others); the list's dialog allows only the rest. */
    @Test
    public void theLimitCountsOnlyWhatThisUserAlreadyTook() throws Exception {
        // Two earlier entries for the same promotion: 1 by this user and 2 by user a1. If both
        // counted, the quota of 3 would already be used up.
        server.collection("shopCarts").add(new JSONObject().put("promotionId", "901").put("count", "1").put("userId", Shop.USER));
        server.collection("shopCarts").add(new JSONObject().put("promotionId", "901").put("count", "2").put("userId", "a1"));
        SaveMAllActivity all = discounts();
        // Before login the count reads "0"; without a user, no entry is counted.
        assertEquals("0", bought(all));
        ListView list = StorefrontTest.products(all);
        // Tapping the row's add button while logged out leads to Shop.login. Reloading then shows
        // this user's 1 and ignores a1's 2.
        StorefrontTest.rows(list).getView(0, null, list).findViewById(R.id.smgwc).performClick();
        Shop.login(all);
        pickDiscounts(all);
        Device.until(() -> "1".equals(bought(all)), 5000);

        AlertDialog dialog = StorefrontTest.cartDialog(StorefrontTest.products(all), 0);
        // With 1 of 3 already taken, two plus taps end at 2 (3 − 1), and the toast names the limit
        // and what was already bought.
        dialog.findViewById(R.id.jia).performClick();
        dialog.findViewById(R.id.jia).performClick();
        assertEquals("2", ((TextView) dialog.findViewById(R.id.shuzi)).getText().toString());
        assertEquals("限购3瓶,已买1瓶", ShadowToast.getTextOfLatestToast());
        // Confirming saves a third cart entry with count 2, updates the storefront total and
        // closes the dialog.
        dialog.findViewById(R.id.dialog_ok).performClick();
        Device.until(() -> server.collection("shopCarts").size() == 3, 5000);
        assertEquals("2", server.collection("shopCarts").get(2).getString("count"));
        Device.until(() -> StorefrontTest.total(all).equals("￥3.00"), 3000);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Rule: when the shop's promotions have ended, pulling the list down shows none (not the old rows). */
    @Test
    public void aRefreshAfterThePromotionsEndedShowsNone() throws Exception {
        SaveMAllActivity all = discounts();
        // The list holds two promotion rows first, so the later count of zero shows that rows were
        // dropped, not that they never loaded.
        Device.until(() -> StorefrontTest.rows(StorefrontTest.products(all)).getCount() == 2, 5000);
        // Removing every promotion of kind cuxiao makes the next load return none.
        server.collection("mcPromotions").removeIf(p -> "cuxiao".equals(p.optString("kind")));
        ListView list = StorefrontTest.products(all);
        // What the list's pull-down calls:
        ((DynamicListView.DynamicListViewListener) all.getFragmentManager().findFragmentByTag("detail"))
                .onRefreshOrMore((DynamicListView) list, true);
        // After the refresh the list ends with zero rows and shows the 暂无促销商品 empty text instead
        // of the two rows it held before.
        Device.until(() -> StorefrontTest.rows(StorefrontTest.products(all)).getCount() == 0, 5000);
        assertTrue(Device.visibleTexts(all).contains("暂无促销商品"));
    }
}
