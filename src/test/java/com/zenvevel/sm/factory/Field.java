package com.zenvevel.sm.factory;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.zenvevel.sm.JsCourier;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.standin.Device;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** What the factory's field-work tests share: the factory's web page after login, and playing the user. */
final class Field {
    private Field() {
    }

    /** The factory's web back office after the page's login saved the user: the page whose bridge opens the screens. */
    static CommonWebViewActivity page(String userId) throws Exception {
        Bundle b = new Bundle();
        b.putString("title", "厂家入口");
        b.putString("url", "https://factoryadv.example/factory/Login/faLoginSucceed03.html");
        CommonWebViewActivity web = Robolectric.buildActivity(CommonWebViewActivity.class,
                new Intent().putExtras(b)).setup().get();
        JSONObject user = new JSONObject().put("id", userId).put("username", "13973100001")
                .put("role", new JSONObject().put("id", "3").put("roleName", "业务员"))
                .put("userLevel", new JSONObject().put("id", "3").put("name", "业务员"));
        new JsCourier(web).factorySave(new JSONObject().put("user", user).toString(), "123456");
        return web;
    }

    /** Plays the page's call of a bridge method and follows the app to the screen it opens. */
    static <T extends Activity> T open(CommonWebViewActivity web, Consumer<JsCourier> call, Class<T> screen) throws Exception {
        call.accept(new JsCourier(web));
        return screen.cast(Device.runUntil(web, screen::isInstance, 5000));
    }

    /** Follows the app from the front screen to the next screen of the class. */
    static <T extends Activity> T follow(Activity front, Class<T> screen) throws Exception {
        return screen.cast(Device.runUntil(front, screen::isInstance, 8000));
    }

    /** Follows the app from the front screen until the screen in front satisfies the condition. */
    static Activity follow(Activity front, java.util.function.Predicate<Activity> done) throws Exception {
        return Device.runUntil(front, done, 8000);
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        idle();
    }

    /** Taps the first store row of a map screen's store list, as the user does. */
    static void tapStore(Activity a, int list) {
        com.zenvevel.sm.legacy.OldTabHost.tapRow(a.findViewById(list), 1);
        idle();
    }

    /** How many receivers the app has registered for the broadcast. */
    static int receivers(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size();
    }

    /** Android ends the screen, as when the user has left it. */
    static void close(Activity a) {
        a.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
        idle();
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The alert dialog shown last. */
    static android.app.AlertDialog alert() {
        if (ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog) {
            return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof android.app.AlertDialog && shown.get(i).isShowing()) {
                return (android.app.AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** Picks the entry with this text in the list of the alert dialog shown last. */
    static void chooseItem(String text) {
        android.widget.ListView items = alert().getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                shadowOf(alert()).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in the dialog");
    }

    /** Taps the row or button with this text in the showing dialog. */
    static void chooseInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        View row = find(d.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in the dialog", row);
        row.performClick();
        idle();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * The user takes a photo with the camera and crops it, as the app asks: tap the photo control,
     * pick 拍照, the camera answers, the crop writes a JPEG to the output the app named.
     */
    static void takePhoto(Activity a, int control) throws Exception {
        click(a, control);
        chooseInDialog("拍照");
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertTrue(camera.getAction(), MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        Uri shot = (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(shot.getPath()), Color.BLUE);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
        idle();
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertTrue(crop.getAction(), "com.android.camera.action.CROP".equals(crop.getAction()));
        Uri out = (Uri) crop.getParcelableExtra("output");
        jpeg(new File(out.getPath()), Color.GREEN);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        idle();
    }

    /** Takes the photo and waits until its upload (file field name) is answered; returns the name it is kept under. */
    static String photoUploaded(com.zenvevel.sm.standin.StandInServer server, Activity a, int control, String field) throws Exception {
        JSONObject before = server.lastRequest("/common/upload.json");
        takePhoto(a, control);
        Device.until(() -> {
            JSONObject r = server.lastRequest("/common/upload.json");
            return r != null && r != before && field.equals(r.optJSONArray("_files").optJSONObject(0).optString("name"));
        }, 5000);
        Device.run(a, 500);
        return server.lastRequest("/common/upload.json").getJSONArray("_files").getJSONObject(0).getString("stored");
    }

    /** A visit plan of the salesman for the day with the stores of his routes, as the plan screen makes it. */
    static void plan(com.zenvevel.sm.standin.StandInServer server, String user, java.time.LocalDate day, String... routes)
            throws Exception {
        String id = "t-" + user + "-" + day;
        server.collection("factoryVists").add(new JSONObject().put("id", id).put("factoryUserId", user).put("agentUserId", user)
                .put("vistDate", day.toString()).put("vistStatus", "10").put("createTime", day + " 08:00:00")
                .put("updateTime", day + " 08:00:00"));
        int n = 0;
        for (String r : routes) {
            for (JSONObject route : server.collection("factoryRoutes")) {
                if (route.getString("id").equals(r)) {
                    server.collection("factoryVistItems").add(new JSONObject().put("vistItemId", id + "-" + (++n)).put("id", id)
                            .put("factoryUserId", user).put("vistDate", day.toString()).put("agentUserMerchantId", r)
                            .put("merchantId", route.get("merchantId")).put("merchantName", route.get("merchantName"))
                            .put("address", route.get("address")).put("latitude", route.get("latitude"))
                            .put("longitude", route.get("longitude")).put("isVist", "10").put("isSkip", "10").put("isOrder", "10")
                            .put("beginTime", "").put("endTime", "").put("vistInfo", "").put("skipInfo", "").put("skipType", "")
                            .put("createTime", day + " 08:00:00").put("updateTime", day + " 08:00:00"));
                }
            }
        }
    }

    static void jpeg(File f, int color) throws Exception {
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Debug: the stand-in's reply to a request. */
    static String ask(com.zenvevel.sm.standin.StandInServer server, String path, JSONObject req) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(req.toString().getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    static BaiduMap map(Activity a, int mapId) {
        return ((MapView) a.findViewById(mapId)).getMap();
    }

    /** The markers on the map whose extra info holds the key. */
    static List<Marker> markers(BaiduMap map, String key) {
        List<Marker> out = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker && ((Marker) o).getExtraInfo() != null && ((Marker) o).getExtraInfo().containsKey(key)) {
                out.add((Marker) o);
            }
        }
        return out;
    }
}
