/*
 * Clears delayedStart; only if the player is prepared does it consume that flag, start playback
 * when resumeOnFocus is set, and broadcast a display event.
 */
package com.quanolor.services;

import android.content.Intent;

class PlaybackStarter implements Runnable {
    final private AudioService service;

    PlaybackStarter(AudioService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.delayedStart = false;
        if (service.prepared) {
            service.prepared = false;

            if (service.resumeOnFocus) {
                service.mediaPlayer.start();
            }
            service.sendBroadcast(new Intent("com.audioservice.displayevent"));
        }
    }
}
