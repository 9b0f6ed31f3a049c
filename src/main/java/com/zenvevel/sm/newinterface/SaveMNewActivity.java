/*
 * Shows the activity_save_mnew layout and adds no behaviour beyond BaseActivity.
 */
package com.zenvevel.sm.newinterface;

import android.os.Bundle;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;

public class SaveMNewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_mnew);
    }
}
