/*
 * Stand-in for the AMap 3D map SDK's Circle: the real SDK is a native OpenGL renderer that
 * does not load here and goes online, so the app's map runs on this small Java replacement.
 * Circles are kept, not drawn. The radius is set from a Timer thread, so it is volatile.
 */
package com.amap.api.maps.model;

public final class Circle {
    private volatile double radius;

    /** Made by the map only (stand-in plumbing). */
    public Circle(CircleOptions options) {
        this.radius = options.radius;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
