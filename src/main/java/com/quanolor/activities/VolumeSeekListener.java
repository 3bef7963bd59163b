/*
 * Maps the circular seek bar directly onto the music stream volume. Every progress change, from
 * the user or from code, sets STREAM_MUSIC to that value with no flags, so no system volume panel
 * appears.
 */
package com.quanolor.activities;

import android.media.AudioManager;

import com.quanolor.utils.CircularSeekBar;

class VolumeSeekListener implements CircularSeekBar.SeekBarChangeListener {
    final RadioStationPlayActivity activity;
    VolumeSeekListener(RadioStationPlayActivity activity)
    {
        super();
        this.activity = activity;
    }
    @Override
    public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
        // progress is used as the raw volume index, so the bar's range has to lie between 0 and
        // the stream's maximum volume.
        activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                progress, 0);
    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {

    }
}
