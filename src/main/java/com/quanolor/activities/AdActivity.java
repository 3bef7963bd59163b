/*
 * Base activity that requests a banner once its subclass's layout exists: onPostCreate calls
 * loadAd, which reads the ads-free flags from the prefs preference file, builds the AdLayout on
 * first use and loads it. setupLocalAd shows the AdMob banner in the container that loadAd found,
 * so loadAd must have built the views first.
 */
package com.quanolor.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Base of screens with a banner slot: a ViewGroup ad_container holding the placeholder view
 * ad_placeholder. The placeholder stays until the Amazon banner loads (AdLoadListener); when it
 * fails, the AdMob banner is shown instead. No ad is requested while an ads-free flag is set.
 */
public class AdActivity extends AppCompatActivity {

    boolean adLoaded;
    ViewGroup container;
    View placeholder;
    AdLayout adView;
    private AdView adMobView;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after the subclass's onCreate, so setContentView has placed
        // ad_container and ad_placeholder by now.
        loadAd();
    }

    /**
     * Loads a new ad into the screen's ad slot. Subclasses call it again to refresh the ad.
     */
    protected void loadAd() {
        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Either flag being true skips the whole load, including building the views on a first
        // call.
        if (prefs.getBoolean("ads_free_feature", false) || prefs.getBoolean("ads_free_referrer", false)) {
            return;
        }
        // Built once per activity; later calls, such as a refresh, only load a new ad into it.
        if (adView == null) {
            container = findViewById(R.id.ad_container);
            placeholder = findViewById(R.id.ad_placeholder);
            AdRegistration.setAppKey("YOUR_AMAZON_APP_KEY");
            adView = new AdLayout(this);
            adView.setListener(new AdLoadListener(this));
        }
        adView.loadAd();
    }

    void setupLocalAd() {
        // The AdMob view is created and added to the container once; each later call only requests
        // a new ad.
        if (adMobView == null) {
            adMobView = new AdView(this);
            adMobView.setAdSize(AdSize.SMART_BANNER);
            adMobView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
            container.addView(adMobView);
        }
        adMobView.loadAd(new AdRequest.Builder().build());
    }
}
