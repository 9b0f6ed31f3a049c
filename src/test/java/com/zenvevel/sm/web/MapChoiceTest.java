package com.zenvevel.sm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.standin.DeviceGeocoder;
import com.zenvevel.sm.JsCourier;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.MapChioceActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

/** A page asks for a point on the map; the point picked goes back to it or to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapChoiceTest {
    private static final LatLng PICKED = new LatLng(28.1420, 113.0310);
    private StandInServer server;
    private CommonWebViewActivity page;
    private JsCourier bridge;

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
        Web.reset();
        page = Web.loginPage(Web.businessEntry(), R.id.iv_merchantentry);
        bridge = Web.bridge(page);
    }

    /** The map screen the bridge opened, once its first fix of the device's place has come. */
    private MapChioceActivity map() throws Exception {
        MapChioceActivity map = (MapChioceActivity) Device.runUntil(page, a -> a instanceof MapChioceActivity, 3000);
        Device.run(map, 500);
        return map;
    }

    /** The user moves the map to the point and saves it; the geocoder names the place. */
    private void pickAndSave(MapChioceActivity map, String address) throws Exception {
        Address a = new Address(Locale.CHINA);
        a.setAddressLine(0, address);
        a.setLatitude(PICKED.latitude);
        a.setLongitude(PICKED.longitude);
        shadowOf(DeviceGeocoder.get(RuntimeEnvironment.getApplication())).setFromLocation(Collections.singletonList(a));
        ((MapView) map.findViewById(R.id.map_shop)).getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(PICKED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        map.findViewById(R.id.btn_save).performClick();
    }

    private JSONObject byId(String collection, String id) throws Exception {
        for (JSONObject r : server.collection(collection)) {
            if (id.equals(r.getString("id"))) {
                return r;
            }
        }
        throw new AssertionError(id);
    }

    private void login(String path, String body, boolean agent) throws Exception {
        JSONObject user = Web.pagePost(path, body);
        if (agent) {
            bridge.agentSave(user.toString(), "");
        } else {
            bridge.merchantSave(user.toString(), "");
        }
    }

    /** The map starts at the device's place; the point picked goes back to the page with its address. */
    @Test
    public void thePointPickedGoesBackToThePage() throws Exception {
        bridge.openCoordChoice();
        MapChioceActivity map = map();
        LatLng shown = ((MapView) map.findViewById(R.id.map_shop)).getMap().getMapStatus().target;
        assertEquals(Device.LATITUDE, shown.latitude, 1e-6);
        assertEquals(Device.LONGITUDE, shown.longitude, 1e-6);

        pickAndSave(map, "湖南省长沙市雨花区劳动东路99号");
        Web.returnResultAtFinish(page, map, 3000);

        assertEquals("javascript:setCoord(" + PICKED.longitude + "," + PICKED.latitude + ", '湖南省长沙市雨花区劳动东路99号')",
                Web.lastUrl(page, R.id.wv_agree));
        assertEquals("坐标已选择", ShadowToast.getTextOfLatestToast());
    }

    /** A merchant moves the shop's point; the stand-in keeps the new coordinates and address, and the page gets the nearest place. */
    @Test
    public void aMerchantsNewCoordinatesAreSavedAtTheStandIn() throws Exception {
        login("https://mcadv.example/mc/1/user/login.json", "{\"user\":{\"username\":\"13807310001\",\"password\":\"mc123456\"}}", false);
        bridge.changeCoor();
        MapChioceActivity map = map();
        pickAndSave(map, "湖南省长沙市雨花区劳动东路99号");
        Web.returnResultAtFinish(page, map, 3000);
        assertEquals("javascript:changeAddreForAndroid('湖南省长沙市雨花区劳动东路139号','')", Web.lastUrl(page, R.id.wv_agree));

        assertEquals("新的坐标地址更新成功！", ShadowToast.getTextOfLatestToast());
        JSONObject shop = byId("webMerchants", "w-mc1");
        assertEquals(PICKED.latitude, shop.getDouble("latitude"), 1e-9);
        assertEquals(PICKED.longitude, shop.getDouble("longitude"), 1e-9);
        assertEquals("湖南省长沙市雨花区劳动东路99号", shop.getString("address"));
    }

    /** An agent moves its point; the stand-in keeps it, and the nearby list measures from it. */
    @Test
    public void anAgentsNewCoordinatesAreSavedAtTheStandIn() throws Exception {
        login("https://agentadv.example/appLogin.json", "{\"data\":{\"userName\":\"13807310002\",\"password\":\"ag123456\"}}", true);
        bridge.changeAgentCoor();
        MapChioceActivity map = map();
        pickAndSave(map, "湖南省长沙市雨花区劳动东路99号");
        Device.until(map::isFinishing, 3000);

        assertEquals("新的坐标地址更新成功！", ShadowToast.getTextOfLatestToast());
        JSONObject agent = byId("agentShops", "w-a1");
        assertEquals(PICKED.latitude, agent.getDouble("latitude"), 1e-9);
        assertEquals(PICKED.longitude, agent.getDouble("longitude"), 1e-9);
    }

    /** Without a logged-in merchant the stand-in refuses the new coordinates and says why. */
    @Test
    public void coordinatesWithoutALoginAreRefused() throws Exception {
        bridge.changeCoor();
        MapChioceActivity map = map();
        pickAndSave(map, "湖南省长沙市雨花区劳动东路99号");
        Device.until(() -> ShadowToast.getTextOfLatestToast() != null, 3000);

        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("clientInfo.userId"));
        assertEquals(28.1360, byId("webMerchants", "w-mc1").getDouble("latitude"), 1e-9);
    }
}
