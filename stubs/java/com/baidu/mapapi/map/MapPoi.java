// Stand-in for the Baidu map SDK class of the same name, written for this app from its callers.
package com.baidu.mapapi.map;

/**
 * A point of interest of the base map, passed to OnMapClickListener.onMapPoiClick. There is no base
 * map here, so none is ever tapped; the callers only need the type.
 */
public final class MapPoi {

    private MapPoi() {
    }
}
