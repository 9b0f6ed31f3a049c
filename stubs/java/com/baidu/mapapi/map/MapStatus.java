// Stand-in for the Baidu map SDK class of the same name, written for this app from its callers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * What the map shows: its centre and zoom level. Immutable; a {@link MapStatusUpdate} makes a new one.
 */
public final class MapStatus {

    /** The SDK's zoom range. */
    static final float MIN_ZOOM = 4f;
    static final float MAX_ZOOM = 21f;

    /** Centre of the map. */
    public final LatLng target;
    /** Zoom level. */
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    @Override
    public String toString() {
        return "target: " + target + ", zoom: " + zoom;
    }
}
