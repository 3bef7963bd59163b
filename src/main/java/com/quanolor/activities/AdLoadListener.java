/*
 * Handles Amazon ad callbacks for an AdActivity. On the first successful load it replaces the
 * placeholder view in the container with the ad view. On a failed load it asks the activity to
 * show its local ad instead. Expand, collapse and dismiss events are ignored.
 */
package com.quanolor.activities;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;

class AdLoadListener implements AdListener {
    final AdActivity activity;

    AdLoadListener(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
        // adLoaded makes the swap happen once, so later loads do not remove and add the views
        // again while the ad view is already in the container.
        if (!activity.adLoaded) {
            activity.adLoaded = true;
            activity.container.removeView(activity.placeholder);
            activity.container.addView(activity.adView);
        }
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError error) {
        // Each failure calls setupLocalAd again, including failures after a successful load.
        activity.setupLocalAd();
    }

    @Override
    public void onAdExpanded(Ad ad) {

    }

    @Override
    public void onAdCollapsed(Ad ad) {

    }

    @Override
    public void onAdDismissed(Ad ad) {

    }
}
