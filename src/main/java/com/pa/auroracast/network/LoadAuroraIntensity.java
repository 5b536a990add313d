/*
 * Downloads the aurora nowcast text in the background, then on the UI thread parses it with
 * AuroraLayer into points and turns those with a value of 2 or more into weighted heatmap data. A
 * HeatmapTileProvider is built only when more than two points pass that threshold. The Listener
 * receives the raw text plus that provider, which may be null, and onError fires only when the
 * download produced nothing.
 */
package com.pa.auroracast.network;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.google.maps.android.heatmaps.WeightedLatLng;
import com.pa.auroracast.auroramodel.AuroraLayer;
import com.pa.auroracast.auroramodel.AuroraPoint;
import com.pa.auroracast.helper.HTTPDataHandler;

import java.util.ArrayList;
import java.util.List;

public class LoadAuroraIntensity extends AsyncTask<Double, Void, String> {

    private static String LOG_TAG = "LoadAuroraIntensity";

    private Listener mListener;

    public LoadAuroraIntensity(Listener listener) {
        mListener = listener;
    }

    /**
     * The Double arguments are not read; the URL is fixed.
     */
    protected String doInBackground(Double... params) {
        try {
            String path = "http://services.swpc.noaa.gov/text/aurora-nowcast-map.txt";
            String text = new HTTPDataHandler().GetHTTPData(path);
            return text;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    protected void onPostExecute(String result) {
        HeatmapTileProvider mProvider = null;
        if (result != null) {
            // parse result
            AuroraLayer vals = new AuroraLayer();
            vals.parse(result);

            ArrayList<AuroraPoint> aurvals = vals.getValues();
            Log.i(LOG_TAG, aurvals.toString());

            List<WeightedLatLng> list = new ArrayList<WeightedLatLng>();

            for (AuroraPoint p : aurvals) {
                // Points below 2 are left out, and each kept point's weight is its raw value.
                if (p.initial_v >= 2) { // data threshold
                    try {
                        list.add(new WeightedLatLng(new LatLng(p.lat, p.lon), p.initial_v));
                    } catch (Exception e) {
                        Log.i(LOG_TAG, e.toString());
                    }
                }
            }

            // With two or fewer points the provider stays null, so onInfoUpdated must handle a
            // null prov.
            if (list.size() > 2) mProvider = new HeatmapTileProvider.Builder()
                    .weightedData(list)
                    .build();

            mListener.onInfoUpdated(result, mProvider);
        } else
            mListener.onError();
    }

    public interface Listener {
        void onInfoUpdated(String data, HeatmapTileProvider prov);

        void onError();
    }

}
