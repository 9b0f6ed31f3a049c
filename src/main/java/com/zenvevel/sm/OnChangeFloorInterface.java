package com.zenvevel.sm;

import androidx.fragment.app.Fragment;

/**
 * Implemented by the activity hosting the tab fragments: swaps the fragment shown in the current
 * tab (tagFrom) for fragTo, kept under tagTo.
 */
public interface OnChangeFloorInterface {
	void replaceCurrentTab(Fragment fragTo, String tagFrom, String tagTo);
}
