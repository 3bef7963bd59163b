/*
 * Keeps one banner slot in the host fragment switched between an Amazon ad layout and an AdMob
 * view, with the host's adsEnabled flag recording which one is attached. A successful Amazon load
 * swaps its layout in. A failed load swaps the AdMob view back in and asks it for a new ad.
 */
package com.quanolor.fragments;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.google.android.gms.ads.AdRequest;

class BannerAdListener implements AdListener {
    final BaseAdLocationFragment host;

    BannerAdListener(BaseAdLocationFragment fragment) {

        this.host=fragment;
    }

    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
        // The flag check stops a repeated success from adding adLayout to the container a second
        // time.
        if (!host.adsEnabled){
            host.adsEnabled=true;
            host.adContainer.removeView(host.adView);
            host.adContainer.addView(host.adLayout);
        }
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError error) {
        //fall back to admob
        if (host.adsEnabled){
            host.adsEnabled=false;
            host.adContainer.removeView(host.adLayout);
            host.adContainer.addView(host.adView);
        }

            // The last known location goes into the AdMob request only when one is available.
            AdRequest adRequest = (host.lastLocation != null) ?
                    new AdRequest.Builder().setLocation(host.lastLocation).build() :
                    new AdRequest.Builder().build();
            host.adView.loadAd(adRequest);

    }


    @Override
    public void onAdCollapsed(Ad arg0) {
    }

    @Override
    public void onAdDismissed(Ad arg0) {
    }

    @Override
    public void onAdExpanded(Ad arg0) {
    }
}
