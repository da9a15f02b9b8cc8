/*
 * Stand-in for the Baidu location SDK (not rebuilt): receives the fixes of a LocationClient on the main thread.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);

    /** The fix as text; the stand-in does not send it. */
    public void onReceiveLocString(String locString) {
    }
}
