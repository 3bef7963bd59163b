/*
 * Gives list fragments one banner setup that reads two flags from the "prefs" file and, when
 * neither is set, adds an Amazon AdLayout to the caller's container and starts loading it. The
 * fields are package-visible so BannerAdListener, which gets this fragment, can reach the
 * container, the prepared AdMob view and the stored location.
 */
package com.quanolor.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quanolor.utils.AppUtils;

/**
 * Base of the list fragments. setupAds puts a banner at the end of the given layout unless one of
 * the ads-free flags is set: the Amazon banner first, and BannerAdListener falls back to AdMob with
 * the last known location.
 */
public class BaseAdLocationFragment extends Fragment {

    /**
     * All stay null, and adsEnabled false, when an ads-free flag makes setupAds return early.
     */
    ViewGroup adContainer;
    AdLayout adLayout;
    AdView adView;
    /**
     * True while the Amazon layout is the one attached to adContainer.
     */
    boolean adsEnabled;
    Location lastLocation;

    protected void setupAds(ViewGroup container) {
        // Same "prefs" file and flags as RadioListFragment's interstitial check.
        SharedPreferences prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        if (prefs.getBoolean("ads_free_feature", false) || prefs.getBoolean("ads_free_referrer", false)) {
            return;
        }
        adContainer = container;
        // The location is read once, before the load, and kept for the AdMob fallback.
        lastLocation = AppUtils.getLastKnownLatLng();
        // The AdMob view is built and sized here but not added to the container.
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        AdRegistration.setAppKey("YOUR_AMAZON_APP_KEY");
        adLayout = new AdLayout(getActivity());
        adLayout.setListener(new BannerAdListener(this));
        // The layout is attached and adsEnabled set before loadAd starts the request.
        adContainer.addView(adLayout);
        adsEnabled = true;
        adLayout.loadAd();
    }
}
