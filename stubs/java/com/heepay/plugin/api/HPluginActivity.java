// Stand-in for the Heepay payment plug-in's payment screen, written for this app.
package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

/**
 * The plug-in's payment screen. With no payment service behind it, it closes at once and returns
 * HPlugin.RESULT_CODE with respCode "-1" (not paid). respCode is numeric because
 * CommonWebViewActivity writes it unquoted into a JavaScript object.
 */
public class HPluginActivity extends Activity {

    private static final String TAG = "HPluginActivity";

    static final String EXTRA_PARAMS = "com.heepay.plugin.params";

    static final String RESP_CODE_NOT_PAID = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String params = getIntent().getStringExtra(EXTRA_PARAMS);
        String message;
        if (TextUtils.isEmpty(params) || params.split(",").length < 4) {
            message = "未支付：支付参数不完整";
        } else {
            message = "未支付：支付插件不可用";
        }
        Log.d(TAG, "pay(" + params + ") -> " + message);
        Intent data = new Intent();
        data.putExtra("respCode", RESP_CODE_NOT_PAID);
        data.putExtra("respMessage", message);
        setResult(HPlugin.RESULT_CODE, data);
        finish();
    }
}
