// Stand-in for the Baidu map SDK class of the same name, written for this app from its callers.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The map view. It draws nothing (there is no map renderer here) but owns the {@link BaiduMap}
 * whose state the screens work with. Usable from layouts.
 */
public class MapView extends View {

    private final BaiduMap map = new BaiduMap();
    private boolean zoomControlsShown = true;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    /** Called from the activity's onResume and onPause; there is no drawing to start or stop here. */
    public void onResume() {
    }

    public void onPause() {
    }

    /** Called from the activity's onDestroy: the map is released. */
    public void onDestroy() {
        map.destroy();
    }
}
