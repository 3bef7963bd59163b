// Stand-in for Google Mobile Ads' native ad format NativeAppInstallAd. No ad server is reached here, so no
// instance is ever delivered to the app.
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public abstract CharSequence getHeadline();
}
