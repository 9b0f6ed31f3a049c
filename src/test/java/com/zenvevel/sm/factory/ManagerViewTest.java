/*
 * Signs the factory web page in as user fac-m1, then opens three map screens through its bridge
 * calls and checks what each one shows and sends. Each test opens a screen with Field.open and
 * waits for its load with Device.until. It then reads views, map overlays and the server's last
 * recorded request. setUp must run first, because every bridge call goes through the page that
 * Field.page returns. places and markers both count map markers of one z-index. places counts each
 * coordinate once, while markers counts every marker.
 */
package com.zenvevel.sm.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.ManufacturerBusinessPostMapActivity;
import com.zenvevel.sm.activity.ManufacturerEmployeeVistLoadMapActivity;
import com.zenvevel.sm.activity.ManufacturerPunchCardDetailMapActivity;
import com.zenvevel.sm.activity.PerformVisitStoreActivity;
import com.zenvevel.sm.activity.PerformVisitstoreListActivity;
import com.zenvevel.sm.entity.ExecuteVistinfo;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The manager's views of the salesmen: attendance, route, latest positions and one salesman's track. */
@RunWith(RobolectricTestRunner.class)
public class ManagerViewTest {
    /**
     * Comes from Device.prepare; the route test reads back the last request this server received
     * for the route endpoint.
     */
    private StandInServer server;
    private CommonWebViewActivity web;

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
        // Field.page saves a user with id fac-m1 through the page's factorySave bridge call, and
        // every screen below is opened from this page.
        web = Field.page("fac-m1");
    }

    /** The page's employee row opens the day's attendance (both punches on the map) and the day's route. */
    @Test
    public void anEmployeesAttendanceAndRouteOfADay() throws Exception {
        // The JSON string the factoryattendDetail bridge method takes: the employee's id, the day
        // and the name shown in the header.
        String who = new JSONObject().put("factoryUserId", "fac-u2").put("attendTime", "2024-03-04").put("name", "李红梅").toString();
        ManufacturerPunchCardDetailMapActivity card = Field.open(web, c -> c.factoryattendDetail(who),
                ManufacturerPunchCardDetailMapActivity.class);
        TextView in = card.findViewById(R.id.btn_signin);
        // The punch details arrive after a load, so the test waits for the sign-in time before it
        // reads the other texts.
        Device.until(() -> in.getText().toString().contains("08:25:10"), 5000);
        assertEquals("签到地点:湖南省长沙市雨花区劳动东路16号", ((TextView) card.findViewById(R.id.btn_address)).getText().toString());
        assertEquals("签到时间:2024-03-04 17:40:02", ((TextView) card.findViewById(R.id.btn_afternoonsignin)).getText().toString());
        assertEquals(" 李红梅: 打卡时间    2024-03-04", ((TextView) card.findViewById(R.id.text_Info)).getText().toString());
        // Uses markers, not places, so two punch markers at the same coordinates still count as
        // two.
        assertEquals(2, markers(Field.map(card, R.id.map_shop), 1));

        String day = new JSONObject().put("agentUserId", "fac-u2").put("date", "2024-03-04").toString();
        ManufacturerEmployeeVistLoadMapActivity route = Field.open(web, c -> c.factoryvistload(day),
                ManufacturerEmployeeVistLoadMapActivity.class);
        BaiduMap map = Field.map(route, R.id.map_shop);
        // Waits for three distinct positions among z-index 5 markers, because one stop may carry
        // several markers at the same point.
        Device.until(() -> places(map, 5) == 3, 5000);
        // The screen must pass agentUserId from the bridge argument on as factoryUserId inside the
        // request's data object.
        assertEquals("fac-u2", server.lastRequest("/factoryvist/get_FactoryVistListByMap4searchAll.json")
                .getJSONObject("data").getString("factoryUserId"));
    }

    /** Everyone's latest position; a salesman's 拜访轨迹 shows his visits on the map and in the list. */
    @Test
    public void latestPositionsLeadToASalesmansTrack() throws Exception {
        ManufacturerBusinessPostMapActivity posts = Field.open(web, c -> c.factorycheckbit(""),
                ManufacturerBusinessPostMapActivity.class);
        BaiduMap map = Field.map(posts, R.id.map_visitplan);
        // Only markers whose extra info has the key "info" are salesmen, and they appear only
        // after an asynchronous load.
        Device.until(() -> !Field.markers(map, "info").isEmpty(), 5000);
        List<Marker> people = Field.markers(map, "info");
        assertEquals(1, people.size());
        // Each salesman marker carries its ExecuteVistinfo as a Serializable under "info".
        ExecuteVistinfo latest = (ExecuteVistinfo) people.get(0).getExtraInfo().getSerializable("info");
        assertEquals("井湾子副食店", latest.getMerchantName());
        // The marker click fills the map's info window, whose view holds the salesman label and
        // the track button.
        map.performMarkerClick(people.get(0));
        TextView who = map.getInfoWindow().getView().findViewById(R.id.tv_jxs);
        assertEquals("业务员:李红梅", who.getText().toString());
        Button track = map.getInfoWindow().getView().findViewById(R.id.btn_qt);
        assertEquals("拜访轨迹", track.getText().toString());
        track.performClick();

        // Field.follow waits up to 8000 ms for the track screen to come to the front.
        PerformVisitStoreActivity visits = Field.follow(posts, PerformVisitStoreActivity.class);
        BaiduMap trackMap = Field.map(visits, R.id.map_visitplan);
        Device.until(() -> places(trackMap, 5) == 2, 5000);
        Field.click(visits, R.id.listshow);
        PerformVisitstoreListActivity list = Field.follow(visits, PerformVisitstoreListActivity.class);
        // Both stores come from the same load, so once one name is visible the other is asserted
        // without a wait.
        Device.until(() -> Device.visibleTexts(list).toString().contains("树木岭烟酒行"), 5000);
        assertTrue(Device.visibleTexts(list).toString().contains("井湾子副食店"));
    }

    /** The number of places on the map with a marker of this z-index (a place may carry several). */
    private static int places(BaiduMap map, int z) {
        // Keys each position as "lat,lng", so markers at identical coordinates collapse: three
        // markers at two points give 2.
        java.util.Set<String> at = new java.util.HashSet<>();
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker && o.getZIndex() == z) {
                at.add(((Marker) o).getPosition().latitude + "," + ((Marker) o).getPosition().longitude);
            }
        }
        return at.size();
    }

    /**
     * Counts every matching marker with no merging; this gives 2 for the same three markers that
     * give places 2.
     */
    private static int markers(BaiduMap map, int z) {
        int n = 0;
        for (Overlay o : map.getOverlays()) {
            n += o instanceof Marker && o.getZIndex() == z ? 1 : 0;
        }
        return n;
    }
}
