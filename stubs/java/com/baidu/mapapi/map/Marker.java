// Stand-in for the Baidu map SDK class of the same name, written for this app from its callers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A point marker on the map: position, icon and title, besides what every {@link Overlay} keeps.
 */
public final class Marker extends Overlay {

    private LatLng position;
    private BitmapDescriptor icon;
    private String title;

    Marker(MarkerOptions options) {
        super(options);
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }
}
