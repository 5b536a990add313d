/*
 * Serves Google Maps tiles by filling a URL pattern with the tile coordinates, loading the image
 * synchronously through the shared Universal Image Loader instance, redrawing it with a
 * semi-transparent paint and returning it as PNG bytes. getTile drives the flow: getTileUrl picks
 * a pattern by zoom and fills its placeholders, then adjustOpacity applies the alpha held in
 * mOpacityPaint, which setOpacity may change between calls.
 */
package com.pa.auroracast.mapFiles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.pa.auroracast.util.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class TranslucentUrlTileProvider implements TileProvider {

    private Paint mOpacityPaint;
    private String mServerUrl;
    private String mServerUrlFree;
    private ImageLoader mLoader;
    private boolean mIsPro = false;

    /**
     * Constructs a provider with a tile server URL pattern used up to zoom 16
     * and one used above it. Tiles are drawn at 65% opacity by default.
     */
    public TranslucentUrlTileProvider(String serverUrl, String serverUrlFree) {
        mOpacityPaint = new Paint();
        mServerUrl = serverUrl;
        mServerUrlFree = serverUrlFree;
        setOpacity(AppConstants.DEFAULT_OPACITY);
        mLoader = ImageLoader.getInstance();
    }

    /** Sets tile opacity as a percentage (0-100). */
    public void setOpacity(int opacity) {
        // Maps a 0-100 percentage to 0-255 alpha, so 100 gives 255 and 0 gives 0; Math.round
        // returns a long, hence the cast.
        int alpha = (int) Math.round(opacity * 2.55);
        mOpacityPaint.setAlpha(alpha);
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {

        try {
            URL url = getTileUrl(x, y, zoom);
            Bitmap bitmapImage = mLoader.loadImageSync(url.toString(), new ImageSize(AppConstants.DEFAULT_TILE_SIZE, AppConstants.DEFAULT_TILE_SIZE));

            Tile tile = null;
            if (bitmapImage != null) {
                bitmapImage = adjustOpacity(bitmapImage);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG keeps the alpha channel that adjustOpacity added; the quality argument is
                // ignored for this lossless format.
                bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();

                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                tile = new Tile(AppConstants.DEFAULT_TILE_SIZE, AppConstants.DEFAULT_TILE_SIZE, byteArray);
            }
            // Null here means the loader produced no image; any exception on the way also ends in
            // the null returned below.
            return tile;
        } catch (Exception e) {
            System.out.println("Cloud exception :- " + e.getMessage());
        }
        return null;
    }

    /**
     * Fills the x, y and zoom placeholders of the URL pattern for the tile images
     */
    private URL getTileUrl(int x, int y, int z) {

        // Zoom 16 and below uses the first pattern and higher zooms use the second. For example,
        // the pattern .../{zoom}/{x}/{y}.png with x=3, y=5 and zoom 4 yields .../4/3/5.png.
        String s = (z <= 16) ? mServerUrl : mServerUrlFree;
        s = s.replace("{x}", Integer.toString(x));
        s = s.replace("{y}", Integer.toString(y));
        s = s.replace("{zoom}", Integer.toString(z));


        try {
            return new URL(s);
        } catch (MalformedURLException e) {
            // AssertionError is an Error, not an Exception, so the catch in getTile does not
            // absorb it.
            throw new AssertionError(e);
        }
    }

    private Bitmap adjustOpacity(Bitmap bitmap) {
        // Draws onto a fresh DEFAULT_TILE_SIZE square at the origin, so a larger source is cropped
        // and a smaller one leaves transparent margins.
        Bitmap mutableBitmap = Bitmap.createBitmap(AppConstants.DEFAULT_TILE_SIZE, AppConstants.DEFAULT_TILE_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawBitmap(bitmap, 0, 0, mOpacityPaint);
        return mutableBitmap;
    }

    public void setPro(boolean mPro) {
        this.mIsPro = mPro;
    }
}
