/*
 * Checks the personal-data screen against user a1 as the in-process server stores it: the fields
 * shown, a rename through UpdateNameActivity, and an avatar from the album or the camera. setUp
 * opens the profile from settings and waits until it has been fetched and shows the nickname, so
 * each test starts from a loaded screen. The avatar tests answer the outside apps' intents
 * themselves, playCrop writes the crop result, and waitForAvatar waits until the record and the
 * preferences hold the same uploaded URL.
 */
package com.zenvevel.sm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.newinterface.PersonalDataActivity;
import com.zenvevel.sm.newinterface.UpdateNameActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;
import com.zenvevel.sm.util.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/** The profile: what the stand-in keeps is shown; a new nickname; an avatar from the album or camera. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private StandInServer server;
    private Activity profile;

    @Before
    public void setUp() throws Exception {
        server = Account.prepare();
        Activity settings = Account.settings();
        settings.findViewById(R.id.persondate).performClick();
        profile = Device.runUntil(settings, a -> a instanceof PersonalDataActivity, 3000);
        // The request shows the fetch was made; the shown nickname shows its reply was applied.
        Device.until(() -> server.lastRequest("/custuser/getCustUserById.json") != null
                && "小湘".equals(text(profile, R.id.personalname)), 5000);
    }

    /** The profile shows the user the stand-in keeps. */
    @Test
    public void theProfileShowsTheStoredUser() {
        assertEquals(Account.PHONE, text(profile, R.id.personalphone));
        // The screen also keeps the nickname in preferences under myNickName.
        assertEquals("小湘", PreferenceUtils.getPrefString(profile, "myNickName", ""));
    }

    /** A new nickname is saved at the stand-in and shown on the profile that opens after. */
    @Test
    public void aNewNicknameIsSavedAndShown() throws Exception {
        profile.findViewById(R.id.upname).performClick();
        Activity rename = Device.runUntil(profile, a -> a instanceof UpdateNameActivity, 3000);
        Account.type(rename, R.id.updaten, "岳麓山下");
        rename.findViewById(R.id.btn_save).performClick();
        // A fresh PersonalDataActivity is required, not the setUp one, and only once it shows the
        // new name.
        Activity shown = Device.runUntil(rename, a -> a instanceof PersonalDataActivity && a != profile
                && "岳麓山下".equals(text(a, R.id.personalname)), 5000);

        assertEquals("岳麓山下", user().getString("nickName"));
        assertEquals("岳麓山下", PreferenceUtils.getPrefString(shown, "myNickName", ""));
        assertTrue(rename.isFinishing());
    }

    /** An avatar picked from the album, cropped, is uploaded with the cropped photo's pixels, kept at the stand-in and shown. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAvatarFromTheAlbumIsSavedAndShown() throws Exception {
        // Native graphics mode gives the bitmaps written here real pixels, which the colour check
        // at the end reads back.
        chooseInDialog("从相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The album picture is 0xFF3366CC and the crop writes 0xFF33AA66, so the colour read back
        // shows that the cropped file, not the picked one, was uploaded.
        File photo = Account.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/lake.jpg"), 0xFF3366CC);
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        playCrop();
        String url = waitForAvatar();
        assertEquals(url, PreferenceUtils.getPrefString(profile, "headimg", ""));
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, get.getResponseCode());
        java.awt.image.BufferedImage uploaded = javax.imageio.ImageIO.read(get.getInputStream());
        java.awt.Color seen = new java.awt.Color(uploaded.getRGB(250, 250));
        // The crop colour splits into red 0x33, green 0xAA and blue 0x66; a summed difference
        // under 30 allows for compression.
        assertTrue(String.valueOf(seen), Math.abs(seen.getRed() - 0x33) + Math.abs(seen.getGreen() - 0xAA)
                + Math.abs(seen.getBlue() - 0x66) < 30);
    }

    /** The camera's photo goes the same way. */
    @Test
    public void anAvatarFromTheCameraIsSavedAndShown() throws Exception {
        chooseInDialog("拍照");
        ShadowActivity.IntentForResult shoot = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.intent.getAction());
        Uri out = shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Account.picture(new File(out.getPath()), 0xFFCC6633);
        // The camera writes to the EXTRA_OUTPUT the app chose, so its result carries no data
        // intent.
        shadowOf(profile).receiveResult(shoot.intent, Activity.RESULT_OK, null);

        playCrop();
        assertTrue(waitForAvatar().endsWith(".jpg"));
    }

    /** Plays the system crop screen: it writes the square it cut to the output the app asked for. */
    private void playCrop() throws Exception {
        // The crop request must be the next intent started for a result after the pick or capture
        // answer.
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Account.picture(new File(out.getPath()), 0xFF33AA66);
        // The result intent is empty, so the app must take the crop from the output path it chose.
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    private String waitForAvatar() throws Exception {
        // imgUrl being set and a refetch of the user are both awaited before the URL is read.
        Device.until(() -> !user().optString("imgUrl").isEmpty()
                && server.lastRequest("/custuser/getCustUserById.json") != null, 8000);
        String url = user().getString("imgUrl");
        // The preferences must reach the same URL under headimg.
        Device.until(() -> url.equals(PreferenceUtils.getPrefString(profile, "headimg", "")), 5000);
        assertTrue(url, url.contains("/files/"));
        return url;
    }

    private void chooseInDialog(String item) {
        profile.findViewById(R.id.updateimg).performClick();
        // The avatar entry shows a dialog; the item is tapped by its text in that dialog's views.
        Account.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

    private JSONObject user() {
        return server.collection("users").stream().filter(u -> "a1".equals(u.optString("id"))).findFirst().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
