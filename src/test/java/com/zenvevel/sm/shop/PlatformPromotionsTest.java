/*
 * Walks through the platform promotions reached from the purchasing page: the 全部 tab's categories
 * and product list, the search box, paging through a category's footer, adding a chosen unit
 * through the list's dialog, and the specials tab. promotions opens the screen, all waits for the
 * 全部 tab's list, and the StorefrontTest helpers read names, labels and totals. addProducts seeds
 * extra products on the server before the screen loads, so a category spans more than one page.
 */
package com.zenvevel.sm.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.newinterface.PmsActivityActivity;
import com.zenvevel.sm.newinterface.PmsActivityMallActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Platform promotions: tabs, search, a category with more pages, add to cart. */
@RunWith(RobolectricTestRunner.class)
public class PlatformPromotionsTest {
    /**
     * Replaced in setUp before each test.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Shop.start();
    }

    /** The purchasing page opens the platform promotions (jsCourier.goPmsActivity). */
    private static PmsActivityActivity promotions() throws Exception {
        Activity page = Shop.page("采购", "https://mall.example/page/bigMarket/market.html");
        Shop.courier(page).goPmsActivity();
        return (PmsActivityActivity) Device.runUntil(page, a -> a instanceof PmsActivityActivity, 3000);
    }

    private static PmsActivityMallActivity all(PmsActivityActivity pms) throws Exception {
        // Ready once the fragment tagged detail exists and the product list has an adapter; before
        // that, the helpers would read an empty list.
        PmsActivityMallActivity all = (PmsActivityMallActivity) Shop.tab(pms, "全部");
        Device.until(() -> all.getFragmentManager().findFragmentByTag("detail") != null
                && StorefrontTest.products(all).getAdapter() != null, 5000);
        return all;
    }

    private static String total(Activity a) {
        return StorefrontTest.total(a);
    }

    private void addProducts(int n) throws Exception {
        // Ids run from t-1 to t-n with units t-u1 to t-un, all in category 31 at 30.00 per 盒, each
        // with one image.
        for (int i = 1; i <= n; i++) {
            server.collection("pmsProducts").add(new JSONObject().put("id", "t-" + i).put("categoryId", "31")
                    .put("name", "节日礼盒" + i).put("specification", "1盒").put("promotionType", 0).put("specialPrice", "0")
                    .put("url", "https://mcadv.shop.example/page/product/detail.html?id=t-" + i)
                    .put("imgs", new JSONArray().put(new JSONObject().put("domain", "http://img.shop.example/").put("path", "files/")
                            .put("fileName", "splash_ad.png")))
                    .put("productUnits", new JSONArray().put(new JSONObject().put("id", "t-u" + i).put("unitName", "盒")
                            .put("retailPrice", "30.00"))));
        }
    }

    @Test
    public void promotionsAreSearchedPagedByCategoryAndAddedToTheCart() throws Exception {
        // The ten extra products are added before the screen opens, so its first load already sees
        // them.
        addProducts(10);
        PmsActivityActivity pms = promotions();
        PmsActivityMallActivity all = all(pms);
        assertEquals(List.of("节日特惠", "新品推荐"), StorefrontTest.labels(StorefrontTest.categories(all)));
        // The first load shows 10 rows even though the server holds more products.
        assertEquals(10, StorefrontTest.names(StorefrontTest.products(all)).size());

        // The search sends the typed word as agentProductName and narrows the list to the one
        // matching product.
        pms.search.setText("蚝油");
        pms.searchbut.performClick();
        Device.until(() -> StorefrontTest.names(StorefrontTest.products(all)).equals(List.of("李锦记蚝油")), 5000);
        assertEquals("蚝油", server.lastRequest("/mc/1/agent/pmsActivityProductList.json").getString("agentProductName"));

        // Tapping the first category again restores a full first page of 10 rows.
        Shop.tapRow(StorefrontTest.categories(all), 0);
        Device.until(() -> StorefrontTest.names(StorefrontTest.products(all)).size() == 10, 5000);
        ListView list = StorefrontTest.products(all);
        // The footer loads page 2, which adds 2 rows for 12 in all, and the request's page field
        // reads 2. A further tap only toasts that this is the last page.
        list.findViewById(R.id.ui_list_footer_box).performClick();
        Device.until(() -> StorefrontTest.names(StorefrontTest.products(all)).size() == 12, 5000);
        assertEquals(2, server.lastRequest("/mc/1/agent/pmsActivityProductList.json").getInt("page"));
        StorefrontTest.products(all).findViewById(R.id.ui_list_footer_box).performClick();
        Device.until(() -> "已经是最后一页".equals(ShadowToast.getTextOfLatestToast()), 3000);

        List<String> names = StorefrontTest.names(StorefrontTest.products(all));
        // Rows are found by name, not by a fixed position. The dialog's unit group is tapped
        // before OK, and the saved entry carries unit s-pu12.
        int oil = names.indexOf("金龙鱼调和油1.8L");
        AlertDialog dialog = StorefrontTest.cartDialog(StorefrontTest.products(all), oil);
        dialog.findViewById(R.id.rg_unitNamex).performClick();
        dialog.findViewById(R.id.dialog_ok).performClick();
        Device.until(() -> server.collection("shopCarts").size() == 1, 5000);
        assertEquals("s-pu12", server.collection("shopCarts").get(0).getString("unitId"));
        // The storefront total after the addition.
        assertEquals("￥139.00", total(all));
    }

    /** Rule: the total of an addition is rounded to cents (12.80 × 3 adds up to 38.400000000000006 in the app). */
    @Test
    public void theTotalIsRoundedToCents() throws Exception {
        PmsActivityMallActivity all = all(promotions());
        int sauce = StorefrontTest.names(StorefrontTest.products(all)).indexOf("李锦记蚝油");
        AlertDialog dialog = StorefrontTest.cartDialog(StorefrontTest.products(all), sauce);
        // Two plus taps take the count to 3, and the total is asserted right after OK, with no
        // wait.
        dialog.findViewById(R.id.jia).performClick();
        dialog.findViewById(R.id.jia).performClick();
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals("￥38.40", total(all));
    }

    @Test
    public void theOfferTabsListThePlatformsPromotions() throws Exception {
        PmsActivityActivity pms = promotions();
        Activity specials = Shop.tab(pms, "特惠");
        ListView list = (ListView) specials.findViewById(R.id.listViewmore);
        // The specials list is ready once it has rows; it holds one promotion with its price.
        Device.until(() -> list.getAdapter() != null && StorefrontTest.rows(list).getCount() > 0, 5000);
        assertEquals(1, StorefrontTest.rows(list).getCount());
        assertTrue(Shop.texts(StorefrontTest.rows(list).getView(0, null, list)).containsAll(List.of("金龙鱼调和油1.8L", "¥19.90")));
        assertEquals("", server.lastRequest("/mc/1/agent/getPmsPromotionListByMapPage.json").getString("agentId"));
    }
}
