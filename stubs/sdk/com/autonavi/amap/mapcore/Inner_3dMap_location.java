/*
 * Stand-in for the AMap 3D map SDK's Inner_3dMap_location, the location its map hands to
 * OnMyLocationChangeListener: the real SDK is a native OpenGL renderer that does not load here
 * and goes online, so the app's map runs on a small Java replacement.
 */
package com.autonavi.amap.mapcore;

import android.location.Location;

/** A platform location with the map's error code: 0 = located, 12 = no location permission. */
public class Inner_3dMap_location extends Location {
    private final int errorCode;

    public Inner_3dMap_location(Location location, int errorCode) {
        super(location);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
