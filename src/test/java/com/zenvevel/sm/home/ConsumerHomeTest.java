/*
 * Drives the consumer home screen from the launcher against an in-process server, then checks what
 * the screen renders against that server's records. Each test starts with a fresh server from
 * Device.prepare and a cleared user and tab-screen reference from HomeApp.freshProcess. Tests edit
 * or add server records before opening the home, so the app fetches the edited data. The helpers
 * record, newest and newestNotes work out the expected values from the same collections, so
 * expectations follow the seed data rather than fixed text. Going back to the home always passes
 * through the tab screen and a back key press.
 */
package com.zenvevel.sm.home;

import static com.zenvevel.sm.home.HomeApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.ConsumerFragment;
import com.zenvevel.sm.activity.FirstActivity;
import com.zenvevel.sm.activity.MainTabActivity;
import com.zenvevel.sm.newinterface.SelectCitiesDialogActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;
import com.zenvevel.sm.ui.CustomDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The consumer home: weather and almanac, the feed, a like, and the city switch. */
@RunWith(RobolectricTestRunner.class)
public class ConsumerHomeTest {
    /**
     * Replaced in every setUp. Tests change its collections in place and read the requests the app
     * sent through lastRequest.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server is prepared before the in-memory user and Common.mainTabActivity are cleared.
        // This keeps a previous test's login or tab screen from carrying into the launch.
        server = Device.prepare();
        HomeApp.freshProcess();
    }

    @Test
    public void homeShowsTheWeatherAlmanacAndNewestNotesOfTheStandIn() throws Exception {
        // Sets the same values on the record's top-level fields and on its nested now object. The
        // expected "31°晴" then holds whichever of the two the screen reads.
        JSONObject station = record("weather", "city", "长沙");
        station.put("temperature", "31").put("weather", "晴");
        station.getJSONObject("now").put("temperature", "31").put("weather", "晴");
        // The calendar record used by the later checks. Month 6 and day 18 with the lunar month
        // and day give "6/18农历五月十三". The yi array gives " 祭祀 祈福", and week "二" shows as "周二".
        server.collection("calendars").add(new JSONObject().put("id", "hcal9").put("month", "6").put("day", "18")
                .put("week", "二").put("lunarmonth", "五月").put("lunarday", "十三").put("star", "双子座")
                .put("solarTerms", "芒种").put("huangli", new JSONObject().put("yi", new JSONArray("[\"祭祀\",\"祈福\"]"))
                        .put("ji", new JSONArray("[\"开市\"]")).put("suici", new JSONArray("[\"甲辰年\"]"))));
        // Copies note hn1 through toString and a re-parse, so the new note has every field of hn1
        // without sharing its nested objects. It then sets a new id and title, and an updateTime
        // of now, written in the same string format as the seed.
        server.collection("custInfos").add(new JSONObject(record("custInfos", "id", "hn1").toString())
                .put("id", "hn9").put("infoTitle", "橘子洲烟花").put("infoContent", "周六晚上看烟花")
                .put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        // Computed after the insert, so the list includes hn9 with its current-time updateTime.
        List<JSONObject> notes = newestNotes();

        ConsumerFragment home = HomeApp.openHome(server);

        // The weather request carries the device's latitude inside clientInfo. The 1e-6 delta only
        // absorbs double rounding.
        assertEquals(Device.LATITUDE, server.lastRequest(HomeApp.WEATHER).getJSONObject("clientInfo")
                .getDouble("latitude"), 1e-6);
        assertEquals("31°晴", text(home, R.id.temperature));
        assertEquals("6/18农历五月十三", text(home, R.id.time));
        // The left and right columns show the first two notes in newest-first order, so the seed
        // must hold at least two notes of infoType 2.
        assertEquals(notes.get(0).getString("infoTitle"), text(home, R.id.infoTitle));
        assertEquals(notes.get(1).getString("infoTitle"), text(home, R.id.infoTitleright));
        assertEquals(notes.get(0).getString("welcomeCount"), text(home, R.id.notecou));
        assertEquals(server.collection("custUserFriends").get(0).getString("nickName"), text(home, R.id.nickNameuf));
        // newest returns null when no record matches, so a seed without a recommended recipe fails
        // here with a NullPointerException rather than an assertion message.
        assertEquals(newest("custRecipes", "recommend", "Y", "updateTime").getString("shortTitle"), text(home, R.id.ccsg1sum));
        assertEquals(newest("custNews", "position", "1", "createTime").getString("shortTitle"), text(home, R.id.newshortTitle));

        // Tapping tianqi1 swaps the news area for the almanac panel, and tapping tv_ct swaps it
        // back. The panel's text is read only while it is visible.
        home.findViewById(R.id.tianqi1).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.jqxinfo).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.xinwen).getVisibility());
        assertEquals("31°", text(home, R.id.temperature1));
        assertEquals(" 祭祀 祈福", text(home, R.id.jqyi));
        assertEquals("周二", text(home, R.id.jqweek));
        home.findViewById(R.id.tv_ct).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.jqxinfo).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.xinwen).getVisibility());
    }

    @Test
    public void theWeatherIsThatOfTheStationNearestTheDevice() throws Exception {
        // Moves the device near the Guangzhou station. The expected text is built from that
        // station's record instead of being written out.
        Device.locate(23.1291, 113.2644, "广东省", "广州市", "天河区", "广东省广州市天河区天河路385号");
        JSONObject guangzhou = record("weather", "city", "广州");

        ConsumerFragment home = HomeApp.openHome(server);

        assertEquals(guangzhou.getString("temperature") + "°" + guangzhou.getString("weather"),
                text(home, R.id.temperature));
    }

    @Test
    public void farFromEveryStationTheFailureIsShownAndNoFeedIsAsked() throws Exception {
        Device.locate(30.5928, 114.3055, "湖北省", "武汉市", "江岸区", "湖北省武汉市江岸区沿江大道");
        // Launches by hand instead of using openHome, because openHome waits for the feed request,
        // which this case never sends.
        Activity front = Device.runUntil(Device.launch(), a -> a instanceof FirstActivity, 5000);
        front.findViewById(R.id.tx_consumption).performClick();
        front = Device.runUntil(front, a -> a instanceof ConsumerFragment, 3000);
        // The failure toast is awaited before checking that no feed was requested, so a late
        // request would still be caught.
        Device.until(() -> "当前位置没有天气信息".equals(ShadowToast.getTextOfLatestToast()), 5000);

        assertNull(server.lastRequest(HomeApp.FEED));
    }

    @Test
    public void aLikeOnANoteIsCountedByTheStandInAndShownOnReturn() throws Exception {
        ConsumerFragment home = HomeApp.openHome(server);
        // The left column's note is the newest one, so this is the note that notezanleft likes.
        // liked is the collection's own object, so a count the server stores back on it is visible
        // here.
        JSONObject liked = record("custInfos", "id", newestNotes().get(0).getString("id"));
        int before = liked.getInt("welcomeCount");

        home.findViewById(R.id.notezanleft).performClick();
        // The request is awaited first. The extra 300 ms lets the app handle the response before
        // the count is read.
        Device.until(() -> server.lastRequest("/custinfo/update.json") != null, 5000);
        Device.run(home, 300);
        assertEquals(liked.getString("id"), server.lastRequest("/custinfo/update.json").getJSONObject("data").getString("id"));
        assertEquals(before + 1, liked.getInt("welcomeCount"));

        // Leaving for the tab screen and pressing back brings a home screen to the front again.
        // Its refetched feed must show the count plus one.
        MainTabActivity tabs = HomeApp.tapTo(home, R.id.sqg, MainTabActivity.class);
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ConsumerFragment again = (ConsumerFragment) Device.runUntil(tabs, a -> a instanceof ConsumerFragment, 3000);
        Device.until(() -> text(again, R.id.notecou).equals(String.valueOf(before + 1)), 5000);
    }

    @Test
    public void aCityPickedFromTheRegionsIsShownAndTheLocatedOneOfferedOnTheNextStart() throws Exception {
        ConsumerFragment home = HomeApp.openHome(server);
        home.findViewById(R.id.tv_ct).performClick();
        // Clicking tv_ct only starts the picker through an intent. The test then starts the picker
        // itself from that intent.
        Intent asked = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectCitiesDialogActivity.class.getName(), asked.getComponent().getClassName());

        Activity picker = Device.start(asked);
        pick(picker, "湖南省");
        pick(picker, "株洲市");
        pick(picker, "天元区");
        assertTrue(picker.isFinishing());
        // The picker was started on its own, so its result is passed to the home by hand with
        // receiveResult.
        shadowOf(home).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("株洲", text(home, R.id.tv_ct));

        // The next start of the home offers the located city back; "取消" keeps the picked one.
        MainTabActivity tabs = HomeApp.tapTo(home, R.id.zhg, MainTabActivity.class);
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ConsumerFragment again = (ConsumerFragment) Device.runUntil(tabs, a -> a instanceof ConsumerFragment, 3000);
        // The prompt names the located city while the picked one is still shown.
        Dialog offer = cityOffer();
        assertTrue(text(offer.findViewById(R.id.ui_dialog_message)).contains("长沙市"));
        offer.findViewById(R.id.ui_dialog_positive).performClick();
        assertEquals("株洲", text(again, R.id.tv_ct));

        // Switching goes back to the located city and forgets the picked one.
        Activity third = HomeApp.tapTo(again, R.id.zcg, MainTabActivity.class);
        third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Excludes again, so the wait ends only when a different home screen is in front.
        ConsumerFragment fourth = (ConsumerFragment) Device.runUntil(third, a -> a instanceof ConsumerFragment && a != again, 3000);
        // The negative button switches back to the located city, which is shown with its full
        // name, "长沙市".
        cityOffer().findViewById(R.id.ui_dialog_negative).performClick();
        assertEquals("长沙市", text(fourth, R.id.tv_ct));
    }

    /** The showing city switch prompt (a CustomDialog). */
    private static Dialog cityOffer() {
        // ShadowDialog keeps every dialog shown during the test. Only a CustomDialog that is still
        // showing counts, so dismissed prompts from earlier steps are skipped. There is no waiting
        // here, so the prompt must already be up when this is called.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CustomDialog && d.isShowing()) {
                return d;
            }
        }
        throw new AssertionError("no city switch prompt showing");
    }

    /**
     * Matches adapter items with name.equals, so it finds rows only when the adapter's items equal
     * the given strings. It clicks with a null view and uses the position as the id.
     */
    private void pick(Activity picker, String name) {
        ListView list = (ListView) picker.findViewById(R.id.lv_cities);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    /**
     * Returns the first record whose field, read as a string, equals value. optString gives an
     * empty string for a missing field, so such a record never matches a non-empty value.
     */
    private JSONObject record(String collection, String field, String value) {
        for (JSONObject r : server.collection(collection)) {
            if (value.equals(r.optString(field))) {
                return r;
            }
        }
        throw new AssertionError("no " + collection + " with " + field + " " + value);
    }

    /** The newest record of a collection with field = value, by the given time field. */
    private JSONObject newest(String collection, String field, String value, String time) {
        // Compares the time fields as strings. For zero-padded "yyyy-MM-dd HH:mm:ss" text, string
        // order is the same as time order. The strict > keeps the earlier record on a tie, and the
        // method returns null when nothing matches.
        JSONObject best = null;
        for (JSONObject r : server.collection(collection)) {
            if (value.equals(r.optString(field)) && (best == null || r.optString(time).compareTo(best.optString(time)) > 0)) {
                best = r;
            }
        }
        return best;
    }

    /** The notes (infoType 2) of the store, newest first. */
    private List<JSONObject> newestNotes() {
        // Only records whose infoType is "2" count as notes.
        List<JSONObject> notes = new ArrayList<>();
        for (JSONObject r : server.collection("custInfos")) {
            if ("2".equals(r.optString("infoType"))) {
                notes.add(r);
            }
        }
        // Sorts by updateTime in descending string order, with b before a. List.sort is stable, so
        // notes with equal times keep their collection order.
        notes.sort((a, b) -> b.optString("updateTime").compareTo(a.optString("updateTime")));
        return notes;
    }
}
