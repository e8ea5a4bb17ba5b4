/*
 * Stand-in for the AMap 3D map SDK's AMap: the real SDK is a native OpenGL renderer that does
 * not load here and goes online, so the app's map runs on this small Java replacement. It keeps
 * the markers, camera and listeners; each marker's view is put on the MapView where the
 * camera projects it, and a tap on it goes to the marker click listener. My location comes from
 * the platform LocationManager's GPS provider.
 */
package com.amap.api.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.autonavi.amap.mapcore.Inner_3dMap_location;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AMap {
    /** Error code of a location that could not be had for want of the location permission. */

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    /** Each marker with its view (null for a marker without icon). */
    private final Map<Marker, View> markers = new LinkedHashMap<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.924, 116.398), 10);
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnMapTouchListener mapTouchListener;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private LocationListener gpsListener;
    private Marker myLocationMarker;
    private Marker infoMarker;
    private View infoWindow;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, mapView.getWidth(), mapView.getHeight());
    }

    /** Applied at once; there is no animation. */
    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        placeMarkers();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::placeMarkers);
        View view = options.getIcon() == null ? null : options.getIcon().getView();
        markers.put(marker, view);
        if (view != null) {
            show(view);
            view.setOnClickListener(v -> markerTapped(marker));
        }
        placeMarkers();
        return marker;
    }

    /** moveToCenter is not honoured (the app passes false). */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        for (MarkerOptions option : options) {
            added.add(addMarker(option));
        }
        return added;
    }

    /**
     * The circle is only built from its options and never added to the map view, so nothing is
     * drawn here, unlike the real AMap, which draws the circle on the map.
     */
    public Circle addCircle(CircleOptions options) {
        return new Circle(options);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            startLocating();
        } else {
            stopLocating();
        }
    }

    /**
     * Asks the GPS provider for updates; without the location permission a location with error
     * code 12 is delivered instead, and the next call (MapView.onResume) tries again.
     */
    void startLocating() {
        if (!myLocationEnabled || gpsListener != null) {
            return;
        }
        Context context = mapView.getContext();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            noPermission();
            return;
        }
        gpsListener = location -> deliver(location, 0);
        try {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, myLocationStyle.getInterval(), 0,
                    gpsListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            gpsListener = null;
            noPermission();
            return;
        }
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            handler.post(() -> deliver(last, 0));
        }
    }

    private void noPermission() {
        handler.post(() -> deliver(new Location(LocationManager.GPS_PROVIDER), AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION));
    }

    private void stopLocating() {
        if (gpsListener != null) {
            ((LocationManager) mapView.getContext().getSystemService(Context.LOCATION_SERVICE))
                    .removeUpdates(gpsListener);
            gpsListener = null;
        }
    }

    private void deliver(Location location, int errorCode) {
        if (!myLocationEnabled) {
            return;
        }
        Inner_3dMap_location myLocation = new Inner_3dMap_location(location, errorCode);
        // A style without its own icon shows no marker at all here, unlike the real AMap, which
        // then draws its default location dot.
        if (errorCode == 0 && myLocationStyle.isMyLocationShowing() && myLocationStyle.getMyLocationIcon() != null) {
            LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
            if (myLocationMarker == null) {
                myLocationMarker = addMarker(new MarkerOptions().position(position)
                        .icon(myLocationStyle.getMyLocationIcon()));
            } else {
                myLocationMarker.setPosition(position);
            }
        }
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(myLocation);
        }
    }

    /** A tap the listener does not consume opens the marker's info window, as the real map does. */
    private void markerTapped(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        hideInfoWindow();
        // With no adapter set, no window opens here, unlike the real AMap, which shows its default
        // info window with the marker's title and snippet.
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window != null) {
            infoMarker = marker;
            infoWindow = window;
            show(window);
            placeMarkers();
        }
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow);
            infoWindow = null;
            infoMarker = null;
        }
    }

    private void show(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        mapView.addView(view, params != null && params.width >= 0 ? params.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                params != null && params.height >= 0 ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Drops the views of removed markers and puts the others (bottom centre) at their place. */
    void placeMarkers() {
        Projection projection = getProjection();
        for (Iterator<Map.Entry<Marker, View>> it = markers.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Marker, View> entry = it.next();
            Marker marker = entry.getKey();
            View view = entry.getValue();
            if (marker.isRemoved()) {
                it.remove();
                if (view != null) {
                    mapView.removeView(view);
                }
                if (marker == infoMarker) {
                    hideInfoWindow();
                }
            } else if (view != null && marker.getPosition() != null) {
                place(view, projection.toScreenLocation(marker.getPosition()), 0);
                view.setZ(marker.getZIndex());
            }
        }
        if (infoWindow != null) {
            View markerView = markers.get(infoMarker);
            place(infoWindow, projection.toScreenLocation(infoMarker.getPosition()),
                    markerView == null ? 0 : markerView.getHeight());
        }
    }

    private static void place(View view, Point point, int above) {
        view.setTranslationX(point.x - view.getWidth() / 2f);
        view.setTranslationY(point.y - view.getHeight() - above);
    }

    void touched(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
    }

    void destroy() {
        stopLocating();
        myLocationEnabled = false;
        hideInfoWindow();
        for (Marker marker : new ArrayList<>(markers.keySet())) {
            marker.remove();
        }
    }
}
