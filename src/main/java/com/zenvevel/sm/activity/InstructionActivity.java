/*
 * Shows the app's user manual: a WebView loads a fixed page, and the title back button finishes
 * the activity.
 */
package com.zenvevel.sm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.util.ExitApplication;

/**********
 * 使用说明的说明
 */
public class InstructionActivity extends BaseActivity implements View.OnClickListener {
    public static final String Tag = InstructionActivity.class.getSimpleName();
    private Activity mActivity;
    private ImageView rlBack;// 头部返回按钮
    private WebView mWvContent;// 用于显示使用说明

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The inflated root goes into the inherited rootView field, and the later lookups resolve
        // against it once it is the content view.
        rootView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.p_activity_instruction_my, null);
        setContentView(rootView);
        // initView applies Common's WebView settings before loadUrl below. wv and mWvContent come
        // from the same id, so those settings reach the view that loads the page.
        initView();
        String url = "https://mcadv.example/page/MerchantsLogin/usermanualIndex.html";
        WebView wv = (WebView) rootView.findViewById(R.id.wv_operateTip);
        wv.loadUrl(url);
        ExitApplication.getInstance().addActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        rlBack = (ImageView) findViewById(R.id.titleBackButton);
        rlBack.setOnClickListener(this);
        mWvContent = (WebView) findViewById(R.id.wv_operateTip);
        Common.setWebViewSettings(mActivity, mWvContent);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBackButton:
                mActivity.finish();
                break;
            default:
                break;
        }
    }

}
