/*
 * Builds a three-page swipe guide entirely in code: each row of PAGES becomes one page view and
 * one dot, made in the same loop so both lists share indexes. The ViewPager adapter only hands out
 * these prebuilt views. Page changes run through showPage, which recolours the dots and shows the
 * enter button on the last page only. Both the enter button and the skip text write the seen flag,
 * start MainTabActivity and finish, so back from the home screen does not return here.
 */
package com.zenvevel.sm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenvevel.sm.activity.MainTabActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面：first-run pages shown by SplashActivity.goGuide. Swiping moves through the pages;
 * "立即体验" on the last page (or "跳过") records that the guide was seen ("isFirstIn" false in the
 * splash's "first_pref" preferences) and enters the home screen, as SplashActivity.goEnter does.
 */
public class SGuideActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The name must match the file the splash screen reads, or the flag written in onClick would
	 * not be seen there.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	/**
	 * Each row is {title, text}. The row count sets both the page count and the dot count, and the
	 * last row's page is the one that shows the enter button.
	 */
	private static final String[][] PAGES = {
			{"逛附近好店", "周边商户、特色商品，一搜即达"},
			{"省钱又省心", "促销、组合、众筹，优惠尽在掌握"},
			{"商户·代理·厂家", "采购、拜访、考勤，一个应用全搞定"}};

	private ViewPager viewPager;
	private LinearLayout llDots;
	private Button btnEnter;
	/**
	 * Filled alongside dots in onCreate, so index i in both lists refers to the same page.
	 */
	private final List<View> pageViews = new ArrayList<View>();
	private final List<View> dots = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_sguide);
		viewPager = (ViewPager) findViewById(R.id.vp_sguide);
		llDots = (LinearLayout) findViewById(R.id.ll_sguide_dots);
		btnEnter = (Button) findViewById(R.id.btn_sguide_enter);
		btnEnter.setOnClickListener(this);
		findViewById(R.id.tv_sguide_skip).setOnClickListener(this);

		for (String[] page : PAGES) {
			pageViews.add(buildPage(page[0], page[1]));
			View dot = new View(this);
			// Each dot is an 8dp square with 4dp side margins; its colour is left to showPage.
			int size = dp(8);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(dp(4), 0, dp(4), 0);
			llDots.addView(dot, lp);
			dots.add(dot);
		}
		// Set after the loop because getCount reads pageViews.size().
		viewPager.setAdapter(new GuideAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// The listener is added after setAdapter and reports only later changes, so the first
		// page's dots and button are set by hand.
		showPage(0);
	}

	private View buildPage(String title, String text) {
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setGravity(Gravity.CENTER);
		ImageView icon = new ImageView(this);
		icon.setImageResource(R.drawable.ic_launcher);
		page.addView(icon, new LinearLayout.LayoutParams(dp(96), dp(96)));
		TextView tvTitle = new TextView(this);
		tvTitle.setText(title);
		tvTitle.setTextSize(24);
		tvTitle.setTextColor(Color.parseColor("#333333"));
		tvTitle.setPadding(0, dp(24), 0, dp(8));
		page.addView(tvTitle);
		TextView tvText = new TextView(this);
		tvText.setText(text);
		tvText.setTextSize(15);
		tvText.setTextColor(Color.parseColor("#666666"));
		page.addView(tvText);
		return page;
	}

	/** 圆点指示当前页，最后一页显示“立即体验” */
	private void showPage(int position) {
		for (int i = 0; i < dots.size(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			// A new oval is built per dot on each call. Example: position 1 of 3 gives grey,
			// orange, grey, and the button is hidden because 1 is not 2.
			d.setColor(Color.parseColor(i == position ? "#FF6600" : "#CCCCCC"));
			dots.get(i).setBackground(d);
		}
		btnEnter.setVisibility(position == pageViews.size() - 1 ? View.VISIBLE : View.GONE);
	}

	private int dp(int value) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 4dp at density 2.625 is 10.5,
		// plus 0.5 gives 11.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_sguide_enter || id == R.id.tv_sguide_skip) {
			SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
			// apply() writes to disk in the background, but the in-memory value changes at once.
			preferences.edit().putBoolean("isFirstIn", false).apply();
			startActivity(new Intent(this, MainTabActivity.class));
			finish();
		}
	}

	private class GuideAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pageViews.get(position);
			// The same View object is reused each time a page comes back, so it must have been
			// removed in destroyItem first; a view that still has a parent cannot be added again.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
