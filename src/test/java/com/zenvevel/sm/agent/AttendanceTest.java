/*
 * Exercises a salesman's attendance screens under Robolectric: the punch card, the morning and
 * afternoon sign-in forms with their photo step, the leave link, and a map of one day's sign-ins.
 * Each test starts from a server returned by Device.prepare, logs in, opens a screen through
 * AgentPage, acts on views, then reads the agentAttends collection, the latest toast or the screen
 * text. The attends helper filters that collection by mcUserId, so counts taken before and after a
 * click show whether a punch was stored. The card helper repeats the whole login and open
 * sequence, so a test can open the card a second time against the same server state.
 */
package com.zenvevel.sm.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.AfterNoonRegistrationInforActivity;
import com.zenvevel.sm.activity.AgentSaleManPunchCardActivity;
import com.zenvevel.sm.activity.Attendance_PunchCardActivity;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.PunchCardDetailMapActivity;
import com.zenvevel.sm.activity.MapChioceActivity2;
import com.zenvevel.sm.activity.RegistrationInforActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The salesman's attendance, opened from the agent's pages. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
    /**
     * Reassigned in setUp before each test.
     */
    private StandInServer server;
    /**
     * Formatted once per test instance as yyyy-MM-dd in China locale; the card's notice and the
     * calendar and leave records added by the tests use this same form.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
    }

    /**
     * Logs in as the salesman and opens a new punch card on each call, running it for 2500 and
     * settling it before returning, so its texts are read only after that delay.
     */
    private AgentSaleManPunchCardActivity card() throws Exception {
        Activity page = AgentPage.login(server, "13807319001", "ys123456");
        AgentPage.js(page).dlsywy_attend("");
        AgentSaleManPunchCardActivity card = AgentPage.follow(page, AgentSaleManPunchCardActivity.class);
        Device.run(card, 2500);
        AgentPage.settle(card);
        return card;
    }

    /**
     * The id must name a TextView or subclass; the cast fails otherwise, and a missing view throws
     * NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Keeps collection order, so get(0) is the earliest record stored for that user.
     */
    private List<JSONObject> attends(String userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : server.collection("agentAttends")) {
            if (a.optString("mcUserId").equals(userId)) {
                out.add(a);
            }
        }
        return out;
    }

    @Test
    public void punchInAndOutAreKeptAndShownOnTheCard() throws Exception {
        AgentSaleManPunchCardActivity card = card();
        assertEquals("08:30", text(card, R.id.tv_gowork));
        // The notice joins today's date and the China-locale weekday name with fixed runs of
        // spaces before the need-to-punch text; the spacing must match exactly.
        assertEquals("今天:" + today + "  " + new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date()) + "    需要打卡",
                text(card, R.id.tv_attendinfo));
        assertEquals("地址:湖南省长沙市雨花区韶山中路", text(card, R.id.tv_address));

        // Punch-out is clicked only after punch-in is stored, so the records land in order with
        // attendType 1 then 2.
        card.findViewById(R.id.circleTextview).performClick();
        Device.until(() -> attends("ag-s1").size() == 1, 3000);
        card.findViewById(R.id.circleTextview2).performClick();
        Device.until(() -> attends("ag-s1").size() == 2, 3000);
        Device.run(card, 300);

        JSONObject in = attends("ag-s1").get(0);
        assertEquals(1, in.getInt("attendType"));
        assertEquals("李明", in.getString("realName"));
        assertEquals("湖南省长沙市雨花区韶山中路", in.getString("address"));
        // The stored latitude must equal Device.LATITUDE within 1e-6.
        assertEquals(Device.LATITUDE, in.getDouble("latitude"), 1e-6);
        assertEquals(2, attends("ag-s1").get(1).getInt("attendType"));
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());

        // The same card refuses a second punch in and out.
        card.findViewById(R.id.circleTextview).performClick();
        // The refusal toasts are checked at once, without running the card, and the count stays 2
        // afterwards, so neither repeated click stores a record.
        assertEquals("当日已打卡，本次打卡无效！", ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.circleTextview2).performClick();
        assertEquals("当日下班已打卡，本次打卡无效！", ShadowToast.getTextOfLatestToast());
        Device.run(card, 300);
        assertEquals(2, attends("ag-s1").size());

        // The card opened again shows the day's punch-in and refuses a second one.
        AgentSaleManPunchCardActivity again = card();
        // The reopened card shows the morning time exactly as the server stored it in attendTime.
        assertEquals(in.getString("attendTime"), text(again, R.id.tv_morningattend));
        again.findViewById(R.id.circleTextview).performClick();
        Device.run(again, 300);
        assertEquals("当日已打卡，本次打卡无效！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, attends("ag-s1").size());
    }

    @Test
    public void aHolidayOrALeaveTodayReplacesThePunchNotice() throws Exception {
        // A calendar entry for today with holiday Y and attendCode N; the notice then ends with
        // the holiday description twice.
        server.collection("agentCalendar").add(new JSONObject().put("date", today).put("holiday", "Y")
                .put("attendCode", "N").put("holidayDesc", "端午节"));
        assertTrue(text(card(), R.id.tv_attendinfo).endsWith("  端午节  端午节"));

        // The calendar is cleared first so the holiday entry does not decide the leave case; the
        // leave record matches by mcUserId and today's date.
        server.collection("agentCalendar").clear();
        server.collection("agentLeaves").add(new JSONObject().put("mcUserId", "ag-s1").put("leaveDate", today));
        // Each card() call logs in again, so the notice reflects the collections as changed just
        // before.
        assertTrue(text(card(), R.id.tv_attendinfo).endsWith("    已请假"));
    }

    @Test
    public void leaveOpensTheLeavePageInsteadOfTheCard() throws Exception {
        AgentSaleManPunchCardActivity card = card();
        // The leave link opens a web page with a title and a url ending in the attendance request
        // list path, and finishes the card.
        card.findViewById(R.id.tv_holiday).performClick();
        CommonWebViewActivity leave = AgentPage.follow(card, CommonWebViewActivity.class);
        assertEquals("代理商请假", leave.getIntent().getStringExtra("title"));
        assertTrue(leave.getIntent().getStringExtra("url").endsWith("/agent/agentAttend/attendReqList.html"));
        assertTrue(card.isFinishing());
    }

    /** Morning sign-in: a street photo, a remark and the place, sent once the photo is uploaded. */
    @Test
    public void morningSignInKeepsThePhotoTheRemarkAndThePlace() throws Exception {
        Activity page = AgentPage.login(server, "13807319001", "ys123456");
        AgentPage.js(page).openCoordChoice4();
        Attendance_PunchCardActivity menu = AgentPage.follow(page, Attendance_PunchCardActivity.class);
        menu.findViewById(R.id.morning_registration).performClick();
        RegistrationInforActivity form = AgentPage.follow(menu, RegistrationInforActivity.class);
        // The form is run for a while before its location address is checked.
        Device.run(form, 500);
        assertEquals("湖南省长沙市雨花区韶山中路", text(form, R.id.location_address));

        // Tapping rl2 starts the photo step, and snap is then given the server and a colour to
        // finish it before save.
        form.findViewById(R.id.rl2).performClick();
        AgentPage.snap(server, form, Color.GREEN);
        ((EditText) form.findViewById(R.id.et_remark)).setText("到岗，准备拜访");
        form.findViewById(R.id.save).performClick();
        // The stored record carries the fileName and path of the photo along with the remark.
        Device.until(() -> attends("ag-s1").size() == 1, 3000);

        JSONObject in = attends("ag-s1").get(0);
        assertEquals(1, in.getInt("attendType"));
        assertEquals("到岗，准备拜访", in.getString("description"));
        assertEquals("湖南省长沙市雨花区韶山中路", in.getString("address"));
        assertTrue(in.getString("fileName").endsWith(".jpg"));
        assertEquals("files/", in.getString("path"));
        Device.run(form, 300);
        // After a stored sign-in the form finishes itself.
        assertTrue(form.isFinishing());
    }

    /** The place entered on the map page: the uploaded photo and the remark come back with it. */
    @Test
    public void morningSignInKeepsThePhotoThroughTheMapPage() throws Exception {
        Activity page = AgentPage.login(server, "13807319001", "ys123456");
        AgentPage.js(page).openCoordChoice4();
        Attendance_PunchCardActivity menu = AgentPage.follow(page, Attendance_PunchCardActivity.class);
        menu.findViewById(R.id.morning_registration).performClick();
        RegistrationInforActivity form = AgentPage.follow(menu, RegistrationInforActivity.class);
        form.findViewById(R.id.rl2).performClick();
        AgentPage.snap(server, form, Color.RED);
        ((EditText) form.findViewById(R.id.et_remark)).setText("先到门店");
        // The name the upload was stored under is read from the last upload request, to compare
        // later with the attendance fileName.
        String uploaded = server.lastRequest("/common/upload.json").getJSONArray("_files").getJSONObject(0).getString("stored");

        // Going to the map page and back gives a new RegistrationInforActivity; save is pressed on
        // the returned form, so the photo name and remark must come back with it.
        form.findViewById(R.id.entering_address).performClick();
        MapChioceActivity2 map = AgentPage.follow(form, MapChioceActivity2.class);
        map.findViewById(R.id.btn_save2).performClick();
        RegistrationInforActivity back = AgentPage.follow(map, RegistrationInforActivity.class);
        back.findViewById(R.id.save).performClick();
        Device.until(() -> attends("ag-s1").size() == 1, 3000);

        assertEquals(uploaded, attends("ag-s1").get(0).getString("fileName"));
        assertEquals("先到门店", attends("ag-s1").get(0).getString("description"));
    }

    @Test
    public void afternoonSignInNeedsAPhotoAndARemark() throws Exception {
        Activity page = AgentPage.login(server, "13807319001", "ys123456");
        AgentPage.js(page).openCoordChoice4();
        Attendance_PunchCardActivity menu = AgentPage.follow(page, Attendance_PunchCardActivity.class);
        menu.findViewById(R.id.afternoon_registration).performClick();
        AfterNoonRegistrationInforActivity form = AgentPage.follow(menu, AfterNoonRegistrationInforActivity.class);
        Device.run(form, 500);

        // The photo is checked before the remark; neither failed save stores anything, as the
        // empty attends list shows.
        form.findViewById(R.id.save).performClick();
        assertEquals("街景照片未提交!", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.rl2).performClick();
        AgentPage.snap(server, form, Color.BLUE);
        form.findViewById(R.id.save).performClick();
        assertEquals("备注信息不能为空!", ShadowToast.getTextOfLatestToast());
        assertTrue(attends("ag-s1").isEmpty());

        ((EditText) form.findViewById(R.id.et_remark2)).setText("拜访结束下班");
        form.findViewById(R.id.save).performClick();
        Device.until(() -> attends("ag-s1").size() == 1, 3000);
        // Afternoon sign-in stores attendType 2, the same type as the card's punch-out.
        assertEquals(2, attends("ag-s1").get(0).getInt("attendType"));
        assertEquals("拜访结束下班", attends("ag-s1").get(0).getString("description"));
    }

    /** The day's attendance of one salesman on the map, as the attendance page opens it. */
    @Test
    public void theDaysAttendanceIsShownOnTheMap() throws Exception {
        Activity page = AgentPage.login(server, "13807319000", "zb123456");
        // The JSON names the salesman id, a date and a display name; the page title is built from
        // name and date.
        AgentPage.js(page).attendDetail("{\"mcUserId\":\"ag-s2\",\"attendTime\":\"2025-06-03\",\"name\":\"王芳\"}");
        PunchCardDetailMapActivity map = AgentPage.follow(page, PunchCardDetailMapActivity.class);
        // A non-empty info text marks the data as drawn.
        Device.until(() -> text(map, R.id.text_Info).length() > 0, 3000);

        assertEquals("王芳:2025-06-03打卡明细", text(map, R.id.text_Info));
        // The expected labels mix full-width and ASCII colons and must match character for
        // character.
        assertEquals("签到时间：2025-06-03 08:21:40\n签到地点:湖南省长沙市雨花区劳动东路139号", text(map, R.id.btn_signin));
        assertEquals("签到时间:2025-06-03 17:48:05\n签到地点：湖南省长沙市雨花区万家丽中路二段8号", text(map, R.id.btn_afternoonsignin));
        BaiduMap bm = ((MapView) map.findViewById(R.id.map_shop)).getMap();
        List<Double> lats = new ArrayList<>();
        // Every Marker overlay is counted here, including any without extra info.
        for (Overlay o : bm.getOverlays()) {
            if (o instanceof Marker) {
                lats.add(((Marker) o).getPosition().latitude);
            }
        }
        assertEquals(2, lats.size());
        // contains compares boxed Doubles with equals, so the latitudes must match exactly with no
        // tolerance.
        assertTrue(lats.contains(28.1402) && lats.contains(28.1195));
    }

    @Test
    public void aDayWithoutSignInSaysSo() throws Exception {
        Activity page = AgentPage.login(server, "13807319000", "zb123456");
        AgentPage.js(page).attendDetail("{\"mcUserId\":\"ag-s2\",\"attendTime\":\"2025-06-04\",\"name\":\"王芳\"}");
        PunchCardDetailMapActivity map = AgentPage.follow(page, PunchCardDetailMapActivity.class);
        // The wait is for the map request to reach the server; tapping sign-in on a day with no
        // morning record then shows a toast instead.
        Device.until(() -> server.lastRequest("/agentattend/get_AgentAttendListByMap.json") != null, 3000);
        Device.run(map, 300);
        map.findViewById(R.id.btn_signin).performClick();
        assertEquals("上午没有签到信息", ShadowToast.getTextOfLatestToast());
    }
}
