/*
 * Checks the manager's follow-up screens: latest salesman positions, one salesman's visits of
 * today with a visit's details, and a trajectory for a day and then for its week. visitToday
 * writes full visit records into agentVistItems before login, copying the store's address,
 * position and phone from agentUserMerchants. Assertions count markers and polylines among the map
 * overlays and read texts from popups, the details screen and the last request the server
 * received.
 */
package com.zenvevel.sm.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.AgentPerformVisitStoreActivity;
import com.zenvevel.sm.activity.BusinessPostMapActivity;
import com.zenvevel.sm.activity.EmployeeVistLoadMapActivity;
import com.zenvevel.sm.activity.VistDetailsAvtivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The agent manager follows the salesmen: latest positions, one salesman's visits today, trajectories. */
@RunWith(RobolectricTestRunner.class)
public class FollowUpTest {
    /**
     * Reassigned in setUp before each test.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
    }

    /** A visit of today as the stand-in keeps it after a check-out. */
    private JSONObject visitToday(String id, String store, String begin, double lat, double lon, String order) throws Exception {
        // LocalDate gives yyyy-MM-dd, and beginTime and endTime put it before the given clock
        // time.
        String today = LocalDate.now().toString();
        // The last merchant with the store name wins; if none matches, seen stays null and the
        // first getString on it throws.
        JSONObject seen = null;
        for (JSONObject m : server.collection("agentUserMerchants")) {
            if (m.getString("merchantName").equals(store)) {
                seen = m;
            }
        }
        // endTime replaces every ":00" in begin, so 09:00:00 becomes 09:25:25 and 10:00:00 becomes
        // 10:25:25. isOrder is passed in: the visit given 20 later reads as having an order.
        JSONObject v = new JSONObject().put("vistItemId", id).put("id", "").put("agentUserId", "ag-s1").put("agentId", "ag-c1")
                .put("realName", "李明").put("username", "李明").put("agentUserMcId", seen.getString("id"))
                .put("merchantName", store).put("merchantAddress", seen.getString("address")).put("address", seen.getString("address"))
                .put("merchantLatitude", seen.getDouble("latitude")).put("merchantLongitude", seen.getDouble("longitude"))
                .put("latitude", seen.getDouble("latitude")).put("longitude", seen.getDouble("longitude"))
                .put("merchantCellphone", seen.getString("cellphone")).put("cellphone", seen.getString("cellphone"))
                .put("vistDate", today).put("beginTime", today + " " + begin).put("endTime", today + " " + begin.replace(":00", ":25"))
                .put("isVist", "30").put("isSkip", "10").put("isOrder", order).put("vistLatitude", lat).put("vistLongitude", lon)
                .put("vistAdress", "湖南省长沙市雨花区韶山中路").put("vistAddress", "湖南省长沙市雨花区韶山中路")
                .put("vistInfo", "补货" + store).put("skipType", "").put("mtImgurl", "").put("clImgurl", "");
        // Added straight to the server collection, so it is there before login.
        server.collection("agentVistItems").add(v);
        return v;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Counts overlays whose options are PolylineOptions, whatever the overlay's own type.
     */
    private static int lines(Activity screen, int mapId) {
        int n = 0;
        for (Overlay o : AgentPage.map(screen, mapId).getOverlays()) {
            n += o.getOptions() instanceof PolylineOptions ? 1 : 0;
        }
        return n;
    }

    @Test
    public void latestPositionsThenOneSalesmansVisitsTodayAndAVisitsDetails() throws Exception {
        // Two visits of today for the same salesman, an hour apart; the later one gives the
        // position the posts map shows for him.
        visitToday("ag-t-1", "好又多超市", "09:00:00", 28.1323, 113.0199, "20");
        visitToday("ag-t-2", "佳惠生活超市", "10:00:00", 28.1409, 113.0261, "10");
        Activity page = AgentPage.login(server, "13807319000", "zb123456");
        AgentPage.js(page).attendDetailDG("");
        BusinessPostMapActivity posts = AgentPage.follow(page, BusinessPostMapActivity.class);
        AgentPage.settle(posts);

        // One marker per salesman, at the place of his latest visit.
        List<Double> lats = new ArrayList<>();
        for (Overlay o : AgentPage.map(posts, R.id.map_visitplan).getOverlays()) {
            if (o instanceof Marker && o.getExtraInfo() != null) {
                lats.add(((Marker) o).getPosition().latitude);
            }
        }
        assertEquals(2, lats.size());
        // One marker per salesman: one at the later visit's latitude 28.1409, the other at
        // 28.1403, which neither added visit uses. The list is the failure message.
        assertTrue(lats.toString(), lats.contains(28.1409) && lats.contains(28.1403));
        View pop = AgentPage.tap(posts, R.id.map_visitplan, "佳惠生活超市");
        assertEquals("业务员:李明", text(pop, R.id.tv_jxs));
        // The time shown is the later visit's beginTime.
        assertEquals("定位时间:" + LocalDate.now() + " 10:00:00", text(pop, R.id.tv_address));

        pop.findViewById(R.id.btn_qt).performClick();
        AgentPerformVisitStoreActivity trace = AgentPage.follow(posts, AgentPerformVisitStoreActivity.class);
        AgentPage.settle(trace);
        assertEquals(1, AgentPage.markers(trace, R.id.map_visitplan, "好又多超市").size());
        assertEquals(1, AgentPage.markers(trace, R.id.map_visitplan, "佳惠生活超市").size());
        // The two visits are joined by one line.
        assertEquals(1, lines(trace, R.id.map_visitplan));
        View visit = AgentPage.tap(trace, R.id.map_visitplan, "好又多超市");
        // tv8 reads as having an order for the visit stored with isOrder 20.
        assertEquals("有订单", text(visit, R.id.tv8));

        visit.findViewById(R.id.lookforinmage).performClick();
        VistDetailsAvtivity details = AgentPage.follow(trace, VistDetailsAvtivity.class);
        AgentPage.settle(details);
        View d = details.getWindow().getDecorView();
        assertEquals("门店名称：好又多超市", text(d, R.id.tv_storeName));
        assertEquals("业务员：李明", text(d, R.id.tv_username));
        assertEquals("门店电话：0731-85561202", text(d, R.id.tv_storeNumberphone));
        assertEquals("是否开单：有订单", text(d, R.id.tv_isOrder));
        assertEquals("拜访反馈：补货好又多超市", text(d, R.id.tv_vistInfo));
    }

    /** A salesman's trajectory on a day, then over its whole week. */
    @Test
    public void trajectoryOfADayThenOfItsWeek() throws Exception {
        Activity page = AgentPage.login(server, "13807319000", "zb123456");
        AgentPage.js(page).vistload("{\"agentUserId\":\"ag-s2\",\"date\":\"2025-06-03\"}");
        EmployeeVistLoadMapActivity map = AgentPage.follow(page, EmployeeVistLoadMapActivity.class);
        AgentPage.settle(map);
        assertEquals("当前日期：2025-06-03", text(map.getWindow().getDecorView(), R.id.curentime));
        // The request's data carries the weekday name derived from the given date.
        assertEquals("星期二", server.lastRequest("/agentvist/get_AgentVistListByMap4searchAll.json").getJSONObject("data").getString("weekday"));
        assertEquals(2, markerCount(map));
        // Two markers and one line are expected for the day.
        assertEquals(1, lines(map, R.id.map_shop));

        // weekday2 widens the view to the week, raising the marker count to three.
        map.findViewById(R.id.weekday2).performClick();
        AgentPage.settle(map);
        assertEquals(3, markerCount(map));
    }

    /**
     * Counts every Marker overlay on map_shop, including any without extra info, unlike the
     * filtered counts used on the posts map.
     */
    private static int markerCount(Activity map) {
        int n = 0;
        for (Overlay o : AgentPage.map(map, R.id.map_shop).getOverlays()) {
            n += o instanceof Marker ? 1 : 0;
        }
        return n;
    }
}
