package com.zenvevel.sm.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.AreaSelectActivity;
import com.zenvevel.sm.activity.GoodsSearchActivity;
import com.zenvevel.sm.activity.ShopHomeActivity;
import com.zenvevel.sm.activity.SystemMsgActivity;
import com.zenvevel.sm.dao.UserInfoDao;
import com.zenvevel.sm.entity.PositionInfo;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.fragment.MainHomeFragment;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;
import com.zenvevel.sm.util.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older home tab (MainHomeFragment) hosted as its old tab screen did. */
@RunWith(RobolectricTestRunner.class)
public class MainHomeFragmentTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = OldTabHost.startApp();
    }

    /** Banners, categories and specialty products come from the stand-in; a category opens its goods. */
    @Test
    public void homeShowsTheStandInsBannersCategoriesAndSpecialties() throws Exception {
        server.collection("homeCategories").add(new JSONObject().put("id", "35").put("name", "母婴用品")
                .put("url", "https://mall.example/page/goods/list.html?type=35"));
        server.collection("specialtyProducts").add(new JSONObject("{\"id\": \"t-sp1\", \"name\": \"湘西腊肉\","
                + " \"specification\": \"400g/袋\", \"promote\": \"true\", \"url\": \"https://mall.example/goods/t-sp1.html\","
                + " \"productUnits\": [{\"retailPrice\": \"45.00\", \"promotePrice\": \"39.90\", \"unitName\": \"袋\"}],"
                + " \"merchant\": {\"merchantName\": \"雨花鲜果铺\", \"address\": \"长沙市雨花区韶山中路101号\"}}"));

        OldTabHost host = OldTabHost.host(MainHomeFragment.class);
        Device.until(() -> Device.visibleTexts(host).contains("湘西腊肉"), 5000);
        assertTrue(Device.visibleTexts(host).contains("母婴用品"));

        assertTrue(Device.visibleTexts(host).contains("￥39.90元/袋"));
        assertEquals(3, ((ListView) host.findViewById(R.id.list_nearshops)).getAdapter().getCount());
        assertEquals(server.collection("homeAds").size(), ((LinearLayout) host.findViewById(R.id.ll_dots)).getChildCount());
        // Five categories make two pages of three; the fifth is the second of page two.
        ViewPager pages = host.findViewById(R.id.viewPager);
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        GridView second = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            GridView grid = pages.getChildAt(i).findViewById(R.id.grid);
            if (grid != null && grid.getAdapter().getCount() == 2) {
                second = grid;
            }
        }
        OldTabHost.tapRow(second, 1);

        Intent goods = shadowOf(host).getNextStartedActivity();
        assertEquals(GoodsSearchActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("母婴用品", goods.getStringExtra("title"));
        assertEquals(35, goods.getIntExtra("type", -1));
        assertEquals("https://mall.example/page/goods/list.html?type=35", goods.getStringExtra("url"));
    }

    /** A banner opens the merchant page its ad points at. */
    @Test
    public void aBannerOpensItsMerchantPage() throws Exception {
        OldTabHost host = OldTabHost.host(MainHomeFragment.class);
        ViewPager banners = host.findViewById(R.id.vp_banner);
        Device.until(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2, 5000);

        View second = banners.findViewWithTag(server.collection("homeAds").get(1).getString("url"));
        second.performClick();

        Intent shop = shadowOf(host).getNextStartedActivity();
        assertEquals(ShopHomeActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("https://mall.example/page/shop/shopHome.html?merchantId=lg-m2", shop.getStringExtra("url"));
        assertEquals("商户首页", shop.getStringExtra("title"));
    }

    /**
     * The area popup takes a city and district from the region database (AreaSelectActivity),
     * sends them to the stand-in and shows the new city.
     */
    @Test
    public void anAreaChosenFromTheRegionDatabaseIsSentAndShown() throws Exception {
        OldTabHost host = OldTabHost.host(MainHomeFragment.class);
        ListView homeList = host.findViewById(R.id.list_nearshops);
        Device.until(() -> homeList.getAdapter() != null, 5000);
        host.findViewById(R.id.address_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("the home list keeps its products", 2, homeList.getAdapter().getCount());

        popup.getContentView().findViewById(R.id.rl_wholesy).performClick();
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(AreaSelectActivity.class.getName(), pick.getComponent().getClassName());
        Activity area = Device.start(pick);
        ListView regions = area.findViewById(R.id.listview_select);
        tapRegion(regions, "湘潭市");
        tapRegion(regions, "雨湖区");
        assertTrue(area.isFinishing());
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, shadowOf(area).getResultIntent());

        assertEquals("湖南省湘潭市雨湖区", ((TextView) popup.getContentView().findViewById(R.id.p_po_addsy)).getText().toString());
        popup.getContentView().findViewById(R.id.location_address_text_ok).performClick();
        Device.until(() -> server.lastRequest("/1/index/home.json").optJSONObject("clientInfo").optInt("districtId") != 2922, 5000);

        JSONObject sent = server.lastRequest("/1/index/home.json").getJSONObject("clientInfo");
        assertEquals(2931, sent.getInt("districtId"));
        assertEquals(277, sent.getInt("cityId"));
        assertEquals(18, sent.getInt("provinceId"));
        assertEquals("湘潭市", ((TextView) host.findViewById(R.id.address_texttj)).getText().toString());
        assertFalse(popup.isShowing());
    }

    /** The message badge counts the stand-in's public messages; the entry opens the messages. */
    @Test
    public void theMessageBadgeCountsPublicMessagesAndOpensThem() throws Exception {
        OldTabHost host = OldTabHost.host(MainHomeFragment.class);
        TextView badge = host.findViewById(R.id.circleTextview);
        Device.until(() -> "2".contentEquals(badge.getText()), 5000);

        server.collection("pushMessages").add(new JSONObject().put("id", "t-pm3").put("platform", "cust")
                .put("title", "周末满减").put("msgContent", "满100减20"));
        server.collection("pushMessages").add(new JSONObject().put("id", "t-pm4").put("platform", "mc")
                .put("title", "商户通知").put("msgContent", "不计入消费者"));
        OldTabHost.pullDown(host.findViewById(R.id.rl_whole), 600);
        Device.until(() -> "3".contentEquals(badge.getText()), 5000);
        assertEquals("3", host.getSharedPreferences("test", 0).getString("totalMsgCount", ""));

        host.findViewById(R.id.massage_btn).performClick();
        assertEquals(SystemMsgActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** The remembered login is renewed on opening: the reply updates the stored user, with no error. */
    @Test
    public void aRememberedLoginIsRenewedFromTheLoginReply() throws Exception {
        server.collection("users").add(new JSONObject("{\"id\": \"lg-u9\", \"username\": \"13907319999\","
                + " \"password\": \"lg123456\", \"registerDate\": \"2024-05-01 10:00:00\","
                + " \"role\": {\"id\": \"2\", \"roleName\": \"高级会员\"}, \"userLevel\": {\"id\": \"3\", \"name\": \"金牌会员\"}}"));
        UserInfoDao dao = new UserInfoDao(RuntimeEnvironment.getApplication());
        UserInfo kept = new UserInfo();
        kept.setUserid("lg-u9");
        kept.setPhoneNum("13907319999");
        kept.setPassword("lg123456");
        kept.setLevel("1");
        kept.setLevelDesc("注册会员");
        kept.setAutoLogin(1);
        dao.save(kept);

        OldTabHost host = OldTabHost.host(MainHomeFragment.class);
        Device.until(() -> server.lastRequest("/1/user/login.json") != null, 5000);
        Device.until(() -> "金牌会员".equals(dao.find("lg-u9").getLevelDesc()), 5000);

        UserInfo renewed = dao.find("lg-u9");
        assertEquals("3", renewed.getLevel());
        assertEquals("高级会员", renewed.getRoleDesc());
        assertEquals("2024-05-01 10:00:00", renewed.getRegistDate());
        Device.run(host, 300);
        assertTrue(ShadowToast.getTextOfLatestToast() == null);
    }

    private static void tapRegion(ListView regions, String name) {
        for (int i = 0; i < regions.getAdapter().getCount(); i++) {
            if (name.equals(((PositionInfo) regions.getAdapter().getItem(i)).getPositionName())) {
                OldTabHost.tapRow(regions, i);
                return;
            }
        }
        throw new AssertionError("no region row " + name);
    }
}
