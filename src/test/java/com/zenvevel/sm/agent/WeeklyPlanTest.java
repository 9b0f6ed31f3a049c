/*
 * Robolectric tests of the salesman's weekly visit plan, started from the store-visit menu after
 * login. planForMonday opens the plan list and the plan editor and sets its date picker to Monday
 * of the current week. mondayRoute adds two stores through their map pop-ups, saves, waits for two
 * visit rows and opens Monday's route map. The tests then visit one store with its place, photos
 * and feedback, skip another with a reason, show the route as a list and the whole week, and save
 * and delete a plan that has no stores. The helpers items and item read ag-s1's rows of
 * agentVistItems on the server to check each result.
 */
package com.zenvevel.sm.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.ExecuteVistPlanActivity;
import com.zenvevel.sm.activity.MakeVisitPlanAMapctivity;
import com.zenvevel.sm.activity.MapChioceActivity4;
import com.zenvevel.sm.activity.MyWorksPlanActivity;
import com.zenvevel.sm.activity.SkipVistActivity;
import com.zenvevel.sm.activity.StartExecuteVistActivity;
import com.zenvevel.sm.activity.StartExecuteVistActivity2;
import com.zenvevel.sm.activity.StoreVistAVCtivity;
import com.zenvevel.sm.activity.ThisWeekVistLoadMapActivity;
import com.zenvevel.sm.activity.VistRoadListActivity;
import com.zenvevel.sm.activity.VistRoadMapActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The salesman's weekly visit plan, a group of screens Android starts from an intent. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyPlanTest {
    /**
     * Rebuilt before every test, so plans and visit rows start empty each time.
     */
    private StandInServer server;
    /**
     * with(DayOfWeek.MONDAY) stays inside the current Monday-to-Sunday week, so on a Sunday this
     * gives the Monday six days earlier.
     */
    private final LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
    }

    /** The store-visit menu, started as Android would, after the salesman's login on the agent page. */
    private StoreVistAVCtivity menu() throws Exception {
        // Only the login session matters; the landing page is not used.
        AgentPage.login(server, "13807319001", "ys123456");
        // The menu is started straight from an intent, as Android would start it.
        return (StoreVistAVCtivity) Device.start(new Intent(RuntimeEnvironment.getApplication(), StoreVistAVCtivity.class));
    }

    /**
     * Keeps only rows of user ag-s1, the salesman logged in by menu.
     */
    private List<JSONObject> items() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : server.collection("agentVistItems")) {
            if (v.optString("agentUserId").equals("ag-s1")) {
                out.add(v);
            }
        }
        return out;
    }

    /**
     * Returns the first of ag-s1's rows for that store, or fails the test if there is none.
     */
    private JSONObject item(String merchantName) {
        for (JSONObject v : items()) {
            if (v.optString("merchantName").equals(merchantName)) {
                return v;
            }
        }
        throw new AssertionError("no visit of " + merchantName);
    }

    /** The plan editor, moved to Monday of this week. */
    private MakeVisitPlanAMapctivity planForMonday(StoreVistAVCtivity menu) throws Exception {
        menu.findViewById(R.id.make_storevist_plan).performClick();
        MyWorksPlanActivity plans = AgentPage.follow(menu, MyWorksPlanActivity.class);
        AgentPage.settle(plans);
        plans.findViewById(R.id.btn_makeplan).performClick();
        MakeVisitPlanAMapctivity make = AgentPage.follow(plans, MakeVisitPlanAMapctivity.class);
        AgentPage.settle(make);
        make.findViewById(R.id.btn_select).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based, so getMonthValue() minus 1 is passed.
        picker.updateDate(monday.getYear(), monday.getMonthValue() - 1, monday.getDayOfMonth());
        // The date applies only once the positive button is pressed, and the editor then shows the
        // weekday.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AgentPage.settle(make);
        return make;
    }

    /** Plans two stores for this week's Monday through the app; returns the route map of Monday. */
    private VistRoadMapActivity mondayRoute() throws Exception {
        MakeVisitPlanAMapctivity make = planForMonday(menu());
        assertEquals("星期一", ((TextView) make.findViewById(R.id.txv_selectweek)).getText().toString());
        // The tv7 button in each store's pop-up adds that store to the plan being made.
        AgentPage.tap(make, R.id.map_visitplan, "好又多超市").findViewById(R.id.tv7).performClick();
        AgentPage.tap(make, R.id.map_visitplan, "佳惠生活超市").findViewById(R.id.tv7).performClick();
        // btn_toCenter saves the plan and returns to the menu.
        make.findViewById(R.id.btn_toCenter).performClick();
        StoreVistAVCtivity menu = AgentPage.follow(make, StoreVistAVCtivity.class);
        // Saving is asynchronous, so the test waits up to 3000 ms for both visit rows.
        Device.until(() -> items().size() == 2, 3000);

        menu.findViewById(R.id.execute_storevist_plan).performClick();
        ExecuteVistPlanActivity days = AgentPage.follow(menu, ExecuteVistPlanActivity.class);
        // xq1 opens the route map that later checks show belongs to Monday.
        days.findViewById(R.id.xq1).performClick();
        VistRoadMapActivity route = AgentPage.follow(days, VistRoadMapActivity.class);
        AgentPage.settle(route);
        return route;
    }

    /** Make a plan, run Monday's route on the map, visit a store with its place, photos and feedback. */
    @Test
    public void aPlanIsMadeAndAStoreOnItsRouteIsVisited() throws Exception {
        VistRoadMapActivity route = mondayRoute();
        // The visit row's vistDate is the ISO date of this week's Monday.
        assertEquals(monday.toString(), item("好又多超市").getString("vistDate"));
        assertEquals(1, AgentPage.markers(route, R.id.map_visitplan, "好又多超市").size());
        assertEquals(1, AgentPage.markers(route, R.id.map_visitplan, "佳惠生活超市").size());

        AgentPage.tap(route, R.id.map_visitplan, "好又多超市").findViewById(R.id.startvist).performClick();
        StartExecuteVistActivity visit = AgentPage.follow(route, StartExecuteVistActivity.class);
        visit.findViewById(R.id.storephoto).performClick();
        // Photos are refused until the visit's place has been entered.
        assertEquals("请先录入坐标", ShadowToast.getTextOfLatestToast());
        visit.findViewById(R.id.entering_address).performClick();
        MapChioceActivity4 place = AgentPage.follow(visit, MapChioceActivity4.class);
        // Gives the place screen 500 ms to get the device's fix before it is saved.
        Device.run(place, 500);
        // Saving the place returns to a new visit screen, which shows the address.
        place.findViewById(R.id.btn_save).performClick();
        visit = AgentPage.follow(place, StartExecuteVistActivity.class);
        assertEquals("湖南省长沙市雨花区韶山中路", ((TextView) visit.findViewById(R.id.tv_address)).getText().toString());

        visit.findViewById(R.id.storephoto).performClick();
        // snap completes each photo request with an image of the given colour.
        AgentPage.snap(server, visit, Color.RED);
        visit.findViewById(R.id.storephoto2).performClick();
        AgentPage.snap(server, visit, Color.CYAN);
        ((EditText) visit.findViewById(R.id.tv_infomessage)).setText("陈列整齐，下周补货");
        visit.findViewById(R.id.finshvist).performClick();
        VistRoadMapActivity after = AgentPage.follow(visit, VistRoadMapActivity.class);
        AgentPage.settle(after);

        JSONObject done = item("好又多超市");
        // Finishing a route visit stores isVist 20 and isOrder 10, with the feedback and the
        // address entered on the place screen.
        assertEquals("20", done.getString("isVist"));
        assertEquals("10", done.getString("isOrder"));
        assertEquals("陈列整齐，下周补货", done.getString("vistInfo"));
        assertEquals("湖南省长沙市雨花区韶山中路", done.getString("vistAdress"));
        assertTrue(done.getString("mtImgurl").matches("http://.*/files/u\\d+\\.jpg"));
        // endTime begins with today's date, so it is set when the visit finishes.
        assertTrue(done.getString("endTime").startsWith(LocalDate.now().toString()));
        // The plan itself, the only row in agentVists, gets vistStatus 20 as well.
        assertEquals("20", server.collection("agentVists").get(0).getString("vistStatus"));
        // Back on Monday's route, the visited store shows its visit.
        assertEquals("星期一", after.getIntent().getStringExtra("weekday"));
        View pop = AgentPage.tap(after, R.id.map_visitplan, "好又多超市");
        // tv8 in the visited store's pop-up reports that it has no order.
        assertEquals("无订单", ((TextView) pop.findViewById(R.id.tv8)).getText().toString());
    }

    /** Skipping a store of the route needs a reason; the reason and its kind are kept. */
    @Test
    public void aStoreIsSkippedWithItsReason() throws Exception {
        VistRoadMapActivity route = mondayRoute();
        AgentPage.tap(route, R.id.map_visitplan, "佳惠生活超市").findViewById(R.id.startvist).performClick();
        StartExecuteVistActivity visit = AgentPage.follow(route, StartExecuteVistActivity.class);
        visit.findViewById(R.id.skipvistbtn).performClick();
        SkipVistActivity skip = AgentPage.follow(visit, SkipVistActivity.class);
        // Confirming with no reason is refused with a toast.
        skip.findViewById(R.id.maketrue).performClick();
        assertEquals("跳过拜访原因不能为空！", ShadowToast.getTextOfLatestToast());

        skip.findViewById(R.id.btn_select).performClick();
        // Picks the reason at index 1, which is stored as skipType 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((EditText) skip.findViewById(R.id.et_remark2)).setText("门店正在搬迁");
        skip.findViewById(R.id.maketrue).performClick();
        VistRoadMapActivity after = AgentPage.follow(skip, VistRoadMapActivity.class);
        AgentPage.settle(after);

        JSONObject skipped = item("佳惠生活超市");
        assertEquals("20", skipped.getString("isSkip"));
        assertEquals("2", skipped.getString("skipType"));
        // The remark typed on the skip screen is kept as skipInfo.
        assertEquals("门店正在搬迁", skipped.getString("skipInfo"));
        View pop = AgentPage.tap(after, R.id.map_visitplan, "佳惠生活超市");
        // After the skip, the store's pop-up on the route shows it as skipped.
        assertEquals("已跳过拜访", ((TextView) pop.findViewById(R.id.tv8)).getText().toString());
    }

    /** The route as a list opens the list's visit screen; the whole week shows the day's stores joined. */
    @Test
    public void theRouteAsAListAndTheWholeWeek() throws Exception {
        VistRoadMapActivity route = mondayRoute();
        route.findViewById(R.id.listshow).performClick();
        VistRoadListActivity list = AgentPage.follow(route, VistRoadListActivity.class);
        AgentPage.settle(list);
        ListView lv = list.findViewById(R.id.xListView);
        int first = lv.getHeaderViewsCount();
        // The adapter count includes header and footer views, with the two planned stores between
        // them.
        assertEquals(first + 2 + lv.getFooterViewsCount(), lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(first, null, lv);
        assertEquals("好又多超市", ((TextView) row.findViewById(R.id.tv_name2)).getText().toString());

        // The list's own visit screen keeps the weekday, and goes back to the same day's list.
        row.findViewById(R.id.startvist).performClick();
        // The list's visit screen receives the weekday in its intent.
        StartExecuteVistActivity2 visit = AgentPage.follow(list, StartExecuteVistActivity2.class);
        assertEquals("星期一", visit.getIntent().getStringExtra("weekday"));
        // Its back button opens the list again with the same weekday.
        visit.findViewById(R.id.back).performClick();
        list = AgentPage.follow(visit, VistRoadListActivity.class);
        assertEquals("星期一", list.getIntent().getStringExtra("weekday"));

        list.findViewById(R.id.back).performClick();
        ExecuteVistPlanActivity days = AgentPage.follow(list, ExecuteVistPlanActivity.class);
        // allweek opens the week map, which draws its markers on map_shop instead of
        // map_visitplan.
        days.findViewById(R.id.allweek).performClick();
        ThisWeekVistLoadMapActivity week = AgentPage.follow(days, ThisWeekVistLoadMapActivity.class);
        AgentPage.settle(week);
        List<Double> lats = new ArrayList<>();
        for (Overlay o : AgentPage.map(week, R.id.map_shop).getOverlays()) {
            if (o instanceof Marker) {
                lats.add(((Marker) o).getPosition().latitude);
            }
        }
        // Both planned stores' latitudes must appear among the week's markers; the list is the
        // failure message.
        assertTrue(lats.toString(), lats.contains(28.1322) && lats.contains(28.141));
    }

    /** A plan with no stores is kept as a plan of its day, shown not yet run, and can be deleted. */
    @Test
    public void aPlanWithNoStoresIsKeptAndCanBeDeleted() throws Exception {
        MakeVisitPlanAMapctivity make = planForMonday(menu());
        // Saving with no store picked still creates a plan.
        make.findViewById(R.id.btn_toCenter).performClick();
        StoreVistAVCtivity menu = AgentPage.follow(make, StoreVistAVCtivity.class);
        // Waits up to 3000 ms for the one plan row, then checks that no visit rows were written.
        Device.until(() -> server.collection("agentVists").size() == 1, 3000);
        assertTrue(items().isEmpty());

        menu.findViewById(R.id.make_storevist_plan).performClick();
        MyWorksPlanActivity plans = AgentPage.follow(menu, MyWorksPlanActivity.class);
        AgentPage.settle(plans);
        ListView lv = plans.findViewById(R.id.xListView);
        // Reads the first data row after the header views.
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals(monday.toString(), ((TextView) row.findViewById(R.id.datetime)).getText().toString());
        // The new plan shows its date and the not-executed status.
        assertEquals("未执行", ((TextView) row.findViewById(R.id.status)).getText().toString());
        // btn_negtive deletes the plan, and the plan list is started again.
        row.findViewById(R.id.btn_negtive).performClick();
        MyWorksPlanActivity afterDelete = AgentPage.follow(plans, MyWorksPlanActivity.class);
        // The deletion reaches the server asynchronously, so the test waits up to 10 s for
        // agentVists to empty.
        Device.until(() -> server.collection("agentVists").isEmpty(), 10000);
        AgentPage.settle(afterDelete);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }
}
