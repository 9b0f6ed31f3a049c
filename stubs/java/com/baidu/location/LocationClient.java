// Stand-in for the Baidu location SDK class of the same name, written for this app from its callers.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.standin.DeviceGeocoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates the device with Android's LocationManager (the newest last-known fix of the GPS, network
 * and passive providers) and fills the address parts with android.location.Geocoder (the one
 * {@link DeviceGeocoder} shares). Fixes go to the registered listeners on the main looper: once on
 * start(), then every scanSpan ms when the option asks for it (scanSpan >= 1000), until stop();
 * requestLocation() delivers one more. With no fix the location says TypeCriteriaException (62).
 * Coordinates are passed on as the device gives them (no datum conversion to bd09ll).
 */
public class LocationClient {

    private static boolean agreePrivacy;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver();
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    private final Runnable once = new Runnable() {
        @Override
        public void run() {
            if (started) {
                deliver();
            }
        }
    };

    /** Records the user's consent to the SDK's privacy terms; nothing else depends on it here. */
    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public LocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(scan);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
        handler.removeCallbacks(once);
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for one more fix; only a started client answers. */
    public void requestLocation() {
        if (started) {
            handler.post(once);
        }
    }

    private void deliver() {
        BDLocation location = locate();
        // A copy, so a listener may unregister itself while being called.
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        Location best = lastKnownLocation();
        if (best == null) {
            return result; // TypeCriteriaException
        }
        result.locType = LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        result.latitude = best.getLatitude();
        result.longitude = best.getLongitude();
        result.radius = best.hasAccuracy() ? best.getAccuracy() : 0f;
        if (option.needAddress) {
            fillAddress(result);
        }
        return result;
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        List<String> providers = new ArrayList<>();
        if (option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        providers.add(LocationManager.PASSIVE_PROVIDER);
        Location best = null;
        for (String provider : providers) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                continue; // no permission, or no such provider on this device
            }
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    @SuppressWarnings("deprecation")
    private void fillAddress(BDLocation result) {
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> found = DeviceGeocoder.get(context)
                    .getFromLocation(result.latitude, result.longitude, 1);
            if (found == null || found.isEmpty()) {
                return;
            }
            Address address = found.get(0);
            result.province = address.getAdminArea();
            result.city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
            result.district = address.getSubLocality();
            result.street = address.getThoroughfare();
            result.addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        } catch (Exception e) {
            // Geocoder unavailable or failed: the fix is still good, only without address parts.
        }
    }
}
