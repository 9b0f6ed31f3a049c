/*
 * Checks the tab screen opened from the home's shortcuts, its bottom bar, a direct intent and
 * changeTab. Each time it checks that the "id" extra picks which entry of tabs.fragments is
 * visible and which radio button is checked. assertOnly requires exactly the expected fragment to
 * be visible. After each test, answered waits until no dialog is showing.
 */
package com.zenvevel.sm.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.zenvevel.sm.AgentHomeFragment;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.ConsumerFragment;
import com.zenvevel.sm.activity.MainTabActivity;
import com.zenvevel.sm.entity.AgentHomeProduct;
import com.zenvevel.sm.fragment.CombinationtabFragment;
import com.zenvevel.sm.fragment.CrowdFundingFragment;
import com.zenvevel.sm.fragment.SaveMoneyFragment;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The tab screen, opened on the tab its "id" names; switching tabs; tab 0's agent home. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {
    /**
     * Replaced in every setUp.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
        HomeApp.freshProcess();
    }

    /** Requests still on their way are answered first, so no loading dialog is left animating into the next test. */
    @After
    public void answered() throws Exception {
        // Polls for up to 5 seconds until every dialog ShadowDialog has recorded is closed.
        Device.until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing), 5000);
    }

    @Test
    public void homeShortcutsAndBottomBarOpenTheTabTheirIdNames() throws Exception {
        ConsumerFragment home = HomeApp.openHome(server);
        // Each row is the view tapped on the home, the expected "id" extra, and the radio button
        // expected to be checked. shown gives the fragment type expected at that index. For
        // example, sqg gives "1", tab_rb_home and SaveMoneyFragment at fragments[1]. The last row
        // shows that the home's tab_rb_shop also opens tab 2.
        int[][] entries = {{R.id.sqg, 1, R.id.tab_rb_home}, {R.id.zhg, 2, R.id.tab_rb_shop},
                {R.id.zcg, 3, R.id.tab_rb_my}, {R.id.tab_rb_shop, 2, R.id.tab_rb_shop}};
        Class<?>[] shown = {SaveMoneyFragment.class, CombinationtabFragment.class, CrowdFundingFragment.class,
                CombinationtabFragment.class};
        for (int i = 0; i < entries.length; i++) {
            MainTabActivity tabs = HomeApp.tapTo(home, entries[i][0], MainTabActivity.class);
            // Gives the fragment transactions time to finish before visibility is checked.
            Device.run(tabs, 300);
            assertEquals(String.valueOf(entries[i][1]), tabs.getIntent().getStringExtra("id"));
            assertEquals(entries[i][2], ((RadioGroup) tabs.findViewById(R.id.tabs_rg)).getCheckedRadioButtonId());
            assertTrue(shown[i].isInstance(tabs.fragments.get(entries[i][1])));
            assertTrue(tabs.fragments.get(entries[i][1]).isVisible());
            // The tab screen stores itself in Common.mainTabActivity. changeTab is later called
            // through that reference.
            assertSame(tabs, Common.mainTabActivity);
            tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // The copy of home is needed because home is reassigned and the lambda needs a value
            // that does not change. Waiting for a different instance makes the next loop tap on
            // the new home.
            final ConsumerFragment before = home;
            home = (ConsumerFragment) Device.runUntil(tabs, a -> a instanceof ConsumerFragment && a != before, 3000);
        }
    }

    @Test
    public void aSecondBackWithinTwoSecondsLeavesTheTabs() throws Exception {
        MainTabActivity tabs = HomeApp.tapTo(HomeApp.openHome(server), R.id.sqg, MainTabActivity.class);
        // Sends down and up for each press, back to back. Only the second press may finish the
        // screen.
        for (int i = 0; i < 2; i++) {
            tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertEquals(i == 1, tabs.isFinishing());
        }
    }

    @Test
    public void choosingATabShowsItsFragmentAndHidesTheOthers() throws Exception {
        MainTabActivity tabs = HomeApp.tapTo(HomeApp.openHome(server), R.id.sqg, MainTabActivity.class);

        // tab_rb_shop shows fragment 2 and tab_rb_my shows fragment 3, the same indexes the id
        // table uses.
        tabs.findViewById(R.id.tab_rb_shop).performClick();
        Device.run(tabs, 300);
        assertOnly(tabs, 2);
        tabs.findViewById(R.id.tab_rb_my).performClick();
        Device.run(tabs, 300);
        assertOnly(tabs, 3);
        // changeTab(n), as the login screen and the web pages call it on Common.mainTabActivity,
        // picks the n-th tab after the home button.
        Common.mainTabActivity.changeTab(0);
        Device.run(tabs, 300);
        assertEquals(R.id.tab_rb_home, ((RadioGroup) tabs.findViewById(R.id.tabs_rg)).getCheckedRadioButtonId());
        assertOnly(tabs, 1);
    }

    @Test
    public void tabZeroHoldsTheAgentHomeWithBannersAndProductsOfTheStandIn() throws Exception {
        // Goes through the launcher first. The tab screen is then started directly with "id" "0",
        // the one tab no home shortcut opens.
        HomeApp.openHome(server);
        // As the settings screen opens it after a logout.
        MainTabActivity tabs = (MainTabActivity) Device.start(new Intent(RuntimeEnvironment.getApplication(),
                MainTabActivity.class).putExtra("id", "0"));
        // The product list request is awaited, then 500 ms lets the grid fill.
        Device.until(() -> server.lastRequest("/product/get_ProductListByNewMapPage.json") != null, 5000);
        Device.run(tabs, 500);

        assertTrue(tabs.fragments.get(0) instanceof AgentHomeFragment);
        assertOnly(tabs, 0);
        // The banner request asks for ad_type "3".
        JSONObject ads = server.lastRequest("/adApp/getAdList.json").getJSONObject("data");
        assertEquals("3", ads.getString("ad_type"));
        // The first seeded agent product must be among the grid's RowsBean items. Other item types
        // are skipped, and |= keeps listed true once any item has matched.
        String first = server.collection("agentHomeProducts").get(0).getString("name");
        ListAdapter grid = ((GridView) tabs.findViewById(R.id.grid_view)).getAdapter();
        boolean listed = false;
        for (int i = 0; i < grid.getCount(); i++) {
            Object item = grid.getItem(i);
            listed |= item instanceof AgentHomeProduct.RowsBean && first.equals(((AgentHomeProduct.RowsBean) item).getName());
        }
        assertTrue(listed);

        // tab_rb_home1 leaves the tab screen for the consumer home.
        tabs.findViewById(R.id.tab_rb_home1).performClick();
        assertTrue(Device.runUntil(tabs, a -> a instanceof ConsumerFragment, 3000) instanceof ConsumerFragment);
    }

    /**
     * Visible means isVisible on the fragment, so a fragment that was added but hidden counts as
     * hidden.
     */
    private static void assertOnly(MainTabActivity tabs, int index) {
        for (int i = 0; i < tabs.fragments.size(); i++) {
            Fragment f = tabs.fragments.get(i);
            if (i == index) {
                assertTrue("tab " + i + " shown", f.isVisible());
            } else {
                assertFalse("tab " + i + " hidden", f.isVisible());
            }
        }
    }
}
