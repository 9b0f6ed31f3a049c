/*
 * Shows a start screen with two image buttons and the app version label. Each creation stores
 * first=y in preferences and displays V followed by the package versionName. One image opens
 * ConsumerendActivity with con=0 and keeps this screen on the back stack. The other image opens
 * ConsumerFragment and finishes this screen.
 */
package com.zenvevel.sm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.util.PreferenceUtils;

public class FirstActivity extends BaseActivity {
    private TextView tv_version;
    private ImageView tx_business;
    private ImageView tx_consumption;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.first_xml, null);

        setContentView(rootView);
        // Written on every onCreate, not only on the first launch.
        PreferenceUtils.setPrefString(this, "first", "y");

        innt();
        // getAppVersionName returns an empty string on failure, which leaves just the V prefix.
        tv_version.setText("当前版本号：V" + getAppVersionName(FirstActivity.this));
        tx_business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goEnter();
            }
        });
        tx_consumption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gocom();
            }
        });
    }

    private void innt() {
        tx_business = (ImageView) rootView.findViewById(R.id.tx_business);
        tx_consumption = (ImageView) rootView.findViewById(R.id.tx_consumption);
        tv_version = (TextView) rootView.findViewById(R.id.tv_version);
    }

    /**
     * Reads versionName of this app's own package. It returns "" when the name is null or empty,
     * or when the lookup throws, since versionName is still "" in that case.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * 进入消费者
     */
    private void gocom() {
        Intent in = new Intent(mActivity, ConsumerFragment.class);
        mActivity.startActivity(in);
        // Finishing here means Back does not return to this screen.
        mActivity.finish();
    }

    /**
     * 商家入驻
     */
    private void goEnter() {
        Intent intent = new Intent(mActivity, ConsumerendActivity.class);
        Bundle bundle = new Bundle();
        // con=0 is passed to ConsumerendActivity in the extras.
        bundle.putInt("con", 0);
        intent.putExtras(bundle);
        // This screen is not finished, so Back returns to it.
        mActivity.startActivity(intent);
    }

}
