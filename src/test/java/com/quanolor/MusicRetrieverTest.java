/*
 * Checks how MusicRetriever builds the local library: its song list, its album, folder, genre and
 * artist records, lookups by name, and substring search. The first test installs tracks in
 * MediaLibrary and calls loadFromMediaStore. The second seeds MusicStore with a stored map and
 * reads the views without any scan. It then clears the static singleton and rescans a smaller
 * library to show that a new scan replaces the stored songs. The records helper turns each record
 * list into sorted name=count[titles] text, so the assertions fix the grouping and counts but not
 * the order the retriever returns.
 */
package com.quanolor;

import static org.junit.Assert.assertEquals;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.quanolor.helpers.MusicRetriever;
import com.quanolor.model.AlbumRecord;
import com.quanolor.model.ArtistRecord;
import com.quanolor.model.Audio;
import com.quanolor.model.FolderRecord;
import com.quanolor.model.GenreRecord;
import com.quanolor.storage.MusicStore;
import com.quanolor.testing.MediaLibrary;
import com.quanolor.testing.MediaLibrary.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/** The local library's rules: grouping of the scanned songs, the stored map on a new start, search. */
@RunWith(RobolectricTestRunner.class)
public class MusicRetrieverTest {

    @Test
    public void groupsScannedSongsByAlbumArtistFolderAndGenre() {
        // Clears any stored map so that the scan below is the only source of songs.
        MusicStore.setLocalMusic(null);
        // The second track carries two genres, so it belongs under both Pop and Romance. Folders
        // are taken from the last directory of each path, giving Bollywood twice and Download
        // once.
        MediaLibrary.install(
                new Track(1, "Tum Hi Ho", "Arijit Singh", "Aashiqui 2", "/sdcard/Music/Bollywood/tum.mp3", 2000, "Romance"),
                new Track(2, "Sun Raha Hai", "Ankit Tiwari & Shreya Ghoshal", "Aashiqui 2", "/sdcard/Music/Bollywood/sun.mp3", 2000, "Romance", "Pop"),
                new Track(3, "Kun Faya Kun", "A. R. Rahman, Mohit Chauhan", "Rockstar", "/sdcard/Download/kun.mp3", 2000, "Sufi"));
        MusicRetriever retriever = MusicRetriever.getInstance();
        // The getters below read what this scan built, so it must run before them.
        retriever.loadFromMediaStore();

        // getAllSongs is ordered by title, A to Z, not by id or scan order.
        assertEquals(Arrays.asList("Kun Faya Kun", "Sun Raha Hai", "Tum Hi Ho"), titles(retriever.getAllSongs()));
        // Both Aashiqui 2 tracks fall under one record with count 2, and the count matches the
        // size of its song list.
        assertEquals("[Aashiqui 2=2[Sun Raha Hai, Tum Hi Ho], Rockstar=1[Kun Faya Kun]]", records(retriever.getAlbumRecords()));
        assertEquals("[Bollywood=2[Sun Raha Hai, Tum Hi Ho], Download=1[Kun Faya Kun]]", records(retriever.getFolderRecords()));
        // A song with two genres counts once in each genre's record, so the counts add up to 4 for
        // 3 songs.
        assertEquals("[Pop=1[Sun Raha Hai], Romance=2[Sun Raha Hai, Tum Hi Ho], Sufi=1[Kun Faya Kun]]",
                records(retriever.getGenreRecords()));
        // Artists are split on ',' and '&', and listed A to Z.
        List<String> artists = new ArrayList<>();
        // Unlike the other records, artist records are read here in the retriever's own order, so
        // the list below also asserts the sort.
        for (ParentListItem item : retriever.getArtistRecords()) {
            artists.add(((ArtistRecord) item).getArtistNames());
        }
        // Three artist strings give five names. '&' splits the second track's and ',' the third's,
        // with the spaces around each name trimmed.
        assertEquals(Arrays.asList("A. R. Rahman", "Ankit Tiwari", "Arijit Singh", "Mohit Chauhan", "Shreya Ghoshal"), artists);
        // A single split name finds the song whose artist string contains it among others.
        assertEquals(Arrays.asList("Sun Raha Hai"), titles(retriever.getArtistSongs("Shreya Ghoshal")));
        assertEquals(Arrays.asList("Sun Raha Hai", "Tum Hi Ho"), titles(retriever.getAlbumSongs("Aashiqui 2")));
        // Folder lookup takes the short directory name, not the full path.
        assertEquals(Arrays.asList("Kun Faya Kun"), titles(retriever.getFolderSongs("Download")));
        assertEquals(Arrays.asList("Sun Raha Hai", "Tum Hi Ho"), titles(retriever.getGenreSongs("Romance")));
    }

