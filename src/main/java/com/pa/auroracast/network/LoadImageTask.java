/*
 * Downloads one bitmap per URL passed to execute, in order, and hands the array to the Listener on
 * the UI thread. An IOException on any URL discards every result and calls onError. A stream that
 * BitmapFactory cannot decode leaves a null element in that position instead.
 */
package com.pa.auroracast.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class LoadImageTask extends AsyncTask<String, Void, Bitmap[]> {

    private Listener mListener;

    public LoadImageTask(Listener listener) {
        mListener = listener;
    }

    protected Bitmap[] doInBackground(String... urlsStr) {
        try {
            Bitmap[] bitmaps = new Bitmap[urlsStr.length];
            for (int i = 0; i < urlsStr.length; i++) {
                URL url = new URL(urlsStr[i]);
                // try-with-resources closes each stream even when decoding throws.
                try (InputStream in = (InputStream) url.getContent()) {
                    bitmaps[i] = BitmapFactory.decodeStream(in);
                }
            }
            return bitmaps;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void onPostExecute(Bitmap[] result) {
        if (result != null)
            mListener.onImageLoaded(result);
        else
            mListener.onError();
    }

    public interface Listener {
        void onImageLoaded(Bitmap[] bitmaps);

        void onError();
    }

}
