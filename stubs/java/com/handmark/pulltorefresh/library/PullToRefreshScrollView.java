// Stand-in for handmark PullToRefresh's PullToRefreshScrollView, written for this app from its callers.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView (built with the layout's attributes; the layout's child goes into it) that
 * refreshes on a pull from its top, and from its bottom too with an OnRefreshListener2.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView scroll = getRefreshableView();
        View child = scroll.getChildAt(0);
        if (child == null) {
            return true;
        }
        int visible = scroll.getHeight() - scroll.getPaddingTop() - scroll.getPaddingBottom();
        return scroll.getScrollY() >= child.getHeight() - visible;
    }
}
