// Stand-in for the ads SDK's InterstitialAd: no ad service is reached, so no ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Always false, where the SDK's returns true once a requested ad has arrived.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
