package com.zenvevel.sm.legacy;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Part K: the manifest's two file providers (ZsgFileProvider, upgrade/FileProviderAdapter) share the app's files. */
@RunWith(RobolectricTestRunner.class)
public class FileProviderTest {

    @Test
    public void bothProvidersShareAFileUnderTheirPaths() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getExternalFilesDir(null), "update/app-74.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "安装包".getBytes(StandardCharsets.UTF_8));

        for (String authority : new String[] {"com.zenvevel.sm.fileprovider", "com.zenvevel.sm.upgrade.fileprovider"}) {
            Uri shared = FileProvider.getUriForFile(app, authority, apk);
            assertEquals("content", shared.getScheme());
            assertEquals(authority, shared.getAuthority());
            try (Cursor c = app.getContentResolver().query(shared, null, null, null, null)) {
                c.moveToFirst();
                assertEquals("app-74.apk", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
                assertEquals(apk.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
            }
        }
    }
}
