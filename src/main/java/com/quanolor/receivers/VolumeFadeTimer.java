/*
 * Drives the fade that StopMusicReceiver starts, using that receiver's AudioManager and pause
 * helper.
 */
package com.quanolor.receivers;

import android.content.Context;
import android.media.AudioManager;
import android.os.CountDownTimer;

import com.quanolor.log.Logger;

/**
 * Lowers the music volume step by step, pauses playback once it reaches zero
 * and restores the original volume when finished.
 */
class VolumeFadeTimer extends CountDownTimer {
  final StopMusicReceiver receiver;
  final double volumeStep;
  final Context context;
  final int originalVolume;

  VolumeFadeTimer(StopMusicReceiver receiver, long millisInFuture, long countDownInterval,
                  double volumeStep, Context context, int originalVolume) {
    super(millisInFuture, countDownInterval);
    this.receiver = receiver;
    this.volumeStep = volumeStep;
    this.context = context;
    this.originalVolume = originalVolume;

  }

  @Override
  public void onTick(final long millisUntilFinished) {

    // The step is taken from the current volume, not the original, so each tick lowers it further.
    // The cast truncates a step that Math.ceil already made whole.
    int reducedVolume = receiver.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - (int) volumeStep;
    Logger.log("TAG", "Volume on Tick : " + reducedVolume, 11);
    if (reducedVolume < 0) {
      reducedVolume = 0;
    }
    receiver.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, reducedVolume, 0);
    // A pause is sent on each tick that ends at zero, but pauseMusic sends nothing once playback
    // is no longer marked as playing.
    if (reducedVolume == 0) {
      receiver.pauseMusic(context);

    }

  }

  @Override
  public void onFinish() {
    receiver.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);

  }
}
