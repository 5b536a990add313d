/*
 * Extends the map fragment so a caller can learn when the map view exists, and keeps the GoogleMap
 * once it is ready. onCreateView notifies the listener right after the view is built, then
 * requests the map asynchronously. onMapReady later stores that map in itsMap.
 */
package com.pa.auroracast.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

public class CustomSupportMapFragment extends SupportMapFragment implements OnMapReadyCallback {

    private MapViewCreatedListener itsMapViewCreatedListener = null;
    private GoogleMap itsMap = null;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        itsMap = googleMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View lMapView = super.onCreateView(inflater, container, savedInstanceState);
        // The listener fires only if it was set before onCreateView, and it fires before the map
        // itself is ready.
        if (itsMapViewCreatedListener != null) {
            itsMapViewCreatedListener.onMapCreated();
        }

        getMapAsync(this);
        return lMapView;
    }

    public void setOnMapCreatedListener(MapViewCreatedListener pListener) {
        itsMapViewCreatedListener = pListener;
    }

    public static abstract class MapViewCreatedListener {
        abstract public void onMapCreated();
    }
}
