/*
 * Lets React Native JavaScript open and close three kinds of DialogX popups: a message dialog, a
 * tip and a notification. Each bridge method reads its arguments on the calling thread and then
 * posts a Runnable to the main looper, so the call returns before anything appears. The show
 * methods do nothing when the current activity is missing, finishing or destroyed. Otherwise they
 * store the popup they create in a field, and the matching dismiss method later closes whatever
 * that field holds. The three fields are read and written only inside those posted Runnables, so
 * every access to them happens on the main thread.
 */
package com.zenvevel.sm.dialog4rn;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.PopNotification;
import com.kongzue.dialogx.dialogs.PopTip;

import javax.annotation.Nonnull;

@ReactModule(name = Dialog4RnModule.MODULE_NAME)
public class Dialog4RnModule extends ReactContextBaseJavaModule {

    /**
     * The annotation and getName both use this bridge name. JavaScript looks the module up under
     * this string, so changing it breaks existing callers.
     */
    public static final String MODULE_NAME = "Dialog4RnModule";

    private static final String TAG = "Dialog4RnModule";

    public Dialog4RnModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Builds a main-thread Handler on each call and queues r, which runs later rather than inline.
     * Only errors raised while posting are caught here, which is why each Runnable wraps its own
     * body in a try/catch.
     */
    private void runOnUi(Runnable r) {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(r);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the current activity again on every call because it can change or vanish between
     * calls. isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices rely on the
     * null and finishing checks alone.
     */
    private boolean isActivityAlive() {
        Activity currentActivity = this.getCurrentActivity();
        if (currentActivity == null) {
            return false;
        }

        if (currentActivity.isFinishing()) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (currentActivity.isDestroyed()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Holds the latest message dialog. showDialog overwrites this field without dismissing the
     * previous dialog, so dissmissDialog closes only the most recent one.
     */
    private MessageDialog dialog;

    /**
     * A missing title or message key becomes an empty string. The values are copied into final
     * locals so the anonymous Runnable can capture them.
     */
    @ReactMethod
    private void showDialog(ReadableMap data) {
        String title = "";
        if (data.hasKey("title")) {
            title = data.getString("title");
        }
        String message = "";
        if (data.hasKey("message")) {
            message = data.getString("message");
        }
        final String finalTitle = title;
        final String finalMessage = message;
        this.runOnUi(new Runnable() {
            @Override
            public void run() {
                // The check runs inside the Runnable rather than before posting, because the
                // activity may finish while the task waits in the queue.
                if (!isActivityAlive()) {
                    return;
                }

                try {
                    dialog = MessageDialog.show(finalTitle, finalMessage).show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @ReactMethod
    private void dissmissDialog() {
        this.runOnUi(new Runnable() {
            @Override
            public void run() {
                // There is no activity check here. A null field, meaning nothing was shown yet,
                // makes the call a no-op.
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private PopTip popTip;

    @ReactMethod
    private void showPopTip(final String message) {
        this.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (!isActivityAlive()) {
                    return;
                }

                try {
                    // Closing the old tip first keeps at most one tip from this module on screen.
                    // noAutoDismiss leaves the new tip up until dissmissPopTip or the next
                    // showPopTip.
                    if (popTip != null) {
                        popTip.dismiss();
                    }
                    popTip = PopTip.show(message).noAutoDismiss().show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @ReactMethod
    private void dissmissPopTip() {
        this.runOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    if (popTip != null) {
                        popTip.dismiss();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private PopNotification popNotification;

    @ReactMethod
    private void showPopNotification(ReadableMap data) {
        String title = "";
        if (data.hasKey("title")) {
            title = data.getString("title");
        }
        String message = "";
        if (data.hasKey("message")) {
            message = data.getString("message");
        }

        final String finalTitle = title;
        final String finalMessage = message;
        this.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (!isActivityAlive()) {
                    return;
                }

                try {
                    if (popNotification != null) {
                        popNotification.dismiss();
                    }
                    // noAutoDismiss keeps the notification on screen until dissmissPopNotification
                    // runs or a later showPopNotification replaces it.
                    popNotification = PopNotification.show(finalTitle, finalMessage).noAutoDismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @ReactMethod
    private void dissmissPopNotification() {
        this.runOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    if (popNotification != null) {
                        popNotification.dismiss();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Nonnull
    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
