/*
 * Shows a screen with a back button, an all-week button and six day buttons, and sends each tap to
 * another screen. Every handled tap finishes this activity after starting the target, so it never
 * stays on the back stack. All six day buttons open the same route-map screen and tell it which
 * day was picked through a "weekday" string extra holding a Chinese weekday label, Monday through
 * Saturday. The inner adapter supplies six fixed images for a list or grid view.
 */
package com.zenvevel.sm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;

public class ManufacturerExecuteVistPlanActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds the latest navigation intent; it is replaced on the back tap and on each day tap.
	 */
	private Intent intent;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_executevistplan);
		// Listeners are attached after setContentView, because findViewById searches only the
		// layout already inflated.
		intiview();
	}

	/**
	 * Registers this activity as the click handler for all eight image views, so onClick can pick
	 * the action from the view id.
	 */
	private void intiview() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		ImageView allweek = (ImageView) findViewById(R.id.allweek);
		allweek.setOnClickListener(this);
		ImageView xq1 = (ImageView) findViewById(R.id.xq1);
		xq1.setOnClickListener(this);
		ImageView xq2 = (ImageView) findViewById(R.id.xq2);
		xq2.setOnClickListener(this);
		ImageView xq3 = (ImageView) findViewById(R.id.xq3);
		xq3.setOnClickListener(this);
		ImageView xq4 = (ImageView) findViewById(R.id.xq4);
		xq4.setOnClickListener(this);
		ImageView xq5 = (ImageView) findViewById(R.id.xq5);
		xq5.setOnClickListener(this);
		ImageView xq6 = (ImageView) findViewById(R.id.xq6);
		xq6.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Each branch calls finish after startActivity, so pressing system back on the next screen
		// does not return here.
		switch (v.getId()) {
			case R.id.back:
				intent = new Intent(this, ManufacturerStoreVistAVCtivity.class);
				this.startActivity(intent);
				this.finish();
				break;
			case R.id.allweek:
				this.startActivity(new Intent(this, ManufacturerThisWeekVistLoadMapActivity.class));
				this.finish();
				break;
			// The six day cases differ only in the "weekday" value: xq1 sends Monday's label and
			// xq6 Saturday's, and the receiving screen tells the days apart by that string alone.
			case R.id.xq1: {
				intent = new Intent();
				intent.setClass(this, ManufacturerVistRoadMapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("weekday", "星期一");
				intent.putExtras(bundle);
				startActivity(intent);
				this.finish();
				break;
			}
			case R.id.xq2: {
				intent = new Intent();
				intent.setClass(this, ManufacturerVistRoadMapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("weekday", "星期二");
				intent.putExtras(bundle);
				startActivity(intent);
				this.finish();
				break;
			}
			case R.id.xq3: {
				intent = new Intent();
				intent.setClass(this, ManufacturerVistRoadMapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("weekday", "星期三");
				intent.putExtras(bundle);
				startActivity(intent);
				this.finish();
				break;
			}
			case R.id.xq4: {
				intent = new Intent();
				intent.setClass(this, ManufacturerVistRoadMapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("weekday", "星期四");
				intent.putExtras(bundle);
				startActivity(intent);
				this.finish();
				break;
			}
			case R.id.xq5: {
				intent = new Intent();
				intent.setClass(this, ManufacturerVistRoadMapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("weekday", "星期五");
				intent.putExtras(bundle);
				startActivity(intent);
				this.finish();
				break;
			}
			case R.id.xq6: {
				intent = new Intent();
				intent.setClass(this, ManufacturerVistRoadMapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("weekday", "星期六");
				intent.putExtras(bundle);
				startActivity(intent);
				this.finish();
				break;
			}

		}
	}

	/**
	 * Serves six drawable ids, where position n shows imgs[n]; for example, position 0 shows xq1.
	 */
	class myAdpter extends BaseAdapter {
		private Integer[] imgs = { R.drawable.xq1, R.drawable.xq2, R.drawable.xq3, R.drawable.xq4, R.drawable.xq5,
				R.drawable.xq6, };
		private Context context;

		public myAdpter(Context c) {
			context = c;
		}

		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the drawable id at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// Only newly created views get layout params, scaling and padding; a recycled view
			// keeps those settings and just gets a new image.
			if (convertView == null) {
				imageView = new ImageView(context);
				// The sizes are raw pixels (575 by 575), not dp, so the on-screen size changes
				// with screen density.
				imageView.setLayoutParams(new AbsListView.LayoutParams(575, 575));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(10, 8, 8, 8);
			} else {
				imageView = (ImageView) convertView;
			}
			imageView.setImageResource(imgs[position]);
			return imageView;
		}

	}

}
