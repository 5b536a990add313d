/*
 * Shows a list of locations both as green markers on a map and in a scrolling list. onCreateView
 * binds the views, starts the MapView and requests the map asynchronously, and the lifecycle
 * overrides pass each event on to the MapView. Subclasses load the locations and hand them to
 * updateUIWithLocations, which needs onMapReady to have stored googleMap first. That method can
 * reverse-geocode each point, then adds the markers, centres the camera on the first location and
 * replaces the progress bar with the list.
 */
package com.pa.auroracast.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pa.auroracast.R;
import com.pa.auroracast.adapter.AuroraLocationsAdapter;
import com.pa.auroracast.model.AuroraLocation;

import java.io.IOException;
import java.util.List;

public class AuroraLocationsBaseFragment extends Fragment implements OnMapReadyCallback {

    /**
     * ButterKnife.bind fills this field in onCreateView, and unbinder.unbind sets it back to null
     * in onDestroyView.
     */
    @BindView(R.id.mv_best_aurora_locations)
    MapView mapView;

    @BindView(R.id.rv_best_aurora_locations)
    RecyclerView recyclerView;

    @BindView(R.id.pb_best_aurora_locations)
    ProgressBar progressBar;

    protected Context context;
    protected Unbinder unbinder;
    protected AuroraLocationsAdapter adapter;
    /**
     * Null until the asynchronous map request calls onMapReady; updateUIWithLocations needs it to
     * be set.
     */
    protected GoogleMap googleMap;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept for subclasses; it is the view's context and is set only once the view exists.
        context = view.getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_best_aurora_locations, container, false);
        unbinder = ButterKnife.bind(this, view);

        // MapView needs onCreate with the saved state before it can load a map; getMapAsync then
        // reports back through onMapReady.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Tints the spinner opaque green by multiplying the colours of its drawable.
        progressBar.getIndeterminateDrawable().setColorFilter(0xFF00FF00, PorterDuff.Mode.MULTIPLY);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map view is destroyed with the view it belongs to, before unbind clears mapView.
        mapView.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
    }

    protected void updateUIWithLocations(List<AuroraLocation> locations) {
        updateUIWithLocations(locations, false);
    }

    /**
     * When callerCalculatesAddresses is true, the Geocoder lookup is skipped and each location
     * keeps the text the caller gave it.
     */
    protected void updateUIWithLocations(List<AuroraLocation> locations, boolean callerCalculatesAddresses) {
        // Returns without doing anything if the view is gone, for example when a load finishes
        // after the user has left the screen.
        if (getView() == null) {
            return;
        }

        for (int i = 0; i < locations.size(); i++) {
            AuroraLocation location = locations.get(i);
            double lat = location.getLat();
            double lng = location.getLng();

            if (!callerCalculatesAddresses) {
                List<Address> addressList = null;
                try {
                    // Geocoder runs on the calling thread, one lookup per location; an IOException
                    // or an empty result passes null to populateFromAddress.
                    Geocoder geocoder = new Geocoder(getContext());
                    addressList = geocoder.getFromLocation(lat, lng, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Address address = null;
                if (addressList != null && !addressList.isEmpty()) {
                    address = addressList.get(0);
                }
                location.populateFromAddress(address);
            }

            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .title(location.getTitle())
                    .snippet(location.getSubtitle())
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
            location.setMapMarker(marker);
            // Show info window only for top marker for visible separation between top
            // marker and bottom markers.
            if (i == 0) {
                marker.showInfoWindow();
            }
        }

        // Move camera to top location.
        double lat = locations.get(0).getLat();
        double lng = locations.get(0).getLng();
        // The camera jumps to the first location at zoom 3, so the list must hold at least one
        // entry or get(0) above throws.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(lat, lng), 3.0f)));

        // The adapter receives the map and the same location objects, each now holding its marker.
        adapter = new AuroraLocationsAdapter(getContext(), locations, googleMap);
        recyclerView.setAdapter(adapter);

        // The spinner is hidden and the list shown only after the markers and the adapter are in
        // place.
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }
}
