/*
 * Stand-in for the AMap 3D map SDK's VisibleRegion: the real SDK is a native OpenGL renderer
 * that does not load here and goes online, so the app's map runs on this small Java replacement.
 */
package com.amap.api.maps.model;

/** The part of the map on screen (no tilt or rotation here, so its corners are its bounds). */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
