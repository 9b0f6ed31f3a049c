package com.zenvevel.sm.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.MainTabActivity;
import com.zenvevel.sm.entity.SaveMoneyProduct;
import com.zenvevel.sm.fragment.SaveMoneyFragment;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;
import com.zenvevel.sm.ui.PullToRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The save-money tab: merchants near the device with their promoted products, and banners. */
@RunWith(RobolectricTestRunner.class)
public class SaveMoneyTest {
    /**
     * The paging test reads the data.page of the last request sent to this path to see which page
     * the tab asked for.
     */
    private static final String LIST = "/mcpromotion/getMcPromotionSaveListByJsonMapPage.json";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
        HomeApp.freshProcess();
    }

    @Test
    public void merchantsNearTheDeviceNearestFirstWithTheirProductsAndTheShownBanners() throws Exception {
        // A shop about 800 m from the device, with two promoted products.
        server.collection("mcPromotionSaves").add(new JSONObject()
                .put("id", "hs9").put("merchant", new JSONObject().put("merchantId", "hm9").put("merchantName", "香樟路生鲜店")
                        .put("merchantImgUrl", "").put("address", "长沙市雨花区香樟路9号").put("merchantRank", "1")
                        .put("latitude", Device.LATITUDE + 0.0072).put("longitude", Device.LONGITUDE))
                .put("merchantProductList", new JSONArray()
                        .put(new JSONObject().put("id", "hsp91").put("productName", "土鸡蛋").put("productImgUrl", "")
                                .put("productDetailUrl", "").put("promotePrice", "18.80"))
                        .put(new JSONObject().put("id", "hsp92").put("productName", "螺丝椒").put("productImgUrl", "")
                                .put("productDetailUrl", "").put("promotePrice", "4.50"))));

        MainTabActivity tabs = HomeApp.tapTo(HomeApp.openHome(server), R.id.sqg, MainTabActivity.class);
        // The wait needs both the ad request and a pager with pages; the list rows are read only
        // after it.
        Device.until(() -> server.lastRequest("/adApp/getAdList.json") != null && bannerCount(tabs) > 0, 5000);

        List<SaveMoneyProduct> rows = rows(tabs);
        List<String> names = new ArrayList<>();
        for (SaveMoneyProduct p : rows) {
            names.add(p.getMerchantName());
        }
        // Within 5 km only (the Kaifu shop is some 13 km off), nearest first.
        assertEquals(names.toString(), 3, rows.size());
        assertEquals("[雨花便民超市, 香樟路生鲜店, 湘江水果行]", names.toString());
        // 0.0072 degrees of latitude is about 0.0072 × 111 km ≈ 800 m, so the second row's
        // distance, parsed as whole metres, must fall between 780 and 820.
        int metres = Integer.parseInt(rows.get(1).getDistance());
        assertTrue(String.valueOf(metres), metres > 780 && metres < 820);
        assertEquals("18.80", rows.get(1).getList().get(0).getPromotePrice());
        assertEquals(2, rows.get(1).getList().size());
        List<String> texts = Device.visibleTexts(tabs);
        assertTrue(texts.contains("雨花便民超市"));
        // A row shows its distance string with the suffix 米, so that is the text looked for on
        // screen.
        assertTrue(texts.contains(rows.get(0).getDistance() + "米"));
        // Only the banners the store shows (show_status 1) of the save-money place (type 1, position 2).
        int shown = 0;
        for (JSONObject ad : server.collection("ads")) {
            shown += "1".equals(ad.optString("ad_type")) && "2".equals(ad.optString("position"))
                    && "1".equals(ad.optString("show_status")) ? 1 : 0;
        }
        assertEquals(shown, bannerCount(tabs));
    }

    @Test
    public void withNoMerchantNearTheDeviceTheEmptyHintShows() throws Exception {
        // Moving the device to a Guangzhou address leaves none of the seeded merchants within
        // range, so the tab shows te1 in place of the list.
        Device.locate(23.1291, 113.2644, "广东省", "广州市", "天河区", "广东省广州市天河区天河路385号");
        MainTabActivity tabs = HomeApp.tapTo(HomeApp.openHome(server), R.id.sqg, MainTabActivity.class);
        Device.until(() -> tabs.findViewById(R.id.te1).getVisibility() == View.VISIBLE, 5000);

        assertEquals(View.GONE, tabs.findViewById(R.id.savemoneylist1).getVisibility());
        assertTrue(Device.visibleTexts(tabs).contains("暂无数据"));
    }

    @Test
    public void loadingMoreOnTheLastPageOrBeforeAnyPageSaysItIsTheLastPage() throws Exception {
        MainTabActivity tabs = HomeApp.tapTo(HomeApp.openHome(server), R.id.sqg, MainTabActivity.class);
        // Index 1 of the tab screen's fragments is taken to be the save-money tab; the cast fails
        // if that changes.
        SaveMoneyFragment saveMoney = (SaveMoneyFragment) tabs.fragments.get(1);
        PullToRefreshLayout pull = (PullToRefreshLayout) tabs.findViewById(R.id.refresh_view);
        // A pull for more before the first page (and its page count) has come back.
        saveMoney.onLoadMore(pull);
        Device.until(() -> "已经是最后一页".equals(ShadowToast.getTextOfLatestToast()), 3000);

        // Clearing the toasts keeps the second wait from passing on the toast of the first pull.
        ShadowToast.reset();
        Device.until(() -> !rows(tabs).isEmpty(), 5000);
        int asked = server.lastRequest(LIST).getJSONObject("data").getInt("page");
        saveMoney.onLoadMore(pull);
        Device.until(() -> "已经是最后一页".equals(ShadowToast.getTextOfLatestToast()), 3000);
        // The page number is unchanged, so the pull on the last page sent no request for a later
        // page.
        assertEquals(asked, server.lastRequest(LIST).getJSONObject("data").getInt("page"));
        assertFalse(tabs.isFinishing());
    }

    /**
     * Gives 0 while the pager has no adapter, so it can be polled before the banners arrive.
     */
    private static int bannerCount(MainTabActivity tabs) {
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.vp_banner1);
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    /**
     * Keeps only adapter items that are SaveMoneyProduct, so rows with other or null items are
     * left out; empty when the list has no adapter yet.
     */
    private static List<SaveMoneyProduct> rows(MainTabActivity tabs) {
        ListAdapter adapter = ((ListView) tabs.findViewById(R.id.savemoneylist1)).getAdapter();
        List<SaveMoneyProduct> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof SaveMoneyProduct) {
                out.add((SaveMoneyProduct) adapter.getItem(i));
            }
        }
        return out;
    }
}
