/*
 * Walks a salesman through a day of visits. setUp plans three store ids for this week's Tuesday
 * and one for the next day, and each test reaches Tuesday's route through the day screen's 星期二
 * button. The helpers chain the screens: tuesday opens the route, start taps a store's marker and
 * its start button, and locate enters the device's place. Photos and finishing a visit are refused
 * until locate has run. Results are read back from the server's stored visit items and plans
 * through item and plan, which match on the store or user and on Tuesday's date.
 */
package com.zenvevel.sm.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.ManufactureSkipVistActivity;
import com.zenvevel.sm.activity.ManufacturerExecuteVistPlanActivity;
import com.zenvevel.sm.activity.ManufacturerStartExecuteVistActivity;
import com.zenvevel.sm.activity.ManufacturerVistRoadMapActivity;
import com.zenvevel.sm.activity.MapChioceActivity4;
import com.zenvevel.sm.entity.ExecuteVistinfo;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;

/** The day's route: visit a store with photos and feedback, with or without an order, or skip it with a reason. */
@RunWith(RobolectricTestRunner.class)
public class TodayRouteTest {
    private StandInServer server;
    /**
     * This is Tuesday of the current Monday-to-Sunday week, taken at UTC+8. with keeps the week,
     * so on a Thursday it moves back two days and on a Monday forward one; the date may be in the
     * past.
     */
    private final LocalDate tuesday = LocalDate.now(ZoneId.of("GMT+8")).with(DayOfWeek.TUESDAY);

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
        // The page call is made only for its effect, and its activity is not kept.
        Field.page("fac-u1");
        // Tuesday gets three ids and the next day one, so the route checks below expect exactly 3
        // markers.
        Field.plan(server, "fac-u1", tuesday, "fac-rt1", "fac-rt2", "fac-rt3");
        Field.plan(server, "fac-u1", tuesday.plusDays(1), "fac-rt4");
    }

    /** 星期二 picks Tuesday's stores; one is visited without an order, one with; both show as visited. */
    @Test
    public void tuesdaysStoresAreVisitedWithAndWithoutAnOrder() throws Exception {
        ManufacturerVistRoadMapActivity route = tuesday();
        BaiduMap map = Field.map(route, R.id.map_visitplan);
        // There are three markers, one per id planned for Tuesday; the id planned for the next day
        // does not appear.
        assertEquals(3, Field.markers(map, "info").size());

        ManufacturerStartExecuteVistActivity visit = start(route, "雨花亭便利店");
        visit = locate(visit);
        // Each photo's uploaded file name is kept, to compare with the file name fields of the
        // stored visit item.
        String store = Field.photoUploaded(server, visit, R.id.storephoto, "addressImg");
        String display = Field.photoUploaded(server, visit, R.id.storephoto2, "addressImg2");
        ((EditText) visit.findViewById(R.id.tv_infomessage)).setText("货架缺货两个品项");
        // finshvist finishes without an order. The isOrder of "10" below contrasts with the "20"
        // stored after isbilling in the second visit.
        Field.click(visit, R.id.finshvist);
        route = Field.follow(visit, ManufacturerVistRoadMapActivity.class);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        JSONObject done = item("雨花亭便利店");
        assertEquals("20", done.getString("isVist"));
        assertEquals("10", done.getString("isOrder"));
        assertEquals("货架缺货两个品项", done.getString("vistInfo"));
        // The end time may be dated in UTC+8 or in the JVM's own zone, so either date prefix is
        // accepted; near midnight the two dates differ.
        assertTrue(done.getString("endTime"), done.getString("endTime").startsWith(LocalDate.now(ZoneId.of("GMT+8")).toString())
                || done.getString("endTime").startsWith(LocalDate.now().toString()));
        // Device.LATITUDE is turned into a string by concatenation so it compares with the stored
        // string.
        assertEquals(Device.LATITUDE + "", done.getString("vistLatitude"));
        assertEquals(store, done.getString("storeFileName"));
        assertEquals(display, done.getString("displayFileName"));

        ManufacturerStartExecuteVistActivity second = locate(start(route, "东塘好又多超市"));
        Field.photoUploaded(server, second, R.id.storephoto, "addressImg");
        Field.photoUploaded(server, second, R.id.storephoto2, "addressImg2");
        ((EditText) second.findViewById(R.id.tv_infomessage)).setText("下单两箱");
        // isbilling finishes the visit with an order, which is stored as isOrder "20".
        Field.click(second, R.id.isbilling);
        ManufacturerVistRoadMapActivity after = Field.follow(second, ManufacturerVistRoadMapActivity.class);
        assertEquals("20", item("东塘好又多超市").getString("isOrder"));

        BaiduMap again = Field.map(after, R.id.map_visitplan);
        // The route followed after the second visit shows all three stores again, and exactly two
        // of them have isVist "20".
        Device.until(() -> Field.markers(again, "info").size() == 3, 5000);
        int visited = 0;
        for (Marker m : Field.markers(again, "info")) {
            visited += "20".equals(((ExecuteVistinfo) m.getExtraInfo().getSerializable("info")).getIsVist()) ? 1 : 0;
        }
        assertEquals(2, visited);
        // With two of the three stores visited, the Tuesday plan itself has vistStatus "20".
        assertEquals("20", plan(tuesday).getString("vistStatus"));
    }

    /** Skipping needs a reason; with one the store is recorded as skipped with its type. */
    @Test
    public void skipNeedsAReason() throws Exception {
        ManufacturerStartExecuteVistActivity visit = start(tuesday(), "侯家塘湘菜馆");
        Field.click(visit, R.id.skipvistbtn);
        ManufactureSkipVistActivity skip = Field.follow(visit, ManufactureSkipVistActivity.class);
        // Confirming with no reason picked gives the toast and sends no update request.
        Field.click(skip, R.id.maketrue);
        assertEquals("跳过拜访原因不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("/factoryvist/update.json"));

        Field.click(skip, R.id.btn_select);
        AlertDialog reasons = Field.alert();
        // Item 1 of the reason dialog is 搬迁, which is sent as skipType "2", so list positions and
        // types are not the same number.
        org.robolectric.Shadows.shadowOf(reasons).clickOnItem(1);
        assertEquals("搬迁", ((TextView) skip.findViewById(R.id.txv_select)).getText().toString());
        ((EditText) skip.findViewById(R.id.et_remark2)).setText("店铺已搬到井湾子");
        Field.click(skip, R.id.maketrue);
        Field.follow(skip, ManufacturerVistRoadMapActivity.class);
        JSONObject skipped = item("侯家塘湘菜馆");
        assertEquals("20", skipped.getString("isSkip"));
        assertEquals("2", skipped.getString("skipType"));
        assertEquals("店铺已搬到井湾子", skipped.getString("skipInfo"));
    }

    /** A reason without a class of its own (被打了) is recorded as class 3, as 其他 is. */
    @Test
    public void aReasonWithoutItsOwnClassIsSentAsOther() throws Exception {
        ManufacturerStartExecuteVistActivity visit = start(tuesday(), "侯家塘湘菜馆");
        Field.click(visit, R.id.skipvistbtn);
        ManufactureSkipVistActivity skip = Field.follow(visit, ManufactureSkipVistActivity.class);
        Field.click(skip, R.id.btn_select);
        // Item 2 is the reason with no class of its own, and it is sent as skipType "3".
        org.robolectric.Shadows.shadowOf(Field.alert()).clickOnItem(2);
        ((EditText) skip.findViewById(R.id.et_remark2)).setText("店主不在");
        Field.click(skip, R.id.maketrue);
        Field.follow(skip, ManufacturerVistRoadMapActivity.class);
        assertEquals("3", item("侯家塘湘菜馆").getString("skipType"));
    }

    /** Nothing is recorded before the place is entered: photos and the submit ask for it first. */
    @Test
    public void visitNeedsThePlaceFirst() throws Exception {
        ManufacturerStartExecuteVistActivity visit = start(tuesday(), "雨花亭便利店");
        // Both checks come before locate, and the photo button and the finish button each refuse
        // with their own toast.
        Field.click(visit, R.id.storephoto);
        assertEquals("请先录入坐标", ShadowToast.getTextOfLatestToast());
        Field.click(visit, R.id.finshvist);
        assertEquals("签到不能为空，请录入坐标！", ShadowToast.getTextOfLatestToast());
        visit = locate(visit);
        // After locate the finish still fails, now for the missing store photo, and no update
        // request has been made.
        Field.click(visit, R.id.finshvist);
        assertEquals("门店照片未提交！", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("/factoryvist/update.json"));
    }

    /** The week's day screen (nothing in the app starts it) and its 星期二 button. */
    private ManufacturerVistRoadMapActivity tuesday() throws Exception {
        // The day screen is started directly with an Intent, and xq2 is its 星期二 button.
        ManufacturerExecuteVistPlanActivity days = (ManufacturerExecuteVistPlanActivity) Device.start(
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ManufacturerExecuteVistPlanActivity.class));
        Field.click(days, R.id.xq2);
        ManufacturerVistRoadMapActivity route = Field.follow(days, ManufacturerVistRoadMapActivity.class);
        BaiduMap map = Field.map(route, R.id.map_visitplan);
        // This waits for at least one marker only; start then waits for all three.
        Device.until(() -> !Field.markers(map, "info").isEmpty(), 5000);
        return route;
    }

    private ManufacturerStartExecuteVistActivity start(ManufacturerVistRoadMapActivity route, String store) throws Exception {
        BaiduMap map = Field.map(route, R.id.map_visitplan);
        // After all 3 markers appear, the one whose ExecuteVistinfo merchant name matches is used;
        // an unknown store ends in an AssertionError.
        Device.until(() -> Field.markers(map, "info").size() == 3, 5000);
        for (Marker m : Field.markers(map, "info")) {
            if (((ExecuteVistinfo) m.getExtraInfo().getSerializable("info")).getMerchantName().equals(store)) {
                map.performMarkerClick(m);
                // startvist is in the info window that the marker click opens, so the click must
                // come first.
                map.getInfoWindow().getView().findViewById(R.id.startvist).performClick();
                ManufacturerStartExecuteVistActivity visit = Field.follow(route, ManufacturerStartExecuteVistActivity.class);
                assertEquals(store, ((TextView) visit.findViewById(R.id.tv_name)).getText().toString());
                return visit;
            }
        }
        throw new AssertionError("no marker for " + store);
    }

    /** 录入坐标: the map screen takes the device's place and brings it back. */
    private static ManufacturerStartExecuteVistActivity locate(ManufacturerStartExecuteVistActivity visit) throws Exception {
        // entering_address opens the place picker, which is given a 1500 run before btn_save
        // brings its place back.
        Field.click(visit, R.id.entering_address);
        MapChioceActivity4 map = Field.follow(visit, MapChioceActivity4.class);
        Device.run(map, 1500);
        Field.click(map, R.id.btn_save);
        ManufacturerStartExecuteVistActivity back = Field.follow(map, ManufacturerStartExecuteVistActivity.class);
        // Every test that calls locate continues from this returned screen and address.
        assertEquals("湖南省长沙市雨花区韶山中路", ((TextView) back.findViewById(R.id.tv_address)).getText().toString());
        return back;
    }

    private JSONObject item(String store) throws Exception {
        // This finds the visit item for a store on Tuesday's date; the date check leaves out items
        // of other days for the same store.
        for (JSONObject it : server.collection("factoryVistItems")) {
            if (it.getString("merchantName").equals(store) && it.getString("vistDate").equals(tuesday.toString())) {
                return it;
            }
        }
        throw new AssertionError(store);
    }

    private JSONObject plan(LocalDate day) throws Exception {
        // This finds fac-u1's plan for the given day and fails with the date when none matches.
        for (JSONObject p : server.collection("factoryVists")) {
            if (p.getString("vistDate").equals(day.toString()) && p.getString("factoryUserId").equals("fac-u1")) {
                return p;
            }
        }
        throw new AssertionError(day.toString());
    }
}