    /**
     * This test starts from a stored map rather than a scan, then checks that a later scan on a
     * new retriever drops songs no longer on the device.
     */
    @Test
    public void restoresTheStoredLibrarySearchesItIgnoringCaseAndARescanDropsDeletedSongs() {
        // What an earlier scan stored; no media store is read here.
        ConcurrentHashMap<String, Audio> stored = new ConcurrentHashMap<>();
        // Entries are keyed by the song id as text. The last argument is the folder name, which
        // the folder records use below.
        stored.put("7", new Audio(7, "Lata Mangeshkar", "Lag Jaa Gale", "Woh Kaun Thi", 1000, Collections.singletonList("Classic"), "Old"));
        stored.put("8", new Audio(8, "Kishore Kumar", "Mere Sapno Ki Rani", "Aradhana", 1000, Collections.singletonList("Classic"), "Old"));
        MusicStore.setLocalMusic(stored);
        // No loadFromMediaStore call follows, so the views below come from the stored map alone.
        MusicRetriever retriever = MusicRetriever.getInstance();

        assertEquals(Arrays.asList("Lag Jaa Gale", "Mere Sapno Ki Rani"), titles(retriever.getAllSongs()));
        assertEquals("[Aradhana=1[Mere Sapno Ki Rani], Woh Kaun Thi=1[Lag Jaa Gale]]", records(retriever.getAlbumRecords()));
        // Both stored songs name the folder Old, so they form a single record with count 2.
        assertEquals("[Old=2[Lag Jaa Gale, Mere Sapno Ki Rani]]", records(retriever.getFolderRecords()));

        // Search matches a part of the field and ignores case: "SAPNO" finds the title that
        // contains "Sapno".
        assertEquals(Arrays.asList("Mere Sapno Ki Rani"), titles(retriever.searchByTitle("SAPNO")));
        assertEquals(Arrays.asList("Lag Jaa Gale"), titles(retriever.searchAlbums("kaun")));
        assertEquals(Arrays.asList("Mere Sapno Ki Rani"), titles(retriever.searchArtists("kishore")));
        // A search with no match gives an empty list, not null.
        assertEquals(Collections.emptyList(), retriever.searchArtists("rafi"));

        // The app starts again, in a new process with a new retriever, after Lag Jaa Gale was
        // deleted from the device.
        ReflectionHelpers.setStaticField(MusicRetriever.class, "instance", null);
        // The device library now holds only id 8; id 7 is gone.
        MediaLibrary.install(new Track(8, "Mere Sapno Ki Rani", "Kishore Kumar", "Aradhana", "/sdcard/Old/m.mp3", 1000, "Classic"));
        // Clearing the instance field makes getInstance build a new retriever, which first sees
        // the stored map with ids 7 and 8. The scan must then drop id 7.
        MusicRetriever.getInstance().loadFromMediaStore();
        // Had the scan merged into the stored map, id 7 would still be listed here.
        assertEquals(Arrays.asList("Mere Sapno Ki Rani"), titles(MusicRetriever.getInstance().getAllSongs()));
    }

    /** Each record as name=count[its songs], sorted by name. */
    private static String records(List<ParentListItem> items) {
        // The TreeSet orders the record strings by name, so the result does not depend on the
        // retriever's order. Identical strings would merge into one.
        TreeSet<String> out = new TreeSet<>();
        for (ParentListItem item : items) {
            // Only album, folder and genre lists are passed in. Anything else reaches the
            // GenreRecord cast, and an ArtistRecord would fail there.
            if (item instanceof AlbumRecord) {
                AlbumRecord r = (AlbumRecord) item;
                out.add(r.getAlbumNames() + "=" + r.getSongsCount() + sorted(r.getSongsAudioList()));
            } else if (item instanceof FolderRecord) {
                FolderRecord r = (FolderRecord) item;
                out.add(r.getFolderNames() + "=" + r.getSongsCount() + sorted(r.getSongsAudioList()));
            } else {
                GenreRecord r = (GenreRecord) item;
                out.add(r.getGenreNames() + "=" + r.getSongsCount() + sorted(r.getSongsAudioList()));
            }
        }
        // TreeSet.toString gives the "[a, b]" form the assertions spell out.
        return out.toString();
    }

    private static List<String> sorted(List<Audio> songs) {
        // titles returns a new list, so sorting it leaves the record's own song list untouched.
        List<String> titles = titles(songs);
        Collections.sort(titles);
        return titles;
    }

    /**
     * Keeps the input order, so a caller that compares lists asserts the retriever's ordering too.
     */
    static List<String> titles(List<Audio> songs) {
        List<String> titles = new ArrayList<>();
        for (Audio song : songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }
}
