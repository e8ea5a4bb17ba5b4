/*
 * Stand-in for the AMap 3D map SDK's Marker: the real SDK is a native OpenGL renderer that
 * does not load here and goes online, so the app's map runs on this small Java replacement.
 */
package com.amap.api.maps.model;

/** A marker on the map; every change is handed to the map, which places or drops its view. */
public final class Marker {
    private final Runnable onChange;
    private final String title;
    private LatLng position;
    private float zIndex;
    private boolean removed;

    /** Made by the map only; onChange lets it re-place the marker's view (stand-in plumbing). */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.onChange = onChange;
        this.title = options.getTitle();
        this.position = options.getPosition();
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        onChange.run();
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        removed = true;
        onChange.run();
    }
}
