package com.zenvevel.sm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.zenvevel.sm.R;

/**
 * ListView with a pull-down "refresh" header and a "more" footer, both reported through
 * {@link DynamicListViewListener#onRefreshOrMore(DynamicListView, boolean)}.
 * <p>
 * Row 0 is always the header, so adapter rows start at list position 1. Pulling the list down
 * past the header's height and letting go asks the refresh listener with isRefresh true; the
 * header stays open until {@link #doneRefresh()}. Once a more listener is set the footer reads
 * "点击加载更多": a tap on it (and, if {@link #setDoMoreWhenBottom(boolean)} is on, scrolling to
 * the end of the list) asks the more listener with isRefresh false until {@link #doneMore()}.
 * A listener that returns true has already finished, so the header or footer resets at once.
 */
public class DynamicListView extends ListView implements AbsListView.OnScrollListener {
    private static final float OFFSET_RATIO = 1.8f;
    private static final int SCROLL_DURATION = 400;

    private final Scroller mScroller;
    private float mLastY = -1;
    private DynamicListViewListener mRefreshListener;
    private DynamicListViewListener mMoreListener;
    private OnScrollListener mUserScrollListener;
    private boolean mDoMoreWhenBottom = true;

    private final LinearLayout mHeaderBox;
    private final ProgressBar mHeaderProgress;
    private final TextView mHeaderHint;
    private final int mHeaderHeight;
    private boolean mRefreshing;

    private final LinearLayout mFooterBox;
    private final ProgressBar mFooterProgress;
    private final TextView mFooterHint;
    private boolean mLoadingMore;

    public interface DynamicListViewListener {
        /**
         * @param isRefresh true for a pull-down refresh, false for "more"
         * @return true when the work is already done, false when doneRefresh()/doneMore() follows
         */
        boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh);
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);

        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.ui_list_refresh_header, this, false);
        mHeaderBox = (LinearLayout) header.findViewById(R.id.ui_list_header_box);
        mHeaderProgress = (ProgressBar) header.findViewById(R.id.ui_list_header_progress);
        mHeaderHint = (TextView) header.findViewById(R.id.ui_list_header_hint);
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.ui_list_more_footer, this, false);
        mFooterBox = (LinearLayout) footer.findViewById(R.id.ui_list_footer_box);
        mFooterProgress = (ProgressBar) footer.findViewById(R.id.ui_list_footer_progress);
        mFooterHint = (TextView) footer.findViewById(R.id.ui_list_footer_hint);
        mFooterBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startMore();
            }
        });
        mFooterBox.setVisibility(View.GONE);
        addFooterView(footer, null, false);

        super.setOnScrollListener(this);
    }

    /** Listener for the pull-down refresh; without one the header never opens. */
    public void setOnRefreshListener(DynamicListViewListener listener) {
        mRefreshListener = listener;
    }

    /** Listener for "more"; the footer shows only while one is set. */
    public void setOnMoreListener(DynamicListViewListener listener) {
        mMoreListener = listener;
        mFooterBox.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        setFooterState(false, "点击加载更多");
    }

    /** Whether reaching the end of the list by scrolling asks for more by itself. */
    public void setDoMoreWhenBottom(boolean doMoreWhenBottom) {
        mDoMoreWhenBottom = doMoreWhenBottom;
    }

    /** Ends a refresh: the header closes. */
    public void doneRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            setHeaderState(false, "下拉刷新");
            resetHeaderHeight();
        }
    }

    /** Ends a "more": the footer reads "点击加载更多" again. */
    public void doneMore() {
        if (mLoadingMore) {
            mLoadingMore = false;
            setFooterState(false, "点击加载更多");
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // The list keeps its own listener for the bottom check and forwards to the caller's.
        mUserScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && mDoMoreWhenBottom
                && getLastVisiblePosition() == getCount() - 1) {
            startMore();
        }
        if (mUserScrollListener != null) {
            mUserScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mUserScrollListener != null) {
            mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        setHeaderState(true, "正在刷新...");
        // The header settles at its full height while the listener works.
        resetHeaderHeight();
        if (mRefreshListener.onRefreshOrMore(this, true)) {
            doneRefresh();
        }
    }

    private void startMore() {
        if (mMoreListener == null || mLoadingMore || mRefreshing) {
            return;
        }
        mLoadingMore = true;
        setFooterState(true, "正在加载...");
        if (mMoreListener.onRefreshOrMore(this, false)) {
            doneMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshListener == null) {
            return super.onTouchEvent(ev);
        }
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (getFirstVisiblePosition() == 0 && !mRefreshing
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // At the top: the drag opens the header (with some resistance).
                    setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RATIO));
                    setHeaderState(false, getHeaderVisibleHeight() > mHeaderHeight ? "松开刷新" : "下拉刷新");
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                mLastY = -1;
                if (getHeaderVisibleHeight() > 0) {
                    if (!mRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
                        startRefresh();
                    } else {
                        resetHeaderHeight();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** One frame of the header springing back. */
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                setHeaderVisibleHeight(mScroller.getCurrY());
                postOnAnimation(this);
            }
        }
    };

    /** Springs the header back: fully open while refreshing, closed otherwise. */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        int finalHeight = mRefreshing ? mHeaderHeight : 0;
        if (height != finalHeight) {
            mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
            removeCallbacks(mScrollStep);
            postOnAnimation(mScrollStep);
        }
    }

    private int getHeaderVisibleHeight() {
        return mHeaderBox.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderBox.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeaderBox.setLayoutParams(lp);
    }

    private void setHeaderState(boolean busy, String hint) {
        mHeaderProgress.setVisibility(busy ? View.VISIBLE : View.GONE);
        mHeaderHint.setText(hint);
    }

    private void setFooterState(boolean busy, String hint) {
        mFooterProgress.setVisibility(busy ? View.VISIBLE : View.GONE);
        mFooterHint.setText(hint);
    }
}
