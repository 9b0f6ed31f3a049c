/*
 * Robolectric tests of the salesman's store-visit map, opened by logging in and calling the page's
 * ywy_vist bridge method. tapStore finds a store's marker by the merchant name in its
 * AgentListInfo extra, clicks it, and returns the info window, whose buttons check in, check out
 * or order. visits reads the server's agentVistItems for one user. Each test polls that collection
 * after an action and then checks the stored fields. The tests cover check-in and check-out with
 * photos and feedback, the ordering rule, skipping with a reason, picking from the list, search
 * from the order map, and the older visit map's use of the current fix.
 */
package com.zenvevel.sm.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.AgentOrderNavoigationActivity;
import com.zenvevel.sm.activity.AgentRegistrationActivity;
import com.zenvevel.sm.activity.AgentStoreVisitMapActivity;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.SearchImportantActivity;
import com.zenvevel.sm.entity.AgentListInfo;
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

/** Visiting the stores near the device, from the agent's visit page. */
@RunWith(RobolectricTestRunner.class)
public class StoreVisitTest {
    /**
     * Rebuilt before every test, so visit rows written by one test never reach another.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
    }

    /**
     * Logs in as the salesman, asks the page to open the visit map with userLevel 4 in the JSON
     * argument, and returns the map once it has settled.
     */
    private AgentStoreVisitMapActivity visitMap() throws Exception {
        Activity page = AgentPage.login(server, "13807319001", "ys123456");
        AgentPage.js(page).ywy_vist("{\"userLevel\":\"4\"}");
        AgentStoreVisitMapActivity map = AgentPage.follow(page, AgentStoreVisitMapActivity.class);
        AgentPage.settle(map);
        return map;
    }

    /**
     * Package-private so other tests here can use it; throws ClassCastException if mapId is not a
     * MapView.
     */
    static BaiduMap baidu(Activity screen, int mapId) {
        return ((MapView) screen.findViewById(mapId)).getMap();
    }

    /** Taps the store's marker and answers the pop-up it shows. */
    static View tapStore(Activity map, int mapId, String name) {
        BaiduMap bm = baidu(map, mapId);
        for (Overlay o : bm.getOverlays()) {
            // A marker matches only when its "info" extra is an AgentListInfo whose merchant name
            // equals name; overlays without that extra are passed over.
            if (o instanceof Marker && o.getExtraInfo() != null && o.getExtraInfo().get("info") instanceof AgentListInfo
                    && name.equals(((AgentListInfo) o.getExtraInfo().get("info")).getMerchantName())) {
                // Clicking the marker makes the map show its info window, and that window's view
                // is returned so the caller can press its buttons.
                bm.performMarkerClick((Marker) o);
                return bm.getInfoWindow().getView();
            }
        }
        // No matching marker fails the test with the store name in the message.
        throw new AssertionError("no marker for " + name);
    }

