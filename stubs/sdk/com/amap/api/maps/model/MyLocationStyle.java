/*
 * Stand-in for the AMap 3D map SDK's MyLocationStyle: the real SDK is a native OpenGL renderer
 * that does not load here and goes online, so the app's map runs on this small Java replacement.
 * Only the interval, whether to show the location and its icon are used; the rest is drawing.
 */
package com.amap.api.maps.model;

public final class MyLocationStyle {
    private long interval = 1000;
    private boolean showMyLocation = true;
    private BitmapDescriptor myLocationIcon;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean showMyLocation) {
        this.showMyLocation = showMyLocation;
        return this;
    }

    /**
     * Ignored here; in AMap it sets how the map follows the location.
     */
    public MyLocationStyle myLocationType(int myLocationType) {
        return this;
    }

    public MyLocationStyle strokeColor(int strokeColor) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int radiusFillColor) {
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor myLocationIcon) {
        this.myLocationIcon = myLocationIcon;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public boolean isMyLocationShowing() {
        return showMyLocation;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return myLocationIcon;
    }
}
