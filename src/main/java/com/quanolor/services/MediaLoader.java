/*
 * Runs on demand to start or resume audio for one URI. With no player, or one that is not yet
 * prepared, it releases any old player and builds a fresh one. It wires the service as every
 * listener, requests audio focus, prepares asynchronously and starts the position poller thread.
 * With a prepared player and resumeOnFocus set, it seeks back and restarts instead.
 */
package com.quanolor.services;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;

import com.quanolor.log.Logger;
import com.quanolor.model.AudioType;

class MediaLoader implements Runnable {
    final private AudioService service;
    final private Uri uri;

    MediaLoader(AudioService service, Uri uri) {
        this.service = service;
        this.uri = uri;
    }

    @Override
    public void run() {
        Logger.log("AudioService", "myUri: " + uri, 11);
        // A null URI returns before the notification step, so nothing is shown.
        if (uri == null) {
            return;
        }
        try {
            // A player that exists but is not yet prepared is released and replaced by a new one.
            if (service.mediaPlayer == null || !service.prepared) {
                Logger.log("AudioService", "mplayer: creating", 11);
                // The flag is cleared first so a player that is still half-built is never treated
                // as ready.
                service.prepared = false;
                if (service.mediaPlayer != null) {
                    // Releasing the old player frees its resources before the field is
                    // overwritten.
                    service.mediaPlayer.release();
                }
                // Create a new MediaPlayer and setup its preferences
                service.mediaPlayer = new MediaPlayer();
                service.mediaPlayer.setWakeMode(service.getApplicationContext(),
                        PowerManager.PARTIAL_WAKE_LOCK);
                service.mediaPlayer.setDataSource(service, uri);
                service.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // The service receives each player event, so prepared, buffering, info, error and
                // completion handling all happen in its callbacks.
                service.mediaPlayer.setOnPreparedListener(service);
                service.mediaPlayer.setOnBufferingUpdateListener(service);
                service.mediaPlayer.setOnInfoListener(service);
                service.mediaPlayer.setOnErrorListener(service);
                service.mediaPlayer.setOnCompletionListener(service);
                service.requestAudioFocus();
                service.updateRemoteControl();
                // prepareAsync returns at once; readiness is reported later through the service's
                // prepared listener.
                service.mediaPlayer.prepareAsync();
                service.stoppedByUser = false;
                // stoppedByUser is already cleared when the positionPoller thread begins.
                new Thread(service.positionPoller).start();
            } else if (service.mediaPlayer != null && service.prepared && service.resumeOnFocus) {
                // FM radio is live, so only other audio types seek back to the saved seekPosition
                // before restarting.
                if (service.currentAudio.getType() != AudioType.FMRADIO) {
                    service.mediaPlayer.seekTo(service.seekPosition);
                }
                service.requestAudioFocus();
                service.mediaPlayer.start();
                // Checking isHeld first keeps this path from acquiring the Wi-Fi lock again when
                // it is already held.
                if (!service.wifiLock.isHeld()) {
                    service.wifiLock.acquire();
                }
                service.sendBroadcast(new Intent("com.audioservice.displayevent"));
            }
            // This runs after either branch, and also when neither matched, showing the
            // notification in its playing state.
            service.showNotification(true);
        } catch (Exception e) {
            // Any failure, such as setDataSource rejecting the URI, is only printed, and the
            // notification call above is skipped.
            e.printStackTrace();
        }
    }
}
