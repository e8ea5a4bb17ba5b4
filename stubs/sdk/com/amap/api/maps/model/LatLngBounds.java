/*
 * Stand-in for the AMap 3D map SDK's LatLngBounds: the real SDK is a native OpenGL renderer
 * that does not load here and goes online, so the app's map runs on this small Java replacement.
 */
package com.amap.api.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
