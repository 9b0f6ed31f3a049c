package com.zenvevel.sm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that can sit inside a vertically scrolling parent (the home pages put it in a
 * pull-to-refresh ScrollView). While a drag is horizontal the parent is asked not to steal it,
 * so the pages swipe; once a drag turns out vertical the parent gets it back and scrolls.
 */
public class ViewPagerCompat extends ViewPager {
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDecided;

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDecided = false;
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDecided) {
                    float dx = Math.abs(ev.getX() - mDownX);
                    float dy = Math.abs(ev.getY() - mDownY);
                    if (dx > mTouchSlop || dy > mTouchSlop) {
                        mDecided = true;
                        // A mostly vertical drag, or one with no page to go to, belongs to the parent.
                        boolean horizontal = dx >= dy && getAdapter() != null && getAdapter().getCount() > 1;
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(horizontal);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
