/*
 * Stand-in for the AMap 3D map SDK's AMapUtils: the real SDK is a native OpenGL renderer that
 * does not load here and goes online, so the app's map runs on this small Java replacement.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class AMapUtils {
    private static final double EARTH_RADIUS_M = 6371008.8;

    private AMapUtils() {
    }

    /** Great-circle (haversine) distance between two points, in metres. */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return (float) (2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h))));
    }
}
