/*
 * Stand-in for the AMap 3D map SDK's LatLng: the real SDK is a native OpenGL renderer that
 * does not load here and goes online, so the app's map runs on this small Java replacement.
 */
package com.amap.api.maps.model;

/** A point in degrees; latitude is clamped to [-90, 90] and longitude wrapped to [-180, 180). */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90, Math.min(90, latitude));
        this.longitude = longitude >= -180 && longitude < 180
                ? longitude : ((longitude + 180) % 360 + 360) % 360 - 180;
    }
}