    /**
     * Rows without an agentUserId get an empty string from optString, so they never match a
     * non-empty user id.
     */
    private List<JSONObject> visits(String userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : server.collection("agentVistItems")) {
            if (v.optString("agentUserId").equals(userId)) {
                out.add(v);
            }
        }
        return out;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Check in at a store near the device, then register the visit with both photos and feedback. */
    @Test
    public void checkInThenCheckOutWithPhotosAndFeedback() throws Exception {
        AgentStoreVisitMapActivity map = visitMap();
        // The header counts the stores near the device that the map loaded, four here.
        assertEquals("您附近的'门店'数量为4个", text(map.getWindow().getDecorView(), R.id.tv_store_number));

        // btn_qd checks in; the server writes the row asynchronously, so the test polls up to 10 s
        // for exactly one row for ag-s1.
        tapStore(map, R.id.map_visitplan, "好又多超市").findViewById(R.id.btn_qd).performClick();
        Device.until(() -> visits("ag-s1").size() == 1, 10000);
        AgentPage.settle(map);
        assertEquals(1, visits("ag-s1").size());
        JSONObject visit = visits("ag-s1").get(0);
        // The check-in stores the store's agentUserMcId and the device's own fix, meaning its
        // address and its latitude and longitude within 1e-6.
        assertEquals("ag-um2", visit.getString("agentUserMcId"));
        assertEquals("湖南省长沙市雨花区韶山中路", visit.getString("vistAdress"));
        assertEquals(Device.LATITUDE, visit.getDouble("vistLatitude"), 1e-6);
        assertEquals(Device.LONGITUDE, visit.getDouble("vistLongitude"), 1e-6);

        // The pop-up is fetched again after check-in, and its status still reads not visited until
        // the form is sent.
        View pop = tapStore(map, R.id.map_visitplan, "好又多超市");
        assertEquals("拜访状态:未拜访", text(pop, R.id.tv_status));
        pop.findViewById(R.id.btn_qt).performClick();
        // btn_qt opens the registration form only once a check-in exists, as the ordering test
        // shows.
        AgentRegistrationActivity form = AgentPage.follow(map, AgentRegistrationActivity.class);
        // Gives the form 1500 ms to load the store's details before its name is read.
        Device.run(form, 1500);
        assertEquals("好又多超市", text(form.getWindow().getDecorView(), R.id.tv_name));

        // Each photo button is followed by snap, which completes the photo request just made with
        // an image of the given colour.
        form.findViewById(R.id.storephoto).performClick();
        AgentPage.snap(server, form, Color.RED);
        form.findViewById(R.id.displayphoto).performClick();
        AgentPage.snap(server, form, Color.YELLOW);
        // The toast after the second photo confirms that the display photo reached the server.
        assertEquals("陈列照片上传成功！", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.tv_infomessage)).setText("新品\"果汁\"已上架");
        // The feedback contains quotes, which lets the test check that they are stored unchanged.
        form.findViewById(R.id.btn_maketrue).performClick();
        // Submitting returns to a new visit map, which must settle before the pop-up reflects the
        // visit.
        AgentStoreVisitMapActivity back = AgentPage.follow(form, AgentStoreVisitMapActivity.class);
        AgentPage.settle(back);

