/*
 * initialize builds one AdLoader for both formats, with this object as the listener for each, and
 * sends one request. Each ad that arrives, of either kind, is appended and the listener is told.
 * Readers fetch ads by index and must check the runtime type, NativeContentAd or
 * NativeAppInstallAd, to pick the matching AdViewPopulator method. A listener set after ads have
 * arrived is not told about them, so readers should also check getLoadedAdCount.
 */
package com.quanolor.helpers;

import android.content.Context;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads AdMob native ads (content and app install) for the search list and tells the listener
 * each time one arrives. Ads are kept in arrival order.
 */
public class NativeAdLoader implements NativeContentAd.OnContentAdLoadedListener,
        NativeAppInstallAd.OnAppInstallAdLoadedListener {

    public interface AdLoadListener {
        void onAdsLoaded();
    }

    private final List<Object> ads = new ArrayList<>();
    private AdLoadListener listener;

    public void setAdLoadListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void initialize(Context context) {
        AdLoader adLoader = new AdLoader.Builder(context, "YOUR_ADMOB_NATIVE_AD_UNIT_ID")
                .forContentAd(this)
                .forAppInstallAd(this)
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public int getLoadedAdCount() {
        return ads.size();
    }

    public Object getAd(int index) {
        return ads.get(index);
    }

    @Override
    public void onContentAdLoaded(NativeContentAd ad) {
        addAd(ad);
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
        addAd(ad);
    }

    private void addAd(Object ad) {
        ads.add(ad);
        if (listener != null) {
            listener.onAdsLoaded();
        }
    }
}
