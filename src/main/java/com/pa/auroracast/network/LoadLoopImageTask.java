/*
 * Processes each JSON index URL passed to execute. For each one it fetches a JSON array of image
 * entries, downloads each entry's image from the fixed host prefix plus its url field, and groups
 * the resulting AuroraImage objects into one list per index URL. The isFirst flag set at
 * construction limits how many images are fetched per index and is passed back to the Listener, so
 * callers can tell the two modes apart. A failure in any index makes the whole result null and
 * triggers onError.
 */
package com.pa.auroracast.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.pa.auroracast.auroramodel.AuroraImage;
import com.pa.auroracast.helper.HTTPDataHandler;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadLoopImageTask extends AsyncTask<String, Void, ArrayList<ArrayList<AuroraImage>>> {

    private Listener mListener;

    private final String URL_PREFIX = "http://services.swpc.noaa.gov";
    /**
     * When true, only the first image of each index is loaded; otherwise up to six are loaded.
     */
    private boolean _isFirst = false;

    public LoadLoopImageTask(Listener listener, boolean isFirst) {
        _isFirst = isFirst;
        mListener = listener;
    }

    protected ArrayList<ArrayList<AuroraImage>> doInBackground(String... public_urls) {
        try {
            ArrayList<ArrayList<AuroraImage>> all_time_lists = new ArrayList<>();
            HTTPDataHandler handler = new HTTPDataHandler();

            for (int i = 0; i < public_urls.length; i++) {
                String public_url = public_urls[i];
                ArrayList<AuroraImage> images = new ArrayList<>();

                String json_text = handler.GetHTTPData(public_url);
                JSONArray auroraImages = new JSONArray(json_text);
                for (int j = 0; j < auroraImages.length(); j++) {
                    JSONObject image = (JSONObject) auroraImages.get(j);

                    String img_url = image.getString("url");

                    URL url = new URL(URL_PREFIX + img_url);
                    Bitmap bitmap;
                    try (InputStream in = (InputStream) url.getContent()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }

                    images.add(new AuroraImage(img_url, bitmap));

                    // j is zero-based, so breaking at j == 5 keeps six images and breaking at j ==
                    // 0 keeps one; shorter arrays simply end sooner.
                    if ((!_isFirst && j == 5) || (_isFirst && j == 0)) break;
                }

                // Lists are added in input order, so element i of the result matches
                // public_urls[i].
                all_time_lists.add(images);
            }

            return all_time_lists;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void onPostExecute(ArrayList<ArrayList<AuroraImage>> all_time_lists) {
        if (all_time_lists != null) {
            mListener.onImageLoaded(all_time_lists, _isFirst);
        } else
            mListener.onError();
    }

    public interface Listener {
        void onImageLoaded(ArrayList<ArrayList<AuroraImage>> all_time_lists, boolean isFirst);

        void onError();
    }


}
