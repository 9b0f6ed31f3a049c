// Stand-in for handmark PullToRefresh's PullToRefreshBase, written for this app from its callers.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical wrapper around a scrolling view (getRefreshableView) with a loading indicator above
 * and below it. Dragging down while the view is scrolled to its top, or up while it is scrolled to
 * its end, pulls the indicator out; released beyond the threshold it starts a refresh and calls the
 * listener, and onRefreshComplete hides the indicator again.
 * An OnRefreshListener refreshes from the top only; an OnRefreshListener2 gets both directions.
 * Child views declared inside it in a layout go into the refreshable view; the layout's padding
 * and view attributes apply to the refreshable view too.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Pulled distance = finger distance / FRICTION. */
    private static final float FRICTION = 2.0f;
    /** Pulled distance (dp) beyond which a release refreshes. */
    private static final int THRESHOLD_DP = 56;

    private enum State { RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mTouchSlop;
    private final int mThreshold;

    private State mState = State.RESET;
    private boolean mBeingDragged;
    private boolean mPullingFromStart;
    private float mInitialY;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = Math.round(THRESHOLD_DP * getResources().getDisplayMetrics().density);

        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        mRefreshableView = createRefreshableView(context, attrs);
        // The inner view read the same attributes: keep the id and the visibility on the wrapper only.
        if (mRefreshableView.getId() != NO_ID && mRefreshableView.getId() == getId()) {
            mRefreshableView.setId(View.generateViewId());
        }
        mRefreshableView.setVisibility(VISIBLE);

        addInternal(mHeaderLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addInternal(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addInternal(mFooterLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // The padding was applied to the refreshable view.
        setPadding(0, 0, 0, 0);
    }

    /** Creates the wrapped view, with the wrapper's layout attributes. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its first content at the top (a pull down may start). */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its last content at the bottom (a pull up may start). */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /**
     * The labels of the start (top) and/or end (bottom) indicator; what is set on the proxy goes to
     * each included indicator.
     */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return new LoadingLayoutProxy(includeStart ? mHeaderLayout : null, includeEnd ? mFooterLayout : null);
    }

    /** Ends a refresh (or a pull) and hides the indicators. */
    public final void onRefreshComplete() {
        mBeingDragged = false;
        mState = State.RESET;
        mHeaderLayout.reset();
        mFooterLayout.reset();
    }

    /** Children from a layout go into the refreshable view (a GridView takes none). */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("The refreshable view is not a ViewGroup and takes no children");
        }
    }

    private void addInternal(View child, ViewGroup.LayoutParams params) {
        super.addView(child, -1, params);
    }

    private boolean canPullFromStart() {
        return mOnRefreshListener != null || mOnRefreshListener2 != null;
    }

    private boolean canPullFromEnd() {
        return mOnRefreshListener2 != null;
    }

    /** Starts a drag once the finger has moved past the touch slop towards a pullable edge. */
    private boolean tryStartDrag(float y) {
        float dy = y - mInitialY;
        if (dy > mTouchSlop && canPullFromStart() && isReadyForPullStart()) {
            mPullingFromStart = true;
        } else if (dy < -mTouchSlop && canPullFromEnd() && isReadyForPullEnd()) {
            mPullingFromStart = false;
        } else {
            return false;
        }
        mBeingDragged = true;
        mState = State.PULL_TO_REFRESH;
        indicator().pullToRefresh();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mState == State.REFRESHING || !canPullFromStart()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    tryStartDrag(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mState == State.REFRESHING || !canPullFromStart()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing inside took the gesture: follow it here.
                mInitialY = ev.getY();
                mBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mBeingDragged || tryStartDrag(ev.getY())) {
                    updatePull(ev.getY() - mInitialY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH) {
                        startRefreshing();
                    } else {
                        onRefreshComplete();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }

    private LoadingLayout indicator() {
        return mPullingFromStart ? mHeaderLayout : mFooterLayout;
    }

    /** Sizes the indicator to the pulled distance and switches its label at the threshold. */
    private void updatePull(float fingerDy) {
        float towardsPull = mPullingFromStart ? fingerDy : -fingerDy;
        int distance = Math.max(0, Math.round(towardsPull / FRICTION));
        LoadingLayout indicator = indicator();
        indicator.setPullHeight(Math.min(distance, 2 * mThreshold));
        State state = distance >= mThreshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        if (state != mState) {
            mState = state;
            if (state == State.RELEASE_TO_REFRESH) {
                indicator.releaseToRefresh();
            } else {
                indicator.pullToRefresh();
            }
        }
    }

    private void startRefreshing() {
        mState = State.REFRESHING;
        LoadingLayout indicator = indicator();
        indicator.setPullHeight(mThreshold);
        indicator.refreshing();
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mPullingFromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /** Passes each label to the included indicators. */
    private static final class LoadingLayoutProxy implements ILoadingLayout {
        private final LoadingLayout mStart;
        private final LoadingLayout mEnd;

        LoadingLayoutProxy(LoadingLayout start, LoadingLayout end) {
            mStart = start;
            mEnd = end;
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            if (mStart != null) {
                mStart.setLastUpdatedLabel(label);
            }
            if (mEnd != null) {
                mEnd.setLastUpdatedLabel(label);
            }
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            if (mStart != null) {
                mStart.setPullLabel(pullLabel);
            }
            if (mEnd != null) {
                mEnd.setPullLabel(pullLabel);
            }
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            if (mStart != null) {
                mStart.setRefreshingLabel(refreshingLabel);
            }
            if (mEnd != null) {
                mEnd.setRefreshingLabel(refreshingLabel);
            }
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            if (mStart != null) {
                mStart.setReleaseLabel(releaseLabel);
            }
            if (mEnd != null) {
                mEnd.setReleaseLabel(releaseLabel);
            }
        }
    }
}
