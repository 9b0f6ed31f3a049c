package com.zenvevel.sm.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.MerchantTypeList;
import com.zenvevel.sm.newinterface.SaveMAllActivity;
import com.zenvevel.sm.newinterface.SaveMPurchaseActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;
import com.zenvevel.sm.ui.DynamicListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** A merchant's and an agent's storefront: categories, products, units, add to cart, cart total. */
@RunWith(RobolectricTestRunner.class)
public class StorefrontTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Shop.start();
    }

    /** The mall page opens a merchant's storefront (jsCourier.goMerchantMain); its 全部 tab. */
    private SaveMAllActivity merchantStore() throws Exception {
        Activity page = Shop.page("商城", "https://mall.example/page/info/infoList.html");
        Shop.courier(page).goMerchantMain("s-m1", "雨花鲜果超市", Shop.IMG);
        SaveMPurchaseActivity store = (SaveMPurchaseActivity) Device.runUntil(page, a -> a instanceof SaveMPurchaseActivity, 3000);
        assertEquals("雨花鲜果超市", store.djname.getText().toString());
        SaveMAllActivity all = (SaveMAllActivity) Shop.tab(store, "全部");
        // The product fragment is added after the tab starts, so the helpers that look it up by
        // tag would get null before this wait.
        Device.until(() -> all.getFragmentManager().findFragmentByTag("detail") != null, 5000);
        return all;
    }

    static ListView categories(Activity a) {
        // The category fragment is a ListFragment, so its list adapter holds the category labels
        // directly.
        return ((ListFragment) a.getFragmentManager().findFragmentByTag("center")).getListView();
    }

    static ListView products(Activity a) {
        return (ListView) a.getFragmentManager().findFragmentByTag("detail").getView().findViewById(R.id.savemoneylist);
    }

    /**
     * The product list carries header or footer views, so its adapter is a HeaderViewListAdapter;
     * unwrapping it gives positions and counts of product rows only.
     */
    static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        // The null check lets names be polled while the list has no adapter yet, giving an empty
        // list instead of an exception.
        for (int i = 0; list.getAdapter() != null && i < rows(list).getCount(); i++) {
            out.add(((MerchantTypeList) rows(list).getItem(i)).getProductName());
        }
        return out;
    }

    static List<String> labels(ListView list) {
        List<String> out = new ArrayList<>();
        // Unlike names, this reads the category list's own adapter without unwrapping, and takes
        // each item's toString as its label.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return out;
    }

    /** Taps the cart icon of a product row; returns the quantity dialog. */
    static AlertDialog cartDialog(ListView list, int index) {
        // Clearing the recorded dialogs first means the result is the dialog this tap opened, or
        // null if the tap opened none, as before login.
        ShadowAlertDialog.reset();
        rows(list).getView(index, null, list).findViewById(R.id.smgwc).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String total(Activity all) {
        return ((TextView) all.findViewById(R.id.smshuzi)).getText().toString().trim();
    }

    @Test
    public void merchantStorefrontShowsACategoryAndAddsUnitsToTheCart() throws Exception {
        SaveMAllActivity all = merchantStore();
        assertEquals(List.of("折扣促销", "饮料", "零食"), labels(categories(all)));
        assertEquals(List.of("农夫山泉550ml", "可口可乐330ml", "乐事薯片原味"), names(products(all)));

        // Row 1 is the second category; the product list reloads with its two products, and the
        // request carries its categoryId 11.
        Shop.tapRow(categories(all), 1);
        Device.until(() -> names(products(all)).equals(List.of("农夫山泉550ml", "可口可乐330ml")), 5000);
        assertEquals(11, server.lastRequest("/mcpromotion/getMcPromotionProuctListByJsonMapPage.json")
                .getJSONObject("data").getInt("categoryId"));

        // This first tap happens while nobody is logged in, so it opens the login screen instead
        // of a dialog; Shop.login completes it and cartDialog then taps again.
        rows(products(all)).getView(0, null, products(all)).findViewById(R.id.smgwc).performClick();
        Shop.login(all);
        AlertDialog dialog = cartDialog(products(all), 0);
        // The dialog offers both units of the first product; tapping rg_unitNamex selects the
        // second, the case unit, which is stored as s-u12.
        assertTrue(Device.visibleTexts(all).containsAll(List.of("瓶", "箱(24瓶)")));
        dialog.findViewById(R.id.rg_unitNamex).performClick();
        // The quantity starts at 1, so one jia press gives the count 2 stored for the box.
        dialog.findViewById(R.id.jia).performClick();
        dialog.findViewById(R.id.dialog_ok).performClick();
        Device.until(() -> server.collection("shopCarts").size() == 1, 5000);

        // Two jia presses from 1 give the count 3 stored for the cans.
        cartDialog(products(all), 1);
        AlertDialog cola = ShadowAlertDialog.getLatestAlertDialog();
        cola.findViewById(R.id.jia).performClick();
        cola.findViewById(R.id.jia).performClick();
        cola.findViewById(R.id.dialog_ok).performClick();
        Device.until(() -> server.collection("shopCarts").size() == 2, 5000);

        JSONObject box = server.collection("shopCarts").get(0), cans = server.collection("shopCarts").get(1);
        assertEquals(List.of("s-u12", "2", Shop.USER), List.of(box.getString("unitId"), box.getString("count"), box.getString("userId")));
        assertEquals(List.of("s-u21", "3", Shop.USER), List.of(cans.getString("unitId"), cans.getString("count"), cans.getString("userId")));
        // The total sums unit price × count over both additions, 2 boxes plus 3 cans, and is
        // waited for because it updates after the cart reply.
        Device.until(() -> "￥88.50".equals(total(all)), 5000);
    }

    /** Loading more under the 全部 list adds the next page's products under the first page's. */
    @Test
    public void loadingMoreAddsTheNextPageUnderTheFirst() throws Exception {
        // Adds 30 products to category 11 of s-m1 on top of the 3 seeded ones, so the 全部 list has
        // 33 in all.
        for (int i = 0; i < 30; i++) {
            server.collection("shopProducts").add(new JSONObject().put("merchantId", "s-m1").put("categoryId", "11")
                    .put("mcProduct", new JSONObject().put("productId", "x" + i).put("productName", "水果" + i)
                            .put("productImgUrl", Shop.IMG).put("categoryId", "11").put("productDetailUrl", "u"))
                    .put("mcProductUnitList", new JSONArray().put(new JSONObject().put("unitId", "xu" + i)
                            .put("unitName", "个").put("retailPrice", "1.00").put("promotePrice", "1.00"))));
        }
        SaveMAllActivity all = merchantStore();
        // The first page holds 24 of the 33 products.
        assertEquals(24, rows(products(all)).getCount());
        ((DynamicListView.DynamicListViewListener) all.getFragmentManager().findFragmentByTag("detail"))
                .onRefreshOrMore((DynamicListView) products(all), false);
        // The false passed above asks for the next page rather than a refresh; its 9 products are
        // appended to the 24, giving 33.
        Device.until(() -> rows(products(all)).getCount() == 33, 5000);
    }

    /** Rule: the cart total adds each addition's price × quantity and shows it rounded to cents. */
    @Test
    public void theTotalAddsEachAdditionRoundedToCents() throws Exception {
        SaveMAllActivity all = merchantStore();
        // Tapping before login opens the login screen; the dialog comes from the second tap inside
        // cartDialog.
        rows(products(all)).getView(0, null, products(all)).findViewById(R.id.smgwc).performClick();
        Shop.login(all);
        AlertDialog bottles = cartDialog(products(all), 0);
        // The quantity steps 1 → 2 → 3 → 2 → 3, so the count stored is 3.
        bottles.findViewById(R.id.jia).performClick();
        bottles.findViewById(R.id.jia).performClick();
        bottles.findViewById(R.id.jian).performClick();
        bottles.findViewById(R.id.jia).performClick();
        bottles.findViewById(R.id.dialog_ok).performClick();
        Device.until(() -> server.collection("shopCarts").size() == 1, 5000);
        // With a count of 3, a total of 3.30 means 1.10 a bottle: 3 × 1.10 = 3.30, shown to the
        // cent.
        Device.until(() -> "￥3.30".equals(total(all)), 5000);

        AlertDialog chips = cartDialog(products(all), 2);
        // Confirming without pressing jia adds the chips at the starting quantity of 1.
        chips.findViewById(R.id.dialog_ok).performClick();
        Device.until(() -> server.collection("shopCarts").size() == 2, 5000);
        // The new total is 3.30 plus one bag, so one bag accounts for 6.90 of the 10.20.
        Device.until(() -> "￥10.20".equals(total(all)), 5000);
        // Finds the bottle line by unit id instead of position, so the check does not rest on the
        // collection's order.
        assertEquals("3", server.collection("shopCarts").stream().filter(c -> c.optString("unitId").equals("s-u11"))
                .findFirst().get().optString("count"));
    }

    /** An agent's storefront from the purchasing page: header, categories, search, a category, add to cart. */
    @Test
    public void agentStorefrontSearchesAndAddsToTheCart() throws Exception {
        Activity page = Shop.page("采购", "https://mall.example/page/bigMarket/market.html");
        Shop.courier(page).goAgentMain("s-a1");
        SaveMPurchaseActivity store = (SaveMPurchaseActivity) Device.runUntil(page, a -> a instanceof SaveMPurchaseActivity, 3000);
        SaveMAllActivity all = (SaveMAllActivity) Shop.tab(store, "全部");
        Device.until(() -> all.getFragmentManager().findFragmentByTag("detail") != null, 5000);
        assertEquals("雨花粮油批发部", store.djname.getText().toString());
        assertEquals(List.of("粮油", "调味品"), labels(categories(all)));
        assertEquals(List.of("金龙鱼大豆油5L", "五常大米10kg", "海天生抽500ml"), names(products(all)));
        List<String> oil = Shop.texts(rows(products(all)).getView(0, null, products(all)));
        // A promoted row shows the 特价 mark, both prices and its unit; the row's texts are passed
        // as the failure message to show what was found.
        assertTrue(oil.toString(), oil.containsAll(List.of("特价", "￥55.00", "￥59.90", "5L/桶")));

        store.search.setText("大米");
        // The search box lives in the storefront activity, yet the search filters the product
        // fragment of the 全部 tab.
        store.searchbut.performClick();
        Device.until(() -> names(products(all)).equals(List.of("五常大米10kg")), 5000);
        // Catches a search that adds a second category fragment instead of reusing the one already
        // present.
        assertEquals(1, all.getFragmentManager().getFragments().stream().filter(f -> "center".equals(f.getTag())).count());

        // After the search, tapping the second category shows its single product.
        Shop.tapRow(categories(all), 1);
        Device.until(() -> names(products(all)).equals(List.of("海天生抽500ml")), 5000);
        AlertDialog soy = cartDialog(products(all), 0);
        // Choosing the second unit and confirming at quantity 1 stores unit s-au32 with count 1.
        soy.findViewById(R.id.rg_unitNamex).performClick();
        soy.findViewById(R.id.dialog_ok).performClick();
        Device.until(() -> server.collection("shopCarts").size() == 1, 5000);
        assertEquals(List.of("s-au32", "1"), List.of(server.collection("shopCarts").get(0).getString("unitId"),
                server.collection("shopCarts").get(0).getString("count")));
        // Read once, after the cart wait, with no polling: the total equals one of the chosen
        // unit.
        assertEquals("￥96.00", total(all));
    }
}
