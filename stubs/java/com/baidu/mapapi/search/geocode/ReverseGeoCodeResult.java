// Stand-in for the Baidu search SDK class of the same name, written for this app from its callers.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * The address found for a point ({@code error} is NO_ERROR when one was found).
 */
public class ReverseGeoCodeResult extends SearchResult {

    String address;

    /** The formatted address, or null when none was found. */
    public String getAddress() {
        return address;
    }
}
