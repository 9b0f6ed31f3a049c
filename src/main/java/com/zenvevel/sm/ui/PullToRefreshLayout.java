/*
 * Touches pass through dispatchTouchEvent, which moves mOffset and the mState machine; setOffset
 * then calls requestLayout, and onLayout places header, content and footer around that offset.
 * animateOffsetTo is the only path that moves mOffset over time: it opens the header or footer
 * after a release, and closes it after refreshFinish or a pull that fell short. refreshFinish must
 * come after onRefresh or onLoadMore. It sets DONE, which blocks new pulls until the delayed close
 * has run and the closing animation has put mState back to INIT.
 */
package com.zenvevel.sm.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh container. Its children, in layout order, are the refresh header (head_view),
 * the content, and optionally the load-more footer (loadmore_view). The header sits above the
 * content and the footer below it, both out of sight; dragging the content down shows the
 * header, dragging it up at its end shows the footer. Letting go past the header's (footer's)
 * height calls {@link OnRefreshListener#onRefresh} ({@link OnRefreshListener#onLoadMore}) and
 * holds it open until {@link #refreshFinish(int)}, which shows the result briefly and closes.
 * <p>
 * Whether a pull may start is asked of the content when it implements {@link Pullable};
 * otherwise the content may be pulled down when it is scrolled to its top and up when it is
 * scrolled to its end. The first TextView found in the header and footer shows the state.
 */
public class PullToRefreshLayout extends RelativeLayout {
    /**
     * Compared with the argument of refreshFinish; any other value counts as failure.
     */
    private static final int SUCCEED = 0;

    /**
     * Values of mState. INIT covers both rest and a pull that has not yet passed its threshold.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /**
     * The content moves by half the finger's travel. For example, a 100 px drag moves it 50 px.
     */
    private static final float PULL_RATIO = 2f;
    private static final long RESULT_SHOW_MS = 800;
    private static final long BACK_DURATION_MS = 250;

    /**
     * Posts the delayed close in refreshFinish; onDetachedFromWindow clears it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 60 dp in pixels, used as the threshold when the header or footer has no measured height. At
     * density 2 this is 120 px.
     */
    private final float mDefaultDistance;
    private final int mTouchSlop;
    private OnRefreshListener mListener;
    private int mState = INIT;
    /** Offset of the content: positive while the header shows, negative while the footer shows. */
    private float mOffset;
    /**
     * Y of the last move that was applied, so each move adds only its own step.
     */
    private float mLastY;
    /**
     * True once this gesture has been taken from the content; cleared on the next down or on
     * release.
     */
    private boolean mPulling;
    /**
     * The single animator that drives mOffset; each new animation cancels the one before it.
     */
    private ValueAnimator mBackAnimator;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDefaultDistance = 60 * getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Ends the refresh or load that is running: the header (footer) reads the result, 0 for
     * success and anything else for failure, then closes.
     */
    public void refreshFinish(int refreshResult) {
        // A stray call while idle or already closing changes nothing.
        if (mState != REFRESHING && mState != LOADING) {
            return;
        }
        boolean refresh = mState == REFRESHING;
        String text;
        if (refresh) {
            text = refreshResult == SUCCEED ? "刷新成功" : "刷新失败";
        } else {
            text = refreshResult == SUCCEED ? "加载成功" : "加载失败";
        }
        setStateText(refresh ? getHeader() : getFooter(), text);
        // DONE keeps new pulls out until the closing animation ends.
        mState = DONE;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateOffsetTo(0);
            }
        }, RESULT_SHOW_MS);
    }

    private View getHeader() {
        // With fewer than two children there is no content, and the touch and layout code fall
        // back to RelativeLayout.
        return getChildCount() >= 2 ? getChildAt(0) : null;
    }

    private View getContent() {
        return getChildCount() >= 2 ? getChildAt(1) : null;
    }

    private View getFooter() {
        return getChildCount() >= 3 ? getChildAt(2) : null;
    }

    private float refreshDistance() {
        View header = getHeader();
        // The pull has to travel past the header's own height. A 120 px header needs a 240 px
        // drag, because of PULL_RATIO.
        return header != null && header.getMeasuredHeight() > 0 ? header.getMeasuredHeight() : mDefaultDistance;
    }

    private float loadDistance() {
        View footer = getFooter();
        return footer != null && footer.getMeasuredHeight() > 0 ? footer.getMeasuredHeight() : mDefaultDistance;
    }

    private boolean canPullDown(View content) {
        if (content instanceof Pullable) {
            return ((Pullable) content).canPullDown();
        }
        // canScrollVertically(-1) is false only when the content is at its top.
        return !content.canScrollVertically(-1);
    }

    private boolean canPullUp(View content) {
        // Without a footer, pulling up never starts.
        if (getFooter() == null) {
            return false;
        }
        if (content instanceof Pullable) {
            return ((Pullable) content).canPullUp();
        }
        return !content.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mPulling = false;
                // A touch may catch the content while it springs back from a short pull. A close
                // during DONE is left to finish.
                if (mBackAnimator != null && mBackAnimator.isRunning() && mState == INIT) {
                    mBackAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // At rest, moves within the touch slop go to the content and mLastY stays at the
                // down point. The first move past the slop therefore counts the whole distance: a
                // 20 px move with a 16 px slop gives dy 20 and an offset of 10.
                if (mOffset == 0 && !mPulling && Math.abs(ev.getY() - mLastY) <= mTouchSlop) {
                    break;
                }
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                // While a refresh or load is open, or its result is showing, the offset is not
                // changed by the finger.
                boolean busy = mState == REFRESHING || mState == LOADING || mState == DONE;
                if (!busy) {
                    // Whichever side is already open keeps the gesture, even when the finger
                    // reverses. Math.max clamps at 0, so a header pushed back up stops at closed
                    // rather than crossing over to the footer in the same move.
                    if (mOffset > 0 || (mOffset == 0 && dy > 0 && canPullDown(content))) {
                        setOffset(Math.max(0, mOffset + dy / PULL_RATIO));
                        mState = mOffset >= refreshDistance() ? RELEASE_TO_REFRESH : INIT;
                        setStateText(getHeader(), mState == RELEASE_TO_REFRESH ? "释放立即刷新" : "下拉刷新");
                    } else if (mOffset < 0 || (mOffset == 0 && dy < 0 && canPullUp(content))) {
                        setOffset(Math.min(0, mOffset + dy / PULL_RATIO));
                        // mOffset is negative here, so -mOffset is the footer's visible height.
                        mState = -mOffset >= loadDistance() ? RELEASE_TO_LOAD : INIT;
                        setStateText(getFooter(), mState == RELEASE_TO_LOAD ? "释放立即加载" : "上拉加载更多");
                    }
                }
                // While the header is held open during a refresh, mOffset is not 0. Every move is
                // then consumed, so the content cannot be scrolled until it closes.
                if (mOffset != 0 || mPulling) {
                    if (!mPulling) {
                        // The content loses this gesture, so a pull never ends as a tap.
                        mPulling = true;
                        // The copy is sent to the children as ACTION_CANCEL so they drop any press
                        // or scroll they started. Recycling frees only the copy.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL counts like a release, so a gesture the system cancels past the
                // threshold still starts a refresh or load.
                if (mState == RELEASE_TO_REFRESH) {
                    mState = REFRESHING;
                    setStateText(getHeader(), "正在刷新...");
                    // The offset settles at exactly the header's height, whatever distance the
                    // finger reached.
                    animateOffsetTo(refreshDistance());
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (mState == RELEASE_TO_LOAD) {
                    mState = LOADING;
                    setStateText(getFooter(), "正在加载...");
                    animateOffsetTo(-loadDistance());
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                } else if (mState == INIT && mOffset != 0) {
                    animateOffsetTo(0);
                }
                // The content already had ACTION_CANCEL, so the release is kept from it.
                if (mPulling) {
                    mPulling = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void animateOffsetTo(float target) {
        if (mBackAnimator != null) {
            mBackAnimator.cancel();
        }
        mBackAnimator = ValueAnimator.ofFloat(mOffset, target);
        mBackAnimator.setDuration(BACK_DURATION_MS);
        mBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        // The reset runs only in DONE or INIT, so it is skipped if a refresh or load has started
        // in the meantime.
        if (target == 0) {
            mBackAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mState == DONE || mState == INIT) {
                        mState = INIT;
                        setStateText(getHeader(), "下拉刷新");
                        setStateText(getFooter(), "上拉加载更多");
                    }
                }
            });
        }
        mBackAnimator.start();
    }

    private void setOffset(float offset) {
        // onLayout reads mOffset, so each change takes effect on the next layout pass.
        mOffset = offset;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getContent();
        if (content == null) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        int left = getPaddingLeft();
        // The content's top moves by mOffset. The header's bottom and the footer's top stay
        // against it, so with an offset of 80 the bottom 80 px of the header show.
        int top = getPaddingTop() + (int) mOffset;
        View header = getHeader();
        header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        View footer = getFooter();
        if (footer != null) {
            int footerTop = top + content.getMeasuredHeight();
            footer.layout(left, footerTop, left + footer.getMeasuredWidth(), footerTop + footer.getMeasuredHeight());
        }
    }

    /** Shows text in the first TextView inside the header or footer, if there is one. */
    private static void setStateText(View holder, String text) {
        TextView tv = findTextView(holder);
        if (tv != null) {
            tv.setText(text);
        }
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Searches depth first in child order, so the first TextView met is the one used.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the posted close from running once the view is detached.
        mHandler.removeCallbacksAndMessages(null);
        if (mBackAnimator != null) {
            mBackAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
