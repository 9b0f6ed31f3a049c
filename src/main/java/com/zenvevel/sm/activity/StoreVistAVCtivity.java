/*
 * Menu screen for store visits with a back button and two image buttons: one opens
 * MyWorksPlanActivity, the other ExecuteVistPlanActivity.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;

public class StoreVistAVCtivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_store_visit);
        inint();
    }

    /**
     * Registers this activity as the click listener of all three buttons; onClick tells them apart
     * by view id.
     */
    private void inint() {
        ImageView back= (ImageView) findViewById(R.id.back1);
        back.setOnClickListener(this);
        ImageButton  makeBtn= (ImageButton ) findViewById(R.id.make_storevist_plan);
        makeBtn.setOnClickListener(this);
        ImageButton  execute= (ImageButton ) findViewById(R.id.execute_storevist_plan);
        execute.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Every case finishes this screen, so the back key on an opened plan screen does not
        // return here; back1 simply closes it.
        switch (v.getId()){
            case R.id.back1:
                finish();
                break;
            case R.id.make_storevist_plan:
                startActivity(new Intent(this,MyWorksPlanActivity.class));
                finish();
                break;
            case R.id.execute_storevist_plan:
                startActivity(new Intent(this,ExecuteVistPlanActivity.class));
                finish();
                break;
            default:
                break;
        }
    }
}
