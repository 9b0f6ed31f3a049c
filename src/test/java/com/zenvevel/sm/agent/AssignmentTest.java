/*
 * Drives three allocation screens under Robolectric against a server from Device.prepare, logging
 * in as a different user in each test and opening the screen through the object AgentPage.js
 * returns for the login page. Each test finds a map marker or popup, makes the taps a user would
 * make, then checks the record the server kept, the latest toast and, where shown, the marker
 * icon. The record helper reads the server's collections directly, so assertions judge the stored
 * outcome and not only the screen. The markers and texts helpers only look things up, over the map
 * overlays and over a view tree.
 */
package com.zenvevel.sm.agent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.ClientAllocationActivity;
import com.zenvevel.sm.activity.ClientAllocationOfficeActivity;
import com.zenvevel.sm.activity.EmployeeMapActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Assignments kept by the stand-in: a salesman to a merchant, agents to sub-companies, agents as customers. */
@RunWith(RobolectricTestRunner.class)
public class AssignmentTest {
    /**
     * Reassigned in setUp before each test; every helper and assertion reads collections from this
     * instance.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
    }

    /**
     * Scans a server collection in order and returns the first record whose id matches. It throws
     * AssertionError rather than returning null, so a missing record fails with the collection and
     * id named instead of a later NullPointerException.
     */
    private JSONObject record(String collection, String id) {
        for (JSONObject r : server.collection(collection)) {
            if (r.optString("id").equals(id)) {
                return r;
            }
        }
        throw new AssertionError("no " + id + " in " + collection);
    }

    /**
     * Keeps only markers that carry extra info, so a marker drawn without a Bundle is left out;
     * the count assertions in the tests rely on this filter.
     */
    private static List<Marker> markers(Activity screen, int mapId) {
        List<Marker> out = new ArrayList<>();
        for (Overlay o : AgentPage.map(screen, mapId).getOverlays()) {
            if (o instanceof Marker && o.getExtraInfo() != null) {
                out.add((Marker) o);
            }
        }
        return out;
    }

    @Test
    public void aSalesmanIsAssignedToAMerchant() throws Exception {
        Activity page = AgentPage.login(server, "13807319000", "zb123456");
        AgentPage.js(page).openEmployeeMap();
        EmployeeMapActivity map = AgentPage.follow(page, EmployeeMapActivity.class);
        AgentPage.settle(map);
        List<Marker> shops = markers(map, R.id.map_shop);
        // Three merchant markers are expected on the shop map before any assignment.
        assertEquals(3, shops.size());
        // If no marker's merchantName matches, shop stays null and the title assertion throws; if
        // names repeat, the last match wins.
        Marker shop = null;
        for (Marker m : shops) {
            if (m.getExtraInfo().getString("merchantName").equals("好又多超市")) {
                shop = m;
            }
        }
        // Before assignment the title is the merchant name and a prompt line, each ending in CRLF.
        assertEquals("好又多超市\r\n点击分配业务员\r\n", shop.getTitle());

        BaiduMap bm = AgentPage.map(map, R.id.map_shop);
        // The info window is clicked only after the marker click, and only then is the worker
        // list's adapter awaited.
        bm.performMarkerClick(shop);
        bm.performInfoWindowClick();
        ListView workers = map.findViewById(R.id.listview_select);
        // The adapter is awaited as non-null before counting, since getCount on a null adapter
        // would throw.
        Device.until(() -> workers.getAdapter() != null, 10000);
        assertEquals(2, workers.getAdapter().getCount());
        // A value of -1 means no row text held the expected number; when several rows match, the
        // last one wins.
        int wang = -1;
        for (int i = 0; i < workers.getAdapter().getCount(); i++) {
            // Rows are built from the adapter with a null convertView, so their texts can be
            // searched without the ListView laying them out.
            View row = workers.getAdapter().getView(i, null, workers);
            if (texts(row).contains("13807319002")) {
                wang = i;
            }
        }
        // The row index is passed as both position and id.
        workers.performItemClick(workers.getAdapter().getView(wang, null, workers), wang, wang);
        // The wait ends on the stored workerId of record ag-am2, tying it to server state rather
        // than to the screen.
        Device.until(() -> "ag-s2".equals(record("agentMerchants", "ag-am2").optString("workerId")), 10000);
        AgentPage.settle(map);

        assertEquals("ag-s2", record("agentMerchants", "ag-am2").getString("workerId"));
        assertEquals("好又多超市 分配业务员成功！", ShadowToast.getTextOfLatestToast());
        // The Marker found before the click is the one checked, so the icon is expected to change
        // on that same object.
        assertEquals(R.drawable.icon_has_complete, shop.getIcon().getResourceId());
    }

