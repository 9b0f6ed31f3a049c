package com.zenvevel.sm.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.ConsumerFragment;
import com.zenvevel.sm.activity.FirstActivity;
import com.zenvevel.sm.activity.LoginActivity;
import com.zenvevel.sm.activity.MainTabActivity;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** How the community tests reach their screens from the app's start, and what they read back. */
final class Community {
    /** The seed's community users (seed-community.json): c1 is the one who logs in. */
    static final String PHONE = "13900000061", PASSWORD = "comm61";

    private Community() {
    }

    /** Device.prepare, with no user in memory, as after a new start of the app. */
    static StandInServer prepare() throws Exception {
        UserInfo.clear();
        return Device.prepare();
    }

    /** Launcher, splash, choice screen, consumer home. */
    static Activity consumerHome() throws Exception {
        Activity front = Device.runUntil(Device.launch(), a -> a instanceof FirstActivity, 8000);
        front.findViewById(R.id.tx_consumption).performClick();
        return Device.runUntil(front, a -> a instanceof ConsumerFragment, 5000);
    }

    /** The consumer home, then the my tab, which asks a guest to log in: c1 logs in and lands there. */
    static Activity myTab() throws Exception {
        Activity home = consumerHome();
        home.findViewById(R.id.tab_rb_cart).performClick();
        Activity login = Device.runUntil(home, a -> a instanceof LoginActivity, 5000);
        ((EditText) login.findViewById(R.id.et_login_member)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        return Device.runUntil(login, a -> a instanceof MainTabActivity, 5000);
    }

    /** Taps a view and runs the app until the activity of the class is in front. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> cls) throws Exception {
        click(from.findViewById(viewId));
        return cls.cast(Device.runUntil(from, cls::isInstance, 5000));
    }

    /** Taps a view, as a user does. */
    static void click(View v) {
        if (!v.performClick()) {
            throw new AssertionError("nothing happens on a tap of " + v);
        }
    }

    /** Runs the app until the screen shows the text. */
    static void untilShown(Activity a, String text) throws Exception {
        try {
            Device.until(() -> Device.visibleTexts(a).contains(text), 5000);
        } catch (AssertionError e) {
            throw new AssertionError("not shown: " + text + " in " + Device.visibleTexts(a));
        }
    }

    /** The texts of a list's adapter rows (every text view of each row), header and footer left out. */
    static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row != null && adapter.getItem(i) != null) {
                texts(row, out);
            }
        }
        return out;
    }

    /** The view of a list's data row (the header and footer not counted), as the list would show it. */
    static View row(ListView list, int index) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getView(index, null, list);
    }

    /** The index of the first data row of a list that shows the text (-1 when none). */
    static int rowOf(ListView list, String text) {
        for (int i = 0; i < rows(list); i++) {
            List<String> out = new ArrayList<>();
            texts(row(list, i), out);
            if (out.contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The number of a list's data rows (the header and footer not counted). */
    static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Taps "点击加载更多" under a list and runs the app until the list has more rows than before. */
    static void more(ListView list) throws Exception {
        int before = rows(list);
        click(list.findViewById(R.id.ui_list_footer_box));
        Device.until(() -> rows(list) > before, 5000);
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                texts(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps the shown text view (or its row) that reads the text, in the view's tree. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        click(v);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Picks a photo in the album the screen opened: a JPEG of one colour, handed back as Android does. */
    static void pickFromAlbum(Activity screen, String name, int color) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        if (pick == null || !android.content.Intent.ACTION_PICK.equals(pick.intent.getAction())) {
            throw new AssertionError("no album opened: " + (pick == null ? null : pick.intent));
        }
        java.io.File f = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/" + name);
        f.getParentFile().mkdirs();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(f)));
    }

    /** The record of a collection with this id (null when none). */
    static JSONObject record(StandInServer server, String collection, String id) {
        for (JSONObject r : server.collection(collection)) {
            if (id.equals(r.optString("id"))) {
                return r;
            }
        }
        return null;
    }

    /** The records of a collection whose field has the value. */
    static List<JSONObject> records(StandInServer server, String collection, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : server.collection(collection)) {
            if (value.equals(r.optString(field))) {
                out.add(r);
            }
        }
        return out;
    }

    /** The activity the app started last (without running it), or null. */
    static String nextStarted(Activity a) {
        android.content.Intent i = shadowOf(a).peekNextStartedActivity();
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }
}
