/*
 * Stand-in for the Baidu location SDK (not rebuilt): one fix as LocationClient reports it. The altitude is
 * Double.MIN_VALUE when the fix has none, as the callers expect.
 */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;
    private final double altitude;
    private final String addrStr;

    public BDLocation(double latitude, double longitude, float radius, float direction, double altitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.direction = direction;
        this.altitude = altitude;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** Bearing in degrees. */
    public float getDirection() {
        return direction;
    }

    public double getAltitude() {
        return altitude;
    }

    /** The address line, or null when no geocoder could name the place. */
    public String getAddrStr() {
        return addrStr;
    }
}
