/*
 * Tests the nearby-shops tab and its map screen against the backend from OldTabHost.startApp,
 * which runs the app through its splash so the device's city and district are known. A test may
 * first add merchants or merchant types to the server's collections. It then hosts ShopFragment in
 * OldTabHost and drives the area, category and sort popups and the search and map buttons. It
 * reads back what the screen shows and the parameters of the last request the server received.
 * Popups are found as the application's latest PopupWindow, list rows by their text, and map
 * markers among the BaiduMap overlays.
 */
package com.zenvevel.sm.legacy;

import static org.junit.Assert.assertEquals;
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

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.MainMapActivity;
import com.zenvevel.sm.activity.SearchActivity;
import com.zenvevel.sm.activity.SearchShopsActivity;
import com.zenvevel.sm.activity.ShopHomeActivity;
import com.zenvevel.sm.entity.CategoryInfo;
import com.zenvevel.sm.entity.ShopInfo;
import com.zenvevel.sm.fragment.ShopFragment;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;
import com.zenvevel.sm.ui.AllClassesPopupWindow;
import com.zenvevel.sm.ui.ScrollLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The nearby-shops tab (ShopFragment) and its map (MainMapActivity), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {
    private StandInServer server;
    private OldTabHost host;

    @Before
    public void setUp() throws Exception {
        // Launching through the splash to the choice screen comes before any tab is hosted. Tests
        // that add data do so between this call and openTab, before the first list request is
        // made.
        server = OldTabHost.startApp();
    }

    /** Hosts the tab and waits until the list for the device's place is shown. */
    private void openTab() throws Exception {
        host = OldTabHost.host(ShopFragment.class);
        // Waiting for a non-empty list means openTab only returns when the device's district has
        // shops. The extra 300 ms lets the screen finish drawing what the response brought.
        Device.until(() -> !shops().isEmpty(), 5000);
        Device.run(host, 300);
    }

    /** The list is the stand-in's shops of the device's district, nearest first. */
    @Test
    public void theListShowsTheShopsOfTheDevicesDistrictNearestFirst() throws Exception {
        // At these coordinates the new shop is expected to come first, nearer the device than the
        // district's two other shops. Its areaIds carries 2922, the value the list request is
        // expected to send as locationId.
        server.collection("nearbyMerchants").add(merchant("t-m7", "韶山路粮店", 28.1360, 113.0223, "275/2922", "N", 50, "103"));

        openTab();

        assertEquals(Arrays.asList("韶山路粮店", "雨花鲜果铺", "韶山路便利店"), shops());
        assertEquals(2922, server.lastRequest("/1/merchant/list.json").getInt("locationId"));
        // The nearest shop's distance is shown as text in kilometres.
        assertTrue(Device.visibleTexts(host).contains("0.119Km"));
    }

    /** Loading more adds the next page's shops under the first page's. */
    @Test
    public void loadingMoreAddsTheNextPageUnderTheFirst() throws Exception {
        // With the district's two other shops, these ten make twelve. The first page shows ten,
        // and onLoadMore is expected to bring the remaining two, which gives the twelve waited for
        // below.
        for (int i = 0; i < 10; i++) {
            server.collection("nearbyMerchants").add(merchant("t-p" + i, "书院路小店" + i, 28.1360, 113.0223, "275/2922", "N", 50, "103"));
        }
        openTab();
        assertEquals(10, shops().size());
        ((ShopFragment) host.tab()).onLoadMore();
        Device.until(() -> shops().size() == 12, 5000);
    }

    /** A sub-category from the category popup narrows the city's list to that type. */
    @Test
    public void aCategoryNarrowsTheListToItsType() throws Exception {
        openTab();
        // Tapping the category label opens a popup. Its list holds the top categories, and its
        // paged grids hold the selected category's sub-categories.
        host.findViewById(R.id.tv_all_classes).performClick();
        Device.until(() -> popup() != null && popup().isShowing(), 5000);
        ListView top = popup().getContentView().findViewById(R.id.listview_select);
        assertEquals(2, top.getAdapter().getCount());
        GridView fruit = firstPage();
        assertEquals(2, fruit.getAdapter().getCount());

        OldTabHost.tapRow(fruit, 0);
        // Tapping the first sub-category asks for merchantType 101 over the whole city, so 天心果蔬行
        // from outside the device's district appears too. The label then takes the sub-category's
        // name.
        Device.until(() -> shops().equals(Arrays.asList("雨花鲜果铺", "天心果蔬行")), 5000);

        assertEquals(101, server.lastRequest("/1/merchant/list.json").getInt("merchantType"));
        assertEquals("水果店", ((TextView) host.findViewById(R.id.tv_all_classes)).getText().toString());
        // The second category's page holds its own sub-categories.
        host.findViewById(R.id.tv_all_classes).performClick();
        OldTabHost.tapRow(popup().getContentView().<ListView>findViewById(R.id.listview_select), 1);
        assertEquals(1, firstPage().getAdapter().getCount());
    }

    /** More than six sub-categories page on (six a page), and the page control shows a dot a page. */
    @Test
    public void moreThanSixSubCategoriesPageOnWithTheirDots() throws Exception {
        org.json.JSONArray items = new org.json.JSONArray();
        for (int i = 1; i <= 8; i++) {
            items.put(new JSONObject().put("id", String.valueOf(200 + i)).put("name", "小吃" + i));
        }
        // The new category is inserted at index 0, so its sub-categories are the ones the popup
        // shows on opening. Eight sub-categories at six a page give one page of six and one of
        // two, and so two dots.
        server.collection("merchantTypes").add(0, new JSONObject().put("id", "3").put("name", "餐饮美食").put("items", items));
        openTab();
        host.findViewById(R.id.tv_all_classes).performClick();
        Device.until(() -> popup() != null && popup().isShowing(), 5000);

        ScrollLayout pages = popup().getContentView().findViewById(R.id.subCategorys);
        assertEquals(2, pages.getChildCount());
        assertEquals(6, ((GridView) pages.getChildAt(0)).getAdapter().getCount());
        assertEquals(2, ((GridView) pages.getChildAt(1)).getAdapter().getCount());
        assertEquals(2, ((android.view.ViewGroup) popup().getContentView().findViewById(R.id.pageControl)).getChildCount());
    }

    /** The all-categories popup pages its categories three a page, with a dot a page. */
    @Test
    public void theAllCategoriesPopupPagesItsCategories() throws Exception {
        openTab();
        ArrayList<CategoryInfo> categories = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            CategoryInfo c = new CategoryInfo();
            c.setTitle("小吃" + i);
            categories.add(c);
        }
        // The popup is built directly with the categories rather than through the tab. Four
        // categories at three a page give pages of three and one, and so two dots.
        AllClassesPopupWindow all = new AllClassesPopupWindow(host, null);
        all.showTypeView(categories);
        ScrollLayout pages = all.getContentView().findViewById(R.id.subCategorys);
        assertEquals(2, pages.getChildCount());
        assertEquals(1, ((GridView) pages.getChildAt(1)).getAdapter().getCount());
        assertEquals(2, ((android.view.ViewGroup) all.getContentView().findViewById(R.id.pageControl)).getChildCount());
    }

    /** An area of the device's city narrows the list to that district. */
    @Test
    public void anAreaNarrowsTheListToItsDistrict() throws Exception {
        openTab();
        host.findViewById(R.id.tv_area_select).performClick();
        ListView areas = popup().getContentView().findViewById(R.id.listview_select);
        // The device's city lists seven areas. rowOf finds 芙蓉区 by its text, so the test does not
        // depend on the order of the areas.
        assertEquals(7, areas.getAdapter().getCount());

        OldTabHost.tapRow(areas, rowOf(areas, "芙蓉区"));
        Device.until(() -> shops().equals(Arrays.asList("芙蓉粮油店")), 5000);

        assertEquals(2920, server.lastRequest("/1/merchant/list.json").getInt("locationId"));
        assertEquals("芙蓉区", ((TextView) host.findViewById(R.id.tv_area_select)).getText().toString());
    }

    /** An area with no shops shows the no-result panel instead of the list. */
    @Test
    public void anAreaWithoutShopsShowsTheEmptyPanel() throws Exception {
        openTab();
        host.findViewById(R.id.tv_area_select).performClick();
        ListView areas = popup().getContentView().findViewById(R.id.listview_select);
        OldTabHost.tapRow(areas, rowOf(areas, "望城区"));
        // This area has no shops, so shops() stays empty while the list is hidden. The wait is
        // therefore on the request's locationId, and the looper then runs 300 ms more so the panel
        // can show.
        Device.until(() -> server.lastRequest("/1/merchant/list.json").optInt("locationId") == 2925, 5000);
        Device.run(host, 300);

        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_noresult).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.xListView).getVisibility());
        assertTrue(Device.visibleTexts(host).contains("附近暂无商家"));
    }

    /** The sorts: most popular over the city, and promoted shops only (request 47). */
    @Test
    public void theSortsOrderByPopularityOrKeepOnlyPromotedShops() throws Exception {
        // A promoted shop (promote Y) with popularity 80 is added in the same district, so the
        // promoted-only sort has two shops to show.
        server.collection("nearbyMerchants").add(merchant("t-m8", "雨花促销超市", 28.1450, 113.0300, "275/2922", "Y", 80, "102"));
        openTab();

        sortBy("人气最高");
        // The popularity sort asks for orderType 2 and covers the whole city: five shops, more
        // than the district's three.
        Device.until(() -> shops().size() == 5, 5000);
        assertEquals(Arrays.asList("韶山路便利店", "天心果蔬行", "雨花鲜果铺", "雨花促销超市", "芙蓉粮油店"), shops());
        assertEquals(2, server.lastRequest("/1/merchant/list.json").getInt("orderType"));

        sortBy("促销商户");
        // The promoted sort asks for orderType 3 and keeps only the two promoted shops. The sort
        // label takes the chosen name.
        Device.until(() -> shops().equals(Arrays.asList("雨花鲜果铺", "雨花促销超市")), 5000);
        assertEquals(3, server.lastRequest("/1/merchant/list.json").getInt("orderType"));
        assertEquals("促销商户", ((TextView) host.findViewById(R.id.tv_brain_order)).getText().toString());
    }

    /** The search narrows the shops by name (SearchActivity, then SearchShopsActivity). */
    @Test
    public void aSearchNarrowsTheShopsByName() throws Exception {
        openTab();
        host.findViewById(R.id.btnShopSearch).performClick();
        // The search button starts SearchActivity. Its intent is started here by hand so the flow
        // can continue on that screen.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        Activity search = Device.start(open);
        search.findViewById(R.id.rl_choice_type).performClick();
        PopupWindow types = popup();
        // The second option of the type popup is chosen before typing. The query 果 then reaches
        // the server as merchantName.
        types.getContentView().findViewById(R.id.radiobt2).performClick();
        ((EditText) search.findViewById(R.id.search_et)).setText("果");
        search.findViewById(R.id.btn_search).performClick();

        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchShopsActivity.class.getName(), results.getComponent().getClassName());
        Activity found = Device.start(results);
        Device.until(() -> Device.visibleTexts(found).contains("天心果蔬行"), 5000);
        List<String> texts = Device.visibleTexts(found);
        assertTrue(texts.contains("雨花鲜果铺"));
        // Only shops whose names contain 果 come back; the two without it must be absent.
        assertTrue(!texts.contains("韶山路便利店") && !texts.contains("芙蓉粮油店"));
        assertEquals("果", server.lastRequest("/1/merchant/list.json").getString("merchantName"));
    }

    /** The map shows the same shops around the device, filters them by type and opens one. */
    @Test
    public void theMapShowsTheNearbyShopsFiltersThemAndOpensOne() throws Exception {
        openTab();
        host.findViewById(R.id.btnShopMap).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(MainMapActivity.class.getName(), open.getComponent().getClassName());
        Activity map = Device.start(open);
        BaiduMap baidu = ((MapView) map.findViewById(R.id.map_shop)).getMap();
        // The map draws one marker for each nearby shop. Two are expected, in the same order as
        // the district's shops in the list.
        Device.until(() -> markers(baidu).size() == 2, 5000);
        Device.run(map, 300);
        assertEquals(Arrays.asList("雨花鲜果铺", "韶山路便利店"), titles(baidu));

        Marker shop = markers(baidu).get(1);
        // Clicking the second marker opens its info window. Clicking the info window starts
        // ShopHomeActivity with the shop's name as title and its url from the server data.
        assertTrue(baidu.performMarkerClick(shop));
        assertTrue(baidu.performInfoWindowClick());
        Intent page = shadowOf(map).getNextStartedActivity();
        assertEquals(ShopHomeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("韶山路便利店", page.getStringExtra("title"));
        assertEquals("https://mall.example/page/shop/shopHome.html?merchantId=lg-m2", page.getStringExtra("url"));

        map.findViewById(R.id.txv_select).performClick();
        // The map's category panel is a view in the activity rather than a popup, so the wait is
        // on the panel's visibility.
        Device.until(() -> map.findViewById(R.id.ll_categorys).getVisibility() == View.VISIBLE, 5000);
        ScrollLayout pages = map.findViewById(R.id.subCategorys);
        OldTabHost.tapRow((GridView) pages.getChildAt(0), 0);
        // Choosing 水果店 asks map.json for merchantType 101 and leaves only the fruit shop's marker.
        Device.until(() -> titles(baidu).equals(Arrays.asList("雨花鲜果铺")), 5000);
        assertEquals("水果店", ((TextView) map.findViewById(R.id.txv_select)).getText().toString());
        assertEquals(101, server.lastRequest("/1/merchant/map.json").getInt("merchantType"));
    }

    private void sortBy(String name) {
        host.findViewById(R.id.tv_brain_order).performClick();
        // The sort choices come from the latest popup's list, and rowOf locates the row by its
        // text.
        ListView sorts = popup().getContentView().findViewById(R.id.listview_select);
        OldTabHost.tapRow(sorts, rowOf(sorts, name));
    }

    private GridView firstPage() {
        ScrollLayout pages = popup().getContentView().findViewById(R.id.subCategorys);
        return (GridView) pages.getChildAt(0);
    }

    private static PopupWindow popup() {
        // Robolectric records popup windows for the whole application, so this is the latest one
        // from any screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The shop names the list shows, in order. */
    private List<String> shops() {
        List<String> out = new ArrayList<>();
        ListView list = host.findViewById(R.id.xListView);
        ListAdapter a = list.getAdapter();
        // A missing adapter or a hidden list yields an empty result, which the waits treat as not
        // loaded yet. Only ShopInfo items count, so any other rows the adapter holds are skipped.
        for (int i = 0; a != null && list.getVisibility() == View.VISIBLE && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof ShopInfo) {
                out.add(((ShopInfo) a.getItem(i)).getName());
            }
        }
        return out;
    }

    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh through the adapter's getView and its texts are searched.
            // The AssertionError below fails the test when no row holds the text.
            View row = list.getAdapter().getView(i, null, list);
            if (OldTabHost.texts(row).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static List<Marker> markers(BaiduMap map) {
        List<Marker> out = new ArrayList<>();
        // Only Marker overlays count, kept in the order getOverlays returns them.
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker) {
                out.add((Marker) o);
            }
        }
        return out;
    }

    private static List<String> titles(BaiduMap map) {
        List<String> out = new ArrayList<>();
        for (Marker m : markers(map)) {
            out.add(m.getTitle());
        }
        return out;
    }

    private static JSONObject merchant(String id, String name, double lat, double lon, String areas, String promote,
                                       int popularity, String type) throws Exception {
        // Every merchant shares the same phone, level, delivery amount and icon. Its shop page url
        // ends with its own id, which the map test reads back.
        return new JSONObject().put("id", id).put("merchantName", name).put("address", "长沙市" + name)
                .put("cellphone", "13900000000").put("latitude", lat).put("longitude", lon).put("areaIds", areas)
                .put("promote", promote).put("merchantLevel", 2).put("popularity", popularity).put("deliveryAmount", 15)
                .put("url", "https://mall.example/page/shop/shopHome.html?merchantId=" + id)
                .put("merchantType", new JSONObject().put("id", type).put("icoImg", new JSONObject().put("id", 102)));
    }
}
