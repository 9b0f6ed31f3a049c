package com.zenvevel.sm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevel.sm.JsCourier;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.AgentHomeActivity;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.DistriLoginActivity;
import com.zenvevel.sm.activity.FactoryLoginActivity;
import com.zenvevel.sm.activity.MerchantLoginActivity;
import com.zenvevel.sm.activity.SearchCompanyActivity;
import com.zenvevel.sm.activity.SearchCompanyGoodsActivity;
import com.zenvevel.sm.activity.SearchFactorysActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The role logins against the stand-in's users, the agent's procurement home and its searches. */
@RunWith(RobolectricTestRunner.class)
public class AgentHomeTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
        Web.reset();
    }

    /** Starts a login screen (nothing in the app starts these) and logs in with the phone and password. */
    private static Activity login(Class<? extends Activity> screen, String phone, String password) throws Exception {
        // Each screen comes from its own intent, and the helper only clicks; callers wait for the
        // outcome, a new activity or a toast.
        Activity login = Device.start(new Intent(RuntimeEnvironment.getApplication(), screen));
        Web.type(login, R.id.name, phone);
        Web.type(login, R.id.password, password);
        login.findViewById(R.id.login_btn1).performClick();
        return login;
    }

    private static AgentHomeActivity agentHome() throws Exception {
        // Logs in as the seeded distribution centre, whose user id w-dc1 the product request is
        // expected to carry.
        Activity login = login(DistriLoginActivity.class, "13807310003", "dc123456");
        AgentHomeActivity home = (AgentHomeActivity) Device.runUntil(login, a -> a instanceof AgentHomeActivity, 5000);
        GridView grid = home.findViewById(R.id.grid_view);
        try {
            // More than six grid entries means the product reply has arrived.
            Device.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 6, 5000);
        } catch (AssertionError e) {
            // On timeout the failure is rethrown with the grid count, the visible texts and the
            // latest toast, so a stalled login can be told from an empty reply by the message
            // alone.
            throw new AssertionError("grid " + (grid.getAdapter() == null ? null : grid.getAdapter().getCount()) + " "
                    + Device.visibleTexts(home) + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), e);
        }
        return home;
    }

    /** The distribution centre's login opens the procurement home with the stand-in's banners and goods. */
    @Test
    public void distributionLoginOpensTheProcurementHomeWithTheGoods() throws Exception {
        // Adds a product to the agent home feed, so the grid must show the seeded goods followed
        // by this one.
        server.collection("agentHomeProducts").add(new JSONObject().put("id", "w-g9").put("name", "王老吉凉茶 310ml*24")
                .put("imgUrl", "http://img.shop.example/files/splash_ad.png"));
        AgentHomeActivity home = agentHome();

        JSONObject asked = server.lastRequest("/product/get_ProductListByNewMapPage.json");
        // The home asks for 28 rows on its first page, as the distribution user.
        assertEquals(28, asked.getJSONObject("data").getInt("rows"));
        assertTrue(asked.getJSONObject("clientInfo").getString("userId").equals("w-dc1"));
        GridView grid = home.findViewById(R.id.grid_view);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            // Null grid items are skipped, so only products add names.
            if (item != null) {
                names.append(((com.zenvevel.sm.entity.AgentHomeProduct.RowsBean) item).getName()).append('|');
            }
        }
        // The seeded five come first and the added one last, each followed by a bar.
        assertEquals("旺旺雪饼 520g|康师傅红烧牛肉面 5连包|青岛啤酒 500ml*12|蓝月亮洗衣液 3kg|金龙鱼大米 10kg|王老吉凉茶 310ml*24|", names.toString());
        int shown = 0;
        // Counts the ads that qualify as home banners, type 3, position 1 and shown; one dot per
        // banner is expected.
        for (JSONObject ad : server.collection("ads")) {
            shown += "3".equals(ad.optString("ad_type")) && "1".equals(ad.optString("position"))
                    && "1".equals(ad.optString("show_status")) ? 1 : 0;
        }
        int banners = shown;
        Device.until(() -> home.<LinearLayout>findViewById(R.id.ll_dots).getChildCount() == banners, 3000);

        // a product opens its suppliers' page
        Device.until(() -> cell(grid, "青岛啤酒 500ml*12") != null, 3000);
        // cell looks only at child views already laid out, hence the wait above until the beer
        // cell exists.
        View beer = cell(grid, "青岛啤酒 500ml*12");
        int position = grid.getPositionForView(beer);
        // Passes the cell's own position and id, as a finger tap would.
        grid.performItemClick(beer, position, grid.getItemIdAtPosition(position));
        CommonWebViewActivity page = (CommonWebViewActivity) Device.runUntil(home, a -> a instanceof CommonWebViewActivity, 3000);
        assertEquals("青岛啤酒 500ml*12", page.getIntent().getStringExtra("title"));
        // The supplier list URL carries the product name as title, type 1 and the product's id
        // w-g3.
        assertEquals("https://agentadv.zenvevel.com//agent/procurementManage/factoryList.html?title=青岛啤酒 500ml*12&type=1&id=w-g3",
                Web.lastUrl(page, R.id.wv_agree));
    }

    /**
     * Searches the grid's laid-out children by their text field, returning null while no cell with
     * that name is on screen.
     */
    private static View cell(GridView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            TextView text = child.findViewById(R.id.text);
            if (text != null && name.contentEquals(text.getText())) {
                return child;
            }
        }
        return null;
    }

    /** The procurement searches: hot terms, goods by name and factories by name, from the stand-in. */
    @Test
    public void procurementSearchesFindGoodsAndFactories() throws Exception {
        AgentHomeActivity home = agentHome();
        home.findViewById(R.id.title).performClick();
        SearchCompanyActivity search = (SearchCompanyActivity) Device.runUntil(home, a -> a instanceof SearchCompanyActivity, 3000);
        Device.until(() -> Device.visibleTexts(search).containsAll(Arrays.asList("啤酒", "食品厂")), 3000);

        Web.type(search, R.id.search_et, "啤酒");
        search.findViewById(R.id.btn_search).performClick();
        // Waits for a goods result screen that already shows the expected match, since the list
        // fills after the screen starts.
        Activity goods = Device.runUntil(search, a -> a instanceof SearchCompanyGoodsActivity
                && Device.visibleTexts(a).contains("雪花啤酒 330ml*24"), 6000);
        assertTrue(Device.visibleTexts(goods).contains("青岛啤酒 500ml*12"));
        // Goods whose names lack the term are left out.
        assertTrue(!Device.visibleTexts(goods).contains("旺旺雪饼 520g"));
        assertEquals("啤酒", server.lastRequest("/product/productSearch4home.json").getJSONObject("data").getString("name"));

        search.findViewById(R.id.rl_choice_type).performClick();
        // The type chooser is a PopupWindow; radiobt2 switches the search to factories, shown as
        // 厂家.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.radiobt2).performClick();
        assertEquals("厂家", search.<TextView>findViewById(R.id.tv_search_type).getText().toString());
        Web.type(search, R.id.search_et, "食品");
        search.findViewById(R.id.btn_search).performClick();
        Activity factories = Device.runUntil(search, a -> a instanceof SearchFactorysActivity
                && Device.visibleTexts(a).contains("湖南旺旺食品厂"), 5000);
        assertTrue(!Device.visibleTexts(factories).contains("长沙青岛啤酒厂"));
        assertEquals("食品", server.lastRequest("/factoryapp/get_FactorysByName.json").getJSONObject("data").getString("factoryName"));
    }

    /** The next page of a long factory search adds the factories after the first ten, each once. */
    @Test
    public void theNextPageOfFactoriesFollowsTheFirst() throws Exception {
        // Copies the first seeded factory 11 times under new ids and names; copying through its
        // JSON text leaves the seed itself unchanged.
        JSONObject seeded = server.collection("webFactories").get(0);
        for (int i = 1; i <= 11; i++) {
            server.collection("webFactories").add(new JSONObject(seeded.toString()).put("id", "w-fx" + i).put("factoryName", "长沙第" + i + "食品厂"));
        }
        // The factory list is started directly, with the search term as its title extra.
        SearchFactorysActivity factories = (SearchFactorysActivity) Device.start(new Intent(RuntimeEnvironment.getApplication(), SearchFactorysActivity.class).putExtra("title", "食品"));
        ListView list = factories.findViewById(R.id.listview_shops);
        // The first page holds 10 factories.
        Device.until(() -> rows(list) == 10, 5000);
        // Called as the list's scrolling would call it; the request it sends asks for page 2.
        factories.onLoadMore();
        Device.until(() -> rows(list) > 10, 5000);
        // Exactly 12 rows means page 2's 2 factories followed the 10 and none of the first page
        // came back a second time.
        assertEquals(12, rows(list));
        assertEquals(2, server.lastRequest("/factoryapp/get_FactorysByName.json").getJSONObject("data").getInt("page"));
    }

    private static int rows(ListView list) {
        // Counts product rows only: 0 before an adapter is set, otherwise the wrapped adapter's
        // count, without header and footer views.
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The factory and merchant logins check the stand-in's users, keep the login and open their home page. */
    @Test
    public void factoryAndMerchantLoginsOpenTheirHomePages() throws Exception {
        Activity factory = login(FactoryLoginActivity.class, "13807310004", "fa123456");
        CommonWebViewActivity factoryHome = (CommonWebViewActivity) Device.runUntil(factory, a -> a instanceof CommonWebViewActivity, 5000);
        assertEquals("https://factory-portal.example/factory/Login/faLoginSucceed02.html?type=1&type=1", Web.lastUrl(factoryHome, R.id.wv_agree));
        JsCourier bridge = Web.bridge(factoryHome);
        // The bridge hands the page the kept credentials as JSON, and the factory id w-f1 from the
        // login.
        assertEquals("{\"userName\":\"13807310004\",\"userPassword\":\"fa123456\"}", bridge.findFactory());
        assertEquals("w-f1", bridge.getFactoryId());
        // the next factory login screen offers the login kept
        Activity again = Device.start(new Intent(RuntimeEnvironment.getApplication(), FactoryLoginActivity.class));
        // A new factory login screen is prefilled with the kept phone number.
        assertEquals("13807310004", again.<EditText>findViewById(R.id.name).getText().toString());

        Activity merchant = login(MerchantLoginActivity.class, "13807310001", "mc123456");
        CommonWebViewActivity merchantHome = (CommonWebViewActivity) Device.runUntil(merchant, a -> a instanceof CommonWebViewActivity, 5000);
        assertEquals("https://merchant.shop.example//page/MerchantsLogin/MCLoginSucceed.html?type=1&type=1", Web.lastUrl(merchantHome, R.id.wv_agree));
        // The merchant login keeps its own credentials, read back by findMerchant.
        assertEquals("{\"userName\":\"13807310001\",\"userPassword\":\"mc123456\"}", Web.bridge(merchantHome).findMerchant());
    }

    /** A wrong password, or a user of another role, is refused with the stand-in's reason and no page opens. */
    @Test
    public void refusedLoginsStayOnTheLoginScreen() throws Exception {
        Activity distri = login(DistriLoginActivity.class, "13807310003", "nope123");
        Device.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(!distri.isFinishing());
        // The screen stays open and starts nothing.
        assertEquals(null, shadowOf(distri).getNextStartedActivity());

        // The agent's valid credentials are refused here because that user is not a merchant.
        Activity merchant = login(MerchantLoginActivity.class, "13807310002", "ag123456");
        Device.until(() -> "该账号不是商户账号".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // A fresh bridge reads back empty credentials, so the refused login kept nothing.
        assertEquals("{\"userName\":\"\",\"userPassword\":\"\"}", new JsCourier(merchant).findMerchant());
    }
}
