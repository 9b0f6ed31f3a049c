/*
 * onTouchEvent turns drags at the top into height for the header box and drags at the end into
 * bottom margin for the footer box. On release it decides from those sizes whether to refresh or
 * to load more. The layout params of the two boxes are the only record of how far each is pulled,
 * and one Scroller with the mScrollStep runnable animates them back frame by frame. mRefreshing
 * and mLoading gate the gestures, so no second refresh or load starts until stopRefresh or
 * stopLoadMore is called.
 */
package com.zenvevel.sm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.zenvevel.sm.R;

/**
 * ListView with pull-down-to-refresh and pull-up (or tap) to load more.
 * <p>
 * Row 0 is always the refresh header, so adapter rows start at list position 1; the footer is
 * the last position. Pulling the list down past the header's height and letting go calls
 * {@link IXListViewListener#onRefresh()} and keeps the header open until {@link #stopRefresh()}.
 * When loading is enabled ({@link #setPullLoadEnable(boolean)}) the footer reads "查看更多"; a
 * tap on it, or pulling it up far enough at the end of the list, calls
 * {@link IXListViewListener#onLoadMore()} until {@link #stopLoadMore()}.
 */
public class XListView extends ListView {
    /**
     * Drag resistance: a 90 px finger move changes the header or footer by 50 px.
     */
    private static final float OFFSET_RATIO = 1.8f;
    private static final int SCROLL_DURATION = 400;
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;

    private final Scroller mScroller;
    private int mScrollBack;
    /**
     * Raw screen Y of the previous touch event, or -1 between gestures.
     */
    private float mLastY = -1;
    private IXListViewListener mListener;

    private final LinearLayout mHeaderBox;
    private final ProgressBar mHeaderProgress;
    private final TextView mHeaderHint;
    /**
     * Pull threshold and open height for refresh: 60 dp is 120 px at density 2, which takes about
     * 216 px of finger travel.
     */
    private final int mHeaderHeight;
    private boolean mRefreshing;

