// Stand-in for xUtils 2's ViewUtils, written for this app from its callers.
package com.lidroid.xutils;

import android.app.Activity;

/**
 * xUtils binds fields that carry its view-injection annotations. No class of this app uses those
 * annotations (BaseActivity only calls inject(this) and finds its views itself), so there is never
 * a field to bind and inject leaves the activity as it is.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
    }
}
