/*
 * Shows a punch-card screen with a back button and two image buttons. Back closes the screen, and
 * the morning and afternoon buttons each open their own registration activity.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;

public class Manufacturer_Attendance_PunchCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Reused by both registration buttons; each click overwrites it with a fresh Intent before
     * starting the activity.
     */
    private Intent intent;
    private ImageView back1;
    private WebView webView;
    private BaseActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_salesman);
        mActivity = this;
        // Runs after setContentView, because findViewById can only find views once the layout is
        // inflated.
        inintView();
    }

    private void inintView() {
        back1 = (ImageView) findViewById(R.id.back1);
        back1.setOnClickListener(this);
        ImageView morning_registration = (ImageView) findViewById(R.id.morning_registration); //上午登记
        morning_registration.setOnClickListener(this);
        ImageView afternoon_registration = (ImageView) findViewById(R.id.afternoon_registration);//下午登记
        afternoon_registration.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This activity is the single listener for all three views, so the view id alone decides
        // the action.
        switch (v.getId()) {
            case R.id.back1:
                finish();
                break;
            case R.id.morning_registration:
             intent=new Intent(this,ManufacturerRegistrationInforActivity.class);
             startActivity(intent);
                break;
            case R.id.afternoon_registration:
                intent=new Intent(this,ManufacturerAfterNoonRegistrationInforActivity.class);
                startActivity(intent);
                break;

        }
    }
}
