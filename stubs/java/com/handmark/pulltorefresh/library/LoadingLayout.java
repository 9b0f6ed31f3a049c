// Stand-in for handmark PullToRefresh's loading layout, written for this app.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The indicator above (start) or below (end) the refreshable view: a label that follows the pull
 * (pull / release / refreshing) and an optional second line. It is hidden (height 0) until a pull
 * starts, and PullToRefreshBase sets its height as the pull grows.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private enum Shown { PULL, RELEASE, REFRESHING }

    private final TextView mLabel;
    private final TextView mSubLabel;
    private CharSequence mPullLabel;
    private CharSequence mReleaseLabel;
    private CharSequence mRefreshingLabel;
    private Shown mShown = Shown.PULL;

    /**
     * Builds only two text lines; the library's indicator also shows a rotating or flipping image
     * and a progress bar, and takes its default labels from string resources, not fixed text.
     */
    LoadingLayout(Context context, boolean start) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mPullLabel = start ? "下拉刷新" : "上拉加载更多";
        mReleaseLabel = start ? "松开刷新" : "松开加载更多";
        mRefreshingLabel = "正在加载...";

        mLabel = new TextView(context);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mLabel.setTextColor(Color.parseColor("#666666"));
        mLabel.setGravity(Gravity.CENTER);
        mLabel.setText(mPullLabel);
        addView(mLabel, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mSubLabel = new TextView(context);
        mSubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mSubLabel.setTextColor(Color.parseColor("#999999"));
        mSubLabel.setGravity(Gravity.CENTER);
        mSubLabel.setVisibility(GONE);
        addView(mSubLabel, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setVisibility(GONE);
    }

    /** Height of the indicator in px; 0 hides it. */
    void setPullHeight(int height) {
        // The library reveals its indicator by scrolling the wrapper, while this stub changes the
        // indicator's own height instead.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            setLayoutParams(lp);
        }
        setVisibility(height > 0 ? VISIBLE : GONE);
    }

    void pullToRefresh() {
        show(Shown.PULL);
    }

    void releaseToRefresh() {
        show(Shown.RELEASE);
    }

    void refreshing() {
        show(Shown.REFRESHING);
    }

    void reset() {
        show(Shown.PULL);
        setPullHeight(0);
    }

    private void show(Shown shown) {
        mShown = shown;
        switch (shown) {
            case RELEASE:
                mLabel.setText(mReleaseLabel);
                break;
            case REFRESHING:
                mLabel.setText(mRefreshingLabel);
                break;
            default:
                mLabel.setText(mPullLabel);
                break;
        }
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubLabel.setText(label);
        mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
        show(mShown);
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
        show(mShown);
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
        show(mShown);
    }
}
