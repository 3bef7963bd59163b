// Stand-in for the Amazon Mobile Ads AdRegistration: keeps the app key ads would be asked with.
package com.amazon.device.ads;

public final class AdRegistration {

    private static String appKey;

    private AdRegistration() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }
}
