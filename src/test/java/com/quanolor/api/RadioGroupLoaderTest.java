/*
 * Tests RadioGroupLoader three ways: mergeLiveGroups called directly on hand-made data, load
 * against the stub, and load with no server. A subscriber is registered on the Otto bus before
 * each test and unregistered after, and it collects the genre list of every GenreListEvent into
 * posted.
 */
package com.quanolor.api;

import static org.junit.Assert.*;

import com.quanolor.activities.QuanoLorApplication;
import com.quanolor.model.Audio;
import com.quanolor.model.AudioType;
import com.quanolor.model.Genre;
import com.quanolor.model.RadioResponseDto;
import com.quanolor.otto.BusProvider;
import com.quanolor.otto.events.GenreListEvent;
import com.quanolor.storage.MusicStore;
import com.quanolor.stub.RadioApiServer;
import com.quanolor.testing.Host;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

/** The radio groups load: Live groups merged by city, the reply stored as the radio map. */
@RunWith(RobolectricTestRunner.class)
public class RadioGroupLoaderTest {

    private final List<List<Genre>> posted = new ArrayList<>();
    private final Object subscriber = new Object() {
        @Subscribe
        public void onGenres(GenreListEvent event) {
            posted.add(event.getGenres());
        }
    };

    @Before
    public void listen() {
        BusProvider.getBus().register(subscriber);
    }

    @After
    public void stopListening() {
        BusProvider.getBus().unregister(subscriber);
    }

    @Test
    public void mergeLiveGroupsPutsCityLiveGroupsFirstAndDropsGenresWithoutStations() {
        // A LinkedHashMap, because the key order after merging is asserted.
        LinkedHashMap<String, ArrayList<RadioResponseDto>> stations = new LinkedHashMap<>();
        stations.put("Hindi", new ArrayList<>(Collections.singletonList(station("h1", null))));
        stations.put("Live", new ArrayList<>(Arrays.asList(station("p1", "Pune"), station("g1", "Goa"), station("p2", "Pune"))));
        List<Genre> genres = new ArrayList<>(Arrays.asList(new Genre(1, "Hindi", null), new Genre(2, "Pune", null),
                new Genre(3, "Tamil", null)));

        // Live stations are grouped by city in first-seen order: Pune (p1, p2), then Goa (g1).
        // Both groups go before "Hindi", and the "Live" key is removed.
        List<Genre> kept = new RadioGroupLoader().mergeLiveGroups(stations, genres).getGenres();

        assertEquals(Arrays.asList("Pune Live", "Goa Live", "Hindi"), new ArrayList<>(stations.keySet()));
        // The group keeps its stations' order and rewrites each station's genre to the group name.
        assertEquals("p2", stations.get("Pune Live").get(1).getUrl());
        assertEquals("Pune Live", stations.get("Pune Live").get(1).getGenre());
        // Genre "Pune" becomes "Pune Live" and moves first. "Tamil" has no stations and is
        // dropped, and "Goa Live" has no Genre entry, so it is not listed.
        assertEquals(Arrays.asList(new Genre(2, "Pune Live", null), new Genre(1, "Hindi", null)), kept);
        // The id is checked on its own: the renamed genre keeps id 2.
        assertEquals(2, kept.get(0).getId());
    }

    @Test
    public void groupReplyIsStoredAsTheRadioMapAndPosted() throws Exception {
        RadioApiServer api = Host.startApi();
        try {
            new RadioGroupLoader().load(RuntimeEnvironment.getApplication(), true);
            // Two posts are expected: first the genres cached beforehand, then the reply's genres
            // at index 1.
            Host.runUntil(() -> posted.size() == 2, 10000);
        } finally {
            api.stop();
        }
        List<String> expected = Arrays.asList("Mumbai Live", "Hindi", "Tamil", "Retro");
        assertEquals(expected, names(posted.get(1)));
        assertEquals(expected, names(MusicStore.getGenres()));
        assertEquals(expected, new ArrayList<>(MusicStore.getGenrewiseRadioMap().keySet()));
        Audio beat = MusicStore.getGenrewiseSongs("Mumbai Live").get(0);
        assertEquals("Mumbai Beat", beat.getTitle());
        assertEquals(AudioType.FMRADIO, beat.getType());
        assertEquals(Collections.singletonList("Mumbai Live"), beat.getMetadata().getGenre());
        // Stations are typed FMRADIO, take their group as the sole genre, and have URLs under the
        // stub's base URL.
        assertEquals(api.getBaseUrl() + "/streams/mumbai-beat.m3u", beat.getMetadata().getUrl());
    }

    @Test
    public void failedGroupRequestKeepsTheStoredMapAndPostsTheCachedGenresThenNone() throws Exception {
        // Starting and then stopping the stub leaves nothing to answer, so the group request
        // fails.
        Host.startApi().stop();
        List<Genre> genres = new ArrayList<>(Collections.singletonList(new Genre(1, "Hindi", null)));
        MusicStore.saveGenres(genres);
        LinkedHashMap<String, ArrayList<Audio>> map = new LinkedHashMap<>();
        MusicStore.saveGenrewiseRadioMap(map);
        boolean[] finished = {false};
        // Set by any finished request; this test makes only the one.
        QuanoLorApplication.getInstance().getRequestQueue().addRequestFinishedListener(request -> finished[0] = true);

        new RadioGroupLoader().load(RuntimeEnvironment.getApplication(), true);
        Host.runUntil(() -> finished[0], 10000);

        // On failure the cached genres are posted, then null.
        assertEquals(Arrays.asList(genres, null), posted);
        // assertSame shows that the stored objects themselves are kept, not replaced.
        assertSame(genres, MusicStore.getGenres());
        assertSame(map, MusicStore.getGenrewiseRadioMap());
    }

    private static RadioResponseDto station(String url, String city) {
        // Only the URL and city are set, the two fields mergeLiveGroups is checked on.
        RadioResponseDto dto = new RadioResponseDto();
        dto.setUrl(url);
        dto.setCity(city);
        return dto;
    }

    private static List<String> names(List<Genre> genres) {
        // Genre names in list order, so order differences fail the comparisons.
        List<String> names = new ArrayList<>();
        for (Genre genre : genres) {
            names.add(genre.getName());
        }
        return names;
    }
}
