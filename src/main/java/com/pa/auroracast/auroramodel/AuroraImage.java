/*
 * Pairs an image URL with an optional Bitmap; the three constructors set neither, the URL, or
 * both.
 */
package com.pa.auroracast.auroramodel;

import android.graphics.Bitmap;

public class AuroraImage {
    private String Url;
    private Bitmap ImageBitmap;

    public AuroraImage() {
    }

    public AuroraImage(String Url) {
        this.Url = Url;
    }

    public AuroraImage(String Url, Bitmap ImageBitmap) {
        this.Url = Url;
        this.ImageBitmap = ImageBitmap;
    }

}
