package com.zenvevel.sm.agent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvevel.sm.JsCourier;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.ConsumerendActivity;
import com.zenvevel.sm.activity.FirstActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The agent's web back office as the tests reach it: the login page, then the bridge calls its pages make. */
final class AgentPage {
    private AgentPage() {
    }

    /**
     * Goes from the launcher to the login page of the user's portal (the choice screen's merchant
     * side, then the agent or the factory entry) and plays the page's part of a login: the user
     * the stand-in keeps for the name and password goes to jsCourier.agentSave or factorySave, as
     * the page does after its login call.
     */
    static Activity login(StandInServer server, String username, String password) throws Exception {
        JSONObject user = null;
        for (JSONObject u : server.collection("portalUsers")) {
            if (u.optString("username").equals(username) && u.optString("password").equals(password)) {
                user = u;
            }
        }
        boolean factory = "factory".equals(user.optString("portal"));
        Activity front = Device.runUntil(Device.launch(), a -> a instanceof FirstActivity, 8000);
        front.findViewById(R.id.tx_business).performClick();
        front = Device.runUntil(front, a -> a instanceof ConsumerendActivity, 3000);
        front.findViewById(factory ? R.id.iv_supplierentry : R.id.iv_agententry).performClick();
        Activity page = Device.runUntil(front, a -> a instanceof CommonWebViewActivity, 3000);
        String json = new JSONObject().put("user", user).toString();
        if (factory) {
            js(page).factorySave(json, password);
        } else {
            js(page).agentSave(json, password);
        }
        return page;
    }

    static JsCourier js(Activity page) {
        WebView wv = page.findViewById(R.id.wv_agree);
        return (JsCourier) shadowOf(wv).getJavascriptInterface("jsCourier");
    }

    /** Runs the app until a screen of the class, another than the one in front now, is in front. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity front, Class<T> screen) throws Exception {
        return (T) Device.runUntil(front, a -> screen.isInstance(a) && a != front, 15000);
    }

    /** A photo as the camera writes it, at the path the screen asked for. */
    static void photo(String path, int color) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        Bitmap bmp = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Runs the app until no request of the screen is pending: its loading dialog stays gone over
     * two checks (a reply may start the next request).
     */
    static void settle(Activity screen) throws Exception {
        for (int quiet = 0; quiet < 3; ) {
            Device.run(screen, 200);
            Device.until(() -> !loading(screen), 15000);
            Thread.sleep(100);
            Device.run(screen, 100);
            quiet = loading(screen) ? 0 : quiet + 1;
        }
    }

    private static boolean loading(Activity screen) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && owner(d) == screen && d.getClass().getSimpleName().equals("LoadingDialog")) {
                return true;
            }
        }
        return false;
    }

    private static android.content.Context owner(android.app.Dialog d) {
        android.content.Context c = d.getContext();
        while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c;
    }

    /** Taps the entry with this text in the dialog shown last (a choice sheet). */
    static void choose(Activity screen, String text) throws Exception {
        View hit = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (hit == null) {
            throw new AssertionError("no entry " + text + " in the dialog");
        }
        hit.performClick();
        Device.run(screen, 100);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /**
     * Plays the camera and the crop screen the app asked for: the camera writes a photo where the
     * screen said, the crop screen writes its square where the screen said; both answer OK.
     */
    static void shoot(Activity screen, int color) throws Exception {
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        if (camera == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction())) {
            throw new AssertionError("the camera was not asked for: " + (camera == null ? null : camera.intent));
        }
        photo(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), color);
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Device.run(screen, 100);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        photo(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), color);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        Device.run(screen, 100);
    }

    /** The map of the screen's MapView with this id. */
    static com.baidu.mapapi.map.BaiduMap map(Activity screen, int mapId) {
        return ((com.baidu.mapapi.map.MapView) screen.findViewById(mapId)).getMap();
    }

    /** The markers that carry a record ("info") for the store of this name. */
    static java.util.List<com.baidu.mapapi.map.Marker> markers(Activity screen, int mapId, String merchantName) throws Exception {
        java.util.List<com.baidu.mapapi.map.Marker> out = new java.util.ArrayList<>();
        for (com.baidu.mapapi.map.Overlay o : map(screen, mapId).getOverlays()) {
            Object info = o.getExtraInfo() == null ? null : o.getExtraInfo().get("info");
            if (o instanceof com.baidu.mapapi.map.Marker && info != null
                    && merchantName.equals(info.getClass().getMethod("getMerchantName").invoke(info))) {
                out.add((com.baidu.mapapi.map.Marker) o);
            }
        }
        return out;
    }

    /** Taps the store's marker; returns the view of the window it shows. */
    static View tap(Activity screen, int mapId, String merchantName) throws Exception {
        java.util.List<com.baidu.mapapi.map.Marker> found = markers(screen, mapId, merchantName);
        if (found.isEmpty()) {
            throw new AssertionError("no marker for " + merchantName);
        }
        map(screen, mapId).performMarkerClick(found.get(0));
        return map(screen, mapId).getInfoWindow().getView();
    }

    /** Taps the marker whose record answers this value to the getter; returns the window's view. */
    static View tapBy(Activity screen, int mapId, String getter, String value) throws Exception {
        for (com.baidu.mapapi.map.Overlay o : map(screen, mapId).getOverlays()) {
            Object info = o.getExtraInfo() == null ? null : o.getExtraInfo().get("info");
            if (o instanceof com.baidu.mapapi.map.Marker && info != null
                    && value.equals(info.getClass().getMethod(getter).invoke(info))) {
                map(screen, mapId).performMarkerClick((com.baidu.mapapi.map.Marker) o);
                return map(screen, mapId).getInfoWindow().getView();
            }
        }
        throw new AssertionError("no marker for " + value);
    }

    /**
     * Takes a photo from the screen's photo sheet ("拍照"), plays the camera and the crop, and runs
     * the app until the screen's upload of it has been answered.
     */
    static void snap(StandInServer server, Activity screen, int color) throws Exception {
        JSONObject before = server.lastRequest("/common/upload.json");
        choose(screen, "拍照");
        shoot(screen, color);
        Device.until(() -> server.lastRequest("/common/upload.json") != before, 10000);
        settle(screen);
    }
}
