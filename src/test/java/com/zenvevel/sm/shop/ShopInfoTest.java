package com.zenvevel.sm.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.newinterface.BusinessLicenseActivity;
import com.zenvevel.sm.newinterface.SaveMPurchaseActivity;
import com.zenvevel.sm.newinterface.ShopInfoActivity;
import com.zenvevel.sm.standin.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A shop's details from its storefront, calling the shop, its licence and introduction. */
@RunWith(RobolectricTestRunner.class)
public class ShopInfoTest {
    @Before
    public void setUp() throws Exception {
        // Resets the backend and the logged-in user, so shops or logins from one test cannot carry
        // into the next.
        Shop.start();
    }

    /**
     * Opens an agent's details from the purchasing page: goAgentMain opens the storefront, its
     * dpxq control opens the details, and the wait on the phone field returns only once the
     * details reply has filled the screen; any step past its timeout fails the test.
     */
    private static ShopInfoActivity shopInfo(String agentId) throws Exception {
        Activity page = Shop.page("采购", "https://mall.example/page/bigMarket/market.html");
        Shop.courier(page).goAgentMain(agentId);
        SaveMPurchaseActivity store = (SaveMPurchaseActivity) Device.runUntil(page, a -> a instanceof SaveMPurchaseActivity, 3000);
        store.dpxq.performClick();
        ShopInfoActivity info = (ShopInfoActivity) Device.runUntil(store, a -> a instanceof ShopInfoActivity, 3000);
        Device.until(() -> info.phoneno.getText().length() > 0, 5000);
        return info;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void anAgentsDetailsCallTheShopAndShowItsLicenceAndIntroduction() throws Exception {
        ShopInfoActivity info = shopInfo("s-a1");
        assertEquals(List.of("雨花粮油批发部", "13807310072", "长沙市雨花区环保中路9号", "满300元免费送货上门"),
                List.of(text(info, R.id.merchantName), text(info, R.id.phoneno), text(info, R.id.address), text(info, R.id.custPushMessageList)));
        // An agent's details carry no opening hours, so that row is hidden, unlike the merchant
        // case below where the hours are shown.
        assertEquals(View.GONE, info.findViewById(R.id.ShopTime1).getVisibility());

        info.findViewById(R.id.shoptel).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only
        // intents started after it.
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13807310072", call.getData().toString());

        info.findViewById(R.id.business).performClick();
        Intent licence = shadowOf(info).getNextStartedActivity();
        assertEquals("http://img.shop.example/files/splash_ad.png", licence.getStringExtra("BusinessLicense"));
        // The licence screen is launched by hand; with a picture URL in the extra, its jj notice
        // stays hidden.
        Activity shown = Device.start(licence);
        assertEquals(View.GONE, shown.findViewById(R.id.jj).getVisibility());

        info.findViewById(R.id.business1).performClick();
        Activity intro = Device.start(shadowOf(info).getNextStartedActivity());
        assertEquals(List.of("店铺介绍", "专营粮油副食二十年，品质保证。"), List.of(text(intro, R.id.title), text(intro, R.id.jj)));
    }

    @Test
    public void aMerchantsDetailsShowItsHoursAndAShopWithoutAPhoneIsNotCalled() throws Exception {
        Activity page = Shop.page("商城", "https://mall.example/page/info/infoList.html");
        Shop.courier(page).goMerchantMain("s-m2", "井湾子便利店", Shop.IMG);
        SaveMPurchaseActivity store = (SaveMPurchaseActivity) Device.runUntil(page, a -> a instanceof SaveMPurchaseActivity, 3000);
        store.puimg.performClick();
        ShopInfoActivity info = (ShopInfoActivity) Device.runUntil(store, a -> a instanceof ShopInfoActivity, 3000);
        // Waits on the name rather than the phone, since this shop has no phone number to wait
        // for.
        Device.until(() -> text(info, R.id.merchantName).equals("井湾子便利店"), 5000);
        assertEquals(List.of("07:30-23:30", "长沙市雨花区井湾路6号"), List.of(text(info, R.id.ShopTime), text(info, R.id.address)));

        info.findViewById(R.id.shoptel).performClick();
        // Without a phone number the tap starts no intent and only shows a toast.
        assertNull(shadowOf(info).getNextStartedActivity());
        assertEquals("该商铺没有电话号码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAgentWithoutALicencePictureSaysSo() throws Exception {
        // s-a2 is seeded without a licence picture, so the licence screen shows its jj text with
        // the notice instead of hiding it.
        ShopInfoActivity info = shopInfo("s-a2");
        info.findViewById(R.id.business).performClick();
        Activity shown = Device.start(shadowOf(info).getNextStartedActivity());
        assertTrue(shown instanceof BusinessLicenseActivity);
        assertEquals("该商铺还未上传执照", text(shown, R.id.jj));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.jj).getVisibility());
    }
}
