/*
 * Fetches text from the first URL passed to execute on a background thread through
 * HTTPDataHandler, then reports it to the Listener on the UI thread. Any exception, including
 * calling execute with no URL, becomes a null result, which onPostExecute routes to
 * onDownloadError instead of onDownloaded.
 */
package com.pa.auroracast.network;

import android.os.AsyncTask;

import com.pa.auroracast.helper.HTTPDataHandler;

public class DownloadTextTask extends AsyncTask<String, Void, String> {

    private Listener mListener;

    public DownloadTextTask(Listener listener) {
        mListener = listener;
    }

    protected String doInBackground(String... urlStr) {
        try {
            String path = urlStr[0];
            String text = new HTTPDataHandler().GetHTTPData(path);
            return text;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    protected void onPostExecute(String result) {
        if (result != null)
            mListener.onDownloaded(result);
        else
            mListener.onDownloadError();
    }

    public interface Listener {
        void onDownloaded(String data);

        void onDownloadError();
    }
}
