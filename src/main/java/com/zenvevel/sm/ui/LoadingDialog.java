package com.zenvevel.sm.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.zenvevel.sm.R;

/**
 * Modal "加载中..." spinner shown while a request is running. The theme (R.style.dialog_white
 * at every caller) gives the window its look; callers decide whether it can be cancelled.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ui_loading_dialog);
        setCanceledOnTouchOutside(false);
    }
}
