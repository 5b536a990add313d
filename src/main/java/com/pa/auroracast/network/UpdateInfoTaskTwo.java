/*
 * Queries the sunrise-sunset service for one coordinate, reads the astronomical twilight begin and
 * end strings from its results object, and delivers them as Dates in an UpdateInfo to the
 * Listener. Arguments must be passed to execute as longitude first, then latitude, matching the
 * order of the placeholders in the URL template. Any network or JSON failure makes the result
 * null, which calls onErrorTwo.
 */
package com.pa.auroracast.network;

import android.os.AsyncTask;
import android.util.Log;

import com.pa.auroracast.auroramodel.UpdateInfo;
import com.pa.auroracast.helper.HTTPDataHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class UpdateInfoTaskTwo extends AsyncTask<Double, Void, UpdateInfo> {

    /**
     * formatted=0 asks the service for ISO 8601 timestamps, which ParseDate reads.
     */
    private final String TWILIGHT_URL = "http://api.sunrise-sunset.org/json?lng=%s&lat=%s&formatted=0";
    private static final String TAG = UpdateInfoTaskTwo.class.getSimpleName();
    private Listener mListener;

    public UpdateInfoTaskTwo(Listener listener) {
        mListener = listener;
    }

    protected UpdateInfo doInBackground(Double... args) {
        try {
            // Fewer than two arguments throw here, so the task reports onErrorTwo.
            double longitude = args[0];
            double latitude = args[1];
            UpdateInfo info = new UpdateInfo();
            String json_text = new HTTPDataHandler().GetHTTPData(String.format(TWILIGHT_URL, Double.toString(longitude), Double.toString(latitude)));
            JSONObject obj = new JSONObject(json_text);

            String twilight_end_str = obj.getJSONObject("results").getString("astronomical_twilight_end");
            String twilight_start_str = obj.getJSONObject("results").getString("astronomical_twilight_begin");
            info.twilight_start = ParseDate(twilight_end_str);
            info.twilight_end = ParseDate(twilight_start_str);

            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * SimpleDateFormat.parse stops after the seconds and ignores trailing text such as an offset,
     * so the time is read as GMT. An unparsable string yields a null Date, but the task still
     * reports success.
     */
    private Date ParseDate(String date) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            return formatter.parse(date);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    protected void onPostExecute(UpdateInfo result) {
        if (result != null)
            mListener.onInfoUpdatedTwo(result);
        else
            mListener.onErrorTwo();
    }

    public interface Listener {
        void onInfoUpdatedTwo(UpdateInfo info);

        void onErrorTwo();
    }
}
