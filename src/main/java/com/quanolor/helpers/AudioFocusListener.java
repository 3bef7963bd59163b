/*
 * Two callbacks through which a player learns of focus changes, with all loss kinds folded into
 * one flag.
 */
package com.quanolor.helpers;

/**
 * Told by AudioFocusHelper when audio focus is gained or lost.
 */
public interface AudioFocusListener {
    void onAudioFocusGained();

    /**
     * Focus was lost; canDuck is true when playing on at a lower volume is allowed.
     */
    void onAudioFocusLost(boolean canDuck);
}
