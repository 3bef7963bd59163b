/*
 * Wraps AudioManager's music-stream focus calls behind two boolean results, and turns the
 * platform's focus-change codes into the two AudioFocusListener calls. The helper is itself the
 * registered change listener, so focus must be abandoned through the same instance that requested
 * it.
 */
package com.quanolor.helpers;

import android.content.Context;
import android.media.AudioManager;

/**
 * Requests and abandons music-stream audio focus and passes focus changes on to the listener.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    private final AudioManager audioManager;
    private final AudioFocusListener listener;

    public AudioFocusHelper(Context context, AudioFocusListener listener) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    /**
     * True only when the request is granted; any other result gives false.
     */
    public boolean requestFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // A null listener turns every change into a no-op. Codes not listed below, such as the
        // transient gain kinds, are ignored as well.
        if (listener == null) return;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                listener.onAudioFocusGained();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            // Permanent and transient losses both report canDuck false, so the listener cannot
            // tell them apart.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                listener.onAudioFocusLost(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                listener.onAudioFocusLost(true);
                break;
        }
    }
}
