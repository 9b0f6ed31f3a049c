// Stand-in for the Baidu location SDK class of the same name, written for this app from its callers.
package com.baidu.location;

/**
 * Receives the fixes a {@link LocationClient} delivers, on the main thread.
 */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