    /**
     * Depth-first walk: the view's own text comes first if it is a TextView, then each child's
     * texts in order. A non-TextView leaf yields an empty list.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        // The instanceof test sits in the loop condition, so for a plain View the loop exits
        // before any cast.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void anAgentIsPutUnderASubCompany() throws Exception {
        Activity page = AgentPage.login(server, "13807319100", "cj123456");
        AgentPage.js(page).agentCustAssigne();
        ClientAllocationActivity map = AgentPage.follow(page, ClientAllocationActivity.class);
        AgentPage.settle(map);
        // The three agents and, drawn again after the list cleared the map, 我的位置.
        assertEquals(4, markers(map, R.id.map_visitplan).size());

        View pop = AgentPage.tapBy(map, R.id.map_visitplan, "getAgentName", "高桥食品商行");
        // The popup for the chosen agent shows its address in tv2.
        assertEquals("湖南省长沙市雨花区高桥大市场6栋", ((TextView) pop.findViewById(R.id.tv2)).getText().toString());
        // divide_company opens a choice dialog; item 1 is picked before the positive button is
        // pressed, and the later check expects subFactoryId ag-sf2 for that choice.
        pop.findViewById(R.id.divide_company).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(1);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AgentPage.settle(map);

        assertEquals("ag-sf2", record("allocAgents", "ag-ag3").getString("subFactoryId"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agentsAreTakenAsCustomersAndGivenUp() throws Exception {
        Activity page = AgentPage.login(server, "13807319101", "cy123456");
        AgentPage.js(page).assigneSalesman();
        ClientAllocationOfficeActivity map = AgentPage.follow(page, ClientAllocationOfficeActivity.class);
        AgentPage.settle(map);
        // Three markers that carry extra info are expected on this user's map.
        assertEquals(3, markers(map, R.id.map_visitplan).size());

        View pop = AgentPage.tapBy(map, R.id.map_visitplan, "getAgentName", "长沙雨花区酒水批发部");
        Button take = pop.findViewById(R.id.divide_company);
        // For an agent who is not yet a customer, divide_company reads as the add action.
        assertEquals("加为客户", take.getText().toString());
        take.performClick();
        // Two entries after the add means one customer was already stored, the one given up next.
        Device.until(() -> server.collection("allocCustomers").size() == 2, 10000);
        AgentPage.settle(map);
        pop = AgentPage.tapBy(map, R.id.map_visitplan, "getAgentName", "东塘副食批发");
        Button giveUp = pop.findViewById(R.id.divide_company);
        // For an existing customer the same button reads as the give-up action, so one view id
        // serves both operations.
        assertEquals("取消客户", giveUp.getText().toString());
        giveUp.performClick();
        // The give-up counts as done once the remove request reaches the server, not when
        // allocCustomers changes.
        Device.until(() -> server.lastRequest("/factoryuseragent/remove.json") != null, 10000);
        AgentPage.settle(map);

        // Only customers of salesman ag-fs1 are gathered; after one add and one give-up, the
        // single remaining name must be the agent just added.
        List<String> mine = new ArrayList<>();
        for (JSONObject c : server.collection("allocCustomers")) {
            if (c.getString("salesmanId").equals("ag-fs1")) {
                mine.add(c.getString("agentName"));
            }
        }
        assertEquals(java.util.Collections.singletonList("长沙雨花区酒水批发部"), mine);
    }
}
