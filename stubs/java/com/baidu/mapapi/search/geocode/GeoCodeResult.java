// Stand-in for the Baidu search SDK class of the same name, written for this app from its callers.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Result of a forward geocoding (address to point). The app never asks for one, so this stand-in
 * never delivers it; the type exists for {@link OnGetGeoCoderResultListener}.
 */
public class GeoCodeResult extends SearchResult {
}
