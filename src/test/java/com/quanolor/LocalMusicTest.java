/*
 * Robolectric tests of the Music tab. They install three local songs, launch MainActivity with the
 * API server running, open the tab, and work its lists, option rows and mini player by clicking
 * real views. Time passes only on the main looper: idle advances it, and awaitPlaying keeps
 * handing starts to the service with PlaybackHost.deliverStarts until the mini player shows the
 * wanted song. Playlist, shuffle and repeat are reset in MusicStore before each test because the
 * store outlives a single test.
 */
package com.quanolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanolor.activities.BrowseListActivity;
import com.quanolor.activities.MainActivity;
import com.quanolor.activities.R;
import com.quanolor.model.Audio;
import com.quanolor.preferences.AppPreferences;
import com.quanolor.services.AudioService;
import com.quanolor.storage.MusicStore;
import com.quanolor.stub.RadioApiServer;
import com.quanolor.testing.Host;
import com.quanolor.testing.MediaLibrary;
import com.quanolor.testing.MediaLibrary.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Music tab's lists, browsing, and playing local songs through AudioService with the mini player. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {

    private RadioApiServer api;
    private AudioService service;
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Two songs share the Bollywood folder, the Aashiqui 2 album and the Romance genre; the
        // third sits in Download with its own album and the Sufi genre.
        MediaLibrary.install(
                new Track(1, "Tum Hi Ho", "Arijit Singh", "Aashiqui 2", "/sdcard/Music/Bollywood/tum.mp3", 60000, "Romance"),
                new Track(2, "Sun Raha Hai", "Ankit Tiwari", "Aashiqui 2", "/sdcard/Music/Bollywood/sun.mp3", 60000, "Romance"),
                new Track(3, "Kun Faya Kun", "A. R. Rahman", "Rockstar", "/sdcard/Download/kun.mp3", 60000, "Sufi"));
        api = Host.startApi();
        Application app = RuntimeEnvironment.getApplication();
        // Tests of this class share the app's memory: the first one launches (and scans) through Splash.
        Intent next = MusicStore.getUserEmail() == null ? Host.launchToMain() : new Intent(app, MainActivity.class);
        MusicStore.setShuffle(false);
        MusicStore.setRepeat(false);
        MusicStore.setPlaylistDto(null);
        // The running service that Android hands both to bindService and to startService callers.
        service = Host.provideAudioServiceBinder();
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = mainController.get();
        // Opens the Music tab, then lets the pager lay out its pages.
        main.findViewById(R.id.btn_music).performClick();
        idle(100);
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp.
        api.stop();
    }

    @Test
    public void playsQueuesAndControlsLocalSongsFromTheMusicTab() {
        RecyclerView allSongs = page(0);
        // All Songs lists titles in alphabetical order.
        assertEquals(Arrays.asList("Kun Faya Kun", "Sun Raha Hai", "Tum Hi Ho"), texts(allSongs, R.id.tv_song_name));

        // On a fresh install, Queue starts the stored playlist with the queued song.
        row(allSongs, "Kun Faya Kun").findViewById(R.id.iv_song_info_options_toggle).performClick();
        idle(100);
        // The options open as a row of their own, one place below the song.
        row(allSongs, "Kun Faya Kun", 1).findViewById(R.id.ll_queue_song).performClick();
        // With no playlist yet, queueing creates a playlist of just that song.
        assertEquals(Arrays.asList("Kun Faya Kun"), playlist());
        assertEquals("Queued", ShadowToast.getTextOfLatestToast());

        // A tapped song plays with its list as the playlist.
        row(allSongs, "Sun Raha Hai").findViewById(R.id.rl_song_item).performClick();
        awaitPlaying(main, "Sun Raha Hai");
        idle(1000);
        // Sun Raha Hai is the second of three in the alphabetical list that became the playlist;
        // the idle of one second lets the count appear.
        assertEquals("2/3", text(main, R.id.tv_mini_player_count));

        // The open options: queue moves Kun to the end; play next puts it after the playing song.
        row(allSongs, "Kun Faya Kun", 1).findViewById(R.id.ll_queue_song).performClick();
        // Kun Faya Kun was first in the playlist, so queueing moves it behind Tum Hi Ho.
        assertEquals(Arrays.asList("Sun Raha Hai", "Tum Hi Ho", "Kun Faya Kun"), playlist());
        row(allSongs, "Kun Faya Kun", 1).findViewById(R.id.ll_play_next).performClick();
        // Play next moves it to the place right after the playing song.
        assertEquals(Arrays.asList("Sun Raha Hai", "Kun Faya Kun", "Tum Hi Ho"), playlist());

        // Mini player: next plays the song set to play next, previous goes back.
        tap(main, R.id.ib_mini_player_next);
        awaitPlaying(main, "Kun Faya Kun");
        tap(main, R.id.ib_mini_player_prev);
        awaitPlaying(main, "Sun Raha Hai");

        // Seek, then pause keeps the place and play resumes from it.
        SeekBar seekBar = main.findViewById(R.id.sb_mini_player);
        // Setting progress alone does not seek; the stop-tracking callback does, as at the end of
        // a real drag.
        seekBar.setProgress(30000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle(20);
        // 30000 plus the 20 ms idled while the song kept playing.
        assertEquals(30020, service.getCurrentPosition());
        tap(main, R.id.ib_mini_player_play);
        // The first play tap pauses.
        assertFalse(AppPreferences.getInstance().isCurrentPlaying());
        tap(main, R.id.ib_mini_player_play);
        awaitPlaying(main, "Sun Raha Hai");
        // Resumed from the seek point, not from the start.
        assertTrue(service.getCurrentPosition() >= 30000);

        // Repeat replays the finished song; without it, completion moves on.
        tap(main, R.id.ib_mini_player_repeat);
        assertTrue(MusicStore.isRepeat());
        finishSong();
        // With repeat on, the finished song starts again.
        awaitPlaying(main, "Sun Raha Hai");
        tap(main, R.id.ib_mini_player_repeat);
        finishSong();
        // With repeat off, completion moves to the next playlist entry, which play next placed
        // there.
        awaitPlaying(main, "Kun Faya Kun");

        tap(main, R.id.ib_mini_player_shuffle);
        assertTrue(MusicStore.isShuffle());
        // Full alpha shows shuffle as on.
        assertEquals(1.0f, main.findViewById(R.id.ib_mini_player_shuffle).getAlpha(), 0f);
    }

    @Test
    public void opensFoldersAlbumsArtistsAndGenresInTheBrowseList() {
        // Each case holds the tab index, the row name, and the songs the opened list must show,
        // comma-joined and in order.
        String[][] cases = {
                {"2", "Bollywood", "Sun Raha Hai,Tum Hi Ho"},
                {"3", "Rockstar", "Kun Faya Kun"},
                {"4", "Arijit Singh", "Tum Hi Ho"},
                {"5", "Romance", "Sun Raha Hai,Tum Hi Ho"}};
        // Indexed by tab; tabs 0 and 1 hold song rows and take no part here, hence the zeros.
        int[] names = {0, 0, R.id.tv_folder_name, R.id.tv_album_name, R.id.tv_artist_name, R.id.tv_genre_name};
        int[] rows = {0, 0, R.id.rl_folder_item, R.id.rl_album_item, R.id.rl_artist_item, R.id.rl_genre_item};
        for (String[] c : cases) {
            int tab = Integer.parseInt(c[0]);
            row(page(tab), names[tab], c[1], 0).findViewById(rows[tab]).performClick();
            // The click only starts an intent; the test builds BrowseListActivity from it itself.
            Intent browse = shadowOf(main).getNextStartedActivity();
            ActivityController<BrowseListActivity> controller = Robolectric.buildActivity(BrowseListActivity.class, browse).setup();
            BrowseListActivity list = controller.get();
            idle(100);
            assertEquals(c[1], ((android.support.v7.widget.Toolbar) list.findViewById(R.id.toolbar)).getTitle());
            RecyclerView songs = list.findViewById(R.id.rv_songs);
            // Folder, album, artist and genre lists are each in title order.
            assertEquals(Arrays.asList(c[2].split(",")), texts(songs, R.id.tv_song_name));
            if (tab == 5) {
                // A song tapped here plays through the genre's list, shown in this screen's mini player.
                row(songs, "Tum Hi Ho").findViewById(R.id.rl_song_item).performClick();
                awaitPlaying(list, "Tum Hi Ho");
                idle(1000);
                // Tum Hi Ho is the second of the genre's two songs.
                assertEquals("2/2", text(list, R.id.tv_mini_player_count));
            }
            // Destroyed, so the next case builds a fresh browse screen.
            controller.pause().stop().destroy();
        }
        // Back on the Music tab, Recents shows the last played song on top.
        mainController.pause().resume();
        idle(100);
        assertEquals("Tum Hi Ho", texts(page(1), R.id.tv_song_name).get(0));
    }

    private void awaitPlaying(Activity activity, String title) {
        // One delivery before the first check, then one on every check inside the wait.
        PlaybackHost.deliverStarts(service);
        Host.runUntil(() -> {
            PlaybackHost.deliverStarts(service);
            // A duration above 0 shows the player has prepared, not only that the title changed.
            return title.equals(text(activity, R.id.tv_mini_player_title)) && service.getDuration() > 0
                    && AppPreferences.getInstance().isCurrentPlaying();
        }, 5000);
    }

    private void finishSong() {
        // Idles through the rest of the song plus 20 ms so completion fires: at 30020 of 60000
        // that is 30000 ms.
        idle(service.getDuration() - service.getCurrentPosition() + 20);
    }

    private void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Hands over any start request the click sent before the short idle.
        PlaybackHost.deliverStarts(service);
        idle(20);
    }

    private RecyclerView page(int tab) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Asks the adapter for the fragment at that tab and takes the song list from its view.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.rv_songs);
    }

    private static View row(RecyclerView list, String title) {
        return row(list, R.id.tv_song_name, title, 0);
    }

    /** The row with this title, or the row that many places below it (its options). */
    private static View row(RecyclerView list, String title, int below) {
        return row(list, R.id.tv_song_name, title, below);
    }

    private static View row(RecyclerView list, int nameId, String title, int below) {
        // Only rows laid out as children are searched, so a title scrolled out of view is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(nameId);
            if (name != null && title.equals(name.getText().toString())) {
                // A below of 1 returns the options row that opens under the song.
                return list.getChildAt(i + below);
            }
        }
        // Fails the test when no visible row has the title.
        throw new AssertionError(title + " not listed");
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock and runs whatever becomes due; no time passes
        // otherwise.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<String> playlist() {
        List<String> out = new ArrayList<>();
        // Needs a stored playlist, as it reads the titles straight from MusicStore's playlist.
        for (Audio audio : MusicStore.getPlaylistDto().getPlaylist()) out.add(audio.getTitle());
        return out;
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            // Rows without that view, such as options rows, are skipped.
            if (view != null) out.add(view.getText().toString());
        }
        return out;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
