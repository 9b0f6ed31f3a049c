/*
 * Makes a copy of the database bundled as the raw resource mydatabase in the app's files
 * directory, then opens it. The copy runs only when that file is absent, so later launches open
 * the existing copy and a changed resource does not replace it. If any step fails, the error is
 * logged and getDatabase returns null.
 */
package com.zenvevel.sm.dao;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenvevel.sm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GeoDBHelper {
    /**
     * Begins with a slash because it is appended directly to the files-directory path.
     */
    private final String DATABASE_NAME = "/mydatabase.db";
    private SQLiteDatabase database = null;

    public GeoDBHelper(Context context) throws PackageManager.NameNotFoundException {
        final String path = context.getFilesDir().getPath();
        try {
            final File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }
            final String database_name = path + DATABASE_NAME;
            final File temp_file = new File(database_name);
            // Copy the bundled database out of the raw resources on first use
            if (!temp_file.exists()) {
                // Copying into a .part file and renaming it afterwards means an interrupted copy
                // never leaves a half-written file under the final name, which the existence check
                // above would otherwise accept as complete.
                final File part_file = new File(database_name + ".part");
                final InputStream is = context.getResources().openRawResource(R.raw.mydatabase);
                try {
                    final FileOutputStream fos = new FileOutputStream(part_file);
                    try {
                        final byte[] buffer = new byte[8192];
                        int count = 0;
                        // read returns -1 at end of stream, which ends the loop; each pass writes
                        // only the count bytes actually read.
                        while ((count = is.read(buffer)) > 0) {
                            fos.write(buffer, 0, count);
                        }
                        // Forces the copied bytes to disk before the rename, so the file under the
                        // final name holds the whole database.
                        fos.getFD().sync();
                    } finally {
                        fos.close();
                    }
                } finally {
                    is.close();
                }
                // A failed rename throws into the catch below, leaving database null.
                if (!part_file.renameTo(temp_file)) {
                    throw new IOException("Could not move the copied database into place");
                }
            }
            database = SQLiteDatabase.openOrCreateDatabase(database_name, null);
        } catch (final Exception e) {
            Log.e(getClass().getName(), "Could not open the bundled database", e);
        }
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void close() {
        database.close();
    }
}
