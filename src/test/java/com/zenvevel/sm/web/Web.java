package com.zenvevel.sm.web;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvevel.sm.Common;
import com.zenvevel.sm.JsCourier;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.ConsumerendActivity;
import com.zenvevel.sm.activity.FirstActivity;
import com.zenvevel.sm.standin.Device;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What the web tests share: the way in from the launcher, the page's side of a WebView, the device's pictures. */
final class Web {
    private Web() {
    }

    /** Clears what earlier tests left in the app's static state. */
    static void reset() {
        Common.MERCHANT_ENTRY_URL = null;
        Common.AGENT_ENTRY_URL = null;
        Common.SUPPLIER_ENTRY_URL = null;
        Common.MYINFO_ENTRY_URL = null;
        Common.MYINFO_PUBLISH_URL = null;
        Common.CART_ENTRY_URL = null;
        Common.agentCategorys = null;
    }

    /**
     * Runs the main looper one due task at a time until the screen finishes, and hands its result to the
     * screen that started it, as Android does: a setResult made after the finish is not handed on.
     */
    static void returnResultAtFinish(Activity caller, Activity screen, long millis) throws Exception {
        org.robolectric.shadows.ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        long began = System.currentTimeMillis();
        while (!screen.isFinishing() && System.currentTimeMillis() - began < millis) {
            if (looper.isIdle()) {
                Thread.sleep(5);
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(5));
            } else {
                looper.runOneTask();
            }
        }
        assertTrue("not finished in " + millis + " ms", screen.isFinishing());
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Launcher, the choice screen's 商家入驻, the business entry screen once it has the home configuration. */
    static ConsumerendActivity businessEntry() throws Exception {
        Activity front = Device.runUntil(Device.launch(), a -> a instanceof FirstActivity, 5000);
        front.findViewById(R.id.tx_business).performClick();
        ConsumerendActivity entry = (ConsumerendActivity) Device.runUntil(front, a -> a instanceof ConsumerendActivity, 3000);
        Device.until(() -> Common.MERCHANT_ENTRY_URL != null, 5000);
        return entry;
    }

    /** Taps one of the business entry's logins and returns the web page it opens. */
    static CommonWebViewActivity loginPage(ConsumerendActivity entry, int button) throws Exception {
        entry.findViewById(button).performClick();
        return (CommonWebViewActivity) Device.runUntil(entry, a -> a instanceof CommonWebViewActivity, 3000);
    }

    static WebView webView(Activity a, int id) {
        WebView wv = a.findViewById(id);
        assertNotNull(wv);
        return wv;
    }

    /** The bridge the screen added to its WebView, as the page's script sees it. */
    static JsCourier bridge(Activity a, int webViewId) {
        return (JsCourier) shadowOf(webView(a, webViewId)).getJavascriptInterface("jsCourier");
    }

    static JsCourier bridge(Activity a) {
        return bridge(a, R.id.wv_agree);
    }

    static String lastUrl(Activity a, int webViewId) {
        return shadowOf(webView(a, webViewId)).getLastLoadedUrl();
    }

    /** What the page's own script posts to its server (through the app's host setting), and the reply. */
    static JSONObject pagePost(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(read(c.getInputStream()), StandardCharsets.UTF_8));
    }

    /** What a URL the app was given serves (through the app's host setting). */
    static byte[] fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        return read(c.getInputStream());
    }

    private static byte[] read(InputStream in) throws Exception {
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the row with this text in the showing dialog. */
    static void tapDialogRow(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        View row = find(d.getWindow().getDecorView(), text);
        assertNotNull("no row " + text, row);
        row.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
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

    /** A picture on the device (its gallery's file), a square of one colour with a mark. */
    static Uri picture(String name, int color) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        File f = new File(dir, name);
        writePicture(f, color);
        return Uri.fromFile(f);
    }

    /** What a camera or crop screen writes to the file it was given. */
    static void writePicture(File f, int color) throws Exception {
        f.getParentFile().mkdirs();
        Bitmap bmp = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(color);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        canvas.drawRect(50, 50, 120, 120, p);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(f.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
