/*
 * Builds a screen of image buttons that route to other visit-plan activities. Each click is
 * handled in onClick, which starts the target activity and then finishes this one. The six weekday
 * buttons send VistRoadMapActivity a "weekday" extra, "allweek" opens ThisWeekVistLoadMapActivity,
 * and back returns to StoreVistAVCtivity. The inner adapter maps positions 0 to 5 onto six weekday
 * drawables, one ImageView per position.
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

public class ExecuteVistPlanActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Holds the Intent built by most branches of onClick; the allweek branch declares its own
	 * local Intent instead.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_executevistplan);
		intiview();

	}

	/**
	 * All eight views share this activity as their listener. Each id must be an ImageView in
	 * p_activity_executevistplan, or the cast throws ClassCastException.
	 */
	private void intiview() {
		((ImageView) findViewById(R.id.back)).setOnClickListener(this);
		((ImageView) findViewById(R.id.allweek)).setOnClickListener(this);
		((ImageView) findViewById(R.id.xq1)).setOnClickListener(this);
		((ImageView) findViewById(R.id.xq2)).setOnClickListener(this);
		((ImageView) findViewById(R.id.xq3)).setOnClickListener(this);
		((ImageView) findViewById(R.id.xq4)).setOnClickListener(this);
		((ImageView) findViewById(R.id.xq5)).setOnClickListener(this);
		((ImageView) findViewById(R.id.xq6)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every branch that starts an activity also calls finish(), so this screen does not stay
		// underneath the one it opens.
		switch (v.getId()) {
		case R.id.back:
			intent = new Intent(this, StoreVistAVCtivity.class);
			startActivity(intent);
			finish();
			break;
		// Buttons xq1 to xq6 differ only in the "weekday" value: xq1 sends the Chinese name for
		// Monday, and so on up to xq6 for Saturday.
		case R.id.xq1:
			intent = new Intent();
			intent.setClass(this, VistRoadMapActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("weekday", "星期一");
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		case R.id.xq2:
			intent = new Intent();
			intent.setClass(this, VistRoadMapActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("weekday", "星期二");
			intent.putExtras(bundle2);
			startActivity(intent);
			finish();
			break;
		case R.id.xq3:
			intent = new Intent();
			intent.setClass(this, VistRoadMapActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putString("weekday", "星期三");
			intent.putExtras(bundle3);
			startActivity(intent);
			finish();
			break;
		case R.id.xq4:
			intent = new Intent();
			intent.setClass(this, VistRoadMapActivity.class);
			Bundle bundle4 = new Bundle();
			bundle4.putString("weekday", "星期四");
			intent.putExtras(bundle4);
			startActivity(intent);
			finish();
			break;
		case R.id.xq5:
			intent = new Intent();
			intent.setClass(this, VistRoadMapActivity.class);
			Bundle bundle5 = new Bundle();
			bundle5.putString("weekday", "星期五");
			intent.putExtras(bundle5);
			startActivity(intent);
			finish();
			break;
		case R.id.xq6:
			intent = new Intent();
			intent.setClass(this, VistRoadMapActivity.class);
			Bundle bundle6 = new Bundle();
			bundle6.putString("weekday", "星期六");
			intent.putExtras(bundle6);
			startActivity(intent);
			finish();
			break;
		// Opens the whole-week view with no extras.
		case R.id.allweek:
			Intent intent = new Intent(this, ThisWeekVistLoadMapActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Backs a list-style view with one cell per entry in imgs; a position is used directly as the
	 * array index.
	 */
	class myAdpter extends BaseAdapter {
		private Context context;
		private Integer[] imgs = { R.drawable.xq1, R.drawable.xq2,
				R.drawable.xq3, R.drawable.xq4, R.drawable.xq5, R.drawable.xq6 };

		public myAdpter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public Object getItem(int item) {
			// Returns the position itself, boxed as an Integer, not the drawable id stored at that
			// position.
			return item;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imag;
			// Reuses a recycled view when one is passed in, so the size, scale and padding are set
			// only on newly created views. A new cell is 575 by 575 pixels, cropped to fill, with
			// 10 px left padding and 8 px on the other sides.
			if (convertView == null) {
				imag = new ImageView(context);
				imag.setLayoutParams(new AbsListView.LayoutParams(575, 575));
				imag.setAdjustViewBounds(false);
				imag.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imag.setPadding(10, 8, 8, 8);
			} else {
				imag = (ImageView) convertView;
			}
			// The position must be 0 to 5; getCount returns imgs.length (6), which keeps the
			// adapter view within that range.
			imag.setImageResource(imgs[position]);
			return imag;
		}
	}
}
