// Stand-in for the MixBerry Media audio-ad SDK's ad manager (class a.b of its build). No ad server
// is reached, so a request never yields an ad and there is nothing to play, pause or stop.
package com.mixberrymedia.a;

import android.util.Log;

public class b {

    /** Asks for an ad; none is served. */
    public void a(a_2 request) {
        Log.i("MixBerryAds", "no ad for " + request.adType + " " + request.adLength);
    }

    /** Plays the loaded ad; there is none. */
    public void a() {
    }

    /** Stops the ad. */
    public void b() {
    }

    /** Pauses the ad. */
    public void c() {
    }
}
