/*
 * Drives the app from its launcher through SplashActivity against the StandInServer from
 * Device.prepare: the normal start to FirstActivity and the requests it sends, an update offer
 * that ends in a DownloadManager request, the no-network and weak Wi-Fi warnings, and a device id
 * built from Build.SERIAL. Network state is set on the shadow ConnectivityManager and WifiManager
 * before Device.launch, so the splash sees it when it starts.
 */
package com.zenvevel.sm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.zenvevel.sm.activity.FirstActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;
import com.zenvevel.sm.util.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private StandInServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
        // The Robolectric application, whose preferences and system services the tests read and
        // change.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void launcherFromTheManifestShowsTheSplashLayout() throws Exception {
        Activity splash = Device.launch();
        assertTrue(splash instanceof SplashActivity);
        assertNotNull(splash.findViewById(R.id.iv_splash));
    }

    /** Splash, ad image, version check and the device's location, then the choice screen. */
    @Test
    public void startGoesThroughTheSplashToTheChoiceScreen() throws Exception {
        // Waits up to 5000 ms for FirstActivity. The checks below read the last body the server
        // got on each path, so they see what the splash sent on the way.
        Device.runUntil(Device.launch(), a -> a instanceof FirstActivity, 5000);

        assertEquals("4", server.lastRequest("/adApp/getAdList.json").getJSONObject("data").getString("ad_type"));
        assertEquals("73", server.lastRequest("/1/index/androidUpdate.json").getString("versionNo"));
        // Common.latitude must hold Device.LATITUDE within 1e-6, and the area ids the app takes
        // from that position must be in the preferences PreferenceUtils reads.
        assertEquals(Device.LATITUDE, Common.latitude, 1e-6);
        assertEquals("275", PreferenceUtils.getPrefString(app, "cityId", ""));
        assertEquals("2922", PreferenceUtils.getPrefString(app, "districtId", ""));
    }

    /** Another version in the backend is offered with its description and downloaded on accept. */
    @Test
    public void anotherVersionIsOfferedAndDownloaded() throws Exception {
        JSONObject newer = new JSONObject().put("versionNo", 74).put("forceUpdate", false)
                .put("url", "http://custadv.shopapp.example/files/app-74.apk").put("description", "修复了定位问题");
        // Appending a record with versionNo 74 and forceUpdate false makes the version check end
        // in an offer dialog that carries this url and description.
        server.collection("appVersions").add(newer);

        Activity splash = Device.launch();
        Device.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);

        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Device.visibleTexts(splash).contains("修复了定位问题"));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.run(splash, 100);
        DownloadManager dm = app.getSystemService(DownloadManager.class);
        // The id comes from the "updateVersion" preferences. If nothing was stored, the default -1
        // matches no request in the shadow DownloadManager, so the URI check cannot pass.
        long id = app.getSharedPreferences("updateVersion", 0).getLong("downloadId", -1);
        assertEquals("http://custadv.shopapp.example/files/app-74.apk",
                shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());
    }

    @Test
    public void withoutNetworkTheSplashWarnsAndConfirmLeaves() throws Exception {
        // With no active network, HttpTools.getNetworkStatus returns NETWORK_STATUS_NOT_AVAILABLE,
        // because a null NetworkInfo counts as no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        Activity splash = Device.launch();

        List<String> texts = Device.visibleTexts(splash);
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("云采通连接服务器失败")));
        // Confirming the warning must end the splash, as isFinishing shows after 100 ms of looper
        // time.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.run(splash, 100);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void weakWifiWarnsButAFairSignalDoesNot() throws Exception {
        // Signal in dBm: at -60 no dialog is showing and at -80 the poor-network warning is, so
        // the splash's limit lies between the two.
        assertNull(wifiDialogAt(-60));
        assertEquals("当前网络状况较差，可能会影响云采通正常使用!", wifiDialogAt(-80));
    }

    /** Two devices that differ only in their serial number send different device ids. */
    @Test
    public void theSerialNumberTellsDevicesApart() throws Exception {
        InitiationApplicationMid mid = (InitiationApplicationMid) app;
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "R58M11ABCDE");
        // initPostPramas rebuilds clientPramas from the current Build.SERIAL. The value is a row
        // of JSON members without braces, so it is wrapped in braces before deviceId is read. Only
        // the serial differs between the two calls.
        mid.initPostPramas();
        String first = new JSONObject("{" + mid.getmData().get("clientPramas") + "}").getString("deviceId");
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "R58M22FGHIJ");
        mid.initPostPramas();
        String second = new JSONObject("{" + mid.getmData().get("clientPramas") + "}").getString("deviceId");
        assertNotEquals(first, second);
    }

    private String wifiDialogAt(int rssi) throws Exception {
        // Clears the alert dialogs recorded so far, so a dialog from an earlier launch in the same
        // test is not read as this one's.
        ShadowAlertDialog.reset();
        // A connected Wi-Fi network, which HttpTools.getNetworkStatus counts as
        // NETWORK_STATUS_IS_WIFI, with the given RSSI on the WifiManager's connection info.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(rssi);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        Device.launch();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog was made or it is already closed, otherwise the dialog's message.
        return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
    }
}
