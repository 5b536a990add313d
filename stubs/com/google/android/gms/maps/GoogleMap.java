// Stand-in for Google Maps' GoogleMap (Google Play services is not on these machines). It draws
// nothing: it keeps the markers, circles, tile overlays, camera, map type and listeners, tells
// the camera listener and the tile overlays of each camera move, and takes "my location" from the
// platform LocationManager. click(), longClick() and clickMyLocationButton() stand for a user's
// touch.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2.0f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMyLocationButtonClickListener onMyLocationButtonClickListener;
    private OnCameraChangeListener onCameraChangeListener;

    public GoogleMap(Context context) {
        this.context = context.getApplicationContext();
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public final Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(circles, options);
        circles.add(circle);
        return circle;
    }

    public final TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(this, tileOverlays, options);
        tileOverlays.add(overlay);
        overlay.loadTileAt(camera.target, camera.zoom);
        return overlay;
    }

    public final void clear() {
        markers.clear();
        circles.clear();
        tileOverlays.clear();
    }

    public final void moveCamera(CameraUpdate update) {
        camera = update.step.apply(camera);
        for (TileOverlay overlay : new ArrayList<>(tileOverlays)) {
            overlay.loadTileAt(camera.target, camera.zoom);
        }
        final CameraPosition position = camera;
        handler.post(() -> {
            if (onCameraChangeListener != null) onCameraChangeListener.onCameraChange(position);
        });
    }

    /**
     * The camera moves at once here, with no animation, unlike Google Maps, which animates it over
     * time.
     */
    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void setMapType(int type) {
        mapType = type;
    }

    public final int getMapType() {
        return mapType;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** The newest fix the platform LocationManager has, while the my-location layer is on. */
    public final Location getMyLocation() {
        if (!myLocationEnabled) return null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            } catch (SecurityException ignored) {
                // no permission for this provider
            }
        }
        return best;
    }

    /**
     * The listener gets the current fix once, if there is one, and is not kept, unlike Google
     * Maps, which calls it at each location change.
     */
    public final void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        final Location location = getMyLocation();
        if (listener != null && location != null) handler.post(() -> listener.onMyLocationChange(location));
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public final void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        onMyLocationButtonClickListener = listener;
    }

    /**
     * The listener is dropped here, so no drag events ever come, unlike Google Maps, which keeps
     * it.
     */
    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    /**
     * Also dropped, so marker taps reach no listener, unlike Google Maps.
     */
    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    /** The markers on the map now, as a user sees them. */
    public final List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** The tile overlays on the map now. */
    public final List<TileOverlay> getTileOverlays() {
        return new ArrayList<>(tileOverlays);
    }

    public final void click(LatLng latLng) {
        if (onMapClickListener != null) onMapClickListener.onMapClick(latLng);
    }

    public final void longClick(LatLng latLng) {
        if (onMapLongClickListener != null) onMapLongClickListener.onMapLongClick(latLng);
    }

    /**
     * With no listener set, nothing happens here, whereas Google Maps centers the camera on the
     * user's location when there is no listener.
     */
    public final void clickMyLocationButton() {
        if (onMyLocationButtonClickListener != null && !onMyLocationButtonClickListener.onMyLocationButtonClick()) {
            Location location = getMyLocation();
            if (location != null) moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }
    }
}
