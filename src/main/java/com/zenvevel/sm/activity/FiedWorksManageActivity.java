/*
 * Only inflates p_activity_field_management. It looks up no views, sets no listeners and makes no
 * requests.
 */
package com.zenvevel.sm.activity;

import android.os.Bundle;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;

/**
 * 领域作品管理
 */
public class FiedWorksManageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_field_management);
    }
}
