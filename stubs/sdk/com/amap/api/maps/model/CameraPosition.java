/*
 * Stand-in for the AMap 3D map SDK's CameraPosition: the real SDK is a native OpenGL renderer
 * that does not load here and goes online, so the app's map runs on this small Java replacement.
 */
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    /**
     * Only target and zoom are kept; the real class also has tilt and bearing.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
