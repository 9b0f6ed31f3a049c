package com.zenvevel.sm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenvevel.sm.JsCourier;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.standin.AppHosts;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A page asks for a photo; camera or album, crop, upload to the stand-in, the page is told where it lies. */
@RunWith(RobolectricTestRunner.class)
public class WebPhotoTest {
    /**
     * Matches either a quoted http address ended by a single quote (group 1) or a JSON part with
     * domain, path and fileName (groups 2 to 4), whose slashes may be escaped as \/.
     */
    private static final Pattern URL = Pattern.compile("(http://[^'\"]+?)'|\"domain\":\"([^\"]+)\",\"path\":\"([^\"]+)\",\"fileName\":\"([^\"]+)\"");
    private StandInServer server;
    /**
     * Page and bridge are reached afresh in each setUp; every photo request and every result goes
     * through this page.
     */
    private CommonWebViewActivity page;
    private JsCourier bridge;

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
        Web.reset();
        page = Web.loginPage(Web.businessEntry(), R.id.iv_merchantentry);
        bridge = Web.bridge(page);
        // getNextStartedActivityForResult removes what it returns, so looping until null empties
        // the queue.
        while (shadowOf(page).getNextStartedActivityForResult() != null) {
            // what the way here started is behind us
        }
    }

    private Intent next() throws Exception {
        final org.robolectric.shadows.ShadowActivity.IntentForResult[] got = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        // The first non-null intent is cached in got, because polling again would take another off
        // the queue, or get null.
        Device.until(() -> got[0] != null || (got[0] = shadowOf(page).getNextStartedActivityForResult()) != null, 3000);
        return got[0].intent;
    }

    /** Plays the album: the user picks a picture of the device. */
    private void pickFromAlbum(String name, int color) throws Exception {
        Web.tapDialogRow("从相册选择");
        Intent pick = next();
        assertEquals(String.valueOf(pick), Intent.ACTION_PICK, pick.getAction());
        // The album's result carries the picture's file URI as its data, as a gallery would.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Web.picture(name, color)));
    }

    /** Plays the system crop screen when the app asks for one: it writes the cut picture where asked. */
    private void cropIfAsked() throws Exception {
        // Checked once without waiting; callers idle the main looper first so a crop request is
        // already queued.
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        if (crop == null) {
            return;
        }
        // Only the system crop action is accepted here.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Blue marks the crop's output, so an upload can be shown to carry the cut picture rather
        // than the original.
        Web.writePicture(new File(out.getPath()), Color.BLUE);
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    /** Waits for the script the app hands the page (other than the one before) and returns it. */
    private String toldPage(String before) throws Exception {
        Device.until(() -> {
            String now = String.valueOf(Web.lastUrl(page, R.id.wv_agree));
            // A null before never equals now, so any javascript: address counts; otherwise the
            // script must differ from the one seen before the request.
            return now.startsWith("javascript:") && !now.equals(before);
        }, 5000);
        return Web.lastUrl(page, R.id.wv_agree);
    }

    /** The picture's address the page was told, checked to be a stored JPEG at the stand-in. */
    private String storedPicture(String script) throws Exception {
        Matcher m = URL.matcher(script);
        assertTrue(script, m.find());
        String url = m.group(1) != null ? m.group(1) : m.group(2).replace("\\/", "/") + m.group(3).replace("\\/", "/") + m.group(4);
        byte[] data = Web.fetch(url);
        // The first two bytes FF D8 are the JPEG start-of-image marker.
        assertTrue(url, data.length > 100 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xD8);
        return url;
    }

    /** The shop's licence picture taken with the camera, cut, uploaded with its pixels; the page gets its address. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoTakenForThePageIsUploadedAndThePageToldWhereItLies() throws Exception {
        // The id passed in names the uploaded file w-mc1.jpg, as asserted below.
        bridge.openMerchantImg("w-mc1");
        Web.tapDialogRow("拍照");
        Intent camera = next();
        // The camera returns no data; the shot is the file named by EXTRA_OUTPUT, written here in
        // red.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Under NATIVE graphics mode this bitmap holds real pixels and compresses to a real JPEG,
        // which the colour checks below need.
        Web.writePicture(new File(shot.getPath()), Color.RED);
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        // Idling lets the result's handling queue its crop request before cropIfAsked looks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        cropIfAsked();

        String script = toldPage(null);
        assertTrue(script, script.startsWith("javascript:setImageUrl('w-mc1.jpg','http://api.newapp.example/files/"));
        java.awt.image.BufferedImage stored = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(Web.fetch(storedPicture(script))));
        // The stored picture is 500 pixels wide, not the 300 by 200 written, and at (400, 400) it
        // must be near pure blue, the crop's colour, so the cut picture's pixels were uploaded.
        assertEquals(500, stored.getWidth());
        java.awt.Color seen = new java.awt.Color(stored.getRGB(400, 400));
        assertTrue(String.valueOf(seen), seen.getBlue() > 230 && seen.getRed() < 25 && seen.getGreen() < 25);
        JSONObject upload = server.lastRequest("/common/upload.json");
        // The upload's form part is named uploadCoverImg, and its filename is the id with .jpg.
        assertEquals("uploadCoverImg", upload.getJSONArray("_files").getJSONObject(0).getString("name"));
        assertEquals("w-mc1.jpg", upload.getJSONArray("_files").getJSONObject(0).getString("filename"));
    }

    /** Every photo kind a page asks for through the bridge is read back by the screen, uploaded and reported. */
    @Test
    public void everyPhotoKindTheBridgeSetsIsUploadedAndReported() throws Exception {
        Object[][] kinds = {
                {(Consumer<JsCourier>) JsCourier::openBussinessFile, "setBussinessImageUrl('", "uploadBussImg"},
                {(Consumer<JsCourier>) JsCourier::openMerchantFile, "setMerchantImageUrl('", "uploadMercImg"},
                {(Consumer<JsCourier>) JsCourier::openEmployeeImg, "setImageUrl('http", "uploadEmployeeImg"},
                {(Consumer<JsCourier>) JsCourier::openProductImg, "setImageUrl('http", "uploadProductImg"},
                {(Consumer<JsCourier>) b -> b.uploadCover("bussiness"), "setCoverImgUrl('bussiness','{", "uploadBussImg"},
                {(Consumer<JsCourier>) b -> b.uploadCover("store"), "setCoverImgUrl('store','{", "uploadAgentImg"},
                {(Consumer<JsCourier>) JsCourier::openAgentEmployeeImg, "setImageUrl('{", "uploadEmployeeImg"},
                {(Consumer<JsCourier>) b -> b.uploadFactoryCover("bussiness"), "setCoverImgUrl('bussiness','{", "uploadImg"},
                {(Consumer<JsCourier>) b -> b.uploadFactoryCover("factory"), "setCoverImgUrl('factory','{", "uploadImg"},
                {(Consumer<JsCourier>) JsCourier::openFactoryPhoto, "setImageUrl('{", "uploadImg"},
                {(Consumer<JsCourier>) JsCourier::openMerchantBussinessImg, "setCoverImgUrl('bussiness','{", "uploadBussImg"},
                {(Consumer<JsCourier>) JsCourier::openMerchantStoreImg, "setCoverImgUrl('store','{", "uploadStoreImg"},
                {(Consumer<JsCourier>) JsCourier::openZCPromotionImg, "setImageUrl('{", "uploadEmployeeImg"}};
        // add returns false on a repeat, so each kind must get its own stored file.
        java.util.Set<String> urls = new java.util.HashSet<>();
        for (int i = 0; i < kinds.length; i++) {
            // The script from before the request, so toldPage waits for a new one.
            String before = Web.lastUrl(page, R.id.wv_agree);
            @SuppressWarnings("unchecked")
            Consumer<JsCourier> ask = (Consumer<JsCourier>) kinds[i][0];
            ask.accept(bridge);
            // A distinct file name and colour per kind; 20 * i reaches 240 at the last of the 13
            // kinds, within 0 to 255.
            pickFromAlbum("pick" + i + ".jpg", Color.rgb(20 * i, 100, 200));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            cropIfAsked();
            String script = toldPage(before);
            String what = "kind " + i + ": " + script;
            assertTrue(what, script.startsWith("javascript:" + kinds[i][1]));
            assertTrue(what, urls.add(storedPicture(script)));
            // The last upload request must carry the part name this kind expects.
            assertEquals(what, kinds[i][2], server.lastRequest("/common/upload.json").getJSONArray("_files").getJSONObject(0).getString("name"));
        }
    }

    /** When the upload cannot reach the server, the user is told and the page is not. */
    @Test
    public void anUploadThatFailsIsShownAndThePageNotTold() throws Exception {
        bridge.openBussinessFile();
        // Port 0 asks the system for a free port; closing the socket leaves nothing listening, so
        // connections there are refused.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        int deadPort = closed.getLocalPort();
        closed.close();
        AppHosts.pointAt(deadPort);
        try {
            pickFromAlbum("licence.jpg", Color.GREEN);
            // Waits for the screen's toast, which reports the failure.
            Device.until(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        } finally {
            // Restored in finally so a failed wait cannot leave later requests pointed at the dead
            // port.
            AppHosts.pointAt(server.port());
        }
        // The toast carries the exception's name.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("ConnectException"));
        // String.valueOf keeps a never-loaded null address comparable; the page gets no
        // javascript: call.
        assertTrue(!String.valueOf(Web.lastUrl(page, R.id.wv_agree)).startsWith("javascript:"));
        assertEquals(null, server.lastRequest("/common/upload.json"));
    }
}
