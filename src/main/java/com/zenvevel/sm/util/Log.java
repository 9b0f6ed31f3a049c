package com.zenvevel.sm.util;

/**
 * The app's log front: the same calls as android.util.Log, switched off as a whole through
 * ENABLED (for example in a release build).
 */
public class Log {

	private static final boolean ENABLED = true;

	public static void d(String tag, String msg) {
		if (ENABLED) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (ENABLED) {
			android.util.Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (ENABLED) {
			android.util.Log.e(tag, String.valueOf(msg));
		}
	}
}
