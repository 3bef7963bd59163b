// Stand-in for the Amazon Mobile Ads InterstitialAd: no ad is served, so a load makes the
// listener hear a failure and there is never an ad to show.
package com.amazon.device.ads;

import android.content.Context;

public final class InterstitialAd implements Ad {

    private final Context context;
    private AdListener listener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd() {
        return NoFill.tell(this, listener);
    }

    public boolean showAd() {
        return false;
    }
}
