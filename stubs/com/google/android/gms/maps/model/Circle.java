// Stand-in for Google Maps' Circle: a circle that the stand-in GoogleMap keeps until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Circle> owner;
    private final CircleOptions options;

    public Circle(List<Circle> owner, CircleOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public void setCenter(LatLng center) {
        options.center = center;
    }

    public void remove() {
        owner.remove(this);
    }
}
