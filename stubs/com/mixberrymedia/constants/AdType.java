// Stand-in for the MixBerry Media audio-ad SDK's AdType: what kind of ad is asked for.
package com.mixberrymedia.constants;

public enum AdType {
    AUDIO_ONLY
}
