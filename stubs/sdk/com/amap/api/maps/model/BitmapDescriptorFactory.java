/*
 * Stand-in for the AMap 3D map SDK's BitmapDescriptorFactory: the real SDK is a native OpenGL
 * renderer that does not load here and goes online, so the app's map runs on this small Java
 * replacement.
 */
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /**
     * Later changes to the view show on the marker here, unlike the real descriptor's snapshot.
     */
    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(view);
    }
}
