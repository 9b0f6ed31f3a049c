package com.zenvevel.sm.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.ConsumerFragment;
import com.zenvevel.sm.activity.MainTabActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share sheet opens (dimming the screen) from the home and its tabs, and closes. */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
        HomeApp.freshProcess();
    }

    @Test
    public void fromTheSaveMoneyTabTheSheetOpensOverADimmedScreenAndAPickedChannelClosesIt() throws Exception {
        MainTabActivity tabs = HomeApp.tapTo(HomeApp.openHome(server), R.id.sqg, MainTabActivity.class);
        Device.run(tabs, 300);

        PopupWindow sheet = open(tabs, tabs.fragments.get(1).getView().findViewById(R.id.share), null);
        assertEquals(0.5f, tabs.getWindow().getAttributes().alpha, 0.001);
        sheet.getContentView().findViewById(R.id.weixinghaoyou).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(1f, tabs.getWindow().getAttributes().alpha, 0.001);
    }

    @Test
    public void fromTheComboAndCrowdfundingTabsAndTheHomesAlmanacCancelClosesIt() throws Exception {
        ConsumerFragment home = HomeApp.openHome(server);
        home.findViewById(R.id.tianqi1).performClick();
        PopupWindow last = cancel(home, open(home, home.findViewById(R.id.share), null));

        MainTabActivity tabs = HomeApp.tapTo(home, R.id.zhg, MainTabActivity.class);
        Device.run(tabs, 300);
        last = cancel(tabs, open(tabs, tabs.fragments.get(2).getView().findViewById(R.id.share), last));
        tabs.findViewById(R.id.tab_rb_my).performClick();
        Device.run(tabs, 300);
        cancel(tabs, open(tabs, tabs.fragments.get(3).getView().findViewById(R.id.share), last));
    }

    /** Taps a share button; the sheet it opens (a new one) is showing with its channels. */
    private static PopupWindow open(Activity screen, View share, PopupWindow before) {
        share.performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotSame(before, sheet);
        assertTrue(sheet.isShowing());
        assertTrue(sheet.getContentView().findViewById(R.id.pengyouquan).isShown());
        return sheet;
    }

    private static PopupWindow cancel(Activity screen, PopupWindow sheet) {
        sheet.getContentView().findViewById(R.id.share_cancle).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(1f, screen.getWindow().getAttributes().alpha, 0.001);
        return sheet;
    }
}
