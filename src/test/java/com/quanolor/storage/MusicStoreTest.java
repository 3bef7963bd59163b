/*
 * Pins MusicStore's rules on three points. The Favourites entry appears in genre lists and the
 * genre map only while favourite stations exist. Saved values reach the disk cache region.
 * Playlist insertions move an item that is already present instead of adding a second copy.
 * MusicStore state is shared, so each test first sets the state it reads.
 */
package com.quanolor.storage;

import static org.junit.Assert.*;

import com.cache.CacheKey;
import com.cache.CacheManager;
import com.cache.CacheRegion;
import com.quanolor.model.Audio;
import com.quanolor.model.AudioType;
import com.quanolor.model.Genre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

/** MusicStore rules: the "Favourites" entry, values kept on disk, the play queue order. */
@RunWith(RobolectricTestRunner.class)
public class MusicStoreTest {

    /**
     * One favourite station shared by the tests. The assertions rely on audio returning equal
     * values for equal ids.
     */
    private static final Audio FAV = audio(7, AudioType.FMRADIO);
    private static final Set<Audio> FAVS = new HashSet<>(Collections.singletonList(FAV));

    @Test
    public void favouritesLeadGenresAndRadioMapOnlyWhileFavouritesExist() {
        // With no favourites, a saved Favourites entry is dropped from genres, preferred genres
        // and the map keys.
        MusicStore.saveFavouriteRadios(new HashSet<Audio>());
        MusicStore.saveGenres(genres("Favourites", "Hindi"));
        MusicStore.savePreferredGenres(genres("Favourites", "Tamil"));
        MusicStore.saveGenrewiseRadioMap(map("Hindi", "Favourites"));
        assertEquals(genres("Hindi"), MusicStore.getGenres());
        assertEquals(genres("Tamil"), MusicStore.getPreferredGenres());
        assertEquals(Collections.singleton("Hindi"), MusicStore.getGenrewiseRadioMap().keySet());

        // Once favourites exist, Favourites leads the lists and the map, and its map entry holds
        // the favourite stations. A preferred list saved without it gets it prepended.
        MusicStore.saveFavouriteRadios(FAVS);
        assertEquals(genres("Favourites", "Hindi"), MusicStore.getGenres());
        assertEquals(Arrays.asList("Favourites", "Hindi"), new ArrayList<>(MusicStore.getGenrewiseRadioMap().keySet()));
        assertEquals(Collections.singletonList(FAV), MusicStore.getGenrewiseSongs("Favourites"));
        MusicStore.savePreferredGenres(genres("Tamil"));
        assertEquals(genres("Favourites", "Tamil"), MusicStore.getPreferredGenres());

        // Emptying favourites removes the entry again.
        MusicStore.saveFavouriteRadios(new HashSet<Audio>());
        assertEquals(genres("Hindi"), MusicStore.getGenres());
        assertEquals(Collections.singleton("Hindi"), MusicStore.getGenrewiseRadioMap().keySet());
    }

    @Test
    public void diskValuesSurviveANewCacheManager() {
        // Favourites are saved first, so the genre list written to disk already starts with
        // Favourites.
        MusicStore.saveFavouriteRadios(FAVS);
        MusicStore.saveGenres(genres("Hindi"));
        MusicStore.setPlayingAudio(FAV);
        MusicStore.setUserEmail("listener@example.com");

        // A new CacheManager reads straight from the DISK region, which shows each value was
        // written there.
        CacheManager fresh = new CacheManager();
        assertEquals(genres("Favourites", "Hindi"), fresh.get(disk("genre_disk_key")));
        assertEquals(FAVS, fresh.get(disk("fav_radios_disk")));
        assertEquals(FAV, fresh.get(disk("playing_radio_disk")));
        assertEquals("listener@example.com", fresh.get(disk("user_email")));
    }

    @Test
    public void playlistAdditionsKeepOneCopyInOrder() {
        Audio a = audio(1, AudioType.INTERNAL_MEDIA);
        Audio b = audio(2, AudioType.INTERNAL_MEDIA);
        Audio c = audio(3, AudioType.INTERNAL_MEDIA);
        Audio d = audio(4, AudioType.INTERNAL_MEDIA);
        // Starts from no playlist; the first insert after null creates it.
        MusicStore.setPlaylistDto(null);
        MusicStore.addToPlaylistAfter(null, a);
        MusicStore.addToPlaylistAfter(a, b);
        MusicStore.addToPlaylistAfter(a, c);
        // Trace: [a]; then b after a gives [a, b]; then c after a gives [a, c, b].
        assertEquals(Arrays.asList(a, c, b), MusicStore.getPlaylistDto().getPlaylist());
        MusicStore.addToPlaylistAfter(a, b);
        MusicStore.addToPlaylistAfter(d, d);
        // Trace: b after a moves b up to [a, b, c]; then d after an absent d appends it at the
        // end.
        assertEquals(Arrays.asList(a, b, c, d), MusicStore.getPlaylistDto().getPlaylist());
        MusicStore.addToPlaylist(a);
        MusicStore.addToPlaylist(audio(5, AudioType.INTERNAL_MEDIA));
        // addToPlaylist moves a present item to the end, giving [b, c, d, a], and appends a new
        // one.
        assertEquals(Arrays.asList(b, c, d, a, audio(5, AudioType.INTERNAL_MEDIA)), MusicStore.getPlaylistDto().getPlaylist());
    }

    private static CacheKey disk(String name) {
        return new CacheKey(name, CacheRegion.DISK);
    }

    private static Audio audio(long id, AudioType type) {
        Audio audio = new Audio();
        audio.setId(id);
        audio.setTitle("Audio " + id);
        audio.setType(type);
        return audio;
    }

    /**
     * Every genre gets id 0 and null as its third value, so these lists differ only in names.
     */
    private static List<Genre> genres(String... names) {
        List<Genre> genres = new ArrayList<>();
        for (String name : names) {
            genres.add(new Genre(0, name, null));
        }
        return genres;
    }

    /**
     * A LinkedHashMap, so the key order is the argument order that the assertions compare.
     */
    private static LinkedHashMap<String, ArrayList<Audio>> map(String... keys) {
        LinkedHashMap<String, ArrayList<Audio>> map = new LinkedHashMap<>();
        for (String key : keys) {
            map.put(key, new ArrayList<Audio>());
        }
        return map;
    }
}
