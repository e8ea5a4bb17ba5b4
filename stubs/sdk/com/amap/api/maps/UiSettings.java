/*
 * Stand-in for the AMap 3D map SDK's UiSettings: the real SDK is a native OpenGL renderer that
 * does not load here and goes online, so the app's map runs on this small Java replacement.
 * This map has no controls or gestures, so the settings change nothing.
 */
package com.amap.api.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }
}
