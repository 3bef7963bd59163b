// Stand-in for the Amazon Mobile Ads AdProperties, given with a loaded ad. No ad loads here, so
// none is ever made.
package com.amazon.device.ads;

public final class AdProperties {

    private AdProperties() {
    }
}
