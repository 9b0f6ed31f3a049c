// Stand-in for the Baidu map SDK class of the same name, written for this app from its callers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Describes a line through two or more points.
 */
public final class PolylineOptions extends OverlayOptions {

    private int color = 0xff000000;
    private List<LatLng> points;

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /** The SDK refuses fewer than two points (the callers check the count first). */
    public PolylineOptions points(List<LatLng> points) {
        if (points == null) {
            throw new IllegalArgumentException("points list can not be null");
        }
        if (points.size() < 2) {
            throw new IllegalArgumentException("points count can not less than 2");
        }
        if (points.contains(null)) {
            throw new IllegalArgumentException("points list can not contains null");
        }
        this.points = new ArrayList<>(points);
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public int getColor() {
        return color;
    }

    public List<LatLng> getPoints() {
        return points == null ? Collections.<LatLng>emptyList() : Collections.unmodifiableList(points);
    }

    @Override
    Overlay newOverlay() {
        if (points == null) {
            throw new IllegalStateException("when you add polyline, you must at least supply 2 points");
        }
        return new Overlay(this);
    }
}
