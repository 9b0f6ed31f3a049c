/*
 * Gives the same dialog as CustomAlertDialog, filled by CustomAlertDialog.bind with the same
 * layout and the same hide rules. The only difference in its builder is that setNegativeButton
 * takes the button text as a String rather than a resource id, so no string lookup happens here.
 */
package com.zenvevel.sm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Prompt dialog (title, message, two text buttons) built with {@link Builder}. A button runs its
 * listener and then closes the dialog.
 */
public class CustomDialog extends Dialog {

    /**
     * Private so instances come only from create().
     */
    private CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Null text hides this button and, with it, the divider between the buttons.
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            // bind is package-private in CustomAlertDialog, so this call works only from within
            // the same package.
            CustomAlertDialog.bind(dialog, title, message, positiveText, positiveListener,
                    negativeText, negativeListener);
            return dialog;
        }
    }
}
