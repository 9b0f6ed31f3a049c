// Stand-in for the Baidu map SDK class of the same name, written for this app from its callers.
package com.baidu.mapapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The SDK's start-up and key (licence) check. There is no licence service here, so the check always
 * refuses: initialize() broadcasts the SDK's "permission check error" action with an "error_code"
 * extra (101 when the manifest declares no key, 200 when the declared key cannot be accepted).
 * The map and location stand-ins do not depend on the outcome.
 */
public class SDKInitializer {

    /** Action broadcast when the key check fails. */
    private static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR = "permission check error";
    /** Int extra of that broadcast: the SDK's error code. */
    private static final String SDK_BROADTCAST_INTENT_EXTRA_INFO_KEY_ERROR_CODE = "error_code";

    /** Key absent from the manifest meta-data. */
    static final int ERROR_KEY_MISSING = 101;
    /** Key present but not accepted. */
    static final int ERROR_KEY_REFUSED = 200;

    private static final String KEY_META_DATA = "com.baidu.lbsapi.API_KEY";

    private static boolean agreePrivacy;

    /** Records the user's consent to the SDK's privacy terms. */
    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    public static void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        int code = hasKey(app) ? ERROR_KEY_REFUSED : ERROR_KEY_MISSING;
        Intent intent = new Intent(SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
        intent.putExtra(SDK_BROADTCAST_INTENT_EXTRA_INFO_KEY_ERROR_CODE, code);
        app.sendBroadcast(intent);
    }

    private static boolean hasKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object key = meta == null ? null : meta.get(KEY_META_DATA);
            return key != null && key.toString().length() > 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
