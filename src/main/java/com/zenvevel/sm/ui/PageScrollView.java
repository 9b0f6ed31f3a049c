package com.zenvevel.sm.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal pager built on HorizontalScrollView: pages added with {@link #addPage(View)} lie
 * side by side, each as wide as this view, and a swipe settles on the next or previous page
 * (a short drag springs back to the page it started on).
 * <p>
 * The pages go into the view's only child when that is a LinearLayout (the layout's), which is
 * turned horizontal; otherwise such a strip is created.
 */
public class PageScrollView extends HorizontalScrollView {
    private static final long SNAP_DURATION = 250;
    private LinearLayout mStrip;
    private ObjectAnimator mSnap;
    private int mDownPage;
    private boolean mFlung;

    public PageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
    }

    /** Appends a page after the last one. */
    public void addPage(View page) {
        strip().addView(page, new LinearLayout.LayoutParams(
                getWidth() > 0 ? getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private LinearLayout strip() {
        if (mStrip == null) {
            if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
                mStrip = (LinearLayout) getChildAt(0);
            } else {
                mStrip = new LinearLayout(getContext());
                addView(mStrip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            mStrip.setOrientation(LinearLayout.HORIZONTAL);
        }
        return mStrip;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every page is exactly one view wide.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (mStrip != null && width > 0) {
            for (int i = 0; i < mStrip.getChildCount(); i++) {
                View page = mStrip.getChildAt(i);
                ViewGroup.LayoutParams lp = page.getLayoutParams();
                if (lp.width != width) {
                    lp.width = width;
                    page.setLayoutParams(lp);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (mSnap != null) {
                mSnap.cancel();
            }
            mDownPage = nearestPage();
            mFlung = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !mFlung) {
            scrollToPage(nearestPage());
        }
        return handled;
    }

    /** A fling moves exactly one page in its direction instead of coasting. */
    @Override
    public void fling(int velocityX) {
        mFlung = true;
        scrollToPage(velocityX > 0 ? mDownPage + 1 : mDownPage - 1);
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int nearestPage() {
        int w = pageWidth();
        return w > 0 ? (getScrollX() + w / 2) / w : 0;
    }

    private void scrollToPage(int page) {
        int count = mStrip == null ? 0 : mStrip.getChildCount();
        page = Math.max(0, Math.min(page, count - 1));
        if (mSnap != null) {
            mSnap.cancel();
        }
        mSnap = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), page * pageWidth());
        mSnap.setDuration(SNAP_DURATION);
        mSnap.start();
    }
}
