// Stand-in for the Baidu location SDK class of the same name, written for this app from its callers.
package com.baidu.location;

/**
 * One fix delivered by {@link LocationClient}: coordinates, accuracy, the result type and, when the
 * option asked for it, the address parts.
 */
public class BDLocation {

    /** Fix from the GPS provider. */
    public static final int TypeGpsLocation = 61;
    /** No usable location source (no fix, no permission). */
    public static final int TypeCriteriaException = 62;
    /** Fix from the network (or passive) provider. */
    public static final int TypeNetWorkLocation = 161;
    /** Fix from the SDK's cache and from its offline data; this stand-in gives neither. */
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;

    int locType = TypeCriteriaException;
    // The SDK reports Double.MIN_VALUE for the coordinates of a failed fix.
    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    float radius;
    String province;
    String city;
    String district;
    String street;
    String addrStr;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    /** The full address line, or null when no address was asked for or found. */
    public String getAddrStr() {
        return addrStr;
    }
}
