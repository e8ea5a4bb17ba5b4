/*
 * Stand-in for the AMap 3D map SDK's Projection: the real SDK is a native OpenGL renderer that
 * does not load here and goes online, so the app's map runs on this small Java replacement.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

/**
 * Web-mercator projection of the camera onto the view: the world is 256 * 2^zoom pixels wide,
 * i.e. 156543.03 * cos(lat) / 2^zoom metres per pixel. A view not yet laid out counts as
 * 1080 x 1920.
 */
public final class Projection {
    private static final double MAX_LAT = 85.05112878;
    private final double scale;
    private final double width;
    private final double height;
    private final double centerX;
    private final double centerY;

    /**
     * No bearing or tilt is applied, unlike the real projection.
     */
    Projection(CameraPosition camera, int width, int height) {
        this.scale = 256 * Math.pow(2, camera.zoom);
        this.width = width > 0 ? width : 1080;
        this.height = height > 0 ? height : 1920;
        this.centerX = worldX(camera.target.longitude);
        this.centerY = worldY(camera.target.latitude);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(
                fromWorld(centerX - width / 2, centerY + height / 2),
                fromWorld(centerX + width / 2, centerY - height / 2)));
    }

    public Point toScreenLocation(LatLng point) {
        return new Point((int) Math.round(width / 2 + worldX(point.longitude) - centerX),
                (int) Math.round(height / 2 + worldY(point.latitude) - centerY));
    }

    private double worldX(double lng) {
        return (lng + 180) / 360 * scale;
    }

    private double worldY(double lat) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
    }

    private LatLng fromWorld(double x, double y) {
        double n = Math.PI * (1 - 2 * y / scale);
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x / scale * 360 - 180);
    }
}
