/*
 * Stand-in for the AMap 3D map SDK's BitmapDescriptor: the real SDK is a native OpenGL renderer
 * that does not load here and goes online, so the app's map runs on this small Java replacement.
 * The real one holds a bitmap drawn from the view; this one keeps the view itself, which the
 * map shows as the marker.
 */
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptor {
    private final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }

    /** The marker's view (stand-in plumbing for the map). */
    public View getView() {
        return view;
    }
}
