package com.zenvevel.sm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenvevel.sm.JsCourier;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CaptureActivity;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** A page asks for a QR scan; the code in a picture is read, checked at the stand-in and handed back. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    private StandInServer server;
    private CommonWebViewActivity page;
    private JsCourier bridge;

    @Before
    public void setUp() throws Exception {
        server = Device.prepare();
        Web.reset();
        page = Web.loginPage(Web.businessEntry(), R.id.iv_agententry);
        bridge = Web.bridge(page);
    }

    /** A picture of a QR code holding the text, in the device's gallery. */
    private static Uri qrPicture(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bmp = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                bmp.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/qr-" + text + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** The scan screen the bridge opened; the user picks the picture holding the code. */
    private CaptureActivity scanPicture(String code) throws Exception {
        CaptureActivity scan = (CaptureActivity) Device.runUntil(page, a -> a instanceof CaptureActivity, 3000);
        scan.findViewById(R.id.btn_capture_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(scan).getNextStartedActivityForResult();
        shadowOf(scan).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(qrPicture(code)));
        return scan;
    }

    /** An agent's page scans a product code; the page gets the product and the code read. */
    @Test
    public void theCodeInAPictureIsCheckedAndHandedToThePage() throws Exception {
        bridge.openScanCode();
        CaptureActivity scan = scanPicture("6921168509256");
        Device.until(scan::isFinishing, 5000);

        assertEquals("6921168509256", server.lastRequest("/product/codeCheck.json").getJSONObject("data").getString("code"));
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        shadowOf(page).receiveResult(scan.getIntent(), Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        assertEquals("javascript:addScanProduct('w-p2','6921168509256')", Web.lastUrl(page, R.id.wv_agree));
    }

    /** Each page's scan asks the backend that page belongs to; a merchant's scan names the merchant. */
    @Test
    public void eachScanAsksItsOwnBackend() throws Exception {
        bridge.merchantSave(Web.pagePost("https://mcadv.example/mc/1/user/login.json",
                "{\"user\":{\"username\":\"13807310001\",\"password\":\"mc123456\"}}").toString(), "");
        bridge.openAgentQrCode();
        CaptureActivity scan = scanPicture("6901285991219");
        Device.until(scan::isFinishing, 5000);
        assertEquals("w-mc1", server.lastRequest("/mc/1/agent/getAgentProductByQrCode.json").getString("merchantId"));
        assertEquals("w-p1", shadowOf(scan).getResultIntent().getStringExtra("productId"));

        bridge.openProductQrCode();
        scan = scanPicture("6948195800408");
        Device.until(scan::isFinishing, 5000);
        assertEquals("6948195800408", server.lastRequest("/mc/1/product/codeCheck.json").getString("code"));
        assertEquals("w-p3", shadowOf(scan).getResultIntent().getStringExtra("productId"));
    }

    /** A code the stand-in does not know is reported on the scan screen, which stays open for another try. */
    @Test
    public void anUnknownCodeIsReportedAndTheScanGoesOn() throws Exception {
        bridge.openScanCode();
        CaptureActivity scan = scanPicture("6900000000001");
        TextView status = scan.findViewById(R.id.tv_capture_status);
        Device.until(() -> status.getText().toString().startsWith("查询失败"), 5000);

        assertEquals("查询失败：6900000000001，点此重新扫描", status.getText().toString());
        assertTrue(!scan.isFinishing());
    }
}
