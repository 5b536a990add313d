/*
 * Fetches the Wing Kp forecast text from its fixed URL on a background thread and passes the raw
 * text to the Listener, or calls onError when the download threw. The Double arguments given to
 * execute are not read.
 */
package com.pa.auroracast.network;

import android.os.AsyncTask;

import com.pa.auroracast.helper.HTTPDataHandler;

public class LoadWingKpTask extends AsyncTask<Double, Void, String> {

    private final String WING_KP_URL = "http://services.swpc.noaa.gov/text/wing-kp.txt";

    private Listener mListener;

    public LoadWingKpTask(Listener listener) {
        mListener = listener;
    }

    protected String doInBackground(Double... params) {
        try {
            String text = new HTTPDataHandler().GetHTTPData(WING_KP_URL);
            return text;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    protected void onPostExecute(String result) {
        if (result != null) {
            mListener.onInfoUpdated(result);
        } else
            mListener.onError();
    }

    public interface Listener {
        void onInfoUpdated(String data);

        void onError();
    }

}