    private final LinearLayout mFooterBox;
    private final ProgressBar mFooterProgress;
    private final TextView mFooterHint;
    /**
     * How far the footer must be lifted, 50 dp, before a release loads more.
     */
    private final int mPullLoadDelta;
    private boolean mPullLoadEnable;
    private boolean mLoading;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        float density = getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density);
        mPullLoadDelta = (int) (50 * density);

        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.ui_list_refresh_header, this, false);
        mHeaderBox = (LinearLayout) header.findViewById(R.id.ui_list_header_box);
        mHeaderProgress = (ProgressBar) header.findViewById(R.id.ui_list_header_progress);
        mHeaderHint = (TextView) header.findViewById(R.id.ui_list_header_hint);
        // Added as not selectable, so taps on row 0 don't reach item listeners.
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.ui_list_more_footer, this, false);
        mFooterBox = (LinearLayout) footer.findViewById(R.id.ui_list_footer_box);
        mFooterProgress = (ProgressBar) footer.findViewById(R.id.ui_list_footer_progress);
        mFooterHint = (TextView) footer.findViewById(R.id.ui_list_footer_hint);
        mFooterBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        // The footer starts hidden until loading is enabled.
        setPullLoadEnable(false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /** Shows the "查看更多" footer and allows loading more, or hides it. */
    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        if (enable) {
            // Enabling clears any load in progress, so the footer can be tapped again.
            mLoading = false;
            mFooterBox.setVisibility(View.VISIBLE);
            setFooterState(false, "查看更多");
        } else {
            mFooterBox.setVisibility(View.GONE);
            setFooterBottomMargin(0);
        }
    }

    /** Ends a refresh: the header closes. */
    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            setHeaderState(false, "下拉刷新");
            resetHeaderHeight();
        }
    }

    /** Ends a load: the footer reads "查看更多" again. */
    public void stopLoadMore() {
        if (mLoading) {
            mLoading = false;
            setFooterState(false, "查看更多");
        }
    }

    private void startLoadMore() {
        if (!mPullLoadEnable || mLoading) {
            return;
        }
        mLoading = true;
        setFooterState(true, "正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose first event here isn't ACTION_DOWN, so its first delta is zero.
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
                // At the top, the header takes the drag when it is already open or the finger
                // moves down. Otherwise, at the last row with loading allowed, an upward move (a
                // negative deltaY) lifts the footer.
                if (getFirstVisiblePosition() == 0 && !mRefreshing
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // At the top: the drag opens the header (with some resistance).
                    updateHeaderHeight(deltaY / OFFSET_RATIO);
                    // Keeps the header row pinned at the top while it grows; returning true stops
                    // the list from also scrolling by the same drag.
                    setSelection(0);
                    return true;
                } else if (mPullLoadEnable && !mLoading && getLastVisiblePosition() == getCount() - 1
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // At the end: the drag lifts the footer.
                    updateFooterHeight(-deltaY / OFFSET_RATIO);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                // Every action other than down and move lands here, pointer changes included, so
                // the next move starts with a fresh delta.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
                    // A release past the threshold starts a refresh, e.g. a header at 130 px
                    // against 120 px; the spring-back below then stops at 120 rather than 0.
                    if (!mRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
                        mRefreshing = true;
                        setHeaderState(true, "正在加载...");
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (getFooterBottomMargin() > 0) {
                    // startLoadMore still checks that loading is enabled and idle; the footer
                    // springs back to margin 0 either way.
                    if (getFooterBottomMargin() > mPullLoadDelta) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** One frame of the header or footer springing back. */
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            // True while the spring-back runs; the runnable reposts itself each frame until the
            // Scroller finishes.
            if (mScroller.computeScrollOffset()) {
                if (mScrollBack == SCROLL_BACK_HEADER) {
                    setHeaderVisibleHeight(mScroller.getCurrY());
                } else {
                    setFooterBottomMargin(mScroller.getCurrY());
                }
                postOnAnimation(this);
            }
        }
    };

    private void startScrollBack(int which, int from, int to) {
        mScrollBack = which;
        // Header and footer share this Scroller, so a new spring-back takes over from any running
        // one; e.g. going from 180 to 120 moves by -60 over 400 ms.
        mScroller.startScroll(0, from, 0, to - from, SCROLL_DURATION);
        // Drops any pending frame so that only one loop drives the Scroller.
        removeCallbacks(mScrollStep);
        postOnAnimation(mScrollStep);
    }

    private void updateHeaderHeight(float delta) {
        // Truncates the delta, so small moves change nothing: a 1.7 px finger move gives 0.94,
        // which becomes 0.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (!mRefreshing) {
            // The hint tells whether letting go now would refresh.
            setHeaderState(false, getHeaderVisibleHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
        }
    }

    /** Springs the header back: fully open while refreshing, closed otherwise. */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        int finalHeight = mRefreshing ? mHeaderHeight : 0;
        if (height != finalHeight) {
            startScrollBack(SCROLL_BACK_HEADER, height, finalHeight);
        }
    }

    private void updateFooterHeight(float delta) {
        // Clamped at 0 so that pushing the footer back down can't make the margin negative.
        int margin = Math.max(0, getFooterBottomMargin() + (int) delta);
        setFooterBottomMargin(margin);
        if (!mLoading) {
            setFooterState(false, margin > mPullLoadDelta ? "松开载入更多" : "查看更多");
        }
    }

    private void resetFooterHeight() {
        int margin = getFooterBottomMargin();
        if (margin > 0) {
            startScrollBack(SCROLL_BACK_FOOTER, margin, 0);
        }
    }

    private int getHeaderVisibleHeight() {
        // Reads the layout-params height directly, so a value set here is seen by the next read
        // before any layout pass.
        return mHeaderBox.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        // The casts need the boxes to sit in LinearLayout parents in the inflated layouts.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderBox.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeaderBox.setLayoutParams(lp);
    }

    private int getFooterBottomMargin() {
        return ((LinearLayout.LayoutParams) mFooterBox.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterBox.getLayoutParams();
        lp.bottomMargin = Math.max(0, margin);
        mFooterBox.setLayoutParams(lp);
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
