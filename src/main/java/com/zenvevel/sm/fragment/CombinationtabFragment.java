/*
 * Builds a titled screen whose FragmentTabHost holds three promotion-list fragments, labelled by
 * mTextArray in the same order as mFragmentArray. Tapping share calls shareweb and then shows a
 * RewritePopwindow from the bottom, whose item listener closes it. The back button starts
 * ConsumerFragment as an activity. On each change between the three tabs, updateTab restyles every
 * tab indicator.
 */
package com.zenvevel.sm.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.zenvevel.sm.R;
import com.zenvevel.sm.RewritePopwindow;
import com.zenvevel.sm.activity.ConsumerFragment;

public class CombinationtabFragment extends BaseFragment implements
		TabHost.OnTabChangeListener {

	private FragmentTabHost mTabHost;
	private LayoutInflater mLayoutInflater;
	/**
	 * Entry i is paired with mTextArray[i] in initView, so both arrays must keep the same order,
	 * and mTextArray must have at least as many entries.
	 */
	private Class<?> mFragmentArray[] = { CombinationFragment.class,
			CombinationztFragment.class,CombinationbyFragment.class };

	/**
	 * Each label is also the tab's tag, which onTabChanged matches against, so a renamed label
	 * needs the same change there.
	 */
	private String mTextArray[] = {"全部", "自提","包邮"};	
	private ProgressDialog dialog;
	private RewritePopwindow mPopwindow;
	public  TextView title;
	public Button titleBackButton,share;
	@SuppressWarnings("static-access")
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		mActivity = getLifecycleActivity();
		rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_combinationtab, null);	
		title = (TextView) rootView.findViewById(R.id.title);
		share=(Button) rootView.findViewById(R.id.share);
		share.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) share.getLayoutParams();
		// Pins the share button to the right edge of its parent RelativeLayout.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);		
	    share.setLayoutParams(layoutParams);
		share.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
					shareweb("","组合购-优选商城","","");
					mPopwindow = new RewritePopwindow(getLifecycleActivity(), itemsOnClick);
					mPopwindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					
			}
		});
		title.setText("组合购");
		titleBackButton=(Button) rootView.findViewById(R.id.titleBackButton);
		titleBackButton.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getLifecycleActivity(), ConsumerFragment.class);
				getLifecycleActivity().startActivity(intent);
			}
		});
		initView();
		return rootView;
		
	}

	private void initView() {
		mLayoutInflater = LayoutInflater
				.from(mActivity);
		
		mTabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
		// Tab fragments are managed by the child fragment manager and shown in realtabcontent.
		mTabHost.setup(mActivity, 
				getChildFragmentManager(), R.id.realtabcontent);
		int count = mFragmentArray.length;

		for (int i = 0; i < count; i++) {
			TabHost.TabSpec filTab = mTabHost.newTabSpec(mTextArray[i])
					.setIndicator(getTabItemView(i));
			mTabHost.addTab(filTab, mFragmentArray[i], null);
			// Runs after each addTab, so the tabs added so far get styled; the current tab stays 0
			// here, so the first tab shows as selected.
			updateTab(mTabHost);
			mTabHost.setOnTabChangedListener(this);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	
	/*
	 * 绘制每一个tab按钮的布局
	 * 
	 */
	private View getTabItemView(int index) {
		View view = mLayoutInflater.inflate(
				R.layout.tab_item_view, null);

		TextView textView = (TextView) view
				.findViewById(R.id.textview);
		textView.setText(mTextArray[index]);
		return view;
	}

	/*
	 * 更新TabHost样式
	 */

	@SuppressWarnings("deprecation")
	private void updateTab(final TabHost tabHost) {
		// The selected tab gets the shape_baseline background and dark red text; every other tab
		// gets shape_whiteline and black text.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) (view.findViewById(R.id.textview));
			if (tabHost.getCurrentTab() == i) {
				view.setBackground(getResources().getDrawable(
						(R.drawable.shape_baseline)));
				tv.setTextColor(this.getResources().getColorStateList(
						android.R.color.holo_red_dark));
				tv.setGravity(Gravity.CENTER);
			} else {
				view.setBackground(getResources().getDrawable(
						(R.drawable.shape_whiteline)));
				tv.setTextColor(this.getResources().getColorStateList(
						android.R.color.black));
				tv.setGravity(Gravity.CENTER);
			}
		}
	}

	@Override
	public void onTabChanged(String arg0) {
		// All three tags lead to the same restyle; a tag not listed leaves the indicators as they
		// were.
		if (arg0.equals("自提")) {
			updateTab(mTabHost);
		} else if (arg0.equals("全部")) {
			updateTab(mTabHost);
		}else if (arg0.equals("包邮")) {
			updateTab(mTabHost);
		}
	}
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mPopwindow.dismiss();
			// Sets the window background alpha back to 1f as the popup closes.
			mPopwindow.backgroundAlpha(getLifecycleActivity(), 1f);
			v.getId();
		}
	};
	public void shareweb(String moneyListId,String name,String photos,String description){
		
		}
	
}
