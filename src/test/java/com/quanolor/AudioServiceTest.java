/*
 * Robolectric tests that drive AudioService through real start intents, broadcasts and audio-focus
 * callbacks, and check which song each newly created MediaPlayer plays. Each test installs the
 * same three one-minute songs and loads them through MusicRetriever. A create listener on
 * ShadowMediaPlayer collects every player the service makes, so a new player marks a track change.
 * The helpers wait with Host.runUntil until a new player is playing, then read the playing audio
 * from MusicStore. Playlist, shuffle and repeat sit in MusicStore's static state, so setUp resets
 * them before each test.
 */
package com.quanolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.view.KeyEvent;

import com.quanolor.helpers.MusicRetriever;
import com.quanolor.model.Audio;
import com.quanolor.preferences.AppPreferences;
import com.quanolor.receivers.MusicIntentReceiver;
import com.quanolor.services.AudioService;
import com.quanolor.storage.MusicStore;
import com.quanolor.testing.Host;
import com.quanolor.testing.MediaLibrary;
import com.quanolor.testing.MediaLibrary.Track;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** AudioService's rules for local songs, driven by the intents the app and Android send it. */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every MediaPlayer the service creates, oldest first; the copy-on-write list can be read
     * while the create listener appends to it.
     */
    private final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
    private AudioService service;
    private List<Audio> songs;

    @Before
    public void setUp() {
        // Registered before any start, so the first player is counted too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MusicStore.setPlaylistDto(null);
        MusicStore.setShuffle(false);
        MusicStore.setRepeat(false);
        MediaLibrary.install(new Track(1, "Aaj Jaane Ki Zid", "Farida Khanum", "Ghazals", "/sdcard/Music/a.mp3", 60000),
                new Track(2, "Baahon Mein", "Hariharan", "Ghazals", "/sdcard/Music/b.mp3", 60000),
                new Track(3, "Chupke Chupke", "Ghulam Ali", "Ghazals", "/sdcard/Music/c.mp3", 60000));
        MusicRetriever.getInstance().loadFromMediaStore();
        // The tests index songs 0 to 2 in the order getAllSongs returns them.
        songs = MusicRetriever.getInstance().getAllSongs();
        // Kept for PlaybackHost.deliverStarts, which every wait condition passes it to.
        service = Host.provideAudioServiceBinder();
    }

    @Test
    public void nextAndPreviousWrapAtBothEnds() {
        play(songs.get(0));
        // From the first song, previous wraps to the last one, next wraps back to the first, and
        // the next one after that is the second.
        assertEquals(songs.get(2), command("prev_action"));
        assertEquals(songs.get(0), command("next_action"));
        assertEquals(songs.get(1), command("next_action"));
    }

    @Test
    public void shuffleLeavesThePlaylistOrder() {
        MusicStore.setShuffle(true);
        play(songs.get(0));
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            // Each digit is the index of the song a new player plays; plain order from song 0
            // would read 120 over and over.
            order.append(songs.indexOf(command("next_action")));
        }
        // Twelve random picks come out in playlist order about once in half a million runs.
        assertNotEquals("120120120120", order.toString());
    }

    @Test
    public void theLastSongEndsPausedInsteadOfWrapping() {
        // MediaInfo(1000, 0) makes the third song last one second and prepare at once, so it
        // completes within the wait.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, songs.get(2).getURI()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        play(songs.get(2));
        Host.runUntil(() -> !AppPreferences.getInstance().isCurrentPlaying(), 5000);
        assertEquals(songs.get(2), MusicStore.getPlayingAudio());
        // A single player shows that no song was started after the last one, although next wraps
        // when asked.
        assertEquals(1, players.size());
    }

    @Test
    public void aSongThatFailsIsRetriedOnceThenStopsWithAnError() {
        // The song plays for one second, with an error raised 100 ms in.
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(1000, 0);
        broken.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, songs.get(0).getURI()), broken);
        // Started directly rather than through play(), because that helper waits for a new player
        // that keeps playing.
        app.startService(playIntent(songs.get(0)));
        Host.runUntil(() -> PlaybackHost.deliverStarts(service) && !AppPreferences.getInstance().isCurrentPlaying(), 5000);
        // Two players mean the failed song was tried once more before the service gave up.
        assertEquals(2, players.size());
        // The service reports the failure with a PLAYER_ERROR broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> AudioService.PLAYER_ERROR.equals(i.getAction())));
    }

    @Test
    public void playingASongAgainWhileItPreparesReleasesTheFirstPlayer() {
        // A 60-second preparation delay keeps each player in PREPARING, so the second request
        // arrives while the first player is still preparing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, songs.get(0).getURI()), new ShadowMediaPlayer.MediaInfo(60000, 60000));
        for (int count = 1; count <= 2; count++) {
            // Copied into an effectively final variable so the lambda can read it.
            int created = count;
            app.startService(playIntent(songs.get(0)));
            Host.runUntil(() -> PlaybackHost.deliverStarts(service) && players.size() == created
                    && shadowOf(last()).getState() == ShadowMediaPlayer.State.PREPARING, 3000);
        }
        // END means the first player was released rather than left preparing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void headphonesMediaButtonsAndFocusLossControlPlayback() {
        play(songs.get(0));
        // The unplugged-headphones broadcast pauses playback without creating a new player.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        Host.runUntil(() -> PlaybackHost.deliverStarts(service) && !AppPreferences.getInstance().isCurrentPlaying(), 3000);
        assertFalse(last().isPlaying());
        // Play-pause resumes the paused player, so the wait checks the last player instead of
        // expecting a new one.
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        Host.runUntil(() -> PlaybackHost.deliverStarts(service) && last().isPlaying(), 3000);
        // The next and previous keys each start a new player, for the second song and then the
        // first.
        assertEquals(songs.get(1), newPlayerSong(() -> mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT)));
        assertEquals(songs.get(0), newPlayerSong(() -> mediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS)));

        // A call takes the audio focus, and gives it back when it ends.
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(last().isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        Host.runUntil(() -> last().isPlaying(), 3000);

        // Another app takes the focus for good: the play key still starts the song again.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(last().isPlaying());
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        Host.runUntil(() -> PlaybackHost.deliverStarts(service) && last().isPlaying(), 3000);
    }

    /** Plays the song as MainActivity.playAudio asks for it, and waits until it sounds. */
    private void play(Audio song) {
        // Returns once a new player is playing.
        newPlayerSong(() -> app.startService(playIntent(song)));
    }

    private Intent playIntent(Audio song) {
        // The cast selects putExtra's Parcelable overload; "calling_action" tells the service what
        // to do with the song.
        return new Intent(app, AudioService.class).putExtra("radio_data_intent", (Parcelable) song)
                .putExtra("calling_action", "play_action");
    }

    /** A start request as the player screen or notification sends it; returns the song a new player plays. */
    private Audio command(String action) {
        // With no song extra, the service picks the song from its own playlist.
        return newPlayerSong(() -> app.startService(new Intent(app, AudioService.class).putExtra("calling_action", action)));
    }

    private Audio newPlayerSong(Runnable request) {
        // Players are counted before the request, so only a player the request creates satisfies
        // the wait.
        int count = players.size();
        request.run();
        Host.runUntil(() -> PlaybackHost.deliverStarts(service) && players.size() > count && last().isPlaying(), 3000);
        // Read from MusicStore once the new player is playing.
        return MusicStore.getPlayingAudio();
    }

    /** A headset key pressed and let go, as Android hands it to the media button receiver. */
    private void mediaButton(int keyCode) {
        // Down then up, like a real press; the explicit component delivers the broadcast to
        // MusicIntentReceiver.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(new ComponentName(app, MusicIntentReceiver.class))
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
        }
    }

    private MediaPlayer last() {
        // Throws when no player has been created yet.
        return players.get(players.size() - 1);
    }
}
