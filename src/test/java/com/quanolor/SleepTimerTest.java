/*
 * Plays one installed track on the player screen, then drives the sleep timer through
 * SetTimeDialog, the activity the timer button starts for a result. The test presses its buttons,
 * hands its result back to the player, and reads or fires the StopMusicReceiver alarms the player
 * schedules. openDialog replaces the dialog and request fields on each call, and answer hands that
 * dialog's result back through the same request. setUp waits until the first player is playing, so
 * every test starts from active playback.
 */
package com.quanolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.widget.TextView;

import com.quanolor.activities.R;
import com.quanolor.activities.RadioStationPlayActivity;
import com.quanolor.activities.SetTimeDialog;
import com.quanolor.helpers.MusicRetriever;
import com.quanolor.preferences.AppPreferences;
import com.quanolor.receivers.StopMusicReceiver;
import com.quanolor.services.AudioService;
import com.quanolor.testing.Host;
import com.quanolor.testing.MediaLibrary;
import com.quanolor.testing.MediaLibrary.Track;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** The sleep timer, from the player's timer button to the faded-out pause. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener; players.get(0) is the player of the one installed track.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private AudioService service;
    private RadioStationPlayActivity player;
    private ShadowActivity.IntentForResult request;
    private SetTimeDialog dialog;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(mediaPlayer));
        MediaLibrary.install(new Track(1, "Lag Jaa Gale", "Lata Mangeshkar", "Woh Kaun Thi", "/sdcard/Music/lag.mp3", 600000));
        // The retriever loads the installed track, and its first song is passed to the player
        // screen.
        MusicRetriever.getInstance().loadFromMediaStore();
        service = Host.provideAudioServiceBinder();
        player = Robolectric.buildActivity(RadioStationPlayActivity.class, new Intent(app, RadioStationPlayActivity.class)
                .putExtra("calling_screen", "from_application")
                .putExtra("radio_data_intent", (Parcelable) MusicRetriever.getInstance().getAllSongs().get(0))).setup().get();
        Host.runUntil(() -> PlaybackHost.deliverStarts(service) && !players.isEmpty() && players.get(0).isPlaying(), 5000);
        // The shadow records alarms set through AlarmManager, so they can be read and fired by
        // hand.
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
    }

    @Test
    public void timerCountsDownThenFadesOutAndPauses() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // The volume is set to 10 so the end of the test can check it comes back to that value
        // after the fade.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        openDialog();
        // From the default 30, six taps of -5 give 25, 20, 15, 10, 5 and then 0, which is clamped
        // to 1; +1 makes 2, and Set answers 2. A value left at 5 would have given 6.
        tap(R.id.ButtonDec5, 6);
        tap(R.id.ButtonInc1, 1);
        tap(R.id.ButtonSet, 1);
        assertEquals(2, answer());

        // One alarm a minute: the first leaves one minute, the second starts the fade.
        assertEquals(2, alarmMinutes());
        // Firing the 2-minute alarm leaves the 1-minute alarm, which is scheduled asynchronously,
        // hence the wait.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Host.runUntil(() -> alarms.peekNextScheduledAlarm() != null, 2000);
        assertEquals(1, alarmMinutes());
        // The preference stays true while the countdown is running.
        assertEquals(true, AppPreferences.getInstance().getPreference("is_sleep_timer_running", false));
        // The last alarm starts the fade, which ends in a pause of the same player.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Host.runUntil(() -> PlaybackHost.deliverStarts(service) && !players.get(0).isPlaying(), 5000);
        // The fade ends by putting the volume back for the next play.
        Host.runUntil(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 10, 5000);
        // Once paused, no timer alarm is left.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void buttonsAndSeekBarStayWithinOneTo119Minutes() {
        openDialog();
        assertEquals("30 minutes", label());
        // 30 plus 18 taps of 5 would be 120; the label stops at 119.
        tap(R.id.ButtonInc5, 18);
        assertEquals("119 minutes", label());
        tap(R.id.ButtonInc1, 1);
        // +1 at 119 does nothing, so -1 then gives 118.
        tap(R.id.ButtonDec1, 1);
        assertEquals("118 minutes", label());
        // 118 minus 24 × 5 would be -2; the label stops at 1, and a further -1 keeps it there.
        tap(R.id.ButtonDec5, 24);
        assertEquals("1 minutes", label());
        tap(R.id.ButtonDec1, 1);
        tap(R.id.ButtonSet, 1);
        assertEquals(1, answer());
    }

    @Test
    public void clearingTheTimerCancelsItsAlarm() {
        openDialog();
        // Setting without changes answers the default 30 minutes.
        tap(R.id.ButtonSet, 1);
        answer();
        assertEquals(30, alarmMinutes());
        // Opened again it shows the minutes left; Stop timer cancels the alarm and answers 0.
        openDialog();
        // Opened again, the dialog shows the running timer's minutes left after its chosen value.
        assertEquals("30 minutes (30 minutes left)", label());
        tap(R.id.ButtonStop, 1);
        assertEquals(0, answer());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /** Taps the player's timer button and opens the dialog it asks for. */
    private void openDialog() {
        player.findViewById(R.id.btn_player_timer).performClick();
        // Captures the for-result request, whose intent both builds the dialog and routes its
        // answer back in answer().
        request = shadowOf(player).getNextStartedActivityForResult();
        dialog = Robolectric.buildActivity(SetTimeDialog.class, request.intent).setup().get();
    }

    private void tap(int id, int times) {
        for (int i = 0; i < times; i++) {
            dialog.findViewById(id).performClick();
        }
    }

    private String label() {
        return ((TextView) dialog.findViewById(R.id.TextViewMinutes)).getText().toString();
    }

    /** Hands the closed dialog's answer back to the player; returns its minutes. */
    private int answer() {
        // The dialog must have closed itself on the button before its result is read.
        assertTrue(dialog.isFinishing());
        Intent result = shadowOf(dialog).getResultIntent();
        // Delivers the dialog's code and intent to the player as the result of the same request.
        shadowOf(player).receiveResult(request.intent, shadowOf(dialog).getResultCode(), result);
        // -1 shows that the result had no "minutes" extra.
        return result.getIntExtra("minutes", -1);
    }

    private int alarmMinutes() {
        // Reads the extra from the intent saved in the next alarm's PendingIntent, and first
        // checks that the alarm targets StopMusicReceiver.
        Intent intent = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(StopMusicReceiver.class.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra("intent_extra_stop_minutes", -1);
    }
}
