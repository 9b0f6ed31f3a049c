/*
 * Hosts a five-tab promotions screen in which each tab embeds another activity, and every tab
 * intent carries flag pmsActivity. The first tab also receives categoryId and agentId copied from
 * the launching intent. The search bar sends its text to the object returned by
 * InitiationApplicationMid.getPmsAcitvityMall(), and this activity registers itself through
 * InitiationApplicationMid.setPmsActivity. Selected-tab styling is applied by updateTab during
 * setup and again from onTabChanged whenever a listed tab id becomes current.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.R;
import com.zenvevel.sm.util.ExitApplication;

/**
 * Extends TabActivity so each tab's content can be a child activity started from an Intent.
 */
public class PmsActivityActivity extends TabActivity implements TabHost.OnTabChangeListener {
	TabHost tabHost;
	/**
	 * Reused for each tab's content intent in turn during onCreate.
	 */
	Intent intent;
	public Activity mActivity;
	public Button back;
	public LinearLayout searcjl;
	public EditText search;
	public TextView searchbut;
	private TabWidget tabWidget;
	private ProgressDialog dialog;
	/**
	 * The launching intent; its extras are logged and forwarded to the first tab.
	 */
	Intent intent2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pms_acitvity);
		mActivity = this;
		back = (Button) findViewById(R.id.back);
		searcjl=(LinearLayout)findViewById(R.id.searcjl);
		search=(EditText)findViewById(R.id.searchForPms);
		searchbut=(TextView)findViewById(R.id.searchbutForPms);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tabHost = this.getTabHost();  
		intent2=this.getIntent();
		Log.e("aaaa", "url:"+intent2.getStringExtra("url")+",\nid:"+intent2.getStringExtra("id")+",\nname:"+intent2.getStringExtra("name"));
		searcjl.setVisibility(View.VISIBLE);
		searchbut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The search goes to whichever mall instance InitiationApplicationMid holds, not
				// to the tab that is currently shown.
				InitiationApplicationMid.getPmsAcitvityMall().search(
						search.getText().toString());
			}
		});
		intent = new Intent(this, PmsActivityMallActivity.class);
		intent.putExtra("categoryId", intent2.getStringExtra("categoryId"));
		intent.putExtra("flag","pmsActivity");
		intent.putExtra("agentId", intent2.getStringExtra("agentId"));
		// Tab ids equal their indicator labels, and onTabChanged matches on these same strings.
		TabHost.TabSpec spec = tabHost.newTabSpec("全部").setIndicator("全部").setContent(intent);
		tabHost.addTab(spec);
		intent = new Intent(this, PreferentialActivity.class);
		intent.putExtra("flag","pmsActivity");
		spec = tabHost.newTabSpec("特惠").setIndicator("特惠").setContent(intent);
		tabHost.addTab(spec);
		intent = new Intent(this, FullcutActivity.class);
		intent.putExtra("flag","pmsActivity");
		spec = tabHost.newTabSpec("满减").setIndicator("满减").setContent(intent);
		tabHost.addTab(spec);
		intent = new Intent(this, FullGiveActivity.class);
		intent.putExtra("flag","pmsActivity");
		spec = tabHost.newTabSpec("买就送").setIndicator("买就送").setContent(intent);
		tabHost.addTab(spec);
		intent = new Intent(this, BetweenActivity.class);
		intent.putExtra("flag","pmsActivity");
		spec = tabHost.newTabSpec("套餐").setIndicator("套餐").setContent(intent);
		tabHost.addTab(spec);
		tabWidget = tabHost.getTabWidget();
		// Runs before setCurrentTab(0) and before the listener is attached, so the first tab
		// starts out styled as selected.
		updateTab(tabHost);
		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(this);
		TabWidget tabWidget = tabHost.getTabWidget();
		// Re-centres each tab title by dropping bottom alignment. This requires the title's layout
		// params to be RelativeLayout.LayoutParams; otherwise the cast throws.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
		       TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(android.R.id.title);
		       RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv.getLayoutParams();
		       params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0); // 取消底对齐
		       params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE); // 设置局中
		 } 
		dialog=new ProgressDialog(this);
		// Registers this instance with InitiationApplicationMid and adds it to ExitApplication's
		// activity list.
		InitiationApplicationMid.setPmsActivity(this);
		ExitApplication.getInstance().addActivity(this);
	}
	public void refresh(String url,String name) {
	}
  	@Override 
  	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
  	    super.onActivityResult(requestCode, resultCode, data); 

  	} 
	/**
	 * Repaints every tab: the current one gets the baseline background and dark red text, and the
	 * rest get a white-line background and black text. All titles use 16 sp serif and centre
	 * gravity.
	 */
	private void updateTab(final TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			tv.setTextSize(16);
			tv.setTypeface(Typeface.SERIF, Typeface.NORMAL);
			if (tabHost.getCurrentTab() == i) {
				view.setBackground(getResources().getDrawable(R.drawable.shape_baseline));
				tv.setTextColor(this.getResources().getColorStateList(android.R.color.holo_red_dark));
				tv.setGravity(Gravity.CENTER);
			} else {
				view.setBackground(getResources().getDrawable(R.drawable.shape_whiteline));
				tv.setTextColor(this.getResources().getColorStateList(android.R.color.black));
				tv.setGravity(Gravity.CENTER);
			}
		}
	}
	@Override
	public void onTabChanged(String tabId) {
		// Ids 组合购 and 更多 are not added in onCreate. Every matched id restyles the tabs the same
		// way, and an unlisted id leaves the styling unchanged.
		if (tabId.equals("组合购")) {
			updateTab(tabHost);
		} else if (tabId.equals("全部")) {
			updateTab(tabHost);
		} else if (tabId.equals("更多")) {
			updateTab(tabHost);
		} else if (tabId.equals("套餐")) {
			updateTab(tabHost);
		} else if (tabId.equals("买就送")) {
			updateTab(tabHost);
		} else if (tabId.equals("特惠")) {
			updateTab(tabHost);
		} else if (tabId.equals("满减")) {
			updateTab(tabHost);
		}
	}
}
