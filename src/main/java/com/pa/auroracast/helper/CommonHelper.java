/*
 * Opens a geo: URI for a LatLng with ACTION_VIEW, so any installed app that handles map points can
 * show it.
 */
package com.pa.auroracast.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public class CommonHelper {

    public static void  openGoogleMap(Context context,LatLng latLng){
        // Locale.ENGLISH keeps "." as the decimal separator, and %f prints six decimals, giving
        // "geo:69.650000,18.960000".
        String uri = String.format(Locale.ENGLISH, "geo:%f,%f", latLng.latitude, latLng.longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        context.startActivity(intent);
    }
}
