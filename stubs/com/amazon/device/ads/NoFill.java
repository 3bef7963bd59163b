// Part of the Amazon Mobile Ads stand-in: no ad is ever served, so every load ends in a failure,
// told to the listener on the main looper.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {

    private NoFill() {
    }

    static boolean tell(final Ad ad, final AdListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailedToLoad(ad, new AdError("No ad to show"));
                }
            });
        }
        return true;
    }
}
