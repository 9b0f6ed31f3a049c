/*
 * The host's part under Robolectric, which plays the device for this app: it starts the stand-in
 * backend and points the app's hosts at it, grants the permissions, gives the device a location and
 * its address, launches the manifest's launcher activity, runs the main looper (following the
 * activities the app starts) and reads back what the screen shows.
 */
package com.zenvevel.sm.standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.standin.DeviceGeocoder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

public final class Device {
    /** Where the device stands: Yuhua district, Changsha (the app's default area). */
    public static final double LATITUDE = 28.1357, LONGITUDE = 113.0220;

    private static StandInServer backend;

    private Device() {
    }

    /**
     * One step of the device's time: 50 ms on the main looper, after the background requests that the
     * stand-in is answering have had their answer (real time, bounded) and a moment to come back.
     */
    private static void step() throws InterruptedException {
        for (int waited = 0; backend != null && backend.inFlight() > 0 && waited < 2000; waited += 5) {
            Thread.sleep(5);
        }
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Starts the stand-in backend (reset to its seed) and prepares the device; returns the backend. */
    public static StandInServer prepare() throws IOException {
        // Like a release build on a device, no CloseGuard reports of unclosed cursors.
        dalvik.system.CloseGuard.setEnabled(false);
        StandInServer server = StandInServer.start();
        server.reset();
        backend = server;
        AppHosts.pointAt(server.port());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The device's clock shows today's date (Robolectric's clock starts in 1970).
        SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
        locate(LATITUDE, LONGITUDE, "湖南省", "长沙市", "雨花区", "湖南省长沙市雨花区韶山中路");
        return server;
    }

    /** Gives the device a network fix and the address its geocoder answers for it. */
    public static void locate(double lat, double lon, String province, String city, String district, String line) {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = app.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(30);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
        Address a = new Address(Locale.CHINA);
        a.setCountryName("中国");
        a.setAdminArea(province);
        a.setLocality(city);
        a.setSubLocality(district);
        a.setThoroughfare(line.replace(province + city + district, ""));
        a.setAddressLine(0, line);
        a.setLatitude(lat);
        a.setLongitude(lon);
        shadowOf(DeviceGeocoder.get(app)).setFromLocation(Collections.singletonList(a));
    }

    /** Launches the activity the manifest names as launcher, as Android does. */
    public static Activity launch() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return start(main);
    }

    /** Starts an activity from an intent, as Android would. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Runs the app for the given time on the main looper (the background requests run for real),
     * starting each activity the app starts; returns the activity in front at the end.
     */
    public static Activity run(Activity front, long millis) throws Exception {
        return runUntil(front, a -> false, millis, false);
    }

    /**
     * Runs the app, as run does, until the front activity satisfies the condition; fails when it
     * does not within the given time (counted both on the looper's clock and on the wall clock).
     */
    public static Activity runUntil(Activity front, Predicate<Activity> done, long millis) throws Exception {
        return runUntil(front, done, millis, true);
    }

    private static Activity runUntil(Activity front, Predicate<Activity> done, long millis, boolean must) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long began = System.currentTimeMillis();
        for (long t = 0; !done.test(front) && (t < millis || must && System.currentTimeMillis() - began < millis); t += 50) {
            step();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    front = start(next);
                }
            }
        }
        if (must && !done.test(front)) {
            throw new AssertionError("not reached in " + millis + " ms; in front: " + front.getClass().getName());
        }
        return front;
    }

    /** Runs the main looper until the condition holds (fails when the time is up). */
    public static void until(BooleanSupplier done, long millis) throws Exception {
        long began = System.currentTimeMillis();
        for (long t = 0; !done.getAsBoolean() && (t < millis || System.currentTimeMillis() - began < millis); t += 50) {
            step();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("not reached in " + millis + " ms");
        }
    }

    /** The texts a user sees: the activity's shown text views, then those of a showing dialog. */
    public static List<String> visibleTexts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                collect(d.getWindow().getDecorView(), out);
            }
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) {
                text = "[" + ((EditText) v).getHint() + "]";
            }
            if (text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Draws the activity (and a showing dialog over it) into a PNG file. Needs native graphics. */
    public static File screenshot(Activity a, File file) throws IOException {
        View root = a.getWindow().getDecorView();
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) {
                continue;
            }
            View dv = d.getWindow().getDecorView();
            canvas.drawColor(0x88000000);
            canvas.save();
            canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
