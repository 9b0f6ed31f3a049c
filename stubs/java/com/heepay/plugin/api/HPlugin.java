// Stand-in for the Heepay payment plug-in's HPlugin, written for this app from its callers.
package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Entry point of the payment plug-in. pay opens the plug-in's screen (HPluginActivity) for a
 * result; the result comes back to the calling activity's onActivityResult with resultCode
 * RESULT_CODE (4128) and the String extras "respCode" and "respMessage". No payment service is
 * reachable from this build, so every payment ends unpaid.
 */
public final class HPlugin {

    private static final String TAG = "HPlugin";

    /** The result code the plug-in's screen returns with. */
    public static final int RESULT_CODE = 0x1020;

    /** The request code pay starts the plug-in's screen with. */
    static final int REQUEST_CODE = 0x1020;

    private HPlugin() {
    }

    /**
     * params is "tokenId,agentId,agentBillId,payType" as the app joins it. A call without an
     * activity has nowhere to return its result to and is dropped.
     */
    public static void pay(Activity activity, String params) {
        if (activity == null) {
            Log.w(TAG, "pay: no activity, payment not started");
            return;
        }
        Intent intent = new Intent(activity, HPluginActivity.class);
        intent.putExtra(HPluginActivity.EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
