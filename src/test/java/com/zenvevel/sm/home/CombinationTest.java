/*
 * Opens the combo tab from the home screen after adding a self-pickup combo of two products to the
 * server. It compares each child tab's rows with names(), which filters the server's mcPromotions
 * by kind, limited flag, ship type and category. Child fragments are found by their tags 全部, 自提
 * and 包邮, and are used only once their list has an adapter. The last request to LIST shows which
 * filter the screen sent.
 */
package com.zenvevel.sm.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.MainTabActivity;
import com.zenvevel.sm.entity.McPromotionEntity;
import com.zenvevel.sm.fragment.CombinationFragment;
import com.zenvevel.sm.fragment.CombinationbyFragment;
import com.zenvevel.sm.fragment.CombinationtabFragment;
import com.zenvevel.sm.fragment.CombinationztFragment;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.ui.DynamicListView;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** The combo tab: all, self-pickup and free-shipping combos, and the category filter. */
@RunWith(RobolectricTestRunner.class)
public class CombinationTest {
    /**
     * Endpoint whose last request body shows the shipType and promotionCategory the screen asked
     * for.
     */
    private static final String LIST = "/mcpromotion/get_McPromotionListByMapPage.json";
    private StandInServer server;
    private MainTabActivity tabs;
    private CombinationtabFragment combos;

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
        HomeApp.freshProcess();
        // A self-pickup barbecue combo of two products, in the snacks category.
        server.collection("mcPromotions").add(new JSONObject().put("id", "hp9").put("kind", "zuhe")
                .put("promotionId", "hp9").put("merchantId", "hm1").put("promotionCategory", "hpc3")
                .put("mcPromotion", new JSONObject().put("promotionId", "hp9").put("promotionName", "周末烧烤组合")
                        .put("shipType", "1").put("promotionCategory", "hpc3").put("merchantId", "hm1")
                        .put("merchantName", "雨花便民超市")
                        .put("merchantImgUrl", ""))
                .put("mcPromotionProductList", new JSONArray()
                        .put(line("羊肉串", "30.00", "25.00")).put(line("烤玉米", "3.00", "2.20"))));
        // Taps the zhg button on the home screen; fragment index 2 of MainTabActivity is the combo
        // tab.
        tabs = HomeApp.tapTo(HomeApp.openHome(server), R.id.zhg, MainTabActivity.class);
        combos = (CombinationtabFragment) tabs.fragments.get(2);
    }

    @Test
    public void allListsEveryComboWithItsProductsPricesAndTheCategories() throws Exception {
        Fragment all = child("全部", CombinationFragment.class);

        assertEquals(names("", ""), new TreeSet<>(rowNames(all)));
        View row = rowView(all, "周末烧烤组合");
        List<String> texts = texts(row);
        // Product names are joined with "+", in the order the lines were added.
        assertTrue(texts.toString(), texts.contains("羊肉串+烤玉米"));
        // The price and saving shown match the 烤玉米 line: 3.00 − 2.20 gives 0.80.
        assertTrue(texts.contains("￥2.20"));
        assertTrue(texts.contains("省0.80"));
        int categories = server.collection("promotionCategories").size();
        // Categories are laid out four per row, rounded up: 9 categories give (9+3)/4 = 3 rows.
        assertEquals((categories + 3) / 4, ((ListView) all.getView().findViewById(R.id.comlist)).getAdapter().getCount());
    }

    @Test
    public void theSelfPickupAndFreeShippingTabsListOnlyTheirShipType() throws Exception {
        TabHost host = (TabHost) combos.getView().findViewById(android.R.id.tabhost);
        // Tab 1 is self-pickup and sends shipType 1; tab 2, free shipping, is checked against
        // shipType 2.
        host.getTabWidget().getChildTabViewAt(1).performClick();
        Fragment pickup = child("自提", CombinationztFragment.class);
        assertEquals("1", server.lastRequest(LIST).getJSONObject("data").getString("shipType"));
        assertEquals(names("1", ""), new TreeSet<>(rowNames(pickup)));
        assertTrue(rowNames(pickup).contains("周末烧烤组合"));

        host.getTabWidget().getChildTabViewAt(2).performClick();
        Fragment shipped = child("包邮", CombinationbyFragment.class);
        assertEquals(names("2", ""), new TreeSet<>(rowNames(shipped)));
    }

    @Test
    public void aTappedCategoryFiltersTheList() throws Exception {
        Fragment all = child("全部", CombinationFragment.class);
        ListView categories = (ListView) all.getView().findViewById(R.id.comlist);
        // Builds row 0's view straight from the adapter and clicks the cell tagged hpc3, so hpc3
        // must be among the first four categories.
        View firstRow = categories.getAdapter().getView(0, null, categories);
        for (int id : new int[] {R.id.c1, R.id.c2, R.id.c3, R.id.c4}) {
            if ("hpc3".equals(firstRow.findViewById(id).getTag())) {
                firstRow.findViewById(id).performClick();
            }
        }
        // Waits first for the request to carry hpc3 and then for the row count, since rows from
        // before the filter can still be showing.
        Device.until(() -> "hpc3".equals(server.lastRequest(LIST).optJSONObject("data").optString("promotionCategory")), 3000);
        Device.until(() -> rowNames(all).size() == names("", "hpc3").size(), 3000);
        assertEquals(names("", "hpc3"), new TreeSet<>(rowNames(all)));
    }

    /** More adds the next page below the rows shown, on the all and free-shipping tabs. */
    @Test
    public void moreAddsTheNextPageBelowTheRowsShown() throws Exception {
        // Adds ten free-shipping combos so that both lists run past their first page.
        for (int i = 1; i <= 10; i++) {
            server.collection("mcPromotions").add(new JSONObject().put("id", "hq" + i).put("kind", "zuhe")
                    .put("promotionId", "hq" + i).put("merchantId", "hm1")
                    .put("mcPromotion", new JSONObject().put("promotionId", "hq" + i).put("promotionName", "包邮组合" + i)
                            .put("shipType", "2").put("merchantId", "hm1").put("merchantName", "雨花便民超市"))
                    .put("mcPromotionProductList", new JSONArray().put(line("腊肉", "50.00", "45.00"))));
        }
        Fragment all = child("全部", CombinationFragment.class);
        ((DynamicListView.DynamicListViewListener) all).onRefreshOrMore((DynamicListView) all.getView().findViewById(R.id.savemoneylist), false);
        Device.until(() -> rowNames(all).size() == names("", "").size(), 5000);
        assertEquals(names("", ""), new TreeSet<>(rowNames(all)));

        ((TabHost) combos.getView().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        Fragment shipped = child("包邮", CombinationbyFragment.class);
        // The free-shipping tab first shows ten rows, fewer than names("2", "") holds.
        assertEquals(10, rowNames(shipped).size());
        ((DynamicListView.DynamicListViewListener) shipped).onRefreshOrMore((DynamicListView) shipped.getView().findViewById(R.id.savemoneylist), false);
        Device.until(() -> rowNames(shipped).size() == names("2", "").size(), 5000);
        assertEquals(names("2", ""), new TreeSet<>(rowNames(shipped)));
    }

    /**
     * One product line of a combo, with its original and promotion prices and empty image and
     * detail URLs.
     */
    private static JSONObject line(String name, String original, String price) throws Exception {
        return new JSONObject().put("productName", name).put("originalPrice", original).put("promotionPrice", price)
                .put("productImgUrl", "").put("unitName", "份").put("productDetailUrl", "");
    }

    /** The combos of the store (not crowdfunding, not limited) with that ship type and category ("" for any). */
    private TreeSet<String> names(String shipType, String category) {
        // A TreeSet, so order and duplicates are ignored when compared with the rows shown.
        TreeSet<String> out = new TreeSet<>();
        for (JSONObject r : server.collection("mcPromotions")) {
            JSONObject p = r.optJSONObject("mcPromotion");
            if (p != null && !"zc".equals(r.optString("kind")) && !"Y".equals(r.optString("limited"))
                    && (shipType.isEmpty() || shipType.equals(p.optString("shipType")))
                    && (category.isEmpty() || category.equals(p.optString("promotionCategory")))) {
                out.add(p.optString("promotionName"));
            }
        }
        return out;
    }

    /** The child tab's fragment once its first page is shown. */
    private Fragment child(String tag, Class<?> type) throws Exception {
        // Waits until the tag names a visible fragment of the expected class whose list has an
        // adapter, then looks it up again to return it.
        Device.until(() -> {
            Fragment f = combos.getChildFragmentManager().findFragmentByTag(tag);
            return type.isInstance(f) && f.isVisible() && adapter(f) != null;
        }, 5000);
        return combos.getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The adapter is null until the first page is set; rowNames treats that as an empty list.
     */
    private static ListAdapter adapter(Fragment f) {
        return ((ListView) f.getView().findViewById(R.id.savemoneylist)).getAdapter();
    }

    private static List<String> rowNames(Fragment f) {
        List<String> out = new ArrayList<>();
        ListAdapter a = adapter(f);
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Skips adapter items that are not combos.
            if (a.getItem(i) instanceof McPromotionEntity) {
                out.add(((McPromotionEntity) a.getItem(i)).getPromotionName());
            }
        }
        return out;
    }

    private static View rowView(Fragment f, String name) {
        ListView list = (ListView) f.getView().findViewById(R.id.savemoneylist);
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof McPromotionEntity && name.equals(((McPromotionEntity) a.getItem(i)).getPromotionName())) {
                // Builds a new view with no convertView, so it also works for rows not on screen.
                return a.getView(i, null, list);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Collects the text of every TextView, subclasses included, depth first through nested
     * ViewGroups.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
