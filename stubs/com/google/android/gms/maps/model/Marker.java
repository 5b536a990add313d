// Stand-in for Google Maps' Marker: a marker that the stand-in GoogleMap keeps until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private final MarkerOptions options;

    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    /**
     * Shows nothing here, unlike Google Maps.
     */
    public void showInfoWindow() {
    }

    public void remove() {
        owner.remove(this);
    }
}
