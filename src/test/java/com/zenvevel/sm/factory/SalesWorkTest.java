/*
 * Drives the salesman's market-work map, opened by the page's ywy_xszy bridge call as user fac-u1.
 * setUp rewrites every entry of the server's factoryRoutes collection. Only fac-rt3 and fac-rt4
 * match today's weekday and cycle, so the map lists exactly two stores; one test overrides this to
 * list all four. The tests press the check-in and register buttons in marker info windows and go
 * through the registration screen with two photo uploads. They then read the visit items in
 * factoryVistItems, found by route id through item. info and marker read the AgentListInfo stored
 * under each marker's "info" extra.
 */
package com.zenvevel.sm.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.PolylineOptions;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.MarketWorkListActivity;
import com.zenvevel.sm.activity.MarketWorkMapActivity;
import com.zenvevel.sm.activity.RegistrationActivity;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Sales work: today's planned stores, check in, register the visit with two photos and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SalesWorkTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, so the route rewrites below start from its initial collections.
        server = Device.prepare();
        // Today's weekday is the cycle of two of the salesman's stores.
        String today = new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and "0" is appended, so a
        // Wednesday gives "40".
        String cycle = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + "0";
        for (JSONObject r : server.collection("factoryRoutes")) {
            if (r.getString("id").equals("fac-rt3") || r.getString("id").equals("fac-rt4")) {
                r.put("weekday", today).put("cycle", cycle);
            } else {
                // A weekday name that no date formats to, so these routes never match today.
                r.put("weekday", "星期八");
            }
        }
    }

    /** Today's stores are on the map; one is checked in and its visit registered with photos and feedback. */
    @Test
    public void todaysStoreIsCheckedInAndRegistered() throws Exception {
        MarketWorkMapActivity work = Field.open(Field.page("fac-u1"), c -> c.ywy_xszy(""), MarketWorkMapActivity.class);
        BaiduMap map = Field.map(work, R.id.map_visitplan);
        // Exactly two store markers, one each for fac-rt3 and fac-rt4.
        Device.until(() -> Field.markers(map, "info").size() == 2, 5000);

        Marker store = marker(map, "侯家塘湘菜馆");
        map.performMarkerClick(store);
        map.getInfoWindow().getView().findViewById(R.id.btn_qt).performClick();
        // Registering before checking in is refused with a toast, and no screen opens.
        assertEquals("您未拜访本店，请先拜访！", ShadowToast.getTextOfLatestToast());
        map.getInfoWindow().getView().findViewById(R.id.btn_qd).performClick();
        Device.until(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Check-in sets isVist to 20 and stores the device latitude, compared as its string form.
        JSONObject visit = item("fac-rt3");
        assertEquals("20", visit.getString("isVist"));
        assertEquals(Device.LATITUDE + "", visit.getString("vistLatitude"));
        // Waits until the marker's visit item id is no longer the text "null", so the map's data
        // holds the check-in.
        Device.until(() -> !"null".equals(info(marker(map, "侯家塘湘菜馆")).getVistItemId()), 5000);

        Marker checkedIn = marker(map, "侯家塘湘菜馆");
        map.performMarkerClick(checkedIn);
        map.getInfoWindow().getView().findViewById(R.id.btn_qd).performClick();
        assertEquals("您已拜访，不能重复拜访！", ShadowToast.getTextOfLatestToast());
        map.getInfoWindow().getView().findViewById(R.id.btn_qt).performClick();
        RegistrationActivity reg = Field.follow(work, RegistrationActivity.class);
        Field.click(reg, R.id.btn_maketrue);
        assertEquals("门店照片未提交！", ShadowToast.getTextOfLatestToast());
        // photoUploaded returns the name the server stored the file under, which the registered
        // visit must reference.
        String storePhoto = Field.photoUploaded(server, reg, R.id.storephoto, "storePhoto");
        String shelfPhoto = Field.photoUploaded(server, reg, R.id.displayphoto, "displayPhoto");
        ((EditText) reg.findViewById(R.id.tv_infomessage)).setText("新品已上架，老板要求补货");
        // Lets the screen settle for 2500 ms after both uploads and the feedback text, before the
        // second submit.
        Device.run(reg, 2500);
        Field.click(reg, R.id.btn_maketrue);
        // A successful submit returns to the map screen, and the toast is checked after that.
        Field.follow(reg, MarketWorkMapActivity.class);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject done = item("fac-rt3");
        // Registration moves isVist from 20 to 30.
        assertEquals("30", done.getString("isVist"));
        assertEquals("新品已上架，老板要求补货", done.getString("vistInfo"));
        assertEquals(storePhoto, done.getString("storeFileName"));
        assertEquals(shelfPhoto, done.getString("displayFileName"));
        // storeImg holds a path or URL that ends with the stored file name.
        assertTrue(done.getString("storeImg").endsWith(storePhoto));
    }

    /** A check-in sends where the salesman is now, though he moved after the stores were listed. */
    @Test
    public void aCheckInSendsWhereTheSalesmanIsNow() throws Exception {
        MarketWorkMapActivity work = Field.open(Field.page("fac-u1"), c -> c.ywy_xszy(""), MarketWorkMapActivity.class);
        BaiduMap map = Field.map(work, R.id.map_visitplan);
        Device.until(() -> Field.markers(map, "info").size() == 2, 5000);
        // Moves the device after the stores are listed; 6000 ms gives the screen time to take in a
        // newer fix.
        Device.locate(28.1331, 113.0104, "湖南省", "长沙市", "雨花区", "湖南省长沙市雨花区劳动西路");
        Device.run(work, 6000);
        map.performMarkerClick(marker(map, "侯家塘湘菜馆"));
        map.getInfoWindow().getView().findViewById(R.id.btn_qd).performClick();
        Device.until(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The latitude comes from the new position, not Device.LATITUDE, so the check-in reads the
        // current fix.
        assertEquals("28.1331", item("fac-rt3").getString("vistLatitude"));
    }

    /** A reload draws the line through this load's stores only. */
    @Test
    public void aReloadDrawsTheLineThroughItsOwnStoresOnly() throws Exception {
        // Puts every route on today's weekday and cycle, so all four stores load.
        String cycle = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + "0";
        for (JSONObject r : server.collection("factoryRoutes")) {
            r.put("weekday", new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date())).put("cycle", cycle);
        }
        MarketWorkMapActivity work = Field.open(Field.page("fac-u1"), c -> c.ywy_xszy(""), MarketWorkMapActivity.class);
        BaiduMap map = Field.map(work, R.id.map_visitplan);
        Device.until(() -> Field.markers(map, "info").size() == 4, 5000);
        // Each row tap reloads the stores, and the wait below needs the same four markers again
        // afterwards.
        Field.tapStore(work, R.id.xListView);
        Field.tapStore(work, R.id.xListView);
        Device.until(() -> Field.markers(map, "info").size() == 4, 5000);
        int lines = 0;
        for (com.baidu.mapapi.map.Overlay o : map.getOverlays()) {
            if (o.getOptions() instanceof PolylineOptions) {
                // Every polyline must have exactly four points; points kept from an earlier load
                // would make the count larger.
                assertEquals(4, ((PolylineOptions) o.getOptions()).getPoints().size());
                lines++;
            }
        }
        assertTrue(lines > 0);
    }

    /** The list shows the same stores of today. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void todaysStoresAsAList() throws Exception {
        MarketWorkMapActivity work = Field.open(Field.page("fac-u1"), c -> c.ywy_xszy(""), MarketWorkMapActivity.class);
        Field.click(work, R.id.btn_zdlist);
        MarketWorkListActivity list = Field.follow(work, MarketWorkListActivity.class);
        // The list holds today's stores only, so a store from a route moved to 星期八 must be absent.
        Device.until(() -> Device.visibleTexts(list).contains("侯家塘湘菜馆"), 5000);
        assertTrue(Device.visibleTexts(list).contains("砂子塘便民超市"));
        assertTrue(!Device.visibleTexts(list).contains("雨花亭便利店"));
        // Opening the list must send no check-in request.
        assertNull(server.lastRequest("/factoryvist/update4xszy8checkIn.json"));
    }

    /** Taps on store rows share one receiver, and leaving the map ends it. */
    @Test
    public void storeTapsShareOneReceiverThatEndsWithTheMap() throws Exception {
        MarketWorkMapActivity work = Field.open(Field.page("fac-u1"), c -> c.ywy_xszy(""), MarketWorkMapActivity.class);
        ListView stores = work.findViewById(R.id.xListView);
        Device.until(() -> stores.getAdapter() != null && stores.getAdapter().getCount() > 2, 5000);
        Field.tapStore(work, R.id.xListView);
        Field.tapStore(work, R.id.xListView);
        Field.tapStore(work, R.id.xListView);
        // Three taps on a store row still leave a single registered receiver for the action.
        assertEquals(1, Field.receivers("com.example.storeselect"));
        Field.close(work);
        // Closing the map unregisters that receiver.
        assertEquals(0, Field.receivers("com.example.storeselect"));
    }

    private static AgentListInfo info(Marker m) {
        // Casts the marker's "info" extra; this fails for a marker without that extra, so callers
        // pass only markers from Field.markers.
        return (AgentListInfo) m.getExtraInfo().getSerializable("info");
    }

    private static Marker marker(BaiduMap map, String store) {
        for (Marker m : Field.markers(map, "info")) {
            // Returns the first marker with the store's name, and throws if none is on the map.
            if (info(m).getMerchantName().equals(store)) {
                return m;
            }
        }
        throw new AssertionError("no marker for " + store);
    }

    private JSONObject item(String route) {
        for (JSONObject it : server.collection("factoryVistItems")) {
            // Visit items are matched to a route by their factoryUserMerchantId field.
            if (route.equals(it.optString("factoryUserMerchantId"))) {
                return it;
            }
        }
        throw new AssertionError("no visit of " + route);
    }
}
