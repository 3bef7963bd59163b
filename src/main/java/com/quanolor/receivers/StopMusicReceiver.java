/*
 * Runs a sleep timer one minute at a time. Each alarm broadcast decrements the remaining minutes
 * carried in its intent, saves them to AppPreferences and, while minutes remain, schedules itself
 * again 60 seconds later. At zero it clears the running flag, starts a VolumeFadeTimer that lowers
 * the music volume and pauses playback, and broadcasts "action_sleep_timer_finished". The fade
 * timer reads the audioManager field on each tick.
 */
package com.quanolor.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import com.quanolor.activities.QuanoLorApplication;
import com.quanolor.log.Logger;
import com.quanolor.preferences.AppPreferences;
import com.quanolor.services.AudioService;
import com.quanolor.utils.AppUtils;

import java.util.Calendar;

/**
 * Stop music broadcast reciever.
 */
public class StopMusicReceiver extends BroadcastReceiver {

  AudioManager audioManager = null;
  private AppPreferences prefs;

  @Override
  public void onReceive(final Context context, final Intent intent) {
    Bundle extras = intent.getExtras();
    int stopAfter = extras.getInt("intent_extra_stop_minutes");
    audioManager =
        (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    // Example: an alarm carrying 3 saves 2 and reschedules, while an alarm carrying 1 saves 0 and
    // starts the fade.
    stopAfter = stopAfter - 1;
    prefs = AppPreferences.getInstance();
    // Initialises the preferences singleton if it is not set yet, then fetches it again.
    if (prefs == null) {
      AppPreferences.init(context.getApplicationContext());
    }
    prefs = AppPreferences.getInstance();
    prefs.putPreference("intent_extra_stop_minutes", stopAfter);
    if (stopAfter > 0) {
      scheduleStopAlarm(context, stopAfter);
    } else {
      AppPreferences.getInstance().putPreference("is_sleep_timer_running", false);
      int volumeBefore = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      Logger.log("TAG", "VOlume before : " + volumeBefore, 11);
      // The step is a fifteenth of the current volume, rounded up: volume 7 gives 1 and volume 20
      // gives 2.
      double volumeStep = Math.ceil(Double.valueOf(volumeBefore) / 15.0);
      Logger.log("TAG", "VOlume Ceil : " + volumeStep, 11);

      VolumeFadeTimer timer = new VolumeFadeTimer(StopMusicReceiver.this, 4000,
          250, volumeStep, context, volumeBefore);
      timer.start();
      context.sendBroadcast(new Intent("action_sleep_timer_finished"));

    }
  }

  final void pauseMusic(Context ctx) {
    Intent i = new Intent(ctx, AudioService.class);
    if (AppPreferences.getInstance().isCurrentPlaying()) {
      i.putExtra("calling_action", "pause_action");
      AppUtils.startServiceCompat(QuanoLorApplication.getAppContext(), i);
    }
  }

  public static void scheduleStopAlarm(Context context, int stopAfter) {
    Intent intent = new Intent(context, StopMusicReceiver.class);
    intent.putExtra("intent_extra_stop_minutes", stopAfter);
    PendingIntent alarmIntent =
        PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(System.currentTimeMillis());
    calendar.add(Calendar.SECOND, 60);

    AlarmManager am =
        (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);

  }

}
