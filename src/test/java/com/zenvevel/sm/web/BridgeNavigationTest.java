/*
 * Drives each navigation method of the JsCourier bridge from a merchant's logged-in web page and
 * checks the Intent it starts. setUp prepares the device, logs in through the merchant entry,
 * takes the page's bridge and empties the queue of screens started on the way. opened() makes one
 * bridge call, lets the main looper run, then takes exactly one started Intent off the queue, so
 * the calls must be checked in the order they are made. Screens started for a result, toasts and
 * finishing are read from the page instead of from that queue.
 */
package com.zenvevel.sm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zenvevel.sm.JsCourier;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.AgentOrderNavoigationActivity;
import com.zenvevel.sm.activity.AlipayChooseTypeActivity;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.ConsumerFragment;
import com.zenvevel.sm.activity.EmployeeMapActivity;
import com.zenvevel.sm.activity.InPutSalesTicketActivity;
import com.zenvevel.sm.activity.LoginActivity;
import com.zenvevel.sm.activity.MerchantSaveAdressActivity;
import com.zenvevel.sm.activity.PingAnKHPayActivity;
import com.zenvevel.sm.activity.PurchaseActivity;
import com.zenvevel.sm.activity.SaveAdressActivity;
import com.zenvevel.sm.activity.SearchGoodsActivity;
import com.zenvevel.sm.newinterface.PaymentActivity;
import com.zenvevel.sm.newinterface.PmsActivityActivity;
import com.zenvevel.sm.newinterface.SaveMPurchaseActivity;
import com.zenvevel.sm.standin.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

/** The bridge's navigation methods: each opens the screen it names with the extras that screen reads. */
@RunWith(RobolectricTestRunner.class)
public class BridgeNavigationTest {
    private CommonWebViewActivity page;
    private JsCourier bridge;

    @Before
    public void setUp() throws Exception {
        Device.prepare();
        Web.reset();
        page = Web.loginPage(Web.businessEntry(), R.id.iv_merchantentry);
        bridge = Web.bridge(page);
        // The empty loop drains every Intent the login left queued; without it the first opened()
        // would get a login-flow screen instead of the bridge's.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the way here started is behind us
        }
    }

    /** What the page's call started (calls that go through the page's handler run first). */
    private Intent opened(Consumer<JsCourier> call) {
        call.accept(bridge);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the Intent it returns, so each opened() consumes one, and
        // a call that started two screens would leave the second for the next assertion.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    private static void assertScreen(Class<?> screen, Intent started) {
        // Compares the component's class name, so this only suits explicit Intents; the dial
        // Intent has no component and is checked by action and data instead.
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void eachNavigationMethodOpensItsScreenWithTheExtrasItReads() throws Exception {
        assertScreen(PurchaseActivity.class, opened(JsCourier::goPurchase));
        assertScreen(PmsActivityActivity.class, opened(JsCourier::goPmsActivity));
        assertScreen(ConsumerFragment.class, opened(JsCourier::goSaveHome));
        assertScreen(SaveAdressActivity.class, opened(JsCourier::goAddAddress));
        assertScreen(MerchantSaveAdressActivity.class, opened(JsCourier::goMerchantAddress));
        assertScreen(AgentOrderNavoigationActivity.class, opened(JsCourier::orderNavigation));
        assertScreen(EmployeeMapActivity.class, opened(JsCourier::openEmployeeMap));

        Intent login = opened(JsCourier::gotoCustLogin);
        assertScreen(LoginActivity.class, login);
        assertEquals("custom", login.getStringExtra("type"));

        // searchProduct receives a JSON string, and the screen gets only its productName field, as
        // the title extra.
        Intent search = opened(b -> b.searchProduct("{\"productName\":\"纯牛奶\"}"));
        assertScreen(SearchGoodsActivity.class, search);
        assertEquals("纯牛奶", search.getStringExtra("title"));

        Intent agent = opened(b -> b.goAgentMain("w-a1"));
        assertScreen(SaveMPurchaseActivity.class, agent);
        assertEquals("w-a1", agent.getStringExtra("id"));
        assertEquals("w-a1", agent.getStringExtra("agentId"));
        // The same SaveMPurchaseActivity serves both agent and merchant homes; the flag extra,
        // purchase here and savem below, is what tells them apart.
        assertEquals("purchase", agent.getStringExtra("flag"));

        Intent shop = opened(b -> b.goMerchantMain("w-mc1", "雨花便利店", "http://img.shop.example/files/splash_ad.png"));
        assertScreen(SaveMPurchaseActivity.class, shop);
        assertEquals("w-mc1", shop.getStringExtra("id"));
        assertEquals("雨花便利店", shop.getStringExtra("name"));
        assertEquals("http://img.shop.example/files/splash_ad.png", shop.getStringExtra("url"));
        assertEquals("savem", shop.getStringExtra("flag"));

        Intent pay = opened(b -> b.goWXSMZF("S20240301", 12.5f));
        assertScreen(PaymentActivity.class, pay);
        assertEquals("S20240301", pay.getStringExtra("saleNo"));
        // The amount goes in as the float 12.5f and must arrive as the string "12.5", not as a
        // float extra.
        assertEquals("12.5", pay.getStringExtra("totalAmount"));

        Intent pingAn = opened(b -> b.goNewWebviewActivity("https://pay.example/pingan.html", "平安支付"));
        assertScreen(PingAnKHPayActivity.class, pingAn);
        assertEquals("https://pay.example/pingan.html", pingAn.getStringExtra("url"));
        assertEquals("平安支付", pingAn.getStringExtra("title"));

        String order = "{\"orderId\":\"O1\",\"totalMoney\":\"30\"}";
        Intent alipay = opened(b -> b.AlipayPayment(order));
        assertScreen(AlipayChooseTypeActivity.class, alipay);
        assertEquals(order, alipay.getStringExtra("content"));
        // onlinePayment is checked only for passing the order JSON through unchanged as the
        // content extra.
        assertEquals(order, opened(b -> b.onlinePayment(order)).getStringExtra("content"));

        Intent dial = opened(b -> b.dial("0731-85550101"));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0731-85550101", dial.getDataString());

        // This screen is started for a result, so it is read from the page's own record of intents
        // started for result rather than through opened().
        bridge.getMerchantForMap();
        assertEquals(InPutSalesTicketActivity.class.getName(),
                shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());

        bridge.showMsg("已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // goHome is expected to finish the web page itself rather than start another screen.
        bridge.goHome();
        assertTrue(page.isFinishing());
    }
}
