// Stand-in for Google Mobile Ads' native ad format NativeContentAd. No ad server is reached here, so no
// instance is ever delivered to the app.
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public abstract CharSequence getHeadline();
}
