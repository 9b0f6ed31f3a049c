package com.zenvevel.sm.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvevel.sm.JsCourier;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.LoginActivity;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.robolectric.RuntimeEnvironment;

/** How the shop tests reach their screens and play the user's taps. */
final class Shop {
    /** The shop's consumer in seed-shop.json. */
    static final String PHONE = "13900000071", PASSWORD = "shop123", USER = "s1";
    static final String IMG = "http://img.shop.example/files/splash_ad.png";

    private Shop() {
    }

    /** The stand-in backend from its seed, the device prepared and nobody logged in (the app keeps its user in statics). */
    static StandInServer start() throws Exception {
        StandInServer server = Device.prepare();
        UserInfo.clear();
        return server;
    }

    /** A web page of the mall as the app opens it (CommonWebViewActivity with its title and url). */
    static Activity page(String title, String url) throws Exception {
        Bundle extras = new Bundle();
        extras.putString("title", title);
        extras.putString("url", url);
        return Device.start(new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class).putExtras(extras));
    }

    /** The jsCourier object the page's script calls. */
    static JsCourier courier(Activity page) {
        return (JsCourier) shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("jsCourier");
    }

    /**
     * A tab of a TabActivity. Robolectric's TabHost keeps the tabs but starts no tab content, so
     * this starts the tab's intent as the TabHost does on a device.
     */
    static Activity tab(TabActivity host, String tag) throws Exception {
        TabHost tabs = host.getTabHost();
        tabs.setCurrentTabByTag(tag);
        return Device.start(shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent());
    }

    /** Logs the shop's user in on the login screen the app has just opened; returns when it closed. */
    static void login(Activity front) throws Exception {
        Activity login = Device.runUntil(front, a -> a instanceof LoginActivity, 3000);
        ((EditText) login.findViewById(R.id.et_login_member)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        Device.until(login::isFinishing, 5000);
    }

    /** Taps the row at the position of a list, as the user's finger does. */
    static void tapRow(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** The row view a list shows for the position (bound by its adapter). */
    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts of a view and its children that are shown. */
    static java.util.List<String> texts(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, java.util.List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The first view of the type in the tree. */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
