// Stand-in for the Baidu search SDK class of the same name, written for this app from its callers.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.standin.DeviceGeocoder;

import java.util.List;

/**
 * Reverse geocoding with android.location.Geocoder (the one {@link DeviceGeocoder} shares; the
 * SDK's newInstance() takes no Context, so the process's Application is used). The result goes to the listener on the main
 * looper, after reverseGeoCode() has returned, as the SDK delivers it.
 */
public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** @return false when the option has no point (nothing is searched then) */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = lookUp(option);
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener target = listener;
                if (target != null) {
                    target.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    @SuppressWarnings("deprecation")
    private static ReverseGeoCodeResult lookUp(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        Context context = DeviceGeocoder.application();
        if (context == null || !Geocoder.isPresent()) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
            return result;
        }
        try {
            List<Address> found = DeviceGeocoder.get(context)
                    .getFromLocation(option.location.latitude, option.location.longitude, 1);
            if (found != null && !found.isEmpty()) {
                String address = format(found.get(0));
                if (address != null) {
                    result.address = address;
                    result.error = SearchResult.ERRORNO.NO_ERROR;
                }
            }
        } catch (Exception e) {
            // The service failed (no network, no backend): reported as a network error.
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
        }
        return result;
    }

    /** The first address line, or else the parts from province down to street. */
    private static String format(Address address) {
        if (address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
            return address.getAddressLine(0);
        }
        StringBuilder text = new StringBuilder();
        String[] parts = {address.getAdminArea(), address.getLocality(), address.getSubLocality(),
                address.getThoroughfare(), address.getSubThoroughfare()};
        for (String part : parts) {
            if (part != null) {
                text.append(part);
            }
        }
        return text.length() == 0 ? null : text.toString();
    }
}
