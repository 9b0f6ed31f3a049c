// Stand-in for handmark PullToRefresh's ILoadingLayout, written for this app from its callers.
package com.handmark.pulltorefresh.library;

/**
 * The texts of a pull-to-refresh indicator: shown while pulling, once the pull is far enough to
 * refresh on release, while refreshing, and a second line (for example when the list was last
 * updated).
 */
public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
