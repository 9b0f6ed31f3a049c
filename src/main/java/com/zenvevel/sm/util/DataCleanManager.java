package com.zenvevel.sm.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Clears the app's caches (settings screen, "clear cache").
 */
public class DataCleanManager {

	/**
	 * Deletes everything in the internal cache directory and, when external storage is mounted,
	 * in the external cache directory. The directories themselves stay.
	 *
	 * @throws Exception when a file could not be deleted
	 */
	public static void clearAllCache(Context context) throws Exception {
		deleteContents(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static void deleteContents(File dir) throws Exception {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleteContents(child);
			}
			if (!child.delete() && child.exists()) {
				throw new Exception("cannot delete " + child.getPath());
			}
		}
	}
}
