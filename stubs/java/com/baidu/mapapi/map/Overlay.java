// Stand-in for the Baidu map SDK class of the same name, written for this app from its callers.
package com.baidu.mapapi.map;

import android.os.Bundle;

/**
 * Something drawn on the map (a marker, a line, a text). Keeps the options it was made from, its
 * z-index, visibility and extra-info Bundle, and the map it is on until remove() or BaiduMap.clear().
 */
public class Overlay {

    private final OverlayOptions options;
    BaiduMap map;
    int zIndex;
    boolean visible;
    Bundle extraInfo;

    Overlay(OverlayOptions options) {
        this.options = options;
        this.zIndex = options.zIndex;
        this.visible = options.visible;
        this.extraInfo = options.extraInfo;
    }

    /** The options this overlay was made from. */
    public OverlayOptions getOptions() {
        return options;
    }

    public int getZIndex() {
        return zIndex;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Takes this overlay off its map. */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