        visit = visits("ag-s1").get(0);
        // After a normal check-out, isVist is 30 and isSkip is 10; the skip test expects isSkip 20
        // for the same isVist.
        assertEquals("30", visit.getString("isVist"));
        assertEquals("10", visit.getString("isSkip"));
        assertEquals("新品\"果汁\"已上架", visit.getString("vistInfo"));
        // Both image URLs must point at an uploaded file named u followed by digits with a .jpg
        // ending.
        assertTrue(visit.getString("mtImgurl").matches("http://.*/files/u\\d+\\.jpg"));
        assertTrue(visit.getString("clImgurl").matches("http://.*/files/u\\d+\\.jpg"));
        assertEquals("拜访状态:已拜访", text(tapStore(back, R.id.map_visitplan, "好又多超市"), R.id.tv_status));
    }

    /** Ordering needs a visit first; then the billing page opens for that store and visit. */
    @Test
    public void orderingOpensTheSalesPageOfTheVisit() throws Exception {
        AgentStoreVisitMapActivity map = visitMap();
        // Before any check-in, both ordering with btn_kd and check-out are refused with a toast
        // and open nothing.
        tapStore(map, R.id.map_visitplan, "佳惠生活超市").findViewById(R.id.btn_kd).performClick();
        assertEquals("您未拜访本店，请先拜访！", ShadowToast.getTextOfLatestToast());
        tapStore(map, R.id.map_visitplan, "佳惠生活超市").findViewById(R.id.btn_qt).performClick();
        assertEquals("抱歉,请先拜访!", ShadowToast.getTextOfLatestToast());

        tapStore(map, R.id.map_visitplan, "佳惠生活超市").findViewById(R.id.btn_qd).performClick();
        Device.until(() -> visits("ag-s1").size() == 1, 10000);
        AgentPage.settle(map);
        // The id of the visit just created must reappear as the last parameter of the sales page
        // URL.
        String visitId = visits("ag-s1").get(0).getString("vistItemId");
        tapStore(map, R.id.map_visitplan, "佳惠生活超市").findViewById(R.id.btn_kd).performClick();
        CommonWebViewActivity sales = AgentPage.follow(map, CommonWebViewActivity.class);
        String url = sales.getIntent().getStringExtra("url");
        // The URL is passed as the failure message so a mismatch shows the whole URL; merchantId
        // is the store's ag-um3.
        assertTrue(url, url.contains("/agent/salesManage/salesManageIndex.html?merchantId=ag-um3&"));
        assertTrue(url, url.endsWith("&vistItemId=" + visitId));
    }

    /** A visit can be registered as skipped with its reason instead of feedback photos' meaning. */
    @Test
    public void aSkippedVisitKeepsItsReason() throws Exception {
        AgentStoreVisitMapActivity map = visitMap();
        tapStore(map, R.id.map_visitplan, "步步高便利店(香樟路店)").findViewById(R.id.btn_qd).performClick();
        Device.until(() -> visits("ag-s1").size() == 1, 10000);
        AgentPage.settle(map);
        tapStore(map, R.id.map_visitplan, "步步高便利店(香樟路店)").findViewById(R.id.btn_qt).performClick();
        AgentRegistrationActivity form = AgentPage.follow(map, AgentRegistrationActivity.class);
        Device.run(form, 1500);

        // Submit is pressed after each missing piece in turn, which checks the order of
        // validation: store photo, then display photo, then feedback.
        form.findViewById(R.id.btn_maketrue).performClick();
        assertEquals("门店照片未提交！", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.storephoto).performClick();
        AgentPage.snap(server, form, Color.RED);
        form.findViewById(R.id.btn_maketrue).performClick();
        assertEquals("陈列照片未提交！", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.displayphoto).performClick();
        AgentPage.snap(server, form, Color.RED);
        form.findViewById(R.id.btn_maketrue).performClick();
        assertEquals("本店信息反馈不能为空！", ShadowToast.getTextOfLatestToast());

        ((CheckBox) form.findViewById(R.id.cb_ischeck)).setChecked(true);
        // Checking cb_ischeck marks the visit as skipped and shows rl_01, where the reason is
        // chosen.
        assertEquals(View.VISIBLE, form.findViewById(R.id.rl_01).getVisibility());
        form.findViewById(R.id.txv_select).performClick();
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the item at index 1 of the reasons dialog, which is stored below as skipType 2.
        org.robolectric.Shadows.shadowOf(reasons).clickOnItem(1);
        ((EditText) form.findViewById(R.id.tv_infomessage)).setText("店面已关门");
        form.findViewById(R.id.btn_maketrue).performClick();
        AgentPage.follow(form, AgentStoreVisitMapActivity.class);

        JSONObject visit = visits("ag-s1").get(0);
        assertEquals("20", visit.getString("isSkip"));
        assertEquals("2", visit.getString("skipType"));
        // A skipped visit still ends with isVist 30, like an ordinary check-out.
        assertEquals("30", visit.getString("isVist"));
    }

    /** Picking a store in the list under the map marks it on the map, from the first tap on. */
    @Test
    public void aStorePickedInTheListIsMarkedOnTheMap() throws Exception {
        AgentStoreVisitMapActivity map = visitMap();
        ListView list = map.findViewById(R.id.xListView);
        // Adapter positions include header views, so this is the third store row.
        int row = list.getHeaderViewsCount() + 2;
        View view = list.getAdapter().getView(row, null, list);
        String name = ((TextView) view.findViewById(R.id.tv_name)).getText().toString();
        // The same row number serves as both position and id for the click.
        list.performItemClick(view, row, row);
        // Lets the map run 200 ms so it redraws the markers after the pick.
        Device.run(map, 200);
        assertTrue(ShadowToast.showedToast("选择的门店是:" + name));
        // Every overlay that carries extra info is cast to a Marker holding an AgentListInfo, and
        // only the picked store may use the pointe_map icon.
        for (Overlay o : baidu(map, R.id.map_visitplan).getOverlays()) {
            if (o.getExtraInfo() != null) {
                boolean isPicked = name.equals(((AgentListInfo) o.getExtraInfo().get("info")).getMerchantName());
                assertEquals(isPicked, ((Marker) o).getIcon().getResourceId() == R.drawable.pointe_map);
            }
        }
    }

    /** A store found by typing its name, from the order map's search box, opens on the visit map. */
    @Test
    public void aStoreFoundByNameOpensOnTheVisitMap() throws Exception {
        Activity page = AgentPage.login(server, "13807319001", "ys123456");
        AgentPage.js(page).orderNavigation();
        AgentOrderNavoigationActivity orders = AgentPage.follow(page, AgentOrderNavoigationActivity.class);
        AgentPage.settle(orders);
        // Tapping the search field opens SearchImportantActivity rather than editing in place.
        orders.findViewById(R.id.ed_search).performClick();
        SearchImportantActivity search = AgentPage.follow(orders, SearchImportantActivity.class);
        ((EditText) search.findViewById(R.id.ed_search)).setText("超市");
        // Settling lets the search request sent for the typed text complete.
        AgentPage.settle(search);

        ListView lv = search.findViewById(R.id.lv);
        // Two stores match "超市", and the second row is the one opened below.
        assertEquals(2, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(1, null, lv);
        String name = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
        assertEquals("佳惠生活超市", name);
        // The last search request carried the typed text as merchantName.
        assertEquals("超市", server.lastRequest("/agentvist/get_AgentVistListByMap4searchAll.json")
                .getJSONObject("data").getString("merchantName"));
        lv.performItemClick(row, 1, 1);
        AgentStoreVisitMapActivity map = AgentPage.follow(search, AgentStoreVisitMapActivity.class);
        // The visit map is opened with type "1" and the merchant name in its intent extras.
        assertEquals("1", map.getIntent().getStringExtra("type"));
        assertEquals("佳惠生活超市", map.getIntent().getStringExtra("merchantName"));
        AgentPage.settle(map);
        // tapStore throws if the map shows no marker for that name, so this call is itself the
        // check.
        tapStore(map, R.id.map_visitplan, "佳惠生活超市");
    }

    /**
     * The older visit map (its React Native host is not in the app, so Android starts it from an
     * intent): a check-in sends the place of the screen's own fix, latitude and longitude alike,
     * even when the device has moved since the app's first fix.
     */
    @Test
    public void theOlderVisitMapChecksInWhereTheDeviceIsNow() throws Exception {
        // Only the login session is needed; the landing page is not used.
        AgentPage.login(server, "13807319001", "ys123456");
        // Moves the device's fix after login, so the check-in must use this fix and not the one
        // from login.
        Device.locate(28.1340, 113.0240, "湖南省", "长沙市", "雨花区", "湖南省长沙市雨花区木莲路8号");
        // Started straight from an intent, as Android would start it.
        Activity map = Device.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.zenvevel.sm.activity.AgentCustVisitMapActivity.class));
        AgentPage.settle(map);
        tapStore(map, R.id.map_visitplan, "好又多超市").findViewById(R.id.btn_qd).performClick();
        Device.until(() -> visits("ag-s1").size() == 1, 10000);
        AgentPage.settle(map);

        JSONObject visit = visits("ag-s1").get(0);
        assertEquals("ag-um2", visit.getString("agentUserMcId"));
        // The stored coordinates equal the new fix, not Device.LATITUDE and Device.LONGITUDE.
        assertEquals(28.1340, visit.getDouble("vistLatitude"), 1e-6);
        assertEquals(113.0240, visit.getDouble("vistLongitude"), 1e-6);
    }
}
