/*
 * Opens each payment path from the order-list web page through its courier, then checks what the
 * native screen shows, what reaches the server and how an unpaid result is reported. The qr helper
 * decodes the QR image whose address the server stored, so the picture itself is checked, not only
 * its URL. Every path here ends unpaid: the QR order stays NOTPAY, the client link finds no
 * installed client, the bank card answers with a dialog, and the plug-in's result returns to the
 * page as a JavaScript call.
 */
package com.zenvevel.sm.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.heepay.plugin.api.HPluginActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.AlipayBankActivity;
import com.zenvevel.sm.activity.AlipayChooseTypeActivity;
import com.zenvevel.sm.activity.PingAnKHPayActivity;
import com.zenvevel.sm.newinterface.PaymentActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** Paying from the web pages: the WeChat QR page, the Ping An page, the pay-type choice with bank card, heepay. All answer unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Created per test in setUp.
     */
    private StandInServer server;
    /**
     * The order-list page every test starts from. Its courier launches the payment screens, and
     * its WebView receives the plug-in's result.
     */
    private Activity page;

    @Before
    public void setUp() throws Exception {
        server = Shop.start();
        page = Shop.page("我的订单", "https://mall.example/page/order/orderList.html");
    }

    /** The text of the QR code picture at the address. */
    private static String qr(String address) throws Exception {
        // ImageIO.read returns null for a format it cannot read, and getRGB below would then
        // throw.
        BufferedImage img;
        try (InputStream in = new URL(address).openStream()) {
            img = javax.imageio.ImageIO.read(in);
        }
        // Pixels come out as packed ARGB ints, row by row, which is the layout RGBLuminanceSource
        // takes. HybridBinarizer turns them into black and white before QRCodeReader decodes them,
        // and the decode throws if no code is found.
        int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(img.getWidth(), img.getHeight(), px)))).getText();
    }

    @Test
    public void theWechatPageShowsTheTotalAndTheQrOfTheBackendsPayLink() throws Exception {
        // The amount is passed as a float and shown as ￥36.5, without padding to cents.
        Shop.courier(page).goWXSMZF("S20170601001", 36.5f);
        PaymentActivity pay = (PaymentActivity) Device.runUntil(page, a -> a instanceof PaymentActivity, 3000);
        // The pay screen is ready once the server holds an order for the sale number.
        Device.until(() -> !server.collection("wxPayOrders").isEmpty(), 5000);
        assertEquals("￥36.5", pay.totalAmount.getText().toString());
        JSONObject order = server.collection("wxPayOrders").get(0);
        assertEquals(List.of("S20170601001", "NOTPAY"), List.of(order.getString("saleNo"), order.getString("tradeState")));
        // The QR text is the pay link built from sale number S20170601001.
        assertEquals("weixin://wxpay/bizpayurl?pr=S20170601001", qr(order.getString("picture")));
        assertTrue(Device.visibleTexts(pay).contains("请使用微信扫一扫，扫描二维码完成支付"));
    }

    @Test
    public void thePingAnPageLoadsThePayPageAndAWechatLinkWithoutWechatIsNotPaid() throws Exception {
        String url = "https://pay.shop.example/pingan/khpay.html?orderNo=SO1002";
        Shop.courier(page).goNewWebviewActivity(url, "平安支付");
        PingAnKHPayActivity pay = (PingAnKHPayActivity) Device.runUntil(page, a -> a instanceof PingAnKHPayActivity, 3000);
        WebView web = (WebView) pay.findViewById(R.id.wv_pingan_pay);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // With activity checks on, starting an intent that no installed activity handles throws,
        // which mimics a device without the pay client.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // The client link is taken over by the app (true). With no handler installed, only the
        // 请检查是否安装客户端 toast appears.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx2017"));
        assertEquals("请检查是否安装客户端", ShadowToast.getTextOfLatestToast());
        String heemoney = "https://hykjh5.heemoney.com/pay/h5?order=SO1002";
        // An https pay link is not handed elsewhere; the WebView loads it itself.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, heemoney);
        assertEquals(heemoney, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theChoiceShowsTheOrderAndTheBankCardAnswersUnpaid() throws Exception {
        // The order arrives as one JSON string, and its productName, orderId and totalMoney are
        // what the choice screen shows.
        Shop.courier(page).AlipayPayment(new JSONObject().put("productName", "雨花鲜果超市订单").put("totalMoney", "58.00")
                .put("productDesc", "农夫山泉等3件").put("orderId", "SO1003").put("registeNo", "R1").put("type", "1").toString());
        AlipayChooseTypeActivity choose = (AlipayChooseTypeActivity) Device.runUntil(page, a -> a instanceof AlipayChooseTypeActivity, 3000);
        assertTrue(Device.visibleTexts(choose).containsAll(List.of("雨花鲜果超市订单", "订单号：SO1003", "应付金额：￥58.00")));

        ((RadioGroup) choose.findViewById(R.id.rg_paytype)).check(R.id.rb_paytype_alipay);
        // With the first pay type the screen stays put and a dialog points to bank card payment
        // instead.
        choose.findViewById(R.id.btn_paytype_pay).performClick();
        assertEquals("当前版本未集成支付宝客户端支付，请选择银行卡支付",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((RadioGroup) choose.findViewById(R.id.rg_paytype)).check(R.id.rb_paytype_bank);
        // The bank card path opens its own screen, which shows the unpaid dialog naming order
        // SO1003; its OK button finishes that screen.
        choose.findViewById(R.id.btn_paytype_pay).performClick();
        AlipayBankActivity bank = (AlipayBankActivity) Device.runUntil(choose, a -> a instanceof AlipayBankActivity, 3000);
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未支付：银行卡支付暂不可用，订单SO1003未付款", shadowOf(result).getMessage().toString());
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.until(bank::isFinishing, 2000);
    }

    /** The page's heepay payment opens the plug-in for a result, whose unpaid answer (4128, respCode -1) reaches the page. */
    @Test
    public void heepayAnswersThePageUnpaid() throws Exception {
        // The plug-in call takes one string of four comma-joined values.
        Shop.courier(page).startHeepaySDK("tok1,agent1,bill1,30");
        // Runs the page's pending work so that its start-for-result call has been made before the
        // intent is read.
        Device.run(page, 100);
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(HPluginActivity.class.getName(), started.getComponent().getClassName());
        // The plug-in is started from the captured intent and finishes at once with result code
        // 4128.
        Activity plugin = Device.start(started);
        assertTrue(plugin.isFinishing());
        assertEquals(4128, shadowOf(plugin).getResultCode());
        // Robolectric does not deliver results on its own, so the plug-in's code and intent are
        // handed back to the page here.
        shadowOf(page).receiveResult(started, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        // The page reports the result by loading a javascript: URL into its wv_agree WebView,
        // carrying code −1 and the unpaid message.
        String told = shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_agree)).getLastLoadedUrl();
        assertEquals("javascript:checkHeepayResult({\"code\":-1, \"msg\":\"未支付：支付插件不可用\"})", told);
    }
}
