/*
 * Drives the work-plan screens under Robolectric and checks what each action stored by reading the
 * server's collections directly, not only the toasts shown. Most tests start from open(), which
 * waits for the seven store markers and the dealer request. They then act on a marker's info
 * window, the search popup, the list screen or the route preview. Markers are found by the
 * merchant name held in their serialized "info" extra. A store's route is the factoryRoutes record
 * with that merchantId and user fac-u1.
 */
package com.zenvevel.sm.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.LinePreViewActivity;
import com.zenvevel.sm.activity.MarketWorkMapActivity;
import com.zenvevel.sm.activity.WorkPlanListActivity;
import com.zenvevel.sm.activity.WorkPlanMapActivity;
import com.zenvevel.sm.activity.WorkPlanOutMapActivity;
import com.zenvevel.sm.entity.merchantInfo2;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The weekly work plan on the map and as a list, the route preview, an order out of the plan. */
@RunWith(RobolectricTestRunner.class)
public class WorkPlanTest {
    /**
     * Assigned anew in setUp before each test; tests both seed its collections and read back what
     * the screens wrote there.
     */
    private StandInServer server;
    /**
     * Made with the id fac-u1, the same user id that routeOrNull and mainOf match server records
     * against.
     */
    private CommonWebViewActivity web;

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
        web = Field.page("fac-u1");
    }

    /** A store gets a dealer and 周三; a planned store's plan is cancelled. */
    @Test
    public void storesArePlannedAndCancelledOnTheMap() throws Exception {
        WorkPlanMapActivity plan = open();
        BaiduMap map = Field.map(plan, R.id.map_visitplan);
        Marker store = marker(map, "井湾子副食店");
        // An unplanned store carries the text "null" as its cycle, not a Java null, so the check
        // compares strings.
        assertEquals("null", info(store).getCycle());
        map.performMarkerClick(store);
        View pop = map.getInfoWindow().getView();
        // Confirming before a dealer is chosen is refused with a toast; the dealer and the day are
        // then picked in turn.
        pop.findViewById(R.id.btn_maketrue).performClick();
        assertEquals("请选择经销商！", ShadowToast.getTextOfLatestToast());
        pop.findViewById(R.id.tv_dealer).performClick();
        Field.chooseItem("湘江酒水配送中心");
        pop.findViewById(R.id.tv_weekday).performClick();
        Field.chooseItem("周三");
        pop.findViewById(R.id.btn_maketrue).performClick();
        // The reply reloads the stores, whose own toast may follow at once: look among all toasts shown.
        Device.until(() -> ShadowToast.showedToast("操作成功"), 5000);
        // The stored route pairs the picked 周三 with cycle 40 and weekday 星期三, while the 周一 store
        // below has cycle 20.
        JSONObject added = route("fac-st5");
        assertEquals("40", added.getString("cycle"));
        assertEquals("fac-d2", added.getString("factoryAgentId"));
        assertEquals("湘江酒水配送中心", added.getString("agentName"));
        assertEquals("星期三", added.getString("weekday"));
        // The marker is looked up anew on each poll, so a marker rebuilt by the reload is the one
        // read.
        Device.until(() -> "40".equals(info(marker(map, "井湾子副食店")).getCycle()), 5000);

        Marker planned = marker(map, "雨花亭便利店");
        assertEquals("20", info(planned).getCycle());
        map.performMarkerClick(planned);
        assertEquals("周一", ((TextView) map.getInfoWindow().getView().findViewById(R.id.tv_weekday)).getText().toString());
        map.getInfoWindow().getView().findViewById(R.id.btn_negtive).performClick();
        AlertDialog confirm = Field.alert();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The remove request has to reach the server before the marker and the stored route can be
        // checked as cleared.
        Device.until(() -> server.lastRequest("/factoryusermerchant/remove.json") != null, 5000);
        Device.until(() -> "null".equals(info(marker(map, "雨花亭便利店")).getCycle()), 5000);
        assertEquals(null, routeOrNull("fac-st1"));
    }

    /** The type filter keeps only the stores of the chosen type. */
    @Test
    public void typeFilterKeepsTheChosenType() throws Exception {
        WorkPlanMapActivity plan = open();
        BaiduMap map = Field.map(plan, R.id.map_visitplan);
        // All seven stores are shown before filtering, the same count open() waits for.
        assertEquals(7, names(map).size());
        Field.click(plan, R.id.btn_searchstore);
        // Gives the popup time to show before it is fetched as the latest popup window.
        Device.run(plan, 500);
        PopupWindow search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        search.getContentView().findViewById(R.id.iv_type).performClick();
        AlertDialog types = Field.alert();
        Field.chooseItem("超市");
        types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        search.getContentView().findViewById(R.id.tv_select).performClick();
        // Only two of the seven stores are supermarkets, and the request names the chosen type by
        // its id, fac-t2.
        Device.until(() -> names(map).size() == 2, 5000);
        assertTrue(names(map).contains("东塘好又多超市"));
        assertTrue(names(map).contains("砂子塘便民超市"));
        assertEquals("fac-t2", server.lastRequest("/factoryapp/getAllMerchantCustByMap.json")
                .getJSONObject("data").getString("merchantType"));
    }

    /** A planned store confirmed as shown keeps its own dealer and day. */
    @Test
    public void aPlannedStoreConfirmedAsShownKeepsItsDealerAndDay() throws Exception {
        WorkPlanMapActivity plan = open();
        BaiduMap map = Field.map(plan, R.id.map_visitplan);
        // A dealer picked on one store's window must not carry over: the store confirmed next
        // keeps its own dealer, fac-d1, and cycle 30.
        map.performMarkerClick(marker(map, "井湾子副食店"));
        map.getInfoWindow().getView().findViewById(R.id.tv_dealer).performClick();
        Field.chooseItem("湘江酒水配送中心");
        map.performMarkerClick(marker(map, "砂子塘便民超市"));
        map.getInfoWindow().getView().findViewById(R.id.btn_maketrue).performClick();
        Device.until(() -> ShadowToast.showedToast("操作成功"), 5000);
        assertEquals("30", route("fac-st4").getString("cycle"));
        assertEquals("fac-d1", route("fac-st4").getString("factoryAgentId"));
        assertEquals("雨花副食批发部", route("fac-st4").getString("agentName"));
    }

    /** With no dealer listed, a plan is still cancelled. */
    @Test
    public void aPlanIsCancelledWithNoDealerListed() throws Exception {
        // Empties the dealer list so that cancelling runs with no dealer to choose from.
        server.collection("factoryDealers").clear();
        WorkPlanMapActivity plan = open();
        BaiduMap map = Field.map(plan, R.id.map_visitplan);
        map.performMarkerClick(marker(map, "雨花亭便利店"));
        map.getInfoWindow().getView().findViewById(R.id.btn_negtive).performClick();
        Field.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.until(() -> routeOrNull("fac-st1") == null, 5000);
    }

    /** A type checked and then unchecked leaves the filter. */
    @Test
    public void anUncheckedTypeLeavesTheFilter() throws Exception {
        WorkPlanMapActivity plan = open();
        BaiduMap map = Field.map(plan, R.id.map_visitplan);
        Field.click(plan, R.id.btn_searchstore);
        Device.run(plan, 500);
        PopupWindow search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        search.getContentView().findViewById(R.id.iv_type).performClick();
        // Each chooseItem toggles a type: after 超市, 餐饮, 便利店, 餐饮 the field reads 超市 and 便利店 in pick
        // order, each followed by ", ".
        Field.chooseItem("超市");
        Field.chooseItem("餐饮");
        Field.chooseItem("便利店");
        Field.chooseItem("餐饮");
        assertEquals("超市, 便利店, ", ((TextView) search.getContentView().findViewById(R.id.tv_type)).getText().toString());
        // Unchecking 便利店 and 超市 and checking 餐饮 again leaves 餐饮 alone, so the request carries
        // fac-t3 and a single store remains.
        Field.chooseItem("便利店");
        Field.chooseItem("超市");
        Field.chooseItem("餐饮");
        search.getContentView().findViewById(R.id.tv_select).performClick();
        Device.until(() -> names(map).size() == 1 && names(map).contains("侯家塘湘菜馆"), 5000);
        assertEquals("fac-t3", server.lastRequest("/factoryapp/getAllMerchantCustByMap.json")
                .getJSONObject("data").getString("merchantType"));
    }

    /** The list opens with every store; 周一's list: a row dragged below the next, the order saved and submitted from the route preview, then deleted. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void mondaysListIsReorderedSubmittedAndDeleted() throws Exception {
        WorkPlanMapActivity plan = open();
        Field.click(plan, R.id.btn_zdlist);
        WorkPlanListActivity list = Field.follow(plan, WorkPlanListActivity.class);
        // The unfiltered list shows 4 stores, and its request sends an empty cycle.
        Device.until(() -> "终端门店数:4".equals(((TextView) list.findViewById(R.id.tv_zdlistnum)).getText().toString()), 5000);
        assertEquals("", server.lastRequest("/factoryusermerchant/get_FactoryUserMerchantListByMap.json").getJSONObject("data").getString("cycle"));
        // Monday narrows the list to 2 stores and 1 dealer, still unsubmitted, with 雨花亭便利店 first
        // in the static listInfos.
        Field.click(list, R.id.btn_monday);
        ListView rows = list.findViewById(R.id.xListView);
        // At least three children must be laid out, under the fixed screen size, so that the drag
        // can read rows 1 and 2.
        Device.until(() -> rows.getChildCount() >= 3 && Device.visibleTexts(list).contains("东塘好又多超市")
                && "终端门店数:2".equals(((TextView) list.findViewById(R.id.tv_zdlistnum)).getText().toString()), 5000);
        assertEquals("经销商数量:1", ((TextView) list.findViewById(R.id.jxslistnum)).getText().toString());
        assertEquals("未提交", ((TextView) list.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("雨花亭便利店", WorkPlanListActivity.listInfos.get(0).getMerchantName());

        // Positions are ListView positions; dragging position 1 onto position 2 puts 东塘好又多超市 first
        // in listInfos.
        drag(list, rows, 1, 2);
        assertEquals("东塘好又多超市", WorkPlanListActivity.listInfos.get(0).getMerchantName());

        Field.click(list, R.id.btn_linepreview);
        LinePreViewActivity preview = Field.follow(list, LinePreViewActivity.class);
        Field.click(preview, R.id.btn_save);
        // Saving writes each route's serial in the new order: fac-st2 becomes 1 and fac-st1
        // becomes 2.
        Device.until(() -> "1".equals(routeOr("fac-st2", "serial")), 5000);
        assertEquals("2", routeOr("fac-st1", "serial"));
        Field.click(preview, R.id.btn_check);
        // Submitting creates the route main record for fac-u1, pending review, with cycle 20, the
        // cycle of the Monday stores.
        Device.until(() -> mainOf("fac-u1") != null, 5000);
        assertEquals("待审核", mainOf("fac-u1").getString("statusName"));
        assertEquals("20", mainOf("fac-u1").getString("cycle"));

        // Deleting from the preview removes the routes of fac-st1 and fac-st2 and closes the
        // screen, while fac-st3's route stays.
        Field.click(preview, R.id.btn_delete);
        Field.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.until(preview::isFinishing, 5000);
        assertEquals(null, routeOrNull("fac-st1"));
        assertEquals(null, routeOrNull("fac-st2"));
        assertTrue(routeOrNull("fac-st3") != null);
    }

    /** Out of the plan: a store with a dealer opens the dealer's order page; one without is refused. */
    @Test
    public void outOfPlanOrderNeedsADealer() throws Exception {
        // The out-of-plan map is reached through a different page callback, ywy_xszy, and then the
        // search button.
        MarketWorkMapActivity work = Field.open(web, c -> c.ywy_xszy(""), MarketWorkMapActivity.class);
        Field.click(work, R.id.btn_searchstore);
        WorkPlanOutMapActivity out = Field.follow(work, WorkPlanOutMapActivity.class);
        BaiduMap map = Field.map(out, R.id.map_visitplan);
        Device.until(() -> names(map).size() == 7, 5000);
        map.performMarkerClick(marker(map, "井湾子副食店"));
        map.getInfoWindow().getView().findViewById(R.id.tv_goshop).performClick();
        // A store without a dealer is refused with a toast; the next store opens an order page
        // titled 规划外开单.
        assertEquals("没有经销商，不能去开单", ShadowToast.getTextOfLatestToast());
        map.performMarkerClick(marker(map, "雨花亭便利店"));
        map.getInfoWindow().getView().findViewById(R.id.tv_goshop).performClick();
        android.content.Intent order = shadowOf(out).getNextStartedActivity();
        assertEquals("规划外开单", order.getStringExtra("title"));
        // The URL ends with the store's dealer id fac-ag1 and its own id fac-st1.
        assertTrue(order.getStringExtra("url"), order.getStringExtra("url").endsWith("agent_main.html?agentId=fac-ag1&merchantId=fac-st1"));
    }

    /** Plays a drag of the list row at position from onto position to: long press, move there, release. */
    private static void drag(WorkPlanListActivity list, ListView rows, int from, int to) {
        // Calls the long-click listener directly, with position and id both from, to start the
        // drag; no ACTION_DOWN is sent.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(from), from, from);
        // Lets the drag set itself up before the bar's size is read.
        Field.idle();
        View bar = list.findViewById(R.id.bar);
        View target = rows.getChildAt(to);
        // x is the list parent's left edge plus half the bar's width. y is its top plus half the
        // bar's height plus the middle of the target row; with the parent at 200, a 40-high bar
        // and the row at top 100 and height 60, y = 200+20+100+30 = 350.
        android.graphics.Point parent = com.zenvevel.sm.util.DragUITools.getPos((View) rows.getParent());
        float x = parent.x + bar.getMeasuredWidth() / 2f;
        float y = parent.y + bar.getMeasuredHeight() / 2f + target.getTop() + target.getHeight() / 2f;
        // Both events share the down time t; the release comes 10 ms after the move at the same
        // point.
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent move = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, x, y, 0);
        rows.dispatchTouchEvent(move);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, x, y, 0);
        rows.dispatchTouchEvent(up);
        Field.idle();
    }

    /**
     * Gives null when the store has no route, and "" when the route lacks that field.
     */
    private String routeOr(String store, String field) {
        JSONObject r = routeOrNull(store);
        return r == null ? null : r.optString(field);
    }

    /**
     * Gives the first route main record whose factoryUserId matches, or null.
     */
    private JSONObject mainOf(String user) {
        for (JSONObject m : server.collection("factoryRouteMains")) {
            if (m.optString("factoryUserId").equals(user)) {
                return m;
            }
        }
        return null;
    }

    /** Taps on store rows share one receiver; leaving the map ends it and the 5 s fixes. */
    @Test
    public void leavingTheMapEndsItsReceiverAndItsFixes() throws Exception {
        WorkPlanMapActivity plan = open();
        // Two taps on store rows still leave a single registered receiver.
        Field.tapStore(plan, R.id.xListView);
        Field.tapStore(plan, R.id.xListView);
        assertEquals(1, Field.receivers("com.xiazdong"));
        BaiduMap map = Field.map(plan, R.id.map_visitplan);
        Field.close(plan);
        assertEquals(0, Field.receivers("com.xiazdong"));
        // A fix reported after the map is closed, with 6 s run past the 5 s interval, must not
        // reach the map's location data.
        Device.locate(27.83, 113.15, "湖南省", "株洲市", "芦淞区", "湖南省株洲市芦淞区建设中路");
        Device.run(plan, 6000);
        assertTrue(map.getLocationData() == null || map.getLocationData().latitude != 27.83);
    }

    /**
     * Opens the map through the ywy_gzgh callback. It waits for seven markers and the dealer
     * request, then runs 300 ms more before handing the screen back.
     */
    private WorkPlanMapActivity open() throws Exception {
        WorkPlanMapActivity plan = Field.open(web, c -> c.ywy_gzgh(""), WorkPlanMapActivity.class);
        BaiduMap map = Field.map(plan, R.id.map_visitplan);
        Device.until(() -> names(map).size() == 7 && server.lastRequest("/factoryapp/getAgentCustByMap.json") != null, 5000);
        Device.run(plan, 300);
        return plan;
    }

    /**
     * The marker's merchant record is the Serializable stored under "info" in its extra bundle.
     */
    static merchantInfo2 info(Marker m) {
        return (merchantInfo2) m.getExtraInfo().getSerializable("info");
    }

    /**
     * Gives the first marker whose name matches exactly; a missing name fails the test with an
     * AssertionError.
     */
    static Marker marker(BaiduMap map, String store) {
        for (Marker m : Field.markers(map, "info")) {
            if (info(m).getMerchantName().equals(store)) {
                return m;
            }
        }
        throw new AssertionError("no marker for " + store);
    }

    /**
     * Keeps duplicate names, in the order Field.markers returns them.
     */
    static List<String> names(BaiduMap map) {
        List<String> out = new ArrayList<>();
        for (Marker m : Field.markers(map, "info")) {
            out.add(info(m).getMerchantName());
        }
        return out;
    }

    /**
     * Fails the test with the store's id when it has no route.
     */
    private JSONObject route(String store) throws Exception {
        JSONObject r = routeOrNull(store);
        assertFalse("no route for " + store, r == null);
        return r;
    }

    /**
     * optString gives "" for an absent field, so records without merchantId or factoryUserId never
     * match.
     */
    private JSONObject routeOrNull(String store) {
        for (JSONObject r : server.collection("factoryRoutes")) {
            if (r.optString("merchantId").equals(store) && r.optString("factoryUserId").equals("fac-u1")) {
                return r;
            }
        }
        return null;
    }
}
