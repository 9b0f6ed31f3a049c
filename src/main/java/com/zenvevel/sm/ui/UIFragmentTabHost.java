/*
 * A FragmentTabHost that keeps its own String tag and uses it to pick a tab. After instance state
 * is restored, it selects the tab whose tag matches the stored one. Whenever any tag is set,
 * attaching to a window switches to the "首页" tab instead.
 */
package com.zenvevel.sm.ui;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

public class UIFragmentTabHost extends FragmentTabHost {

	private String tag = null;
	
	public UIFragmentTabHost(Context context) {
		super(context);
	}

	public UIFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This overloads rather than overrides View.setTag(Object), so a call with a non-String Object
	 * still stores View's own tag, which the getTag below no longer returns.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	@Override
	public String getTag() {
		 return tag;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
	    
		super.onRestoreInstanceState(state);
		
		if (this.tag != null) {
			this.setCurrentTabByTag(this.tag);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		if (this.tag != null) {
			// The literal tab tag is used here regardless of which tag was stored; the stored
			// value only decides whether the switch happens at all.
			this.onTabChanged("首页");
			this.setCurrentTabByTag("首页");
		}
	}
}
