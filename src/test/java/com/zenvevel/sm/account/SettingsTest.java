/*
 * Checks three entries of the settings screen that Account.settings opens after Account.prepare:
 * log out, clear the cache, and about. Logout is checked in memory through UserInfo and in storage
 * through UserInfoDao; the cache check uses files the test itself writes to the internal and
 * external cache directories.
 */
package com.zenvevel.sm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.MainTabActivity;
import com.zenvevel.sm.dao.UserInfoDao;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.standin.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The settings screen: log out, clear the cache, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Activity settings;

    @Before
    public void setUp() throws Exception {
        Account.prepare();
        settings = Account.settings();
    }

    /** Log out: the stand-in is told, the login kept in memory and in the database is gone, home opens. */
    @Test
    public void logOutClearsTheStoredLogin() throws Exception {
        // A stored login must exist first, or the empty check after logout would prove nothing.
        assertFalse(new UserInfoDao(settings).getAll().isEmpty());
        settings.findViewById(R.id.tuichu).performClick();
        Activity home = Device.runUntil(settings, a -> a instanceof MainTabActivity, 5000);

        // Home reopens with id "0"; the in-memory user is left with auto-login 0 and no user id.
        assertEquals("0", home.getIntent().getStringExtra("id"));
        assertEquals(0, UserInfo.getUserInfo().getAutoLogin());
        assertEquals(null, UserInfo.getUserInfo().getUserid());
        assertTrue(new UserInfoDao(settings).getAll().isEmpty());
    }

    /** Clear the cache: the files in the app's cache directories go, the directories stay. */
    @Test
    public void clearCacheDeletesTheCachedFiles() throws Exception {
        // One 2048-byte file sits in a subdirectory of the internal cache and another directly in
        // the external cache, so nested and top-level deletion are both tested.
        File inner = new File(settings.getCacheDir(), "img/a.jpg");
        File outer = new File(settings.getExternalCacheDir(), "b.tmp");
        for (File f : new File[]{inner, outer}) {
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[2048]);
            }
        }
        settings.findViewById(R.id.clearcache).performClick();

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(inner.exists());
        // The subdirectory goes too, but the cache root must remain a directory.
        assertFalse(inner.getParentFile().exists());
        assertFalse(outer.exists());
        assertTrue(settings.getCacheDir().isDirectory());
    }

    /** About opens the about page in the app's web screen. */
    @Test
    public void aboutOpensTheAboutPage() throws Exception {
        settings.findViewById(R.id.guanyu).performClick();
        Activity about = Device.runUntil(settings, a -> a instanceof CommonWebViewActivity, 3000);
        assertEquals("关于掌上供", about.getIntent().getStringExtra("title"));
        // startsWith leaves room for a query or other text after the page path.
        assertTrue(shadowOf((WebView) about.findViewById(R.id.wv_agree)).getLastLoadedUrl()
                .startsWith("https://api.shop.example/1/index/aboutus.html"));
    }
}
