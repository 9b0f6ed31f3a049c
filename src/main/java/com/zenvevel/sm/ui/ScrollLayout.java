/*
 * onMeasure gives every child the view's inner width, and onLayout puts child i one full view
 * width to the right of child i-1, so scrollX selects the screen. onInterceptTouchEvent takes a
 * gesture from the children once it turns horizontal, and onTouchEvent then drags scrollX. On
 * release, onTouchEvent picks a screen from the velocity or the nearest screen and calls
 * snapToScreen. snapToScreen starts mScroller and posts mScrollStep, which applies each frame
 * until the scroller finishes. mCurScreen is shared by layout, touch and removal; it changes only
 * in snapToScreen and onViewRemoved, and each of these notifies the listener.
 */
package com.zenvevel.sm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: every child is one screen as wide as this view, laid side by side. A swipe
 * (or a fling) moves to the next or previous screen and a short drag springs back; each change of
 * screen is reported to the {@link OnScreenChangeListener} (PageControlView draws its dots from
 * it). Removing all children starts over at screen 0.
 */
public class ScrollLayout extends ViewGroup {
    /**
     * In pixels per second, as computed on release. A faster release moves one screen whatever the
     * drag distance.
     */
    private static final int SNAP_VELOCITY = 600;
    /**
     * Milliseconds for a snap of one full width, scaled by distance. Half a 1080 px screen takes
     * 200 ms.
     */
    private static final int SNAP_DURATION_PER_SCREEN = 400;

    private final Scroller mScroller;
    private final int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    /**
     * The screen being shown or snapped to. It is updated as soon as a snap starts, not when the
     * snap ends.
     */
    private int mCurScreen;
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * What onInterceptTouchEvent returns. True steals the gesture from the children.
     */
    private boolean mDragging;
    private OnScreenChangeListener mOnScreenChangeListener;

    public interface OnScreenChangeListener {
        void onScreenChange(int currentIndex);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getCurrentScreenIndex() {
        return mCurScreen;
    }

    public void setOnScreenChangeListener(OnScreenChangeListener listener) {
        mOnScreenChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured at exactly the width minus padding, whatever their own width, so
        // each is one screen wide.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                        getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height);
                child.measure(childWidthSpec, childHeightSpec);
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }
        // Height is the tallest visible child plus padding, limited by the parent's spec.
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // The stride is the full width, padding included, and the index counts GONE
                // children, so their slot stays blank. With a width of 1080, child 2 starts at
                // 2160 plus the left padding.
                int left = i * width + getPaddingLeft();
                child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                        getPaddingTop() + child.getMeasuredHeight());
            }
        }
        // During a snap, layout leaves the scroll to mScrollStep. Otherwise it re-aligns to the
        // current screen after a size change: screen 2 at a new width of 720 gives scrollX 1440.
        if (mScroller.isFinished()) {
            scrollTo(mCurScreen * width, 0);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Clamps to the last remaining screen when the current one is gone. At screen 2 of 3,
        // removing one child moves to screen 1.
        if (mCurScreen > 0 && mCurScreen >= getChildCount()) {
            // After forceFinished, computeScrollOffset returns false, so any posted mScrollStep
            // stops.
            mScroller.forceFinished(true);
            mCurScreen = Math.max(0, getChildCount() - 1);
            scrollTo(mCurScreen * getWidth(), 0);
            if (mOnScreenChangeListener != null) {
                mOnScreenChangeListener.onScreenChange(mCurScreen);
            }
        }
    }

    /** One animation frame of a snap; runs on frames whether or not the view is being drawn. */
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            // The step re-posts itself until the scroller reports it has finished or was stopped.
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                postOnAnimation(this);
            }
        }
    };

    /** Takes over a drag once it is clearly horizontal, so the page grids keep their taps. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();
                // A touch during a snap is taken at once, so the page can be caught while it
                // moves.
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mLastMotionX);
                float dy = Math.abs(ev.getY() - mLastMotionY);
                // Only a move past the touch slop that is wider than it is tall counts as a drag.
                // Resetting mLastMotionX here keeps the page from jumping by the slop distance.
                if (dx > mTouchSlop && dx > dy) {
                    mDragging = true;
                    mLastMotionX = ev.getX();
                    if (getParent() != null) {
                        // Keeps a vertically scrolling parent from taking this drag back.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Created on the first event and recycled on release, so each gesture is tracked on its
        // own.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    // A touch stops a running snap where it is.
                    mScroller.forceFinished(true);
                    removeCallbacks(mScrollStep);
                }
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive delta, which scrolls toward later screens.
                int deltaX = (int) (mLastMotionX - x);
                mLastMotionX = x;
                // Dragging stops at the first and last screen edges.
                int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
                // With 3 screens of 1080 px, scrollX stays between 0 and 2160.
                int target = Math.max(0, Math.min(maxScroll, getScrollX() + deltaX));
                scrollTo(target, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                // Positive velocity means the finger moved right, toward the previous screen. The
                // fling is counted from mCurScreen rather than from where the drag stopped.
                if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                    snapToScreen(mCurScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
                    snapToScreen(mCurScreen + 1);
                } else {
                    snapToDestination();
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    /** Settles on the screen that is more than half visible. */
    private void snapToDestination() {
        int width = getWidth();
        // Before the first layout the width is 0 and nothing snaps.
        if (width > 0) {
            // Half a width is added before dividing. With a width of 1080, scrollX 600 gives
            // screen 1 and scrollX 500 gives screen 0.
            snapToScreen((getScrollX() + width / 2) / width);
        }
    }

    private void snapToScreen(int whichScreen) {
        // With no children the upper bound is -1, and Math.max then gives 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        if (delta != 0) {
            mScroller.startScroll(getScrollX(), 0, delta, 0,
                    Math.max(1, Math.abs(delta) * SNAP_DURATION_PER_SCREEN / Math.max(1, getWidth())));
            // Removing any earlier step first keeps a single frame chain driving the scroller.
            removeCallbacks(mScrollStep);
            postOnAnimation(mScrollStep);
        }
        // The listener hears only real changes of index, once the snap is chosen.
        if (whichScreen != mCurScreen) {
            mCurScreen = whichScreen;
            if (mOnScreenChangeListener != null) {
                mOnScreenChangeListener.onScreenChange(mCurScreen);
            }
        }
    }
}
