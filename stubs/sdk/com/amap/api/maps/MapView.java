/*
 * Stand-in for the AMap 3D map SDK's MapView: the real SDK is a native OpenGL renderer that
 * does not load here and goes online, so the app's map runs on this small Java replacement.
 * It draws no tiles: its only children are the markers' own views, placed by the AMap.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    /**
     * This is empty, while the real MapView needs onCreate to set up its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** Locating starts again here, e.g. once the location permission has been granted. */
    public void onResume() {
        if (map != null) {
            map.startLocating();
        }
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (map != null) {
            map.destroy();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (map != null) {
            map.placeMarkers();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (map != null) {
            map.touched(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
