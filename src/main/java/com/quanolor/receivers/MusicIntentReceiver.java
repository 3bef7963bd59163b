/*
 * Turns system audio broadcasts into commands for AudioService: an unplugged headphone,
 * media-button key presses and a disconnected Bluetooth headset each become an intent whose
 * "calling_action" extra names play, pause, next or previous. The choice between pause and play
 * comes from the current-playing flag in AppPreferences. The play command also carries the audio
 * returned by MusicStore.getPlayingAudio(). The static helpers can be called from other classes,
 * while pauseIfPlaying sends nothing when nothing is playing.
 */
package com.quanolor.receivers;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.widget.Toast;

import com.quanolor.activities.QuanoLorApplication;
import com.quanolor.preferences.AppPreferences;
import com.quanolor.services.AudioService;
import com.quanolor.storage.MusicStore;
import com.quanolor.utils.AppUtils;

/**
 * Broadcast reciever for receiving intent for Bluetooth Headphones or headphone jack.

 */

public class MusicIntentReceiver extends BroadcastReceiver {

  /**
   * Handles headphone disconnects, media buttons and Bluetooth headset disconnects.
   *
   * @param ctx    context
   * @param intent broadcast reciever
   */
  @Override
  public void onReceive(Context ctx, Intent intent) {
    if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
      Toast.makeText(ctx, "Headphones disconnected.", Toast.LENGTH_SHORT).show();
      pauseIfPlaying(ctx);
    } else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
      // handle media button
      KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
      // Only key-down events act, because one button press delivers both a down and an up event
      // and would otherwise toggle playback twice.
      if (event.getAction() != KeyEvent.ACTION_DOWN) {
        return;
      }
      switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
          togglePlayback(ctx);
          break;
        // Dedicated play and pause keys also toggle, so a play key pressed while audio is playing
        // pauses it.
        case KeyEvent.KEYCODE_MEDIA_PLAY:
        case KeyEvent.KEYCODE_MEDIA_PAUSE:
          togglePlayback(ctx);
          break;
        case KeyEvent.KEYCODE_MEDIA_STOP:
          pauseIfPlaying(ctx);
          break;
        case KeyEvent.KEYCODE_MEDIA_CLOSE:
        case KeyEvent.KEYCODE_MEDIA_EJECT:
          pauseIfPlaying(ctx);
          break;
        case KeyEvent.KEYCODE_MEDIA_NEXT:
          skipToNext(ctx);
          break;
        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
          skipToPrevious(ctx);
          break;
        // Seek keys are recognised but do nothing.
        case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
        case KeyEvent.KEYCODE_MEDIA_REWIND:
          break;
        default:
          break;
      }
    } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
      // A missing state extra defaults to disconnected, so the broadcast then pauses playback if
      // anything is playing.
      int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
      if (state == BluetoothProfile.STATE_DISCONNECTED) {
        pauseIfPlaying(ctx);
      }
    }
  }

  /**
   * Skip Previous Song.
   *
   * @param ctx Context.
   */
  public static void skipToPrevious(Context ctx) {
    Intent i = new Intent(ctx, AudioService.class);
    i.putExtra("calling_action", "prev_action");
    // The intent is built with the passed context but started with the application context.
    AppUtils.startServiceCompat(QuanoLorApplication.getAppContext(), i);
  }

  /**
   * Skip to next song.
   *
   * @param ctx context.
   */
  public static void skipToNext(Context ctx) {
    Intent i = new Intent(ctx, AudioService.class);
    i.putExtra("calling_action", "next_action");
    AppUtils.startServiceCompat(QuanoLorApplication.getAppContext(), i);
  }

  /**
   * Toggle playback.
   *
   * @param ctx context
   */
  public static void togglePlayback(Context ctx) {
    Intent i = new Intent(ctx, AudioService.class);
    if (AppPreferences.getInstance().isCurrentPlaying()) {
      i.putExtra("calling_action", "pause_action");
    } else {
      // The cast selects the Parcelable overload of putExtra and throws if the stored audio object
      // does not implement Parcelable.
      i.putExtra("radio_data_intent", (Parcelable) MusicStore.getPlayingAudio());
      i.putExtra("calling_action", "play_action");
    }
    AppUtils.startServiceCompat(QuanoLorApplication.getAppContext(), i);
  }

  /**
   * Pause audio if it start playing.
   *
   * @param ctx context
   */
  private void pauseIfPlaying(Context ctx) {
    Intent i = new Intent(ctx, AudioService.class);
    if (AppPreferences.getInstance().isCurrentPlaying()) {
      i.putExtra("calling_action", "pause_action");
      AppUtils.startServiceCompat(QuanoLorApplication.getAppContext(), i);
    }
  }

}
