// Stand-in for the MixBerry Media audio-ad SDK's ad request (class a.a of its build): the length
// and type of the ad asked for.
package com.mixberrymedia.a;

import com.mixberrymedia.constants.AdLength;
import com.mixberrymedia.constants.AdType;

public class a_2 {

    AdLength adLength;
    AdType adType;

    public void a(AdLength adLength) {
        this.adLength = adLength;
    }

    public void a(AdType adType) {
        this.adType = adType;
    }
}
