// Stand-in for the Amazon Mobile Ads Ad type: any ad (banner layout or interstitial).
package com.amazon.device.ads;

public interface Ad {
}
