// Stand-in for the Baidu map SDK class of the same name, written for this app from its callers.
package com.baidu.mapapi.map;

import android.os.Bundle;

/**
 * What to draw on the map; {@link BaiduMap#addOverlay} turns it into an {@link Overlay}.
 * The settings every kind of overlay shares live here.
 */
public abstract class OverlayOptions {

    int zIndex;
    boolean visible = true;
    Bundle extraInfo;

    /** Makes the overlay these options describe. */
    abstract Overlay newOverlay();
}
