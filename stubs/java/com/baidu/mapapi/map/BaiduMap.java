// Stand-in for the Baidu map SDK class of the same name, written for this app from its callers.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map controller of a {@link MapView}. Nothing is drawn; it keeps the overlays, the map status
 * (centre, zoom), the my-location data, the shown info window and the listeners. Status changes
 * take effect at once and are reported to the status listener on the main looper, as the SDK does
 * after its renderer moves the map. The perform* methods play the user's taps on markers, on the
 * map and on an image info window.
 */
public class BaiduMap {

    public interface OnMarkerClickListener {
        /** @return true when the tap was handled */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMapDoubleClickListener {
        void onMapDoubleClick(LatLng point);
    }

    public interface OnMapStatusChangeListener {
        /** The user moved the map by touch; this stand-in draws no map to touch. */
        int REASON_GESTURE = 1;
        /** The app moved the map (setMapStatus / animateMapStatus). */
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    /** The SDK's initial view: central Beijing at zoom 12. */
    private static final MapStatus INITIAL_STATUS = new MapStatus(new LatLng(39.914935, 116.403119), 12f);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus mapStatus = INITIAL_STATUS;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private boolean buildingsEnabled = true;
    private Point compassPosition;
    private InfoWindow infoWindow;

    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapTouchListener mapTouchListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMapDoubleClickListener mapDoubleClickListener;
    private OnMapStatusChangeListener mapStatusChangeListener;

    BaiduMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public void setCompassPosition(Point position) {
        compassPosition = position;
    }

    // ---- my location layer

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    // ---- map status

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /** Same as setMapStatus here: there is no animation to run. */
    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    private void changeStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        final MapStatus next = update.applyTo(mapStatus);
        if (sameStatus(next, mapStatus)) {
            return; // the map does not move, so no change is reported
        }
        mapStatus = next;
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = mapStatusChangeListener;
                if (listener == null) {
                    return;
                }
                int reason = OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION;
                listener.onMapStatusChangeStart(next);
                listener.onMapStatusChangeStart(next, reason);
                listener.onMapStatusChange(next);
                listener.onMapStatusChangeFinish(next);
            }
        });
    }

    private static boolean sameStatus(MapStatus a, MapStatus b) {
        boolean sameTarget = a.target == null ? b.target == null : a.target.equals(b.target);
        return sameTarget && Float.compare(a.zoom, b.zoom) == 0;
    }

    // ---- overlays

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    /** The overlays on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        infoWindow = null;
    }

    // ---- info window

    /** Shows the window, replacing the one shown before (the SDK shows one at a time). */
    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    /** The info window shown, or null. */
    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    // ---- listeners

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
        mapDoubleClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mapStatusChangeListener = listener;
    }

    // ---- the user's taps

    /**
     * A tap on a marker: only a visible marker on this map reacts.
     * @return what the marker click listener answered, false when nothing handled it
     */
    public boolean performMarkerClick(Marker marker) {
        if (marker == null || marker.map != this || !marker.visible || markerClickListener == null) {
            return false;
        }
        return markerClickListener.onMarkerClick(marker);
    }

    /** A tap on the map (away from markers) at the point. */
    public void performMapClick(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /**
     * A tap on the shown info window. An image window calls its listener; a view window passes the
     * tap to its view, whose own click listeners do the work.
     * @return false when no window is shown or nothing reacted
     */
    public boolean performInfoWindowClick() {
        InfoWindow window = infoWindow;
        if (window == null) {
            return false;
        }
        if (window.getView() != null) {
            return window.getView().performClick();
        }
        if (window.getListener() != null) {
            window.getListener().onInfoWindowClick();
            return true;
        }
        return false;
    }

    /** Ends the map with its view: overlays, window, listeners and pending reports are dropped. */
    void destroy() {
        clear();
        handler.removeCallbacksAndMessages(null);
        markerClickListener = null;
        mapClickListener = null;
        mapTouchListener = null;
        mapLongClickListener = null;
        mapDoubleClickListener = null;
        mapStatusChangeListener = null;
    }
}
