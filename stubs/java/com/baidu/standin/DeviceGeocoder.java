// Part of the Baidu SDK stand-in written for this app; not an SDK class. LocationClient and GeoCoder
// get their android.location.Geocoder here.
package com.baidu.standin;

import android.content.Context;
import android.location.Geocoder;

import java.util.Locale;

/**
 * The one android.location.Geocoder that the location and search stand-ins share, per Application.
 * Robolectric keeps a geocoder's answers per instance, so a start or a test sets them on this one:
 * {@code shadowOf(DeviceGeocoder.get(app)).setFromLocation(addresses)}.
 */
public final class DeviceGeocoder {

    private static Context owner;
    private static Geocoder geocoder;

    private DeviceGeocoder() {
    }

    /** The shared geocoder of the context's Application (a new one when the Application changed). */
    public static synchronized Geocoder get(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (geocoder == null || owner != app) {
            owner = app;
            geocoder = new Geocoder(app, Locale.getDefault());
        }
        return geocoder;
    }

    /**
     * The process's Application, for SDK calls that take no Context (the SDK keeps the one it was
     * started with); null when there is none.
     */
    public static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
