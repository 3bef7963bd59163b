/*
 * Static pass-throughs to AudioManager's media button registration. Register and unregister with
 * the same ComponentName so the right receiver is removed.
 */
package com.quanolor.helpers;

import android.content.ComponentName;
import android.media.AudioManager;

/**
 * Makes a receiver the one that gets the media button (headset and Bluetooth keys) events.
 */
public class MediaButtonRegistrar {

    public static void registerMediaButtonReceiver(AudioManager audioManager, ComponentName receiver) {
        audioManager.registerMediaButtonEventReceiver(receiver);
    }

    public static void unregisterMediaButtonReceiver(AudioManager audioManager, ComponentName receiver) {
        audioManager.unregisterMediaButtonEventReceiver(receiver);
    }
}
