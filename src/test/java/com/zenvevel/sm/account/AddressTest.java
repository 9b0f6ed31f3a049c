/*
 * Drives the delivery address screens of a logged-in consumer and of a merchant. Each change is
 * checked both on screen and in the server's addresses or merchantAddresses collection, filtered
 * by owner: a1 for the consumer, am1 for the merchant. Screens are reached by clicks from the
 * app's start through Account. A finished form's result is handed back with Account.returnResult,
 * and the list is then waited on until it shows the change.
 */
package com.zenvevel.sm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevel.sm.JsCourier;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.AreaSelectActivity;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.ConsumerendActivity;
import com.zenvevel.sm.activity.DetailAdressActivity;
import com.zenvevel.sm.activity.FirstActivity;
import com.zenvevel.sm.activity.MerchantSaveAdressActivity;
import com.zenvevel.sm.activity.SaveAdressActivity;
import com.zenvevel.sm.entity.PositionInfo;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Collectors;

/** Delivery addresses of the consumer (my tab) and of the merchant (back office page). */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Account.prepare also drops any login left by an earlier test, so each test logs in from
        // the start.
        server = Account.prepare();
    }

    /** Add a default address with its region picked in the tree: the list shows it, and only it as default. */
    @Test
    public void addADefaultAddress() throws Exception {
        Activity list = consumerAddresses();
        // The seed's consumer starts with one address, and the list shows it before anything is
        // added.
        assertTrue(rows(list).contains("湖南省长沙市雨花区韶山中路168号"));
        list.findViewById(R.id.sure_add).performClick();
        Activity detail = Device.runUntil(list, a -> a instanceof DetailAdressActivity, 3000);
        Account.type(detail, R.id.p_save_name, "周先生");
        Account.type(detail, R.id.p_pho_num, "13600002222");
        pickRegion(detail, "岳麓区");
        // After the pick, the region field shows province, city and district joined with no
        // separator.
        assertEquals("湖南省长沙市岳麓区", ((TextView) detail.findViewById(R.id.p_po_add)).getText().toString());
        Account.type(detail, R.id.p_xx_add, "桃子湖路9号");
        ((CheckBox) detail.findViewById(R.id.agree_btn)).setChecked(true);
        detail.findViewById(R.id.sure_address).performClick();
        Device.until(detail::isFinishing, 5000);
        // Robolectric delivers no activity result on its own, so the form's result code and intent
        // are passed to the list by hand before the wait for the new row.
        Account.returnResult(list, detail);
        Device.runUntil(list, a -> rows(list).contains("湖南省长沙市岳麓区桃子湖路9号"), 5000);

        // The added record is a1's second, and only it is default: saving a new default cleared
        // the seed record's defaultAddr flag.
        List<JSONObject> mine = mine("addresses", "a1");
        assertEquals(2, mine.size());
        JSONObject added = mine.get(1);
        assertEquals("周先生", added.getString("realName"));
        assertEquals(2923, added.getJSONObject("location").getInt("id"));
        assertTrue(added.getBoolean("defaultAddr"));
        assertFalse(mine.get(0).getBoolean("defaultAddr"));
    }

    /** Edit an address from the list: the change is kept and shown. */
    @Test
    public void editAnAddress() throws Exception {
        Activity list = consumerAddresses();
        ListView lv = list.findViewById(R.id.list_address);
        // Tapping the first row opens the form filled from that address. Its detail field holds
        // only the street part, without the region the row shows.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Activity detail = Device.runUntil(list, a -> a instanceof DetailAdressActivity, 3000);
        assertEquals("韶山中路168号", ((TextView) detail.findViewById(R.id.p_xx_add)).getText().toString());
        Account.type(detail, R.id.p_xx_add, "韶山中路200号3栋");
        detail.findViewById(R.id.sure_address).performClick();
        Device.until(detail::isFinishing, 5000);
        Account.returnResult(list, detail);
        Device.runUntil(list, a -> rows(list).contains("湖南省长沙市雨花区韶山中路200号3栋"), 5000);
        assertEquals("韶山中路200号3栋", mine("addresses", "a1").get(0).getString("addr"));
        // The edit keeps the record's default flag.
        assertTrue(mine("addresses", "a1").get(0).getBoolean("defaultAddr"));
    }

    /** Delete an address with a long press: gone at the stand-in and from the list. */
    @Test
    public void deleteAnAddress() throws Exception {
        Activity list = consumerAddresses();
        longPressAndDelete(list);
        Device.until(() -> mine("addresses", "a1").isEmpty(), 5000);
        // rows gives an empty list also when the adapter is gone, so either way of clearing the
        // list passes.
        Device.until(() -> rows(list).isEmpty(), 3000);
    }

    /** The form's own checks: name, phone, region, detail. */
    @Test
    public void theFormChecksItsInput() throws Exception {
        Activity list = consumerAddresses();
        list.findViewById(R.id.sure_add).performClick();
        Activity detail = Device.runUntil(list, a -> a instanceof DetailAdressActivity, 3000);
        detail.findViewById(R.id.sure_address).performClick();
        // Each save stops at the first bad field: the empty name first. Then a 10-digit phone,
        // 1360000222, fails the phone check, while the 11-digit 13600002222 passes on to the
        // region check.
        assertEquals("收货人姓名不能为空!", ShadowToast.getTextOfLatestToast());
        Account.type(detail, R.id.p_save_name, "周先生");
        Account.type(detail, R.id.p_pho_num, "1360000222");
        detail.findViewById(R.id.sure_address).performClick();
        assertEquals(detail.getString(R.string.check_phone), ShadowToast.getTextOfLatestToast());
        Account.type(detail, R.id.p_pho_num, "13600002222");
        detail.findViewById(R.id.sure_address).performClick();
        assertEquals("请选择所在地区!", ShadowToast.getTextOfLatestToast());
        // None of the rejected saves reached the server: a1 still has only the seed's address.
        assertEquals(1, mine("addresses", "a1").size());
    }

    /** The merchant's addresses, opened by the back office page: add one (a merchant address) and delete one. */
    @Test
    public void merchantAddressesFromTheBackOffice() throws Exception {
        Activity first = Device.runUntil(Device.launch(), a -> a instanceof FirstActivity, 8000);
        first.findViewById(R.id.tx_business).performClick();
        Activity entry = Device.runUntil(first, a -> a instanceof ConsumerendActivity, 3000);
        entry.findViewById(R.id.iv_merchantentry).performClick();
        Activity closed = Device.runUntil(entry, a -> a instanceof CommonWebViewActivity, 3000);
        // The first page is finished and destroyed by hand, so a page that is gone can be checked
        // later for reloads it must not get.
        closed.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(closed);
        entry.findViewById(R.id.iv_merchantentry).performClick();
        // The second click must open a new page, not find the destroyed one again.
        Activity page = Device.runUntil(entry, a -> a instanceof CommonWebViewActivity && a != closed, 3000);
        // the page's part: it logs the merchant in at its server and hands the user to the app
        JsCourier bridge = (JsCourier) org.robolectric.Shadows.shadowOf((WebView) page.findViewById(R.id.wv_agree))
                .getJavascriptInterface("jsCourier");
        String user = pagePost("https://mcadv.example/mc/1/user/login.json",
                "{\"user\":{\"username\":\"13800000009\",\"password\":\"mc1234\"}}");
        // merchantSave receives the raw JSON body of the login reply together with the password.
        bridge.merchantSave(user, "mc1234");
        bridge.goMerchantAddress();
        // The merchant list is ready once it shows the seed's merchant address.
        Activity list = Device.runUntil(page, a -> a instanceof MerchantSaveAdressActivity
                && rows(a).contains("湖南省长沙市岳麓区麓山南路2号"), 5000);

        list.findViewById(R.id.sure_add).performClick();
        Activity detail = Device.runUntil(list, a -> a instanceof DetailAdressActivity, 3000);
        Account.type(detail, R.id.p_save_name, "陈店长");
        Account.type(detail, R.id.p_pho_num, "13800000009");
        pickRegion(detail, "雨花区");
        Account.type(detail, R.id.p_xx_add, "劳动东路88号");
        detail.findViewById(R.id.sure_address).performClick();
        Device.until(detail::isFinishing, 5000);
        Account.returnResult(list, detail);
        Device.runUntil(list, a -> rows(list).contains("湖南省长沙市雨花区劳动东路88号"), 5000);
        // The new record goes to merchantAddresses under am1. The consumer's a1 addresses stay at
        // one, so the two lists do not mix.
        assertEquals(2, mine("merchantAddresses", "am1").size());
        // The open page reloads for the new address; the closed one is let go.
        assertEquals(1, org.robolectric.Shadows.shadowOf((WebView) page.findViewById(R.id.wv_agree)).getReloadInvocations());
        assertEquals(0, org.robolectric.Shadows.shadowOf((WebView) closed.findViewById(R.id.wv_agree)).getReloadInvocations());
        assertEquals(1, mine("addresses", "a1").size());

        // Deleting the first row leaves only the new address, so the first row was the seed's.
        longPressAndDelete(list);
        Device.until(() -> mine("merchantAddresses", "am1").size() == 1, 5000);
        Device.until(() -> rows(list).size() == 1, 3000);
        assertEquals("劳动东路88号", mine("merchantAddresses", "am1").get(0).getString("addr"));
    }

    private static Activity consumerAddresses() throws Exception {
        Activity my = Account.myTab();
        my.findViewById(R.id.my_save_address).performClick();
        Activity list = Device.runUntil(my, a -> a instanceof SaveAdressActivity, 3000);
        // Without this wait the list could still be empty when a test reads it.
        Device.until(() -> !rows(list).isEmpty(), 5000);
        return list;
    }

    /** Opens the region tree from the form and taps the district (the device's city is opened). */
    private static void pickRegion(Activity detail, String district) throws Exception {
        // Picking a district must close the tree, as the assertion below checks. If no row has
        // that name, nothing is clicked and the assertion fails.
        detail.findViewById(R.id.p_add_ly).performClick();
        Activity tree = Device.runUntil(detail, a -> a instanceof AreaSelectActivity, 3000);
        ListView lv = tree.findViewById(R.id.listview_select);
        ListAdapter ad = lv.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            if (district.equals(((PositionInfo) ad.getItem(i)).getPositionName())) {
                lv.performItemClick(null, i, i);
                break;
            }
        }
        assertTrue(tree.isFinishing());
        // Passes the tree's pick back to the form, whose region field then shows it.
        Account.returnResult(detail, tree);
    }

    private static void longPressAndDelete(Activity list) {
        ListView lv = list.findViewById(R.id.list_address);
        // Calls the long-click listener directly for row 0 to open the dialog with the delete
        // choice. clickText then taps "删除" (delete) in that dialog and idles the main looper.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
        Account.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
    }

    /** The addresses the list shows (the full address line of each row). */
    private static List<String> rows(Activity list) {
        ListView lv = list.findViewById(R.id.list_address);
        List<String> out = new java.util.ArrayList<>();
        // A list without an adapter gives an empty result instead of failing.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            out.add(((com.zenvevel.sm.entity.AddressInfo) lv.getAdapter().getItem(i)).getAddress());
        }
        return out;
    }

    private List<JSONObject> mine(String collection, String userId) {
        // optString gives "" for a record without userId, so such a record matches neither owner
        // id used here.
        return server.collection(collection).stream().filter(a -> userId.equals(a.optString("userId")))
                .collect(Collectors.toList());
    }

    /** What the page's own script posts to its server (through the app's host setting). */
    private static String pagePost(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter matches only at the start of input, so next() returns the whole body.
        // An empty body makes next() throw.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }
}
