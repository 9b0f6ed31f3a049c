// Stand-in for the Baidu search SDK interface of the same name, written for this app from its callers.
package com.baidu.mapapi.search.geocode;

/**
 * Receives a {@link GeoCoder}'s results on the main thread.
 */
public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
