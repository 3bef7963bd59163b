/*
 * Drives the radio player screen through three stations of the stored "Hindi" genre, served by the
 * local API stub, and checks the media player, the title and the notification's buttons. A second
 * test breaks one stream and checks the error dialog and the stop of the service. setUp has an
 * order to keep: it starts the stub, records each new MediaPlayer in players, loads the radio
 * groups, waits for this server's stations, clears favourites and binds AudioService. open, await
 * and action are the helpers both tests use, and tearDown stops the stub.
 */
package com.quanolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.quanolor.activities.R;
import com.quanolor.activities.RadioStationPlayActivity;
import com.quanolor.api.RadioGroupLoader;
import com.quanolor.model.Audio;
import com.quanolor.services.AudioService;
import com.quanolor.storage.MusicStore;
import com.quanolor.stub.RadioApiServer;
import com.quanolor.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The radio player screen with AudioService playing the API stand-in's stations. */
@RunWith(RobolectricTestRunner.class)
public class RadioPlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every MediaPlayer the shadow creates, in creation order, so the last entry is the one
     * playing the current station.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private RadioApiServer api;
    private AudioService service;
    private List<Audio> hindi;
    private RadioStationPlayActivity player;

    @Before
    public void setUp() throws Exception {
        api = Host.startApi();
        // The listener has to be set before any playback starts, or the players list misses the
        // first player.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(mediaPlayer));
        new RadioGroupLoader().load(app, false);
        // Until this server's stations are stored (an earlier test's stay until then).
        Host.runUntil(() -> MusicStore.getGenrewiseSongs("Hindi") != null
                && MusicStore.getGenrewiseSongs("Hindi").get(0).getMetadata().getUrl().startsWith(api.getBaseUrl()), 10000);
        // Read once, after the wait; indexes 0, 1 and 2 of this list are the first, "next" and
        // third stations below.
        hindi = MusicStore.getGenrewiseSongs("Hindi");
        // An empty favourites set, so the final assertion sees only the favourite click's effect.
        MusicStore.saveFavouriteRadios(new HashSet<Audio>());
        service = Host.provideAudioServiceBinder();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void playsTheGenresStationsWithScreenAndNotificationControls() throws Exception {
        // Android decodes the streams after a second's buffering: the .m3u's live.wav, a direct one and an HLS one.
        for (String stream : new String[]{"live.wav", "filmi", "desi/index.m3u8"}) {
            // MediaInfo(60000, 1000) gives a 60-second stream with a 1000 ms preparation delay.
            // The shadow plays only data sources that have registered info, so each URI the
            // service will set is registered here first.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, stream(stream)), new ShadowMediaPlayer.MediaInfo(60000, 1000));
        }
        open(hindi.get(0));
        View buffering = player.findViewById(R.id.pb_player_buffering);
        // PlaybackHost.deliverStarts comes first in every wait, so it runs on every poll; && skips
        // the other checks while it is false. The spinner is caught inside the 1000 ms
        // preparation.
        Host.runUntil(() -> PlaybackHost.deliverStarts(service) && buffering.getVisibility() == View.VISIBLE, 5000);
        await("live.wav", "Hindi Hits");
        // Once playback has started the spinner is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, buffering.getVisibility());

        // The screen's next button moves from station 0 to station 1; then notification action 2
        // goes on to station 2 and action 0 comes back to station 1.
        player.findViewById(R.id.btn_player_next).performClick();
        await("filmi", "Filmi Radio");
        action(2).actionIntent.send();
        await("desi/index.m3u8", "Desi HLS");
        action(0).actionIntent.send();
        await("filmi", "Filmi Radio");

        // Paused on the screen, the notification offers play.
        player.findViewById(R.id.btn_player_play).performClick();
        // The pause is detected on the newest player, since no new one is created for the same
        // station.
        Host.runUntil(() -> PlaybackHost.deliverStarts(service) && !last().isPlaying(), 5000);
        // While paused, the middle action carries the play icon.
        assertEquals(R.drawable.ic_play_noti, action(1).getIcon().getResId());
        action(1).actionIntent.send();
        await("filmi", "Filmi Radio");

        player.findViewById(R.id.btn_player_favourite).performClick();
        // contains relies on Audio's equals; hindi.get(1) is the station left playing.
        assertTrue(MusicStore.getFavouriteRadios().contains(hindi.get(1)));
    }

    @Test
    public void playerErrorShowsDialogWhoseButtonStopsTheService() {
        // The stream breaks as Android's decoder reports it, a moment after it starts.
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(60000, 0);
        // A 0 ms preparation, then an error 100 ms into playback, with MEDIA_ERROR_UNKNOWN as what
        // and MEDIA_ERROR_MALFORMED as extra.
        broken.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
        // Only "filmi" is registered, and hindi.get(1) is the station opened next.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, stream("filmi")), broken);
        open(hindi.get(1));
        Host.runUntil(() -> PlaybackHost.deliverStarts(service)
                && player.getSupportFragmentManager().findFragmentByTag("player_error") != null, 5000);
        // The dialog is reached through the DialogFragment tagged "player_error".
        AlertDialog dialog = (AlertDialog) ((DialogFragment) player.getSupportFragmentManager().findFragmentByTag("player_error")).getDialog();
        assertEquals(app.getString(R.string.server_not_working), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test ends on this wait for a stopService call recorded by the application's shadow.
        Host.runUntil(() -> shadowOf(app).getNextStoppedService() != null, 3000);
    }

    /** The player screen as MainActivity.playSearchResult opens it for a station of the genre. */
    private void open(Audio station) {
        // The playlist is stored before the activity is built, so next and previous walk hindi in
        // its order.
        MusicStore.setRadioPlaylist(hindi);
        // The cast picks the Parcelable overload of putExtra; setup() takes the activity through
        // create, start and resume.
        player = Robolectric.buildActivity(RadioStationPlayActivity.class, new Intent(app, RadioStationPlayActivity.class)
                .putExtra("calling_screen", "from_application").putExtra("radio_data_intent", (Parcelable) station)).setup().get();
    }

    private Uri stream(String path) {
        // For example, "filmi" gives the base URL followed by /streams/filmi. This must equal the
        // source the service sets, since await compares the two URIs.
        return Uri.parse(api.getBaseUrl() + "/streams/" + path);
    }

    private MediaPlayer last() {
        // Throws on an empty list, which is why await tests isEmpty before calling it.
        return players.get(players.size() - 1);
    }

    /** Waits until the stream plays and the screen names its station. */
    private void await(String path, String title) {
        // The checks are ordered so that last() is only reached once a player exists. The stream
        // and title are compared last, so a wait between stations passes only when both have
        // switched.
        Host.runUntil(() -> PlaybackHost.deliverStarts(service) && !players.isEmpty() && last().isPlaying()
                && stream(path).equals(shadowOf(last()).getSourceUri())
                && title.equals(((TextView) player.findViewById(R.id.tv_player_title)).getText().toString()), 5000);
    }

    /** The notification's button: 0 previous, 1 play/pause, 2 next. */
    private Notification.Action action(int index) {
        // Only the first posted notification is read.
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0).actions[index];
    }
}
