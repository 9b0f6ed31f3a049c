// Stand-in for the Baidu location SDK class of the same name, written for this app from its callers.
package com.baidu.location;

/**
 * How a {@link LocationClient} locates: mode, coordinate type, scan interval, whether GPS may be used
 * and whether the address parts are wanted.
 */
public class LocationClientOption {

    /** Location modes of the SDK (the spelling of Hight_Accuracy is the SDK's). */
    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan = 0;
    boolean openGps = false;
    boolean needAddress = false;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode == null ? LocationMode.Hight_Accuracy : mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Interval between fixes in ms; below 1000 the client locates once per start()/requestLocation(). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
