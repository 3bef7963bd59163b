/*
 * Checks the home screen's genre rows, a genre's station grid, the Favourites row and the language
 * picker against the genres and stations the API server returns at launch. The h2000dp qualifier
 * makes the screen tall so the lists lay out all their rows, since texts only reads views that
 * exist. Each test gets a fresh launch, and the helpers read the fragment and views inside
 * content_frame.
 */
package com.quanolor.main;

import static com.quanolor.main.MainScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quanolor.activities.MainActivity;
import com.quanolor.activities.R;
import com.quanolor.activities.RadioStationPlayActivity;
import com.quanolor.adapter.RadioAdapter;
import com.quanolor.fragments.CategoryFragment;
import com.quanolor.fragments.GenreSelectFragment;
import com.quanolor.model.Audio;
import com.quanolor.model.AudioMetadata;
import com.quanolor.model.Genre;
import com.quanolor.storage.MusicStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

/** The radio home screen, a genre's stations and Favourites, Languages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeScreenTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void launch() throws Exception {
        controller = MainScreen.launch();
        main = controller.get();
    }

    @After
    public void stop() {
        close(controller);
    }

    @Test
    public void homeShowsGenreRowsWithTheirStationsAndFabOpensLanguages() {
        // Row titles come back in screen order. The station names are read from the Hindi row
        // only, through the view holding that row's title.
        assertEquals(Arrays.asList("Mumbai Live", "Hindi", "Tamil", "Retro"), texts(content(), R.id.tv_genre_name));
        assertEquals(Arrays.asList("Hindi Hits", "Filmi Radio", "Desi HLS"), texts(parent("Hindi"), R.id.tvRadioName));

        // The floating button opens the language picker fragment.
        main.findViewById(R.id.fab).performClick();
        idle();
        assertTrue(top() instanceof GenreSelectFragment);
        assertEquals("Languages", title(main));
    }

    @Test
    public void genreRowOpensItsStationGridWhereATapPlaysAndSoDoesFavourites() {
        // Tapping the row itself, not one of its stations, opens that genre's grid.
        parent("Hindi").performClick();
        idle();
        assertTrue(top() instanceof CategoryFragment);
        assertEquals("Hindi", title(main));
        assertEquals(Arrays.asList("Hindi Hits", "Filmi Radio", "Desi HLS"), texts(content(), R.id.tvRadioName));
        // A station tap starts the player without idling and makes the whole genre its playlist.
        parent("Filmi Radio").performClick();
        Audio played = played();
        assertEquals("Filmi Radio", played.getTitle());
        assertEquals(MusicStore.getGenrewiseSongs("Hindi"), MusicStore.getRadioPlaylist());

        // A saved favourite appears as a leading Favourites row once home is rebuilt after going
        // back.
        MusicStore.saveFavouriteRadios(new HashSet<>(Collections.singletonList(played)));
        main.onBackPressed();
        idle();
        assertEquals("Favourites", texts(content(), R.id.tv_genre_name).get(0));
        parent("Favourites").performClick();
        idle();
        assertEquals(Collections.singletonList("Filmi Radio"), texts(content(), R.id.tvRadioName));
        // Playing from Favourites hands the player the same station.
        parent("Filmi Radio").performClick();
        assertEquals(played, played());
    }

    @Test
    public void languagesNeedOneGenreThenHomeShowsOnlyThePicked() {
        main.findViewById(R.id.fab).performClick();
        idle();
        // Saving with nothing selected shows a toast, stores nothing and stays on the picker.
        shadowOf(main).clickMenuItem(R.id.action_genre);
        assertEquals("Select at least one language/genre.", ShadowToast.getTextOfLatestToast());
        assertNull(MusicStore.getPreferredGenres());
        assertTrue(top() instanceof GenreSelectFragment);

        // Taps toggle the selection: Hindi on, Tamil on, Hindi off, which leaves only Tamil.
        find(content(), "Hindi").performClick();
        find(content(), "Tamil").performClick();
        find(content(), "Hindi").performClick();
        shadowOf(main).clickMenuItem(R.id.action_genre);
        idle();
        // The saved list holds only the Tamil genre, and home then shows just that row.
        assertEquals(Collections.singletonList(new Genre(3, "Tamil", null)), MusicStore.getPreferredGenres());
        assertEquals("FM India", title(main));
        assertEquals(Collections.singletonList("Tamil"), texts(content(), R.id.tv_genre_name));

        // A favourite added later makes Favourites lead the rows on resume, although it was never
        // picked.
        MusicStore.saveFavouriteRadios(new HashSet<>(MusicStore.getGenrewiseSongs("Hindi").subList(0, 1)));
        controller.pause().resume();
        idle();
        assertEquals(Arrays.asList("Favourites", "Tamil"), texts(content(), R.id.tv_genre_name));
    }

    @Test
    public void aStationTileShowsItsListenerCountAndARecycledTileDropsTheLastStationsFigures() {
        // The first item carries a listener count of 5 and a bitrate; the second has no metadata
        // at all.
        Audio counted = new Audio();
        counted.setMetadata(new AudioMetadata());
        counted.getMetadata().setLc(5);
        counted.getMetadata().setBr(64);
        RadioAdapter adapter = new RadioAdapter(main, Arrays.asList(counted, new Audio()));
        // One holder is bound twice, as a recycled tile would be. The FrameLayout only supplies
        // layout params for inflation.
        RadioAdapter.RadioViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(main), 0);
        TextView listeners = holder.itemView.findViewById(R.id.tvRadioListeners);
        TextView bitrate = holder.itemView.findViewById(R.id.tvRadioBitrate);

        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, listeners.getVisibility());
        assertEquals("5 listeners", listeners.getText().toString());
        // Rebinding to an item without figures must hide both labels left over from the first
        // bind.
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, listeners.getVisibility());
        assertEquals(View.GONE, bitrate.getVisibility());
    }

    /**
     * Reads the player intent a station tap started and returns the station it carries.
     */
    private Audio played() {
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(RadioStationPlayActivity.class.getName(), started.getComponent().getClassName());
        return started.getParcelableExtra("radio_data_intent");
    }

    private Object top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private View content() {
        return main.findViewById(R.id.content_frame);
    }

    /** The row or grid item holding this text. */
    private View parent(String text) {
        return (View) find(content(), text).getParent();
    }
}
