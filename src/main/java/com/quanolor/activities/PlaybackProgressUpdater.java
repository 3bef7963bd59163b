/*
 * Refreshes the play screen's seek bar and its elapsed and total time labels once a second while
 * internal media is playing, then reschedules itself through the ticker's handler.
 */
package com.quanolor.activities;

import android.view.View;

import com.quanolor.model.AudioType;
import com.quanolor.preferences.AppPreferences;

import java.util.concurrent.TimeUnit;

class PlaybackProgressUpdater implements Runnable {

    final RadioStationPlayActivity.SeekTicker owner;

    PlaybackProgressUpdater(RadioStationPlayActivity.SeekTicker owner) {
        this.owner = owner;;
    }

    @Override
    public void run() {

        // Updates only when the service and the audio exist, the audio is internal media and the
        // preferences report playback; otherwise the tick only reschedules.
        if(owner.activity.audioService != null && owner.activity.currentAudio != null &&
                owner.activity.currentAudio.getType() == AudioType.INTERNAL_MEDIA &&
                AppPreferences.getInstance().isCurrentPlaying()) {
            int seekMax = owner.activity.audioService.getDuration();
            int currentPosition = owner.activity.audioService.getCurrentPosition();

            owner.activity.seekBar.setMax(seekMax);
            owner.activity.seekBar.setProgress(currentPosition);

            if(owner.activity.totalTimeLabel.getVisibility() != View.VISIBLE) {
                owner.activity.totalTimeLabel.setVisibility(View.VISIBLE);
                owner.activity.currentTimeLabel.setVisibility(View.VISIBLE);
            }

            // Shows minutes and leftover seconds: 125000 ms gives 2 minutes and 125 - 120 = 5
            // seconds, shown as 02:05.
            owner.activity.totalTimeLabel.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(seekMax),
                    TimeUnit.MILLISECONDS.toSeconds(seekMax) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(seekMax))));

            owner.activity.currentTimeLabel.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(currentPosition),
                    TimeUnit.MILLISECONDS.toSeconds(currentPosition) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentPosition))));
        }

        // Reposted whether or not the labels changed, so the loop keeps running between plays.
        owner.handler.postDelayed(owner.tickRunnable, 1000);
    }
}
