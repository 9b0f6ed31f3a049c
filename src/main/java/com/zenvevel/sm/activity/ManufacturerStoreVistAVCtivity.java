/*
 * Menu screen for store visits: back closes it, and the two buttons open plan making or the visit
 * route map. Each button also finishes this screen, so going back from the opened screen does not
 * return here.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;

/**
 * 店访界面
 */
public class ManufacturerStoreVistAVCtivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_store_visit);
		inint();
	}

	private void inint(){
		findViewById(R.id.back1).setOnClickListener(this);//返回
		findViewById(R.id.make_storevist_plan).setOnClickListener(this);//制定店访计划
		findViewById(R.id.execute_storevist_plan).setOnClickListener(this);//执行店访计划
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back1:
				finish();
				break;
			case  R.id.make_storevist_plan://制定店访计划
				startActivity(new Intent(this,ManufacturerMyWorksPlanActivity.class));
				finish();
				break;
			case  R.id.execute_storevist_plan://执行店访计划
				startActivity(new Intent(this,ManufacturerVistRoadMapActivity.class));
				finish();
				break;
		}
	}
}
