/*
 * Stand-in for the AMap 3D map SDK's CameraUpdate: the real SDK is a native OpenGL renderer
 * that does not load here and goes online, so the app's map runs on this small Java replacement.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/** A change of the camera's target or zoom; null / NaN leave that part as it is. */
public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition camera) {
        return new CameraPosition(target != null ? target : camera.target,
                Float.isNaN(zoom) ? camera.zoom : zoom);
    }
}
