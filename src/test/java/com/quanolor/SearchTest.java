/*
 * Installs four local tracks and the radio API stub, opens MainActivity through the launch helper,
 * and types queries into the menu's search box. It checks the result rows grouped under category
 * headers, then taps rows and inspects the activity or service each tap starts. A separate test
 * calls SearchAdapter.highlightQuery directly. search, tap, rows and row share one rule: row
 * scrolls to a position and idles the main looper so its view holder exists before it is read.
 */
package com.quanolor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanolor.activities.BrowseListActivity;
import com.quanolor.activities.MainActivity;
import com.quanolor.activities.R;
import com.quanolor.activities.RadioStationPlayActivity;
import com.quanolor.adapter.SearchAdapter;
import com.quanolor.helpers.MusicCategories;
import com.quanolor.model.Audio;
import com.quanolor.services.AudioService;
import com.quanolor.stub.RadioApiServer;
import com.quanolor.testing.Host;
import com.quanolor.testing.MediaLibrary;
import com.quanolor.testing.MediaLibrary.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search from the home screen's menu finds local songs, artists, albums and radios; a tap plays or browses. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void findsSongsArtistsAlbumsAndRadiosAndOpensThem() throws Exception {
        // For "mumbai", track 1 matches by title, track 2 by album and track 3 by artist, while
        // track 4 matches nothing.
        MediaLibrary.install(
                new Track(1, "Mumbai Nagariya", "Kishore Kumar", "Don", "/sdcard/Music/don.mp3", 60000, "Retro"),
                new Track(2, "Aye Dil", "Mohammed Rafi", "Mumbai Meri Jaan", "/sdcard/Music/aye.mp3", 60000, "Retro"),
                new Track(3, "Dhol Baaje", "Mumbai Brass Band & Ustad Zakir", "Festival", "/sdcard/Music/dhol.mp3", 60000, "Folk"),
                new Track(4, "Tum Hi Ho", "Arijit Singh", "Aashiqui 2", "/sdcard/Music/tum.mp3", 60000, "Romance"));
        // The radio row comes from the stub's stations; try/finally stops the stub even when an
        // assertion fails.
        RadioApiServer api = Host.startApi();
        try {
            // The intent launchToMain returns is the one MainActivity is built with.
            Intent next = Host.launchToMain();
            Host.provideAudioServiceBinder();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

            RecyclerView results = search(main, "mumbai");
            // Each header is followed by its matches. The artist row shows only the leading name
            // of track 3's joint artist string.
            assertEquals(Arrays.asList("#Songs", "Mumbai Nagariya", "#Artists", "Mumbai Brass Band",
                    "#Albums", "Mumbai Meri Jaan", "#Radios", "Mumbai Beat"), rows(results));

            tap(results, "Mumbai Meri Jaan");
            // An album tap opens BrowseListActivity filtered by ALBUMS and the album's name; an
            // artist tap does the same with ARTISTS.
            Intent album = shadowOf(main).getNextStartedActivity();
            assertEquals(BrowseListActivity.class.getName(), album.getComponent().getClassName());
            assertEquals(MusicCategories.ALBUMS, album.getSerializableExtra("music-filter"));
            assertEquals("Mumbai Meri Jaan", album.getStringExtra("filter-value"));
            tap(results, "Mumbai Brass Band");
            Intent artist = shadowOf(main).getNextStartedActivity();
            assertEquals(MusicCategories.ARTISTS, artist.getSerializableExtra("music-filter"));
            assertEquals("Mumbai Brass Band", artist.getStringExtra("filter-value"));

            tap(results, "Mumbai Nagariya");
            Intent play = null;
            // Drains the started-service queue and keeps the last intent, because services were
            // started earlier too, binding included.
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                play = started;
            }
            assertEquals(AudioService.class.getName(), play.getComponent().getClassName());
            // A song tap plays in the service instead of opening a screen.
            assertEquals("play_action", play.getStringExtra("calling_action"));
            assertEquals("Mumbai Nagariya", ((Audio) play.getParcelableExtra("radio_data_intent")).getTitle());

            // A second query reuses the same search box; the radio row opens
            // RadioStationPlayActivity with the station as a parcelable extra.
            tap(search(main, "beat"), "Mumbai Beat");
            Intent radio = shadowOf(main).getNextStartedActivity();
            assertEquals(RadioStationPlayActivity.class.getName(), radio.getComponent().getClassName());
            assertEquals("Mumbai Beat", ((Audio) radio.getParcelableExtra("radio_data_intent")).getTitle());
        } finally {
            api.stop();
        }
    }

    @Test
    public void highlightingATitleWhoseMatchingFormIsLongerEnds() {
        // Korean syllables come apart into more letters when accents are stripped for matching.
        assertEquals("봄날 (Spring Day)", SearchAdapter.highlightQuery("day", "봄날 (Spring Day)").toString());
    }

    private static RecyclerView search(MainActivity main, String query) {
        // The search box only exists after the menu item is clicked, hence the wait for
        // et_search_product.
        shadowOf(main).clickMenuItem(R.id.action_search);
        Host.runUntil(() -> main.findViewById(R.id.et_search_product) != null, 2000);
        ((EditText) main.findViewById(R.id.et_search_product)).setText(query);
        RecyclerView results = main.findViewById(R.id.lvAutoSuggest);
        // Results are asynchronous: the list must be visible with at least one laid-out child
        // before rows are read.
        Host.runUntil(() -> results.getVisibility() == View.VISIBLE && results.getChildCount() > 0, 5000);
        return results;
    }

    private static void tap(RecyclerView results, String name) {
        for (int i = 0; i < results.getAdapter().getItemCount(); i++) {
            // Header rows have no tv_song_name, so they give null and are skipped.
            TextView text = row(results, i).findViewById(R.id.tv_song_name);
            if (text != null && name.equals(text.getText().toString())) {
                row(results, i).performClick();
                return;
            }
        }
        // Reached only when no row's name equals the given text.
        throw new AssertionError(name + " not found");
    }

    /** Headers as "#Category", results by their name. */
    private static List<String> rows(RecyclerView results) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getItemCount(); i++) {
            View row = row(results, i);
            // A header is the row view itself, a TextView with the header_text id; for example,
            // the songs header is listed as "#Songs".
            out.add(row.getId() == R.id.header_text ? "#" + ((TextView) row).getText()
                    : ((TextView) row.findViewById(R.id.tv_song_name)).getText().toString());
        }
        return out;
    }

    private static View row(RecyclerView results, int position) {
        // Scrolling then idling the main looper lets the RecyclerView lay out and bind the
        // position. Without it findViewHolderForAdapterPosition returns null for an off-screen
        // row, and itemView throws.
        results.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return results.findViewHolderForAdapterPosition(position).itemView;
    }
}
