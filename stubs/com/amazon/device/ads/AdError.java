// Stand-in for the Amazon Mobile Ads AdError: why an ad did not load.
package com.amazon.device.ads;

public final class AdError {

    private final String message;

    AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
