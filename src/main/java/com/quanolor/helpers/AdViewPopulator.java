/*
 * Each method copies the ad's headline into the row's headline TextView, registers that view as
 * the ad's headline asset and then attaches the ad to its view. Both formats follow the same three
 * steps, each on its own layout id.
 */
package com.quanolor.helpers;

import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.quanolor.activities.R;

/**
 * Fills the search list's native ad rows (layouts ad_content and ad_app_install) from a loaded ad.
 */
public class AdViewPopulator {

    /**
     * The headline view is registered before setNativeAd, so the ad view already knows its
     * headline child when the ad is attached.
     */
    public static void populateContentAd(NativeContentAdView adView, NativeContentAd ad) {
        TextView headline = adView.findViewById(R.id.contentad_headline);
        headline.setText(ad.getHeadline());
        adView.setHeadlineView(headline);
        adView.setNativeAd(ad);
    }

    public static void populateInstallAd(NativeAppInstallAdView adView, NativeAppInstallAd ad) {
        TextView headline = adView.findViewById(R.id.appinstall_headline);
        headline.setText(ad.getHeadline());
        adView.setHeadlineView(headline);
        adView.setNativeAd(ad);
    }
}
