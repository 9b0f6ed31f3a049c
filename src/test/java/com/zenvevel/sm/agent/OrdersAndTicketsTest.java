/*
 * Robolectric tests of two agent map screens, each reached by logging in and calling the agent web
 * page's JavaScript bridge as the page script would. The first starts the store picker that the
 * page requests with a result, taps a store's marker, and checks that the picked id and name
 * return to the page as a JavaScript call. The second opens the order map and waits for its totals
 * fragment. It checks the merchant markers and product totals, then taps one merchant's marker and
 * checks that merchant's order list and the request sent for it.
 */
package com.zenvevel.sm.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.AgentOrderNavoigationActivity;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.InPutSalesTicketActivity;
import com.zenvevel.sm.fragment.AgentOrderProductFragment;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** A store picked for receipt verification; the order map. */
@RunWith(RobolectricTestRunner.class)
public class OrdersAndTicketsTest {
    /**
     * Server state is rebuilt for each test, and tests may edit its collections before logging in
     * so the screens read the changed data.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
    }

    /**
     * Returns the shown text of the view found by id under root; a non-TextView throws
     * ClassCastException and a missing id throws NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The receipt page asks for a store on the map; the one picked goes back to the page. */
    @Test
    public void aStorePickedOnTheMapGoesBackToTheReceiptPage() throws Exception {
        // For this account login lands on a CommonWebViewActivity, whose bridge the next line
        // calls directly.
        CommonWebViewActivity page = (CommonWebViewActivity) AgentPage.login(server, "13807319000", "zb123456");
        AgentPage.js(page).getMerchantForMap();
        // The bridge call starts the picker for a result, and the request code must be 1008 for
        // the page to accept the result later.
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1008, asked.requestCode);
        // The exact intent the page sent is launched, so its extras reach the picker.
        InPutSalesTicketActivity map = (InPutSalesTicketActivity) Device.start(asked.intent);
        AgentPage.settle(map);
        // The count covers every overlay on the map, not only store markers.
        assertEquals(3, AgentPage.map(map, R.id.map_visitplan).getOverlays().size());

        View pop = AgentPage.tap(map, R.id.map_visitplan, "湘味餐馆");
        assertEquals("湖南省长沙市雨花区韶山中路210号", text(pop, R.id.tv5));
        // The confirm button in the pop-up sets RESULT_OK with the store's id and name and
        // finishes the picker.
        pop.findViewById(R.id.lookforinmage).performClick();
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        Intent picked = shadowOf(map).getResultIntent();
        assertEquals("ag-mc8", picked.getStringExtra("merchantId"));
        assertEquals("湘味餐馆", picked.getStringExtra("merchantName"));

        // Robolectric does not route results by itself, so the picker's result is handed to the
        // page here; the page then loads a javascript: URL with the id and name quoted.
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK, picked);
        assertEquals("javascript:setMerchanCoor('ag-mc8','湘味餐馆')",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_agree)).getLastLoadedUrl());
    }

    /** The order map: merchants with orders, the products' totals, and one merchant's orders. */
    @Test
    public void merchantsWithOrdersTheirProductTotalsAndOneMerchantsOrders() throws Exception {
        // Index 2 is the third order item; it is changed before login so the totals checked below
        // come from data that includes 512.5.
        server.collection("mcOrderItems").get(2).put("amount", 512.5);
        Activity page = AgentPage.login(server, "13807319000", "zb123456");
        AgentPage.js(page).orderNavigation();
        AgentOrderNavoigationActivity map = AgentPage.follow(page, AgentOrderNavoigationActivity.class);
        AgentPage.settle(map);
        // Waits up to 3000 ms for a fragment in fl_container; reading its view earlier would give
        // null.
        Device.until(() -> map.getSupportFragmentManager().findFragmentById(R.id.fl_container) != null, 3000);
        Device.run(map, 200);

        // Only overlays that carry extra info count as merchants, so any other overlay is left
        // out.
        int merchants = 0;
        for (Overlay o : AgentPage.map(map, R.id.map_visitplan).getOverlays()) {
            merchants += o.getExtraInfo() != null ? 1 : 0;
        }
        assertEquals(2, merchants);
        View totals = map.getSupportFragmentManager().findFragmentById(R.id.fl_container).getView();
        assertEquals("共2家门店待配送订单商品", text(totals, R.id.tv_store_number));
        assertEquals("￥2992.50", text(totals, R.id.tv_amount_count));
        android.widget.ListView products = totals.findViewById(R.id.xListView);
        // Passing no recycled view makes the adapter build row 0 directly, with no ListView layout
        // needed.
        View liquor = products.getAdapter().getView(0, null, products);
        assertEquals(List.of("湘江白酒500ml", "￥1792.50"), List.of(text(liquor, R.id.tv_order_name), text(liquor, R.id.tv_amount_count)));
        assertEquals("42", text(totals, R.id.tv_total_count));

        List<Marker> shop = AgentPage.markers(map, R.id.map_visitplan, "芙蓉兴盛便利店(韶山路店)");
        AgentPage.map(map, R.id.map_visitplan).performMarkerClick(shop.get(0));
        AgentPage.settle(map);
        // The order fragment is found by type among all attached fragments, and if several match,
        // the last one wins.
        AgentOrderProductFragment orders = null;
        for (androidx.fragment.app.Fragment f : map.getSupportFragmentManager().getFragments()) {
            if (f instanceof AgentOrderProductFragment) {
                orders = (AgentOrderProductFragment) f;
            }
        }
        // If no order fragment was attached, orders is still null and this throws
        // NullPointerException.
        View v = orders.getView();
        assertEquals("芙蓉兴盛便利店(韶山路店)", text(v, R.id.tv_store_name));
        android.widget.ListView list = v.findViewById(R.id.xListView);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("订单号：202506100001", text(first, R.id.cb_check));
        assertEquals("￥1520.00", text(first, R.id.tv_amount_count));
        // The body's data.merchantId shows that tapping the marker asked the server for ag-mc1's
        // orders.
        assertEquals(server.lastRequest("/mcorder/getMcOrderByIdByMap.json").getJSONObject("data").getString("merchantId"), "ag-mc1");
    }
}
