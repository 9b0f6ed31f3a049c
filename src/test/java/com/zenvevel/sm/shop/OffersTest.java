/*
 * Checks a store's offer tabs for an agent store and a merchant store, plus the combo and product
 * pages they lead to. agentStore and merchantStore open a store through the calling web page's
 * courier. rows waits for a tab's promotion list to fill and returns each row's texts, reading
 * through inner so that header-wrapped adapters count only data rows. Tests also read the request
 * the server last received to check the store id and type the app sent. Purchases follow one
 * pattern: a tap while logged out, Shop.login, a second tap, then the saved cart entry on the
 * server.
 */
package com.zenvevel.sm.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.newinterface.CombinationInfoActivity;
import com.zenvevel.sm.newinterface.CommodityInformationActivity;
import com.zenvevel.sm.newinterface.SaveMAllActivity;
import com.zenvevel.sm.newinterface.SaveMPurchaseActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The storefront's offers (specials, spend-and-save, buy-and-get, packages, combos, more) and the combo and product pages. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {
    /**
     * Replaced in setUp before each test; tests seed and read its collections and its last
     * requests.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Shop.start();
    }

    private SaveMPurchaseActivity agentStore() throws Exception {
        // Agent stores are opened from the purchasing page with only an id.
        Activity page = Shop.page("采购", "https://mall.example/page/bigMarket/market.html");
        Shop.courier(page).goAgentMain("s-a1");
        return (SaveMPurchaseActivity) Device.runUntil(page, a -> a instanceof SaveMPurchaseActivity, 3000);
    }

    private SaveMPurchaseActivity merchantStore() throws Exception {
        // Merchant stores are opened from the mall page with an id, a name and an image.
        Activity page = Shop.page("商城", "https://mall.example/page/info/infoList.html");
        Shop.courier(page).goMerchantMain("s-m1", "雨花鲜果超市", Shop.IMG);
        return (SaveMPurchaseActivity) Device.runUntil(page, a -> a instanceof SaveMPurchaseActivity, 3000);
    }

    /** The texts of each row of the tab's promotion list, once it has rows. */
    private static List<List<String>> rows(Activity tab, int id) throws Exception {
        // Waits for at least one row, so a tab whose list stays empty times out here instead of
        // returning an empty list.
        ListView list = (ListView) tab.findViewById(id);
        Device.until(() -> list.getAdapter() != null && inner(list).getCount() > 0, 5000);
        List<List<String>> out = new ArrayList<>();
        // Each row is built fresh with a null convertView and its texts are collected; the list's
        // on-screen children are not read.
        for (int i = 0; i < inner(list).getCount(); i++) {
            out.add(Shop.texts(inner(list).getView(i, null, list)));
        }
        return out;
    }

    private static ListAdapter inner(ListView list) {
        // ListView wraps its adapter in HeaderViewListAdapter once header or footer views are
        // added. Unwrapping keeps counts and positions on the data rows.
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }

    @Test
    public void anAgentsOfferTabsListItsPromotionsOfEachKind() throws Exception {
        SaveMPurchaseActivity store = agentStore();

        List<List<String>> specials = rows(Shop.tab(store, "特惠"), R.id.listViewmore);
        assertEquals(1, specials.size());
        assertTrue(specials.toString(), specials.get(0).containsAll(List.of("金龙鱼大豆油5L", "¥55.00", "¥59.90")));
        // Read right after the specials tab loads, the last request to this path carries the store
        // id s-a1 and promoteType 40.
        JSONObject asked = server.lastRequest("/mc/1/agent/getAgentPromotionListByMapPage.json");
        assertEquals(List.of("s-a1", "40"), List.of(asked.getString("agentId"), asked.getString("promoteType")));

        List<List<String>> cuts = rows(Shop.tab(store, "满减"), R.id.listViewmore);
        assertTrue(cuts.toString(), cuts.get(0).containsAll(List.of("五常大米10kg", "满200减20")));
        List<List<String>> gifts = rows(Shop.tab(store, "买就送"), R.id.listViewmore);
        assertTrue(gifts.toString(), gifts.get(0).containsAll(List.of("买生抽送醋", "买一箱海天生抽送一瓶陈醋", "￥8")));
        Activity packagesTab = Shop.tab(store, "套餐");
        List<List<String>> packages = rows(packagesTab, R.id.listViewmore);
        assertTrue(packages.toString(), packages.get(0).containsAll(List.of("厨房调味套餐", "共3件", "￥85")));
        // Each of the four tabs lists exactly one promotion.
        assertEquals(List.of(1, 1, 1, 1), List.of(specials.size(), cuts.size(), gifts.size(), packages.size()));

        ListView list = (ListView) packagesTab.findViewById(R.id.listViewmore);
        // Clicking the package row opens a web page whose url names s-g4, not a native page.
        inner(list).getView(0, null, list).performClick();
        Intent web = shadowOf(packagesTab).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getExtras().getString("url"), web.getExtras().getString("url").contains("s-g4"));
    }

    @Test
    public void aMerchantsCombosOpenTheComboPageWhichAddsTheComboToTheCart() throws Exception {
        SaveMPurchaseActivity store = merchantStore();
        // The 更多 tab shows only the coming-soon text.
        assertTrue(Device.visibleTexts(Shop.tab(store, "更多")).contains("更多优惠即将上线，敬请期待"));
        Activity combos = Shop.tab(store, "组合购");
        List<List<String>> rows = rows(combos, R.id.savemoneylist);
        assertEquals(2, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("营养早餐组合") && rows.get(1).contains("追剧零食组合"));
        // For merchants the store id sits under data, unlike the agent request's top-level
        // agentId.
        assertEquals("s-m1", server.lastRequest("/mcpromotion/get_McPromotionListByMapPage.json").getJSONObject("data").getString("merchantId"));

        ListView list = (ListView) combos.findViewById(R.id.savemoneylist);
        // The combo page opens from the row's ckxq button, not from a row tap. Its count field
        // reading 3 marks it as loaded.
        inner(list).getView(0, null, list).findViewById(R.id.ckxq).performClick();
        CombinationInfoActivity combo = (CombinationInfoActivity) Device.runUntil(combos, a -> a instanceof CombinationInfoActivity, 3000);
        Device.until(() -> "3".equals(combo.count.getText().toString()), 5000);
        assertEquals("组合购详情", combo.title.getText().toString());
        // countjg shows the combo price with two decimals, 11.00.
        assertEquals("11.00", combo.countjg.getText().toString());
        assertTrue(Device.visibleTexts(combo).containsAll(List.of("营养早餐组合", "纯牛奶250ml", "全麦面包", "每人限购5份")));

        combo.jia.performClick();
        combo.smgwc.performClick();
        Shop.login(combo);
        combo.smgwc.performClick();
        Device.runUntil(combo, a -> a instanceof CommonWebViewActivity, 5000);
        JSONObject cart = server.collection("shopCarts").get(0);
        // The saved entry is combo promotion 911 with count 1 for the logged-in user.
        assertEquals(List.of("911", "1", Shop.USER), List.of(cart.getString("promotionId"), cart.getString("count"), cart.getString("userId")));
    }

    @Test
    public void aProductRowOpensTheProductPageWhichAddsTheChosenUnit() throws Exception {
        SaveMAllActivity all = (SaveMAllActivity) Shop.tab(merchantStore(), "全部");
        Device.until(() -> all.getFragmentManager().findFragmentByTag("detail") != null, 5000);
        ListView products = StorefrontTest.products(all);
        // Tapping a product row opens the native product page, which has loaded once its unit
        // group holds two choices.
        Shop.tapRow(products, 1);
        CommodityInformationActivity page = (CommodityInformationActivity) Device.runUntil(all,
                a -> a instanceof CommodityInformationActivity, 3000);
        Device.until(() -> page.units.getChildCount() == 2, 5000);
        assertEquals("农夫山泉550ml", page.productName.getText().toString());
        // Before any change the total reads 1.10, for a count of 1 of the first unit.
        assertEquals("合计:￥1.10", page.total.getText().toString());

        // Picking the second unit and tapping plus once gives a count of 2, so ￥81.00 means that
        // unit costs 40.50. The cart entry carries unit s-u12 and count 2.
        page.units.check(page.units.getChildAt(1).getId());
        page.findViewById(R.id.tv_commodity_plus).performClick();
        assertEquals("合计:￥81.00", page.total.getText().toString());
        page.findViewById(R.id.tv_commodity_add).performClick();
        Shop.login(page);
        page.findViewById(R.id.tv_commodity_add).performClick();
        // The entry must reach the server before the 已加入购物车 toast is checked.
        Device.until(() -> server.collection("shopCarts").size() == 1, 5000);
        Device.until(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()), 3000);
        JSONObject cart = server.collection("shopCarts").get(0);
        assertEquals(List.of("s-u12", "2", Shop.USER), List.of(cart.getString("unitId"), cart.getString("count"), cart.getString("userId")));
    }
}
