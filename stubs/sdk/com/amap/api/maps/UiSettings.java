/*
 * Stand-in for the AMap 3D map SDK's UiSettings: the real SDK is a native OpenGL renderer that
 * does not load here and goes online, so the app's map runs on this small Java replacement.
 * This map has no controls or gestures, so the settings are only kept.
 */
package com.amap.api.maps;

public final class UiSettings {
    private boolean zoomControls = true;
    private boolean rotateGestures = true;
    private boolean myLocationButton;
    private boolean tiltGestures = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }
}
