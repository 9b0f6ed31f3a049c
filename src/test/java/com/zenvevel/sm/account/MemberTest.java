/*
 * Tests member data, upgrade and the upgrade history with Robolectric, for a user logged in during
 * setUp; setUp also opens the member data screen. Photos are supplied by answering the album pick,
 * and for the profile photo also the crop step, with pictures written by Account.picture. Helpers
 * fill the shared upgrade fields, pick a photo for each box and wait for its upload toast. Another
 * helper reopens member data to check what was saved.
 */
package com.zenvevel.sm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.MemberCompileteDataActivity;
import com.zenvevel.sm.activity.UpdateMemberActivity;
import com.zenvevel.sm.activity.UpdateMemberActivity2;
import com.zenvevel.sm.activity.UpdateMemberHistoryListActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * Member data, upgrade and its history. The logged-in profile that opens these screens is a tab
 * no button shows, so after logging in from the app's start they are started as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {
    /**
     * From Account.prepare; its collections hold the saved member rows that the tests check.
     */
    private StandInServer server;
    /**
     * Member data screen opened in setUp, already loaded because openMemberData waits for the
     * account text.
     */
    private Activity data;

    @Before
    public void setUp() throws Exception {
        server = Account.prepare();
        Account.myTab();
        data = openMemberData();
    }

    /** The member data shows the user and the default address; a name, sex and photo are saved. */
    @Test
    public void memberDataIsShownAndSaved() throws Exception {
        assertEquals(Account.PHONE, text(data, R.id.tv_memeberzh));
        assertEquals("未设置", text(data, R.id.tv_memberName));
        assertEquals("男", text(data, R.id.tv_membersex));
        assertEquals("韶山中路168号", text(data, R.id.tv_address));
        assertEquals("未升级>>>>>", text(data, R.id.tv_memberupdate));

        data.findViewById(R.id.rl_memberName).performClick();
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.username)).setText("李湘");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        data.findViewById(R.id.rl_memberSex).performClick();
        AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
        // Picking item 1, the second, is what stores sex as 2 and shows 女 when the data is
        // reopened below.
        shadowOf(sex).clickOnItem(1);
        sex.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        data.findViewById(R.id.ll_01).performClick();
        Account.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(data).getNextStartedActivityForResult();
        File photo = Account.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg"), 0xFF2288AA);
        shadowOf(data).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // After the pick, the screen starts a crop activity that names an EXTRA_OUTPUT file.
        // Nothing crops in the test, so the picture is written to that path before answering OK.
        ShadowActivity.IntentForResult crop = shadowOf(data).getNextStartedActivityForResult();
        Uri out = crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Account.picture(new File(out.getPath()), 0xFF2288AA);
        shadowOf(data).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The upload request must reach the server; running on afterwards lets its answer be
        // handled before saving.
        Device.until(() -> server.lastRequest("/common/upload.json") != null, 5000);
        Device.run(data, 300);

        data.findViewById(R.id.btn_finish).performClick();
        Device.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // The name goes to memberInfos, while the sex is kept on the user's own record in users.
        JSONObject info = server.collection("memberInfos").get(0);
        assertEquals("李湘", info.getString("realName"));
        assertEquals("2", user().getString("sex"));
        JSONObject img = server.collection("memberImgs").get(0);
        // The photo from the ll_01 box is stored with imgType 3.
        assertEquals("3", img.getString("imgType"));

        Activity again = openMemberData();
        assertEquals("李湘", text(again, R.id.tv_memberName));
        assertEquals("女", text(again, R.id.tv_membersex));
    }

    /** Upgrade from the member data: ID, bank, card, address and both ID photos; the history shows it. */
    @Test
    public void upgradeFromTheMemberDataShowsInTheHistory() throws Exception {
        data.findViewById(R.id.rl_updatemenber).performClick();
        Activity upgrade = Device.runUntil(data, a -> a instanceof UpdateMemberActivity2, 3000);
        fillCommon(upgrade);
        upgrade.findViewById(R.id.btn_um_submit).performClick();
        // Submitting opens the history list; waiting for its adapter to be set means its rows are
        // ready to draw.
        Activity history = Device.runUntil(upgrade, a -> a instanceof UpdateMemberHistoryListActivity
                && ((ListView) a.findViewById(R.id.xListView)).getAdapter() != null, 5000);

        assertTrue(ShadowToast.showedToast("提交成功，请等待审核"));
        Device.run(history, 200);
        List<String> texts = Device.visibleTexts(history);
        assertTrue(texts.toString(), texts.contains("审核状态：未审核"));
        JSONObject up = server.collection("memberUpgrades").get(0);
        // fillCommon types the ID ending in a lowercase x, yet it is stored ending in X, so the
        // letter is upper-cased on the way.
        assertEquals("43010519900307123X", up.getString("certificateCode"));
        assertEquals("湖南省长沙市芙蓉中路100号", up.getString("address"));
        assertEquals(2, up.getJSONArray("imgs").length());

        Activity shown = openMemberData();
        // The ID keeps its first 6 and last 4 characters, with 8 stars in between.
        assertEquals("430105********123X", text(shown, R.id.tv_idcard));
        // The 19-digit card keeps only its last 4 digits, 5678, behind 12 stars, so the star count
        // does not follow the 15 hidden digits.
        assertEquals("************5678", text(shown, R.id.tv_postcard));
        assertEquals("中国建设银行长沙分行", text(shown, R.id.tv_bank));
    }

    /** The full upgrade form (the history's back button) with name, sex and three photos. */
    @Test
    public void upgradeWithTheFullForm() throws Exception {
        Activity history = Device.start(new Intent(data, UpdateMemberHistoryListActivity.class));
        Device.run(history, 300);
        history.findViewById(R.id.back).performClick();
        // The history's back button opens the full form; excluding UpdateMemberActivity2 keeps the
        // wait from ending on the short form.
        Activity upgrade = Device.runUntil(history, a -> a instanceof UpdateMemberActivity
                && !(a instanceof UpdateMemberActivity2), 3000);
        Account.type(upgrade, R.id.et_um_realname, "李湘");
        upgrade.findViewById(R.id.rb_um_female).performClick();
        fillCommon(upgrade);
        upgrade.findViewById(R.id.btn_um_submit).performClick();
        // With name, sex and both ID photos filled, the missing life photo is still refused.
        assertEquals("请上传本人生活照", ShadowToast.getTextOfLatestToast());
        photo(upgrade, R.id.ll_um_member, 0xFF995511);
        upgrade.findViewById(R.id.btn_um_submit).performClick();
        // The a != history check makes the wait end on the new history screen, not the one already
        // open.
        Device.runUntil(upgrade, a -> a instanceof UpdateMemberHistoryListActivity && a != history, 5000);

        JSONObject up = server.collection("memberUpgrades").get(0);
        assertEquals("李湘", up.getString("realName"));
        assertEquals("2", up.getString("sex"));
        // Three images, both ID photos plus the life photo, each also kept as a memberImgs row.
        assertEquals(3, up.getJSONArray("imgs").length());
        assertEquals(3, server.collection("memberImgs").size());
    }

    /** The upgrade form's own checks come before any request. */
    @Test
    public void theUpgradeFormChecksItsInput() throws Exception {
        data.findViewById(R.id.rl_updatemenber).performClick();
        Activity upgrade = Device.runUntil(data, a -> a instanceof UpdateMemberActivity2, 3000);
        Account.type(upgrade, R.id.et_um_certificate, "4301051990030712");
        upgrade.findViewById(R.id.btn_um_submit).performClick();
        // A 16-character ID is refused with the 18-digit message before the card is checked.
        assertEquals("请输入正确的18位身份证号码", ShadowToast.getTextOfLatestToast());
        Account.type(upgrade, R.id.et_um_certificate, "43010519900307123X");
        Account.type(upgrade, R.id.et_um_bank, "中国建设银行长沙分行");
        Account.type(upgrade, R.id.et_um_cardno, "62270012");
        upgrade.findViewById(R.id.btn_um_submit).performClick();
        // An 8-digit card is refused, while the 19-digit one below passes on to the photo check.
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        Account.type(upgrade, R.id.et_um_cardno, "6227001234567895678");
        Account.type(upgrade, R.id.et_um_address, "湖南省长沙市芙蓉中路100号");
        upgrade.findViewById(R.id.btn_um_submit).performClick();
        // The missing front ID photo is the first photo refusal, and none of these refusals stores
        // anything.
        assertEquals("请上传身份证正面照片", ShadowToast.getTextOfLatestToast());
        assertTrue(server.collection("memberUpgrades").isEmpty());
    }

    private void fillCommon(Activity upgrade) throws Exception {
        Account.type(upgrade, R.id.et_um_certificate, "43010519900307123x");
        Account.type(upgrade, R.id.et_um_bank, "中国建设银行长沙分行");
        Account.type(upgrade, R.id.et_um_cardno, "6227001234567895678");
        Account.type(upgrade, R.id.et_um_address, "湖南省长沙市芙蓉中路100号");
        photo(upgrade, R.id.ll_um_front, 0xFF336699);
        photo(upgrade, R.id.ll_um_reverse, 0xFF669933);
    }

    /** Picks a photo for one of the upgrade form's photo boxes from the album and waits for its upload. */
    private void photo(Activity upgrade, int box, int color) throws Exception {
        upgrade.findViewById(box).performClick();
        Account.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(upgrade).getNextStartedActivityForResult();
        // The file name includes the box id, so each box gets its own picture file.
        File f = Account.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/id" + box + ".jpg"), color);
        shadowOf(upgrade).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        Device.until(() -> "照片上传成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Every upload shows the same success text, so without this reset the next photo's wait
        // would pass on this old toast.
        ShadowToast.reset();
    }

    private Activity openMemberData() throws Exception {
        Activity a = Device.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MemberCompileteDataActivity.class));
        // The account text stays empty until the screen's data arrives, so a non-empty value means
        // it has loaded.
        Device.until(() -> !text(a, R.id.tv_memeberzh).isEmpty(), 5000);
        return a;
    }

    private JSONObject user() {
        // Finds user a1's record in users; get throws if it is missing.
        return server.collection("users").stream().filter(u -> "a1".equals(u.optString("id"))).findFirst().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
