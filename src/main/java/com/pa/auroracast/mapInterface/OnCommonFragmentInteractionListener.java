/*
 * Callback with one method, which is handed a map coordinate.
 */
package com.pa.auroracast.mapInterface;

import com.google.android.gms.maps.model.LatLng;

public interface OnCommonFragmentInteractionListener {
    void openGoogleMap(LatLng latLng);
}
