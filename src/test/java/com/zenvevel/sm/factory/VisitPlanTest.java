/*
 * Checks making, listing and deleting visit plans under Robolectric. openMakePlan goes from the
 * page's visit menu to the plan list, picks a day in the date dialog and waits for the make-plan
 * map's store markers. mark then taps a store's marker and its 标记拜访 button, and btn_toCenter sends
 * the marked stores. The tests read the request sent to add.json, the list's rows, the week map's
 * markers at z-index 5 and the server's stored plans.
 */
package com.zenvevel.sm.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.ManufacturerExecuteVistPlanActivity;
import com.zenvevel.sm.activity.ManufacturerMakeVisitPlanAMapctivity;
import com.zenvevel.sm.activity.ManufacturerMyWorksPlanActivity;
import com.zenvevel.sm.activity.ManufacturerStoreVistAVCtivity;
import com.zenvevel.sm.activity.ManufacturerThisWeekVistLoadMapActivity;
import com.zenvevel.sm.entity.merchantInfo2;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/** Visit plans by date: make one by marking stores on the map, list it, delete it; the week's overview. */
@RunWith(RobolectricTestRunner.class)
public class VisitPlanTest {
    private StandInServer server;
    /**
     * This is Wednesday of the current Monday-to-Sunday week at UTC+8; the third test adds a week
     * to get a day with no plan.
     */
    private final LocalDate wednesday = LocalDate.now(ZoneId.of("GMT+8")).with(DayOfWeek.WEDNESDAY);

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
    }

    /** Makes a plan for this week's Wednesday with two of the salesman's stores, then sees it listed and on the week map. */
    @Test
    public void planMadeOnTheMapIsListedAndShownInTheWeek() throws Exception {
        ManufacturerMakeVisitPlanAMapctivity make = openMakePlan(wednesday);
        mark(make, "雨花亭便利店");
        mark(make, "侯家塘湘菜馆");
        // btn_toCenter sends the plan, and the app returns to the visit menu with the 操作成功 toast.
        Field.click(make, R.id.btn_toCenter);
        ManufacturerStoreVistAVCtivity menu = Field.follow(make, ManufacturerStoreVistAVCtivity.class);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        // The add request holds the picked date in LocalDate.toString form and one item per marked
        // store, 2 here.
        JSONObject sent = server.lastRequest("/factoryvist/add.json").getJSONObject("data");
        assertEquals(wednesday.toString(), sent.getString("vistDate"));
        assertEquals(2, sent.getJSONArray("vistItems").length());

        Field.click(menu, R.id.make_storevist_plan);
        ManufacturerMyWorksPlanActivity list = Field.follow(menu, ManufacturerMyWorksPlanActivity.class);
        ListView rows = list.findViewById(R.id.xListView);
        // The plan's row shows the number of planned customers, the date, the weekday and the
        // salesman's name.
        Device.until(() -> Device.visibleTexts(list).contains("计划拜访客户:2"), 5000);
        assertTrue(Device.visibleTexts(list).contains(wednesday.toString()));
        assertTrue(Device.visibleTexts(list).contains("星期三"));
        assertTrue(Device.visibleTexts(list).contains("王建军"));
        // Only at least one row is required, since the list can hold plans of other days too.
        assertTrue(rows.getAdapter().getCount() >= 1);

        // The day screen is started from the list, and its allweek button leads to the week map.
        ManufacturerExecuteVistPlanActivity days = (ManufacturerExecuteVistPlanActivity) Device.start(
                new Intent(list, ManufacturerExecuteVistPlanActivity.class));
        Field.click(days, R.id.allweek);
        ManufacturerThisWeekVistLoadMapActivity week = Field.follow(days, ManufacturerThisWeekVistLoadMapActivity.class);
        BaiduMap map = Field.map(week, R.id.map_shop);
        // Two markers at z-index 5, matching the two stores planned for Wednesday.
        Device.until(() -> visitMarkers(map).size() == 2, 5000);
    }

    /** A plan not yet visited is deleted from the list; it is gone from the list and from the backend. */
    @Test
    public void planNotYetVisitedIsDeleted() throws Exception {
        ManufacturerMakeVisitPlanAMapctivity make = openMakePlan(wednesday);
        mark(make, "东塘好又多超市");
        Field.click(make, R.id.btn_toCenter);
        ManufacturerStoreVistAVCtivity menu = Field.follow(make, ManufacturerStoreVistAVCtivity.class);
        Field.click(menu, R.id.make_storevist_plan);
        ManufacturerMyWorksPlanActivity list = Field.follow(menu, ManufacturerMyWorksPlanActivity.class);
        Device.until(() -> Device.visibleTexts(list).contains("计划拜访客户:1"), 5000);

        ListView rows = list.findViewById(R.id.xListView);
        // findViewById searches the ListView's shown rows and takes the first delete button it
        // finds.
        rows.findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = Field.alert();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete a new list screen is started, so it is found by a predicate that
        // excludes the old instance.
        ManufacturerMyWorksPlanActivity after = (ManufacturerMyWorksPlanActivity) Field.follow(list,
                a -> a != list && a instanceof ManufacturerMyWorksPlanActivity);
        Device.until(() -> server.lastRequest("/factoryvist/del.json") != null, 5000);
        Device.run(after, 500);
        assertFalse(Device.visibleTexts(after).contains(wednesday.toString()));
        // No stored plan of fac-u1 may remain for that Wednesday.
        for (JSONObject plan : server.collection("factoryVists")) {
            assertFalse(plan.getString("vistDate").equals(wednesday.toString()) && plan.getString("factoryUserId").equals("fac-u1"));
        }
    }

    /** A day on which the salesman has no plan yet offers his stores, none marked, and his own place. */
    @Test
    public void dayWithoutPlanOffersTheStoresUnmarked() throws Exception {
        ManufacturerMakeVisitPlanAMapctivity make = openMakePlan(wednesday.plusWeeks(1));
        BaiduMap map = Field.map(make, R.id.map_visitplan);
        List<String> names = new ArrayList<>();
        for (Marker m : Field.markers(map, "info")) {
            merchantInfo2 info = (merchantInfo2) m.getExtraInfo().getSerializable("info");
            // On a day without a plan, every marker's isMark is "0". The salesman's store 砂子塘便民超市
            // must be there, and another salesman's 井湾子副食店 must not.
            assertEquals("0", info.getIsMark());
            names.add(info.getMerchantName());
        }
        assertTrue(names.contains("砂子塘便民超市"));
        assertFalse("another salesman's store", names.contains("井湾子副食店"));
        // The device's place is shown too once its fix arrives.
        Device.until(() -> map.getLocationData() != null, 5000);
        // Latitudes are doubles, so they are compared with a tolerance of 1e-6.
        assertEquals(Device.LATITUDE, map.getLocationData().latitude, 1e-6);
    }

    private ManufacturerMakeVisitPlanAMapctivity openMakePlan(LocalDate day) throws Exception {
        // The menu is reached as page user fac-u1, with an empty string passed to the menu call.
        ManufacturerStoreVistAVCtivity menu = Field.open(Field.page("fac-u1"), c -> c.factoryVistGO4Vist(""),
                ManufacturerStoreVistAVCtivity.class);
        Field.click(menu, R.id.make_storevist_plan);
        ManufacturerMyWorksPlanActivity list = Field.follow(menu, ManufacturerMyWorksPlanActivity.class);
        Field.click(list, R.id.btn_makeplan);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so a LocalDate's month of 1 to 12 is lowered by one;
        // March becomes 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ManufacturerMakeVisitPlanAMapctivity make = Field.follow(list, ManufacturerMakeVisitPlanAMapctivity.class);
        BaiduMap map = Field.map(make, R.id.map_visitplan);
        // This waits until at least one store marker is shown, so that mark has markers to search.
        Device.until(() -> !Field.markers(map, "info").isEmpty(), 5000);
        return make;
    }

    /** Taps the store's marker and its 标记拜访 button. */
    private static void mark(ManufacturerMakeVisitPlanAMapctivity make, String store) {
        BaiduMap map = Field.map(make, R.id.map_visitplan);
        for (Marker m : Field.markers(map, "info")) {
            // The marker is found by its merchantInfo2 name, and its info window's tv7 must read
            // 标记拜访 before it is clicked. A name with no marker ends in an AssertionError.
            if (((merchantInfo2) m.getExtraInfo().getSerializable("info")).getMerchantName().equals(store)) {
                map.performMarkerClick(m);
                View tv7 = map.getInfoWindow().getView().findViewById(R.id.tv7);
                assertEquals("标记拜访", ((android.widget.TextView) tv7).getText().toString());
                tv7.performClick();
                return;
            }
        }
        throw new AssertionError("no marker for " + store);
    }

    private static List<Marker> visitMarkers(BaiduMap map) {
        List<Marker> out = new ArrayList<>();
        for (com.baidu.mapapi.map.Overlay o : map.getOverlays()) {
            // Only Marker overlays at z-index 5 are kept; overlays of any other kind or z-index
            // are not counted.
            if (o instanceof Marker && o.getZIndex() == 5) {
                out.add((Marker) o);
            }
        }
        return out;
    }
}
