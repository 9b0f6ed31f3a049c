package com.zenvevel.sm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.AgentMapActivity;
import com.zenvevel.sm.activity.AgentSearchActivity;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.NearAgentActivity;
import com.zenvevel.sm.activity.PurchaseActivity;
import com.zenvevel.sm.activity.SearchAgentGoodsActivity;
import com.zenvevel.sm.activity.SearchAgentsActivity;
import com.zenvevel.sm.entity.AgentInfo;
import com.zenvevel.sm.entity.CategoryInfo;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The merchant's purchasing home, its searches, and the agents near the device. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
        Web.reset();
        // the user's own data: a cold-store agent next door and a category for it
        server.collection("agentTypes").add(new JSONObject().put("id", "4").put("name", "冷冻食品")
                .put("url", "https://mcadv.shop.example/page/agent/agentType.html?typeId=4"));
        // Neither promoted nor recommended, so this agent can appear in the near list but is
        // filtered out of the local picks; the tests expect it to be the nearest agent.
        server.collection("agentShops").add(new JSONObject().put("id", "w-a5").put("agentName", "雨花冷链仓")
                .put("address", "长沙市雨花区韶山中路120号").put("url", "https://mcadv.shop.example/page/agent/agentHome.html?agentId=w-a5")
                .put("promote", false).put("recommend", false).put("agentTypeId", 4)
                .put("latitude", 28.1370).put("longitude", 113.0230));
        // Platform mc is what count() matches for the merchant badge, so this record raises the
        // expected badge number by one.
        server.collection("pushMessages").add(new JSONObject().put("id", "w-m5").put("platform", "mc").put("title", "到货提醒")
                .put("msgContent", "冷冻水饺已到货").put("updateTime", "2024-03-03 08:00:00").put("url", "https://mcadv.shop.example/page/msg/msg.html"));
    }

    /** From the merchant's web page, the page's goPurchase opens the purchasing home, once its lists have come. */
    private PurchaseActivity purchaseHome() throws Exception {
        CommonWebViewActivity page = Web.loginPage(Web.businessEntry(), R.id.iv_merchantentry);
        Web.bridge(page).goPurchase();
        PurchaseActivity home = (PurchaseActivity) Device.runUntil(page, a -> a instanceof PurchaseActivity, 3000);
        ListView near = home.findViewById(R.id.list_nearshops);
        Device.until(() -> near.getAdapter() != null && home.<TextView>findViewById(R.id.circleTextview).length() > 0, 5000);
        return home;
    }

    /**
     * Rows that are not AgentInfo are skipped, so the result holds agent names only and can be
     * compared with nearby().
     */
    private static List<String> names(ListAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof AgentInfo) {
                out.add(((AgentInfo) adapter.getItem(i)).getName());
            }
        }
        return out;
    }

    /** The stand-in's agents within the radius of the device (all with a place when 0), nearest first. */
    private List<String> nearby(double radius, boolean recommendedOnly) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : server.collection("agentShops")) {
            if (!a.has("latitude") || recommendedOnly && !a.optBoolean("recommend")) {
                continue;
            }
            if (radius == 0 || metres(a.getDouble("latitude"), a.getDouble("longitude")) <= radius) {
                found.add(a);
            }
        }
        // Orders by rounded metres; List.sort is stable, so agents at the same rounded distance
        // keep their collection order.
        found.sort((x, y) -> Long.compare(metres(x.optDouble("latitude"), x.optDouble("longitude")),
                metres(y.optDouble("latitude"), y.optDouble("longitude"))));
        List<String> names = new ArrayList<>();
        for (JSONObject a : found) {
            names.add(a.getString("agentName"));
        }
        return names;
    }

    private int count(String collection, String field, String value) {
        int n = 0;
        for (JSONObject r : server.collection(collection)) {
            // optString gives an empty string for a missing field, so a record without the field
            // never matches a non-empty value.
            n += value.equals(r.optString(field)) ? 1 : 0;
        }
        return n;
    }

    /**
     * Haversine distance from Device.LATITUDE/LONGITUDE on a 6371000 m sphere, rounded to whole
     * metres; for example a point 0.001 degrees of latitude away gives 6371000 × 0.0000174533 ≈
     * 111.19, returned as 111.
     */
    private static long metres(double lat, double lon) {
        double p1 = Math.toRadians(Device.LATITUDE), p2 = Math.toRadians(lat);
        double dp = p2 - p1, dl = Math.toRadians(lon - Device.LONGITUDE);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    /** Categories, banners, the agents within 10 km of the device nearest first, the local picks and the badge. */
    @Test
    public void purchasingHomeShowsTheSuppliersNearTheDevice() throws Exception {
        PurchaseActivity home = purchaseHome();

        ListAdapter near = home.<ListView>findViewById(R.id.list_nearshops).getAdapter();
        // The near list must hold exactly the agents within 10 km, in the same nearest-first order
        // nearby() computes.
        assertEquals(nearby(10000, false), names(near));
        // Keeps only the known agents' names to pin their relative order; the expected list has
        // four names, so the agent whose name starts with 株洲 must not be within the 10 km list at
        // all.
        assertEquals(Arrays.asList("雨花冷链仓", "雨花副食批发部", "湘江酒水配送中心", "岳麓日化总代理"),
                names(near).stream().filter(n -> n.startsWith("雨花冷") || n.startsWith("雨花副") || n.startsWith("湘江酒")
                        || n.startsWith("岳麓日") || n.startsWith("株洲")).collect(java.util.stream.Collectors.toList()));
        // The tolerance of 0.5 covers metres() rounding to whole metres while the screen may keep
        // a fractional distance.
        assertEquals(metres(28.1370, 113.0230), ((AgentInfo) near.getItem(0)).getDistance(), 0.5);
        assertEquals(metres(28.1390, 113.0250), ((AgentInfo) near.getItem(1)).getDistance(), 0.5);
        assertEquals(nearby(20000, true), names(home.<ListView>findViewById(R.id.list_localshops).getAdapter()));
        assertTrue(nearby(20000, true).containsAll(Arrays.asList("雨花副食批发部", "岳麓日化总代理")));
        List<String> categories = new ArrayList<>();
        for (CategoryInfo c : Common.agentCategorys) {
            categories.add(c.getTitle());
        }
        // The category count must equal the agentTypes collection, which includes the type setUp
        // added.
        assertEquals(server.collection("agentTypes").size(), categories.size());
        assertTrue(categories.containsAll(Arrays.asList("食品饮料", "酒水", "日化用品", "冷冻食品")));
        int banners = 0;
        for (JSONObject ad : server.collection("ads")) {
            // A banner counts only when ad_type, position and show_status are all the strings
            // shown; any other ad is expected to stay off the carousel.
            banners += "2".equals(ad.optString("ad_type")) && "2".equals(ad.optString("position"))
                    && "1".equals(ad.optString("show_status")) ? 1 : 0;
        }
        // banners is reassigned in the loop and so is not effectively final; this copy is what
        // lets the lambda below read it.
        int shownBanners = banners;
        // The dot indicator gets one child per banner, so its child count stands for the number of
        // banners shown.
        Device.until(() -> home.<android.widget.LinearLayout>findViewById(R.id.ll_dots).getChildCount() == shownBanners, 3000);
        String messages = String.valueOf(count("pushMessages", "platform", "mc"));
        // The badge shows the count of mc push messages as plain text, which is why count() is
        // turned into a String.
        assertEquals(messages, home.<TextView>findViewById(R.id.circleTextview).getText().toString());
        assertTrue(Device.visibleTexts(home).containsAll(Arrays.asList("雨花冷链仓", "冷冻食品", "满500元免费配送")));

        // the warehouse entry the stand-in configures opens with the merchant's message count
        home.findViewById(R.id.iv_mywarehouse).performClick();
        CommonWebViewActivity warehouse = (CommonWebViewActivity) Device.runUntil(home, a -> a instanceof CommonWebViewActivity, 3000);
        // The warehouse page URL must carry the type=1 parameter that the app appends.
        assertEquals("https://mcadv.shop.example/page/warehouse/warehouse.html?&type=1", Web.lastUrl(warehouse, R.id.wv_agree));
        // The warehouse screen must carry over the same message count as the purchasing home's
        // badge.
        assertEquals(messages, warehouse.<TextView>findViewById(R.id.circleTextview).getText().toString());
    }

    /** Hot searches, a goods search and an agent search answered by the stand-in. */
    @Test
    public void searchesFindGoodsAndAgents() throws Exception {
        PurchaseActivity home = purchaseHome();
        home.findViewById(R.id.rl_search).performClick();
        AgentSearchActivity search = (AgentSearchActivity) Device.runUntil(home, a -> a instanceof AgentSearchActivity, 3000);
        Device.until(() -> Device.visibleTexts(search).contains("副食"), 3000);
        assertTrue(Device.visibleTexts(search).containsAll(Arrays.asList("矿泉水", "副食")));

        Web.type(search, R.id.search_et, "矿泉水");
        search.findViewById(R.id.btn_search).performClick();
        Activity goods = Device.runUntil(search, a -> a instanceof SearchAgentGoodsActivity
                && Device.visibleTexts(a).contains("怡宝矿泉水 555ml*24"), 6000);
        assertTrue(Device.visibleTexts(goods).contains("农夫山泉矿泉水 550ml*12"));
        // A product unrelated to the query must not appear, so the results are filtered rather
        // than listing every product.
        assertTrue(!Device.visibleTexts(goods).contains("金龙鱼调和油 5L"));
        assertEquals("矿泉水", server.lastRequest("/mc/1/product/search.json").getString("productName"));

        search.findViewById(R.id.rl_choice_type).performClick();
        android.widget.PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The second radio button in the type popup switches the search from goods to merchants,
        // which the label check then confirms.
        types.getContentView().findViewById(R.id.radiobt2).performClick();
        assertEquals("商家", search.<TextView>findViewById(R.id.tv_search_type).getText().toString());
        Web.type(search, R.id.search_et, "酒水");
        search.findViewById(R.id.btn_search).performClick();
        Activity agents = Device.runUntil(search, a -> a instanceof SearchAgentsActivity
                && Device.visibleTexts(a).contains("湘江酒水配送中心"), 5000);
        assertTrue(!Device.visibleTexts(agents).contains("雨花副食批发部"));
        // In merchant mode the same search text is sent as agentName to the near-agent path
        // instead of the goods search path.
        assertEquals("酒水", server.lastRequest("/mc/1/product/nearAgent.json").getString("agentName"));
    }

    /** The agents near the device, nearest first, and on the map, where a marker opens the agent's page. */
    @Test
    public void agentsNearTheDeviceAreListedAndMapped() throws Exception {
        // Called only for what it sets up, such as the merchant's login; the returned home screen
        // is not used here.
        purchaseHome();
        Activity near = Device.start(new Intent(RuntimeEnvironment.getApplication(), NearAgentActivity.class));
        ListView list = near.findViewById(R.id.xListView);
        List<String> all = nearby(0, false);
        // The test expects the list's first load to hold at most the ten nearest agents.
        List<String> firstPage = all.subList(0, Math.min(10, all.size()));
        Device.until(() -> list.getAdapter() != null && names(list.getAdapter()).size() == firstPage.size(), 5000);
        assertEquals(firstPage, names(list.getAdapter()));
        assertTrue(all.indexOf("雨花冷链仓") < all.indexOf("雨花副食批发部") && all.indexOf("岳麓日化总代理") < all.indexOf("株洲粮油供应站"));
        // The list shows the distance as whole metres followed by ".0m"; a long concatenated with
        // ".0m" yields that text.
        assertTrue(Device.visibleTexts(near).contains(metres(28.1390, 113.0250) + ".0m"));

        near.findViewById(R.id.btnShopMap).performClick();
        AgentMapActivity map = (AgentMapActivity) Device.runUntil(near, a -> a instanceof AgentMapActivity, 3000);
        com.baidu.mapapi.map.BaiduMap baidu = map.<MapView>findViewById(R.id.map_shop).getMap();
        List<String> mapped = nearby(20000, false);
        // Waits for at least as many overlays as agents, since the map may hold overlays that are
        // not markers.
        Device.until(() -> baidu.getOverlays().size() >= mapped.size(), 5000);
        List<String> titles = new ArrayList<>();
        Marker cold = null;
        for (Overlay o : baidu.getOverlays()) {
            if (o instanceof Marker) {
                titles.add(((Marker) o).getTitle());
                if ("雨花冷链仓".equals(((Marker) o).getTitle())) {
                    cold = (Marker) o;
                }
            }
        }
        // Both lists are sorted before comparing, so only which markers exist is checked, not the
        // order they were added in.
        titles.sort(null);
        mapped.sort(null);
        assertEquals(mapped, titles);
        assertTrue(titles.containsAll(Arrays.asList("岳麓日化总代理", "湘江酒水配送中心", "雨花冷链仓", "雨花副食批发部")));
        assertTrue(baidu.performMarkerClick(cold));
        // Clicking the marker is expected to open its info window, and clicking that window opens
        // the agent's page.
        assertTrue(baidu.performInfoWindowClick());
        CommonWebViewActivity agentPage = (CommonWebViewActivity) Device.runUntil(map, a -> a instanceof CommonWebViewActivity, 3000);
        assertEquals("雨花冷链仓", agentPage.getIntent().getStringExtra("title"));
        assertEquals("https://mcadv.shop.example/page/agent/agentHome.html?agentId=w-a5&type=1", Web.lastUrl(agentPage, R.id.wv_agree));
    }

    /** Panning the agents' map to another town asks for the agents around the place shown. */
    @Test
    public void theAgentsMapShowsTheAgentsAroundThePlaceShown() throws Exception {
        purchaseHome();
        AgentMapActivity map = (AgentMapActivity) Device.start(new Intent(RuntimeEnvironment.getApplication(), AgentMapActivity.class));
        BaiduMap baidu = map.<MapView>findViewById(R.id.map_shop).getMap();
        // Moves the map centre to a point far from the device, where only the agent named 株洲 is
        // expected to appear.
        baidu.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(27.83, 113.15)));
        Device.until(() -> baidu.getOverlays().stream()
                .anyMatch(o -> o instanceof Marker && "株洲粮油供应站".equals(((Marker) o).getTitle())), 5000);
        // The map request must carry the map's new centre as clientInfo.latitude, not the device's
        // own position.
        assertEquals(27.83, server.lastRequest("/mc/1/product/map.json").getJSONObject("clientInfo").getDouble("latitude"), 1e-6);
    }
}
