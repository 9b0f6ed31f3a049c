/*
 * A punch-card menu: the back image closes the screen. The morning and afternoon images each open
 * their own registration screen.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;

/**
 *
 *
 *
 *  业务员考勤布局
 */
public class Attendance_PunchCardActivity extends BaseActivity implements View.OnClickListener {
    private BaseActivity activity;
    private Intent intent;
    private ImageView back1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_salesman);
        mActivity=this;
        inintView();


    }

    private void inintView() {
        back1 = (ImageView) findViewById(R.id.back1);
        back1.setOnClickListener(this);
        ImageView onClick = (ImageView) findViewById(R.id.morning_registration);
        onClick.setOnClickListener(this);
        ImageView afternoon_registration = (ImageView) findViewById(R.id.afternoon_registration);
        afternoon_registration.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each tap on a registration image creates a new Intent in the shared field. Repeated taps
        // can stack several registration screens.
        switch (v.getId()){

        //返回上一层
            case R.id.back1:
                finish();
                break;
            //上午打卡
            case R.id.morning_registration:
                intent = new Intent(this,RegistrationInforActivity.class);
                startActivity(intent);
                break;

         //下午打卡
            case R.id.afternoon_registration:
                intent = new Intent(this,AfterNoonRegistrationInforActivity.class);
                startActivity(intent);

            break;

        }

    }
}
