// Stand-in for the MixBerry Media audio-ad SDK's AdLength: how long an asked-for ad may be.
package com.mixberrymedia.constants;

public enum AdLength {
    AD_PERIOD_SHORT
}
