package com.zenvevel.sm.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast from any thread. A new message replaces the one still on screen instead of
 * queueing behind it.
 */
public class ToastUtil {

	private static Toast current;

	public static void showToast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * @param duration Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
	 */
	public static void showToast(final Context context, final String msg, final int duration) {
		if (context == null) {
			return;
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					show(context, msg, duration);
				}
			});
		} else {
			show(context, msg, duration);
		}
	}

	private static void show(Context context, String msg, int duration) {
		if (current != null) {
			current.cancel();
		}
		current = Toast.makeText(context.getApplicationContext(), msg,
				duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		current.show();
	}
}
