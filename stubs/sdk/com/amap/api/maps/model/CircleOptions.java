/*
 * Stand-in for the AMap 3D map SDK's CircleOptions: the real SDK is a native OpenGL renderer
 * that does not load here and goes online, so the app's map runs on this small Java replacement.
 * Circles are not drawn, so only the radius is kept.
 */
package com.amap.api.maps.model;

public final class CircleOptions {
    double radius;

    /**
     * The centre is dropped, unlike in the real CircleOptions, so the Circle has no position.
     */
    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        return this;
    }

    public CircleOptions strokeWidth(float strokeWidth) {
        return this;
    }
}
