// Stand-in for Google Mobile Ads' InterstitialAd: no ad is served, so it never becomes loaded.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Ignores the request and reports no failure, unlike the library, which tells its AdListener.
     */
    public void loadAd(AdRequest adRequest) {
        // No ad is served, so it never becomes loaded.
        loaded = false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            android.util.Log.w("InterstitialAd", "show() called before the ad loaded");
        }
    }
}
