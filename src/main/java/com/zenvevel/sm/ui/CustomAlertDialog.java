/*
 * Builds a dialog from the shared ui_alert_dialog layout. Builder only collects the title,
 * message, button texts and listeners. create() hands them to the static bind, which styles the
 * window, fills the views and wires the buttons through bindButton. CustomDialog reuses the same
 * bind, so changes to the layout ids or the hide rules affect both dialogs.
 */
package com.zenvevel.sm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zenvevel.sm.R;

/**
 * Confirmation dialog with a title, a message and up to two buttons, built with {@link Builder}.
 * A button runs its listener and then closes the dialog.
 */
public class CustomAlertDialog extends Dialog {

    /**
     * Private so dialogs come only from a Builder, which binds the content before returning the
     * dialog.
     */
    private CustomAlertDialog(Context context) {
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

        /** The text comes from a string resource, e.g. R.string.imi_common_button_cancel. */
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            // The string is resolved at once from the builder's context, so an unknown id throws
            // Resources.NotFoundException here, not at create().
            this.negativeText = context.getString(textId);
            this.negativeListener = listener;
            return this;
        }

        public CustomAlertDialog create() {
            // Each call makes a new dialog from the builder's current values, so one builder can
            // produce several dialogs.
            CustomAlertDialog dialog = new CustomAlertDialog(context);
            bind(dialog, title, message, positiveText, positiveListener, negativeText, negativeListener);
            return dialog;
        }
    }

    /**
     * Fills the shared ui_alert_dialog content of {@code dialog}; also used by CustomDialog. A
     * missing title or button is hidden.
     */
    static void bind(final Dialog dialog, String title, String message,
                     String positiveText, final DialogInterface.OnClickListener positiveListener,
                     String negativeText, final DialogInterface.OnClickListener negativeListener) {
        // The no-title feature must be requested before setContentView, because the platform
        // rejects feature requests once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ui_alert_dialog);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog takes 80% of the screen width: a screen 1080 px wide gives 864 px, and
            // the height wraps the content.
            int width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView tvTitle = (TextView) dialog.findViewById(R.id.ui_dialog_title);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.ui_dialog_message);
        TextView btnPositive = (TextView) dialog.findViewById(R.id.ui_dialog_positive);
        TextView btnNegative = (TextView) dialog.findViewById(R.id.ui_dialog_negative);
        View divider = dialog.findViewById(R.id.ui_dialog_divider);

        // A null or empty title hides its view, and a null message shows as empty text rather than
        // failing.
        if (title == null || title.length() == 0) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        tvMessage.setText(message == null ? "" : message);
        bindButton(dialog, btnPositive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
        bindButton(dialog, btnNegative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
        // The divider between the buttons shows only when both button texts are non-null.
        if (positiveText == null || negativeText == null) {
            divider.setVisibility(View.GONE);
        }
    }

    private static void bindButton(final Dialog dialog, TextView button, String text,
                                   final DialogInterface.OnClickListener listener, final int which) {
        // Only null hides a button; an empty string still shows an empty, clickable button.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener still lets the button close the dialog. The listener runs before
                // dismiss, so it sees the dialog still showing and receives the BUTTON_POSITIVE or
                // BUTTON_NEGATIVE code passed in.
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                dialog.dismiss();
            }
        });
    }
}
