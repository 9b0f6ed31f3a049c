package com.zenvevel.sm.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings kept in the app's default SharedPreferences: the chosen and located area
 * (provinceId, cityName, ...), the signed-in ids per role (cust_/merchant_/agent_/factory_pref_user_id),
 * user_type and the like.
 */
public class PreferenceUtils {

	/** The default preferences file ("<package>_preferences"). */
	private static SharedPreferences prefs(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		return app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	public static String getPrefString(Context context, String key, String defaultValue) {
		return prefs(context).getString(key, defaultValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}
}
