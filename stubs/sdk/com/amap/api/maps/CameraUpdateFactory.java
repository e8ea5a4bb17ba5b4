/*
 * Stand-in for the AMap 3D map SDK's CameraUpdateFactory: the real SDK is a native OpenGL
 * renderer that does not load here and goes online, so the app's map runs on this small Java
 * replacement.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate(target, Float.NaN);
    }
}
