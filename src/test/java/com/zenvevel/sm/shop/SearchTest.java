/*
 * Covers product and shop search: the hot-search grids, typed searches of either type, the empty
 * and no-match cases, and a search started from a web page. search starts the search screen and
 * waits for the hot grid. goodsFrom waits for the results screen either to fill productInfos or to
 * show its no-result view, so one helper serves hits and misses. Results are read from the
 * activity's productInfos field and, for shops, from the list adapter's ShopInfo items, while the
 * server's last request shows the word the app sent.
 */
package com.zenvevel.sm.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.FirstActivity;
import com.zenvevel.sm.activity.SearchActivity;
import com.zenvevel.sm.activity.SearchGoodsActivity;
import com.zenvevel.sm.activity.SearchShopsActivity;
import com.zenvevel.sm.entity.ProductInfo;
import com.zenvevel.sm.entity.SearchInfo;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Search goods and shops, with the hot searches. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Replaced in setUp before each test.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Shop.start();
    }

    /** The search screen (the older home's search box opens it; nothing on today's screens does). */
    private static SearchActivity search() throws Exception {
        // Started by an intent, not by navigating from another screen.
        SearchActivity search = (SearchActivity) Device.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        GridView hot = (GridView) search.findViewById(R.id.gv_hotSearch);
        // The hot grid gets its adapter once the hot words arrive, which is when the screen is
        // ready to use.
        Device.until(() -> hot.getAdapter() != null, 5000);
        return search;
    }

    /**
     * Reads the search word of each SearchInfo item; id picks which of the two hot grids to read.
     */
    private static List<String> hot(Activity search, int id) {
        ListAdapter a = ((GridView) search.findViewById(id)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            out.add(((SearchInfo) a.getItem(i)).getSearch());
        }
        return out;
    }

    private static List<String> goods(SearchGoodsActivity goods) {
        List<String> out = new ArrayList<>();
        for (ProductInfo p : goods.productInfos) {
            out.add(p.getName());
        }
        return out;
    }

    /**
     * Waits for either outcome, results or the visible no-result view, so a search with no match
     * does not time out.
     */
    private static SearchGoodsActivity goodsFrom(Activity from) throws Exception {
        SearchGoodsActivity goods = (SearchGoodsActivity) Device.runUntil(from, a -> a instanceof SearchGoodsActivity, 3000);
        Device.until(() -> (goods.productInfos.size() > 0
                || goods.findViewById(R.id.ll_noresult).getVisibility() == View.VISIBLE), 5000);
        return goods;
    }

    @Test
    public void aHotSearchFindsTheGoodsWhoseNamesHoldItAndOpensOne() throws Exception {
        SearchActivity search = search();
        assertEquals(List.of("矿泉水", "薯片", "抽纸"), hot(search, R.id.gv_hotSearch));
        assertEquals(List.of("鲜果", "便利店"), hot(search, R.id.gv_hotSearch2));

        // Tapping a hot word searches for it: the results screen takes it as its title, and it is
        // sent as productName.
        Shop.tapRow((GridView) search.findViewById(R.id.gv_hotSearch), 0);
        SearchGoodsActivity goods = goodsFrom(search);
        assertEquals("矿泉水", ((TextView) goods.findViewById(R.id.title)).getText().toString());
        assertEquals(List.of("农夫山泉矿泉水550ml", "怡宝矿泉水1.5L", "百岁山矿泉水570ml"), goods(goods));
        assertEquals("矿泉水", server.lastRequest("/1/product/list.json").getString("productName"));

        // The product grid sits inside the gridview container, so Shop.find locates it by type.
        GridView grid = Shop.find(goods.findViewById(R.id.gridview), GridView.class);
        Shop.tapRow(grid, 1);
        // The second product opens its web detail page, whose url carries id s-g102 followed by a
        // title parameter.
        Intent web = shadowOf(goods).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"), web.getExtras().getString("url").startsWith("https://mall.shop.example/page/product/detail.html?id=s-g102&title="));
    }

    @Test
    public void typedWordsSearchGoodsOrShops() throws Exception {
        // One nearby merchant with coordinates and area ids is added so that the shop search has a
        // match.
        server.collection("nearbyMerchants").add(new JSONObject().put("id", "t-m1").put("merchantName", "阿芳便利店")
                .put("address", "长沙市雨花区韶山中路120号").put("cellphone", "13907310099").put("latitude", 28.137)
                .put("longitude", 113.023).put("areaIds", "275/2922").put("promote", "N")
                .put("url", "https://mall.example/page/shop/shopHome.html?merchantId=t-m1"));
        Device.runUntil(Device.launch(), a -> a instanceof FirstActivity, 8000);
        SearchActivity search = search();
        ((EditText) search.findViewById(R.id.search_et)).setText("薯片");
        search.findViewById(R.id.btn_search).performClick();
        assertEquals(List.of("乐事薯片原味", "可比克薯片番茄味"), goods(goodsFrom(search)));

        // The type chooser opens a popup; its second button switches the search to 店铺, as the type
        // label then shows.
        search.findViewById(R.id.rl_choice_type).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.radiobt2).performClick();
        assertEquals("店铺", ((TextView) search.findViewById(R.id.tv_search_type)).getText().toString());
        ((EditText) search.findViewById(R.id.search_et)).setText("阿芳");
        search.findViewById(R.id.btn_search).performClick();
        // A shop search opens a separate results screen and sends the word as merchantName.
        SearchShopsActivity shops = (SearchShopsActivity) Device.runUntil(search, a -> a instanceof SearchShopsActivity, 3000);
        ListView list = (ListView) shops.findViewById(R.id.listview_shops);
        Device.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000);
        assertEquals("阿芳", server.lastRequest("/1/merchant/list.json").getString("merchantName"));
        assertTrue(Device.visibleTexts(shops).toString(), Device.visibleTexts(shops).contains("阿芳便利店"));
        assertEquals(List.of("阿芳便利店"), shopNames(list));
    }

    private static List<String> shopNames(ListView list) {
        List<String> out = new ArrayList<>();
        // Items that are not ShopInfo are skipped, so only shop rows give names.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.zenvevel.sm.entity.ShopInfo) {
                out.add(((com.zenvevel.sm.entity.ShopInfo) item).getName());
            }
        }
        return out;
    }

    /** Rule: an empty search starts nothing; a search that finds nothing says so. */
    @Test
    public void anEmptySearchStartsNothingAndNoMatchSaysSo() throws Exception {
        SearchActivity search = search();
        // With an empty box the button starts no activity.
        search.findViewById(R.id.btn_search).performClick();
        assertNull(shadowOf(search).getNextStartedActivity());

        ((EditText) search.findViewById(R.id.search_et)).setText("榴莲");
        // A word with no match still opens the results screen, which shows the no-result text with
        // an empty productInfos.
        search.findViewById(R.id.btn_search).performClick();
        SearchGoodsActivity goods = goodsFrom(search);
        assertTrue(goods.productInfos.isEmpty());
        assertTrue(Device.visibleTexts(goods).contains("没有找到相关商品"));
    }

    /** A product page's search (jsCourier.searchProduct) lists the goods it names. */
    @Test
    public void aPagesSearchListsTheGoods() throws Exception {
        Activity page = Shop.page("商城", "https://mall.example/page/info/infoList.html");
        // The page passes a JSON string, and its productName is searched on the same results
        // screen a typed search uses.
        Shop.courier(page).searchProduct("{\"productName\":\"抽纸\"}");
        assertEquals(List.of("清风抽纸"), goods(goodsFrom(page)));
    }
}
