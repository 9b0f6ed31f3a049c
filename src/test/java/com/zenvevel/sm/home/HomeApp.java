package com.zenvevel.sm.home;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.ConsumerFragment;
import com.zenvevel.sm.activity.FirstActivity;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

/** The way into the consumer home and its tabs, as a user goes there from the launcher. */
final class HomeApp {
    static final String FEED = "/custinfo/get_CustInfoListAndRemarksMapByMap2.json";
    static final String WEATHER = "/custinfo/getCalendarWeather.json";

    private HomeApp() {
    }

    /** What a new process starts with: no user in memory and no tab screen yet. */
    static void freshProcess() {
        UserInfo.clear();
        Common.mainTabActivity = null;
    }

    /** Launcher, choice screen, "consumer": the consumer home once its feed is shown. */
    static ConsumerFragment openHome(StandInServer server) throws Exception {
        Activity front = Device.runUntil(Device.launch(), a -> a instanceof FirstActivity, 5000);
        front.findViewById(R.id.tx_consumption).performClick();
        ConsumerFragment home = (ConsumerFragment) Device.runUntil(front, a -> a instanceof ConsumerFragment, 3000);
        Device.until(() -> server.lastRequest(FEED) != null && text(home, R.id.infoTitle).length() > 0, 5000);
        return home;
    }

    /** Taps a view and runs the app until a screen of the given type is in front. */
    static <T extends Activity> T tapTo(Activity front, int viewId, Class<T> type) throws Exception {
        front.findViewById(viewId).performClick();
        return type.cast(Device.runUntil(front, type::isInstance, 3000));
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
