/*
 * Checks how BaseActivity routes a reply from post. Screen records the JSON handed to each
 * callback, each test shapes the server's appVersions records, sends one request and waits on the
 * main looper.
 */
package com.zenvevel.sm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;
import com.zenvevel.sm.util.ProtocolUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** How BaseActivity hands a reply on: success, a failure code, and a reply that is not JSON. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private StandInServer server;
    private Screen screen;

    /** A screen that only records what BaseActivity hands it. */
    public static class Screen extends BaseActivity {
        /**
         * Each field stays null until its callback runs, so a null shows that a path was not
         * taken.
         */
        String handled, failed;

        void send(String url) {
            // Sends the client parameters the application keeps under "clientPramas", as the app's
            // own requests do.
            post(url, ProtocolUtil.getClientVersion((String) application.getmData().get("clientPramas")), 24);
        }

        @Override
        protected void onHandleHttpResult(String json, int arg) {
            handled = json;
        }

        @Override
        protected void onHandleFailResult(String json, int arg) {
            failed = json;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
        screen = Robolectric.buildActivity(Screen.class).setup().get();
    }

    @Test
    public void successReachesTheScreen() throws Exception {
        // Setting the first record's versionNo to 80 lets the assertion below tell this reply
        // apart.
        server.collection("appVersions").get(0).put("versionNo", 80);
        screen.send("https://custadv.shopapp.example/1/index/androidUpdate.json");
        Device.until(() -> screen.handled != null, 5000);
        assertEquals(80, new JSONObject(screen.handled).getJSONObject("appAndroidVersion").getInt("versionNo"));
        assertNull(screen.failed);
    }

    @Test
    public void aFailureCodeGoesToTheFailureHandlerAndIsShown() throws Exception {
        // With no version record the server answers with the FAILURE resultCode, which must reach
        // onHandleFailResult and also show the reply's message as a toast.
        server.collection("appVersions").clear();
        screen.send("https://custadv.shopapp.example/1/index/androidUpdate.json");
        Device.until(() -> screen.failed != null, 5000);
        assertEquals(StandInServer.FAILURE, new JSONObject(screen.failed).getInt("resultCode"));
        assertEquals("记录不存在", ShadowToast.getTextOfLatestToast());
        assertNull(screen.handled);
    }

    @Test
    public void aReplyThatIsNotJsonReachesNoHandler() throws Exception {
        screen.send("http://admin.shopapp.example/files/splash_ad.png");
        // The image body is not JSON. The wait ends when the latest dialog, the one opened for the
        // request, is closed. After that neither callback may have run and the screen must stay
        // open.
        Device.until(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
        assertNull(screen.handled);
        assertNull(screen.failed);
        assertTrue(!screen.isFinishing());
    }
}
