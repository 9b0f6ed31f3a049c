// Stand-in for handmark PullToRefresh's PullToRefreshGridView, written for this app from its callers.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView (built with the layout's attributes, e.g. numColumns and spacing) that refreshes on a
 * pull from its top, and from its bottom too with an OnRefreshListener2.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // As in the library, the grid inside carries the grid's id ("gridview"): screens check the
        // id of the AdapterView an item click comes from.
        getRefreshableView().setId(getId());
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new GridView(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** An empty grid, or one whose first row shows in full. */
    @Override
    protected boolean isReadyForPullStart() {
        GridView grid = getRefreshableView();
        ListAdapter adapter = grid.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (grid.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = grid.getChildAt(0);
        return first == null || first.getTop() >= grid.getListPaddingTop();
    }

    /** An empty grid, or one whose last row shows in full. */
    @Override
    protected boolean isReadyForPullEnd() {
        GridView grid = getRefreshableView();
        ListAdapter adapter = grid.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastVisible = grid.getLastVisiblePosition();
        if (lastVisible < adapter.getCount() - 1) {
            return false;
        }
        View last = grid.getChildAt(lastVisible - grid.getFirstVisiblePosition());
        return last == null || last.getBottom() <= grid.getHeight() - grid.getListPaddingBottom();
    }
}
