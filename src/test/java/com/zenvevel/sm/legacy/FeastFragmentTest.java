package com.zenvevel.sm.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ListFragment;
import android.view.View;

import com.zenvevel.sm.R;
import com.zenvevel.sm.fragment.FeastFragment;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The feast products (FeastFragment) hosted as its old tab screen did. */
@RunWith(RobolectricTestRunner.class)
public class FeastFragmentTest {
    private StandInServer server;
    private OldTabHost host;

    @Before
    public void setUp() throws Exception {
        server = OldTabHost.startApp();
    }

    /** The feast's categories come from the stand-in; a category shows its products. */
    @Test
    public void aFeastCategoryShowsItsProducts() throws Exception {
        host = OldTabHost.host(FeastFragment.class);
        Device.until(() -> Device.visibleTexts(host).contains("热菜"), 5000);
        assertTrue(Device.visibleTexts(host).containsAll(List.of("凉菜", "热菜", "酒水")));

        ListFragment categories = (ListFragment) host.getFragmentManager().findFragmentByTag("center");
        OldTabHost.tapRow(categories.getListView(), 0);
        Device.until(() -> Device.visibleTexts(host).contains("凉拌黄瓜"), 5000);

        List<String> shown = Device.visibleTexts(host);
        assertTrue(!shown.contains("口味虾"));
        assertTrue(!shown.contains("剁椒鱼头"));
        assertEquals(61, server.lastRequest("/mc/1/agent/pmsActivityProductList.json").getInt("categoryId"));
    }

    /** The feast opens with the first page of its products, before any category is chosen. */
    @Test
    public void theFeastOpensWithItsFirstPageOfProducts() throws Exception {
        host = OldTabHost.host(FeastFragment.class);
        Device.until(() -> Device.visibleTexts(host).contains("口味虾"), 5000);
        assertEquals(null, server.lastRequest("/mc/1/agent/pmsActivityProductList.json"));
    }

    /** The feast reply's page count reaches the product pane, so "load more" asks for page two. */
    @Test
    public void thePageCountReachesTheProductPaneWhichLoadsTheNextPage() throws Exception {
        host = OldTabHost.host(FeastFragment.class);
        Device.until(() -> host.findViewById(R.id.ui_list_footer_box) != null, 5000);

        host.findViewById(R.id.ui_list_footer_box).performClick();
        Device.until(() -> server.lastRequest("/mc/1/agent/pmsActivityProductList.json") != null, 5000);

        assertEquals(2, server.lastRequest("/mc/1/agent/pmsActivityProductList.json").getInt("page"));
    }

    /** A feast that fits one page (two products) has nothing more to load. */
    @Test
    public void aOnePageFeastHasNothingMoreToLoad() throws Exception {
        server.collection("pmsProducts").removeIf(p -> "lg-fp3".equals(p.optString("id")));
        host = OldTabHost.host(FeastFragment.class);
        Device.until(() -> host.findViewById(R.id.ui_list_footer_box) != null, 5000);

        host.findViewById(R.id.ui_list_footer_box).performClick();
        Device.run(host, 300);

        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.lastRequest("/mc/1/agent/pmsActivityProductList.json"));
    }
}
