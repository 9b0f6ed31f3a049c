/*
 * Shows a shop header (image and name from the launching intent's "url" and "name" extras) above a
 * TabHost whose tabs each host a child activity. The "flag" extra picks the tab set: "savem"
 * builds three tabs and shows the share button, while any other value builds five tabs and shows
 * the detail and search rows. updateTab restyles every tab indicator so that only the current tab
 * is highlighted, and onTabChanged reruns it whenever a known tab is chosen. The activity
 * registers itself with InitiationApplicationMid and ExitApplication, and refresh can later
 * replace the header without rebuilding the tabs.
 */
package com.zenvevel.sm.newinterface;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.R;
import com.zenvevel.sm.RewritePopwindow;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;

/**
 * 为您代买界面
 */
public class SaveMPurchaseActivity extends TabActivity implements
		TabHost.OnTabChangeListener {
	public EditText search;
	public TextView searchbut;
	public LinearLayout dpxq, searcjl;
	public Button share;
	public ImageView back, puimg;
	public TextView djname;
	Intent intent;
	Intent intent2;
	TabHost tabHost;
	public Activity mActivity;
	private TabWidget tabWidget;
	private ProgressDialog dialog;
	private RewritePopwindow mPopwindow;

	/**
	 * Closes the popup and sets the window background alpha back to 1f (fully opaque).
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			mPopwindow.dismiss();
			mPopwindow.backgroundAlpha(SaveMPurchaseActivity.this, 1f);
			v.getId();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_mpurchase);
		mActivity = this;
		share = (Button) findViewById(R.id.share);
		back = (ImageView) findViewById(R.id.back);
		dpxq = (LinearLayout) findViewById(R.id.dpxq);
		searcjl = (LinearLayout) findViewById(R.id.searcjl);
		puimg = (ImageView) findViewById(R.id.puimg);
		search = (EditText) findViewById(R.id.search);
		searchbut = (TextView) findViewById(R.id.searchbut);
		djname = (TextView) findViewById(R.id.djname);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		getResources();
		// TabActivity finds the TabHost in the inflated layout, so setContentView must run first.
		tabHost = getTabHost(); // The activity TabHost
		intent2 = getIntent();
		
		Log.e("aaaa", "url:"+intent2.getStringExtra("url")+",\n"
				+ "id:"+intent2.getStringExtra("id")+",\n"
				+"name:"+intent2.getStringExtra("name"));
		
		GetUrlShowPhotoUtil p = new GetUrlShowPhotoUtil();
		p.showPhotoByImgUrl(intent2.getStringExtra("url"), puimg);
		djname.setText(intent2.getStringExtra("name"));
		// getStringExtra returns null for a missing key, so callers must always supply "flag" or
		// equals throws here.
		if (intent2.getStringExtra("flag").equals("savem")) {
			// The intent field is reassigned for each tab, and each TabSpec keeps the Intent
			// object it was given.
			intent = new Intent(this, SaveMAllActivity.class);
			intent.putExtra("id", intent2.getStringExtra("id"));
			intent.putExtra("flag", intent2.getStringExtra("flag"));
			TabHost.TabSpec spec = tabHost.newTabSpec("全部").setIndicator("全部")
					.setContent(intent);
			tabHost.addTab(spec);

			intent = new Intent(this, SaveMCombinationActivity.class);
			intent.putExtra("id", intent2.getStringExtra("id"));
			spec = tabHost.newTabSpec("组合购").setIndicator("组合购").setContent(intent);
			tabHost.addTab(spec);

			intent = new Intent(this, SaveMNewActivity.class);
			spec = tabHost.newTabSpec("更多").setIndicator("更多").setContent(intent);
			tabHost.addTab(spec);

			// The widget is read only after every tab is added, so the title loop further down
			// covers them all.
			tabWidget = tabHost.getTabWidget();
			updateTab(tabHost);
			tabHost.setCurrentTab(0);
			// The listener is attached after the first selection, so only later tab switches call
			// onTabChanged.
			tabHost.setOnTabChangedListener(this);
			tabHost.getTabWidget();
			share.setVisibility(View.VISIBLE);

		} else {
			// In this branch the shop-detail row and the search row are shown, and the search
			// button passes the typed text to the activity held by InitiationApplicationMid.
			dpxq.setVisibility(View.VISIBLE);
			searcjl.setVisibility(View.VISIBLE);// 搜索
			searchbut.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					InitiationApplicationMid.getSmActivity()
							.search(search.getText().toString());
				}
			});
			intent = new Intent(this, SaveMAllActivity.class);
			// Only the first tab receives categoryId, flag and agentId. The 特惠 and 满减 tabs get
			// agentId under the key "id", while 买就送 and 套餐 get the launching "id".
			intent.putExtra("categoryId", intent2.getStringExtra("categoryId"));
			intent.putExtra("flag", intent2.getStringExtra("flag"));
			intent.putExtra("agentId", intent2.getStringExtra("agentId"));
			TabHost.TabSpec spec = tabHost.newTabSpec("全部").setIndicator("全部")
					.setContent(intent);
			tabHost.addTab(spec);

			
			intent = new Intent(this, PreferentialActivity.class);
			intent.putExtra("id", intent2.getStringExtra("agentId"));
			spec = tabHost.newTabSpec("特惠").setIndicator("特惠").setContent(intent);
			tabHost.addTab(spec);

			intent = new Intent(this, FullcutActivity.class);
			intent.putExtra("id", intent2.getStringExtra("agentId"));
			spec = tabHost.newTabSpec("满减").setIndicator("满减").setContent(intent);
			tabHost.addTab(spec);

			intent = new Intent(this, FullGiveActivity.class);
			intent.putExtra("id", intent2.getStringExtra("id"));
			spec = tabHost.newTabSpec("买就送").setIndicator("买就送").setContent(intent);
			tabHost.addTab(spec);

			intent = new Intent(this, BetweenActivity.class);
			intent.putExtra("id", intent2.getStringExtra("id"));
			spec = tabHost.newTabSpec("套餐").setIndicator("套餐").setContent(intent);
			tabHost.addTab(spec);

			tabWidget = tabHost.getTabWidget();
			updateTab(tabHost);
			tabHost.setCurrentTab(0);
			tabHost.setOnTabChangedListener(this);
			tabHost.getTabWidget();
		}
		// Tapping the detail row or the shop image opens ShopInfoActivity with the same id and
		// flag extras.
		dpxq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, ShopInfoActivity.class);
				intent.putExtra("id", intent2.getStringExtra("id"));
				intent.putExtra("flag", intent2.getStringExtra("flag"));
				SaveMPurchaseActivity.this.mActivity.startActivity(intent);
			}
		});
		puimg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, ShopInfoActivity.class);
				intent.putExtra("id", intent2.getStringExtra("id"));
				intent.putExtra("flag", intent2.getStringExtra("flag"));
				SaveMPurchaseActivity.this.mActivity.startActivity(intent);
			}
		});

		// Each tab title is re-centred. A rule value of 0 removes ALIGN_PARENT_BOTTOM, and
		// RESULT_OK is -1, which equals RelativeLayout.TRUE, so CENTER_IN_PARENT is turned on. The
		// cast assumes each title's parent is a RelativeLayout.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			RelativeLayout.LayoutParams mparams = (RelativeLayout.LayoutParams) ((TextView) tabWidget
					.getChildAt(i).findViewById(android.R.id.title))
					.getLayoutParams();
			mparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			mparams.addRule(RelativeLayout.CENTER_IN_PARENT, RESULT_OK);
		}
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		dialog = new ProgressDialog(this);
		// Stores this instance where other code can reach it, and registers it so ExitApplication
		// can include it when it acts on its activities.
		InitiationApplicationMid.setSmpActivity(this);
		ExitApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void shareweb(final String id  ,final String title1,final String imgurl,final String con) {
	}

	/**
	 * Replaces the header image and name in place, leaving the tabs untouched.
	 */
	public void refresh(String url, String name) {
		GetUrlShowPhotoUtil p = new GetUrlShowPhotoUtil();
		p.showPhotoByImgUrl(url, puimg);
		djname.setText(name);
	}

	/**
	 * Every indicator gets 16sp serif text in style 2 (Typeface.ITALIC). For example, with three
	 * tabs and current tab 1, tab 1 gets the baseline drawable and red text, while tabs 0 and 2
	 * get the white-line drawable and black text.
	 */
	private void updateTab(final TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);
			tv.setTextSize(16);
			tv.setTypeface(Typeface.SERIF, 2);
			if (tabHost.getCurrentTab() == i) {
				view.setBackground(getResources().getDrawable(
						R.drawable.shape_baseline));
				tv.setTextColor(this.getResources().getColorStateList(
						android.R.color.holo_red_dark));
				tv.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);

			} else {
				view.setBackground(getResources().getDrawable(
						R.drawable.shape_whiteline));
				tv.setTextColor(this.getResources().getColorStateList(
						android.R.color.black));
				tv.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
			}
		}
	}

	@Override
	public void onTabChanged(String tabId) {

		// Every tab id from both tab sets leads to the same restyle. An id not listed here leaves
		// the indicators unchanged.
		if (tabId.equals("组合购")) {
			updateTab(tabHost);
		} else if (tabId.equals("全部")) {
			updateTab(tabHost);
		} else if (tabId.equals("更多")) {
			updateTab(tabHost);
		} else if (tabId.equals("套餐")) {
			updateTab(tabHost);
		}else if (tabId.equals("买就送")){
			updateTab(tabHost);
		}else if (tabId.equals("特惠")){
			updateTab(tabHost);
		}else if (tabId.equals("满减")){
			updateTab(tabHost);
		}
	}

}
