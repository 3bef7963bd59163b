/*
 * Builds the app's music library from the device's MediaStore and groups it four ways: by genre,
 * album, artist and folder. loadFromMediaStore reads every music row into a map keyed by media ID
 * and hands that map to MusicStore. buildAllRecords then derives the grouping maps and the
 * ParentListItem record lists from it. All of this state is static and shared. getInstance
 * restores it from MusicStore on every call, or creates empty maps when nothing is stored, so the
 * count and lookup methods rely on getInstance having run. Searches match lowercased substrings,
 * while lookups need exact names.
 */
package com.quanolor.helpers;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaMetadata;
import android.net.Uri;
import android.provider.MediaStore;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.quanolor.activities.QuanoLorApplication;
import com.quanolor.log.Logger;
import com.quanolor.model.AlbumRecord;
import com.quanolor.model.AlbumRecordInfoAndOptions;
import com.quanolor.model.ArtistRecord;
import com.quanolor.model.ArtistRecordInfoAndOptions;
import com.quanolor.model.Audio;
import com.quanolor.model.AudioType;
import com.quanolor.model.FolderRecord;
import com.quanolor.model.FolderRecordInfoAndOptions;
import com.quanolor.model.GenreRecord;
import com.quanolor.model.GenreRecordInfoAndOptions;
import com.quanolor.storage.MusicStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class MusicRetriever {

    /**
     * Gates loadFromMediaStore: a scan starts only from NON_INITIALIZED and is INITIALIZING while
     * it runs. Only a completed scan leaves INITIALIZED, after which later calls return at once.
     */
    private volatile State state = State.NON_INITIALIZED;
    ContentResolver contentResolver;
    /**
     * Each grouping map goes from a name to its songs and is replaced whole by its build method,
     * never edited. A song sits in several lists when it has several genres or artists.
     */
    private static Map<String, List<Audio>> genreSongs;
    private static Map<String, List<Audio>> artistSongs;
    private static Map<String, List<Audio>> folderSongs;
    private static Map<String, List<Audio>> albumSongs;
    /**
     * Every loaded track, keyed by its MediaStore _ID as a string. After a load or a restore, this
     * is the same map object MusicStore holds.
     */
    private static ConcurrentMap<String, Audio> audioById;

    private MusicRetriever(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    /**
     * Columns fetched from each track's genre list; only NAME is read back.
     */
    private static String[] genreProjection = {
            MediaStore.Audio.Genres.NAME,
            MediaStore.Audio.Genres._ID
    };

    /**
     * One ParentListItem per group. Each build assigns a new list rather than clearing the old
     * one, so a reference held from before a rebuild keeps the old records.
     */
    private static List<ParentListItem> folderRecords = new ArrayList<>();
    public static List<ParentListItem> albumRecords = new ArrayList<>();
    public static List<ParentListItem> artistRecords = new ArrayList<>();
    public static List<ParentListItem> genreRecords = new ArrayList<>();

    /**
     * Its one caller is the synchronized getInstance, so it runs under the class lock. With no
     * stored map, every grouping map and audioById become empty, so the counts return 0, and the
     * record lists stay as they were.
     */
    private static void restoreCaches(){
        audioById = MusicStore.getLocalMusic();
        if(audioById != null) {
            buildAllRecords();
        } else{
            createEmptyMaps();
        }
    }

    /**
     * The empty audioById made here is not given to MusicStore, so the next getInstance again
     * finds nothing stored and repeats this.
     */
    private static void createEmptyMaps() {
        albumSongs = new android.support.v4.util.ArrayMap<String, List<Audio>>();
        artistSongs = new android.support.v4.util.ArrayMap<String, List<Audio>>();
        folderSongs = new android.support.v4.util.ArrayMap<String, List<Audio>>();
        genreSongs = new android.support.v4.util.ArrayMap<String, List<Audio>>();
        audioById = new ConcurrentHashMap<>();

    }

    private static MusicRetriever instance;

    /**
     * The instance is created once, with the application's ContentResolver. restoreCaches runs on
     * every call, so each call rebuilds all groupings and record lists from the stored map.
     */
    public static synchronized MusicRetriever getInstance() {
        if(instance == null) {
            instance = new MusicRetriever(QuanoLorApplication.getContext().getContentResolver());
        }
        restoreCaches();
        return  instance;
    }

    public List<Audio> searchByTitle(String title) {
        return searchByField(MediaMetadata.METADATA_KEY_TITLE, title);
    }

    /**
     * Returns one song per album whose name contains the query, ignoring case: the first song in
     * that album's list. Example: "best" matches "Best Hits" and "The Best Of", giving two songs.
     * An empty query matches every album. The query must be non-null.
     */
    public List<Audio> searchAlbums(String album){
        List<Audio> foundAudios = new ArrayList<>();
        if(albumSongs == null || albumSongs.isEmpty()) return foundAudios;
        album = album.toLowerCase(Locale.US);
        for(String key : albumSongs.keySet()){
            if(key.toLowerCase(Locale.US).contains(album)){
                foundAudios.add(albumSongs.get(key).get(0));
            }
        }

        return foundAudios;
    }

    public List<Audio> searchArtists(String artist){
        List<Audio> foundAudios = new ArrayList<>();
        if(artistSongs == null || artistSongs.isEmpty()) return foundAudios;
        artist = artist.toLowerCase(Locale.US);
        for(String key : artistSongs.keySet()){
            if(key.toLowerCase(Locale.US).contains(artist)){
                // The first song stands in for the artist, under the artist's own name, since its
                // tag may list several artists.
                Audio song = artistSongs.get(key).get(0);
                Audio standIn = new Audio(song.getId(), key, song.getTitle(), song.getMetadata().getAlbum(),
                        song.getMetadata().getDuration(), song.getMetadata().getGenre(), song.getMetadata().getFolder());
                // The constructor takes neither type nor logo, so both are copied over after it.
                standIn.setType(song.getType());
                standIn.getMetadata().setLogo(song.getMetadata().getLogo());
                foundAudios.add(standIn);
            }
        }

        return foundAudios;
    }

    /**
     * Any field other than the four keys below gives an empty list. Query and fields are
     * lowercased with Locale.US, so results do not change with the device language. The artist and
     * album checks skip null values; the title check expects a title. With no library loaded, the
     * result is an immutable empty list.
     */
    List<Audio> searchByField(String field, String query) {
        if(audioById == null) {
            return Collections.emptyList();
        }
        List<Audio> result = new ArrayList<>();
        String lcQuery = query.toLowerCase(Locale.US);
        switch (field) {
            case MediaMetadata.METADATA_KEY_TITLE:
                for(Audio audio : audioById.values()) {
                    if(audio.getTitle().toLowerCase(Locale.US).contains(lcQuery)) result.add(audio);
                }
                return result;
            case MediaMetadata.METADATA_KEY_ARTIST:
                for(Audio audio : audioById.values()) {
                    if(audio.getMetadata().getArtist() != null && audio.getMetadata().getArtist().toLowerCase(Locale.US).contains(lcQuery)) result.add(audio);
                }
                return result;
            case MediaMetadata.METADATA_KEY_ALBUM:
                for(Audio audio : audioById.values()) {
                    if(audio.getMetadata().getAlbum() != null && audio.getMetadata().getAlbum().toLowerCase(Locale.US).contains(lcQuery)) result.add(audio);
                }
                return result;
            case MediaMetadata.METADATA_KEY_GENRE:
                for(Audio audio : audioById.values()) {
                    // A song is added once, at its first matching genre. Genres "Rock" and "Pop
                    // Rock" with the query "rock" add it once.
                    for(String genre : audio.getMetadata().getGenre()) {
                        if (genre.toLowerCase(Locale.US).contains(lcQuery)) {
                            result.add(audio);
                            break;
                        }
                    }
                }
                return result;
        }
        return result;
    }

    /**
     * Files each song under every name in its genre list, so a song with two genres lands in both
     * groups and one with none lands in neither. A group's image is the logo of the first song in
     * its list that has one; if none has a logo, the image is left unset.
     */
    private static synchronized void buildGenreRecords() {
        Map<String, List<Audio>> tmpGenreSongs = new android.support.v4.util.ArrayMap<String, List<Audio>>();

        for(Audio audio : audioById.values()) {
            for(String genre : audio.getMetadata().getGenre()) {
                List<Audio> songs = tmpGenreSongs.get(genre);
                if(songs == null) {
                    tmpGenreSongs.put(genre, songs = new ArrayList<>());
                }
                songs.add(audio);
            }
        }
        genreSongs = tmpGenreSongs;
        List<ParentListItem> results = new ArrayList<>();
        for(Map.Entry<String, List<Audio>> entry : tmpGenreSongs.entrySet()) {
            GenreRecord genreRecord = new GenreRecord();
            genreRecord.setGenreNames(entry.getKey());
            genreRecord.setSongsCount(String.valueOf(entry.getValue().size()));
            genreRecord.setSongsAudioList(entry.getValue());
            for(Audio audio : genreRecord.getSongsAudioList()) {
                if(audio.getMetadata().getLogo() != null) {
                    genreRecord.setGenreImageUri(audio.getMetadata().getLogo());
                    break;
                }
            }
            genreRecord.setGenreRecordInfoAndOptions(new GenreRecordInfoAndOptions());
            results.add(genreRecord);
        }
        genreRecords = results;
    }

    /**
     * Splits each artist tag on ',' and '&' and trims the parts, so "A, B & C" files the song
     * under "A", "B" and "C". A tag like "A ,& B" also yields an empty-string name. A name
     * repeated within one tag adds the song to that list twice. Only this grouping goes through
     * sortMapEntries, so its record list follows that order.
     */
    private static synchronized void buildArtistRecords() {
        Map<String, List<Audio>> tmpArtistSongs = new ConcurrentHashMap<>();

        for(Audio audio : audioById.values()) {
            if(audio.getMetadata().getArtist() != null) {
                // A track may list several artists separated by ',' or '&'
                String[] artists = audio.getMetadata().getArtist().split("[,&]");
                for(int i=0; i<artists.length; i++) {
                    artists[i] = artists[i].trim();
                    if(tmpArtistSongs.containsKey(artists[i])) {
                        tmpArtistSongs.get(artists[i]).add(audio);
                    } else {
                        List<Audio> songList = new ArrayList<>();
                        songList.add(audio);
                        tmpArtistSongs.put(artists[i], songList);
                    }
                }
            }
        }
        artistSongs = sortMapEntries(tmpArtistSongs);
        List<ParentListItem> results = new ArrayList<>();

        for(Map.Entry<String, List<Audio>> entry : artistSongs.entrySet()) {
            ArtistRecord genreRecord = new ArtistRecord();
            genreRecord.setArtistNames(entry.getKey());
            genreRecord.setSongsCount(String.valueOf(entry.getValue().size()));
            genreRecord.setSongsAudioList(entry.getValue());
            for(Audio audio : genreRecord.getSongsAudioList()) {
                if(audio.getMetadata().getLogo() != null) {
                    genreRecord.setArtistImageUri(audio.getMetadata().getLogo());
                    break;
                }
            }
            genreRecord.setArtistRecordInfoAndOptions(new ArtistRecordInfoAndOptions());
            results.add(genreRecord);
        }
        artistRecords = results;
    }

    /**
     * Returns a new LinkedHashMap holding the entries in the order MapEntryComparator gives.
     * LinkedHashMap keeps insertion order, and that is what carries the sorted order out. The
     * input map is left unchanged.
     */
    public static <K, V> Map<K, V> sortMapEntries( Map<K, V> map) {
        List<Map.Entry<K,V>> entries = new LinkedList<Map.Entry<K, V>>(map.entrySet());

        Collections.sort(entries, new MapEntryComparator());

        Map<K, V> newMap = new LinkedHashMap<K, V>();
        for (Map.Entry<K, V> entry : entries) {
            newMap.put(entry.getKey(), entry.getValue());
        }

        return newMap;
    }

    /**
     * Groups songs by exact album name and skips songs without one. Songs by different artists
     * that share a name, such as two "Greatest Hits", fall into one group.
     */
    private static synchronized void buildAlbumRecords() {
        Map<String, List<Audio>> tmpAlbumSongs = new android.support.v4.util.ArrayMap<String, List<Audio>>();

        for(Audio audio : audioById.values()) {
            if(audio.getMetadata().getAlbum() != null) {
                List<Audio> songs = tmpAlbumSongs.get(audio.getMetadata().getAlbum());
                if(songs == null) {
                    tmpAlbumSongs.put(audio.getMetadata().getAlbum(), songs = new ArrayList<>());
                }
                songs.add(audio);
            }
        }
        albumSongs = tmpAlbumSongs;
        List<ParentListItem> results = new ArrayList<>();

        for(Map.Entry<String, List<Audio>> entry : tmpAlbumSongs.entrySet()) {
            AlbumRecord albumRecord = new AlbumRecord();
            albumRecord.setAlbumNames(entry.getKey());
            albumRecord.setSongsCount(String.valueOf(entry.getValue().size()));
            albumRecord.setSongsAudioList(entry.getValue());
            for(Audio audio : albumRecord.getSongsAudioList()) {
                if(audio.getMetadata().getLogo() != null) {
                    albumRecord.setAlbumImageUri(audio.getMetadata().getLogo());
                    break;
                }
            }
            albumRecord.setAlbumRecordInfoAndOptions(new AlbumRecordInfoAndOptions());
            results.add(albumRecord);
        }
        albumRecords = results;
    }

    /**
     * The synchronized lock and the state check let only one load run, and only from
     * NON_INITIALIZED. Tracks go into a new map, so a song gone from the device is dropped. The map
     * then replaces audioById, and the records are rebuilt and stored under the class lock that
     * getInstance takes to restore them.
     */
    public synchronized void loadFromMediaStore() {
        try {
            if (state != State.NON_INITIALIZED) return;
            state = State.INITIALIZING;
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // The null projection fetches every column, and only rows with IS_MUSIC = 1 come back.
            Cursor cursor = contentResolver.query(
                    uri,
                    null,
                    MediaStore.Audio.Media.IS_MUSIC + " = 1",
                    null,
                    null);
            Logger.log("MusicRetriever", "Query finished. " +
                    (cursor == null ? "Returned NULL." : "Returned a cursor."), 11);

            // This return, and the one for an empty result below, leave audioById and the stored
            // library untouched.
            if (cursor == null) {
                Logger.log("MusicRetriever", "Failed to retrieve music: cursor is null :-(", 21);
                return;
            }
            if (!cursor.moveToFirst()) {
                Logger.log("MusicRetriever", "Failed to move cursor to first row (no query results).", 11);
                cursor.close();
                return;
            }

            int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int albumColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int albumIdColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int pathColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);

            ConcurrentMap<String, Audio> loaded = new ConcurrentHashMap<>();
            do {
                final String folderName = extractFolderName(cursor.getString(pathColumn));
                // Each track costs two more queries, this one for its genres and findAlbumArt for
                // its cover, so load time grows with the track count. The _ID string is parsed
                // because this method takes an int.
                Uri genreUri = MediaStore.Audio.Genres.getContentUriForAudioId("external", Integer.parseInt(cursor.getString(idColumn)));
                Cursor genreCursor = contentResolver.query(genreUri, genreProjection, null, null, null);
                List<String> genreList = new ArrayList<>();
                if (genreCursor != null) {
                    final int idx = genreCursor.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME);
                    if (genreCursor.moveToFirst()) {
                        do {
                            genreList.add(genreCursor.getString(idx));
                        } while (genreCursor.moveToNext());
                    }
                    genreCursor.close();
                }

                String albumArt = findAlbumArt(cursor.getString(albumIdColumn));

                Audio audio = new Audio(
                        cursor.getLong(idColumn),
                        cursor.getString(artistColumn), cursor.getString(titleColumn), cursor.getString(albumColumn),
                        cursor.getLong(durationColumn), genreList, folderName);
                audio.setType(AudioType.INTERNAL_MEDIA);
                audio.getMetadata().setLogo(albumArt);
                // Keyed by the same _ID the Audio received as a long.
                loaded.put(cursor.getString(idColumn), audio);
            } while (cursor.moveToNext());

            cursor.close();
            Logger.log("MusicRetriever", "Done querying media. MusicRetriever is ready.", 11);
            synchronized (MusicRetriever.class) {
                // audioById must be assigned before buildAllRecords, because every builder reads
                // it.
                audioById = loaded;
                buildAllRecords();
                MusicStore.setLocalMusic(audioById);
            }
            // Reached only after a full pass. On an early return or an exception, the finally
            // block turns INITIALIZING back into NON_INITIALIZED, so the next call scans again.
            state = State.INITIALIZED;
        } finally {
            if (state != State.INITIALIZED) state = State.NON_INITIALIZED;
        }
    }

    private String findAlbumArt(String albumId) {
        if (albumId == null) return null;

        String albumArtUri = null;
        Cursor cursor = contentResolver.query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART},
                MediaStore.Audio.Albums._ID + "=?",
                new String[]{albumId},
                null);
        if(cursor != null && cursor.moveToFirst()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
            if(path != null) {
                albumArtUri = "file://" + path;
            }
        }
        if (cursor != null) cursor.close();
        return albumArtUri;
    }

    enum State {
        NON_INITIALIZED, INITIALIZING, INITIALIZED
    }

    /**
     * Both callers hold the class lock: restoreCaches through getInstance, and the block in
     * loadFromMediaStore.
     */
    private static void buildAllRecords() {
        buildGenreRecords();
        buildAlbumRecords();
        buildArtistRecords();
        buildFolderRecords();
    }

    /**
     * Groups songs by the name extractFolderName gave them and skips songs whose name is null, so
     * /a/Rock and /b/Rock share one group. This method is not synchronized itself; it runs under
     * the lock its callers hold.
     */
    private static void buildFolderRecords() {
        Map<String, List<Audio>> tmpFolderSongs = new android.support.v4.util.ArrayMap<String, List<Audio>>();

        for(Audio audio : audioById.values()) {
            if(audio.getMetadata().getFolder() != null) {
                List<Audio> songs = tmpFolderSongs.get(audio.getMetadata().getFolder());
                if(songs == null) {
                    tmpFolderSongs.put(audio.getMetadata().getFolder(), songs = new ArrayList<>());
                }
                songs.add(audio);
            }
        }
        folderSongs = tmpFolderSongs;
        List<ParentListItem> results = new ArrayList<>();

        for(Map.Entry<String, List<Audio>> entry : tmpFolderSongs.entrySet()) {
            FolderRecord folderRecord = new FolderRecord();
            folderRecord.setFolderNames(entry.getKey());
            folderRecord.setSongsCount(String.valueOf(entry.getValue().size()));
            folderRecord.setSongsAudioList(entry.getValue());
            for(Audio audio : folderRecord.getSongsAudioList()) {
                if(audio.getMetadata().getLogo() != null) {
                    folderRecord.setFolderImageUri(audio.getMetadata().getLogo());
                    break;
                }
            }
            folderRecord.setFolderRecordInfoAndOptions(new FolderRecordInfoAndOptions());
            results.add(folderRecord);
        }
        folderRecords = results;
    }
    
    /**
     * The count getters read the static maps directly. After getInstance, each map exists, even if
     * empty.
     */
    public int getSongCount() {
        return audioById.size();
    }

    /**
     * Counts distinct names after the split, so it can exceed the number of artist tags.
     */
    public int getArtistCount() {
        return artistSongs.size();
    }

    public int getGenreCount() {
        return genreSongs.size();
    }

    public int getFolderCount() {
        return folderSongs.size();
    }

    public int getAlbumCount() {
        return albumSongs.size();
    }

    /**
     * Matches the exact key, case included, unlike the searches. The stored list is sorted in
     * place and returned, not copied, so a caller's changes reach the shared grouping. A null or
     * unknown name gives an immutable empty list.
     */
    public List<Audio> getGenreSongs(String genre) {
        if(genre == null || genreSongs == null || !genreSongs.containsKey(genre)) {
            return Collections.emptyList();
        }
        List<Audio> audios = genreSongs.get(genre);
        Collections.sort(audios);
        return audios;
    }

    /**
     * Sorts a new list, so changing the result leaves the library untouched.
     */
    public List<Audio> getAllSongs() {
        if(audioById == null || audioById.size() == 0) return new ArrayList<>();

        List<Audio> audiosList = new ArrayList<>(audioById.values());
        Collections.sort(audiosList);
        return  audiosList;
    }

    /**
     * Same exact lookup and in-place sort as getGenreSongs.
     */
    public List<Audio> getFolderSongs(String folder) {
        if(folder == null || folderSongs == null || !folderSongs.containsKey(folder)) {
            return Collections.emptyList();
        }

        List<Audio> audios = folderSongs.get(folder);
        Collections.sort(audios);
        return audios;
    }

    /**
     * Same exact lookup and in-place sort as getGenreSongs.
     */
    public List<Audio> getArtistSongs(String artist) {
        if(artist == null || artistSongs == null || !artistSongs.containsKey(artist)) {
            return Collections.emptyList();
        }

        List<Audio> audios = artistSongs.get(artist);
        Collections.sort(audios);
        return audios;
    }

    /**
     * Same exact lookup and in-place sort as getGenreSongs.
     */
    public List<Audio> getAlbumSongs(String album) {
        if(album == null || albumSongs == null || !albumSongs.containsKey(album)) {
            return Collections.emptyList();
        }

        List<Audio> audios = albumSongs.get(album);
        Collections.sort(audios);
        return audios;
    }

    // Returns the name of the directory that contains the given file path
    public static String extractFolderName(String path) {
        // Takes the segment between the last two slashes: "/music/rock/song.mp3" cuts to
        // "/music/rock" and then to "rock". A null path gives "Unknown", a path with no slash
        // gives null after logging, and "/song.mp3" gives "".
        if(path == null) return "Unknown";

        int pos = path.lastIndexOf("/");
        String tempPath = null;
        if (pos == -1) {
            Logger.log("MusicRetriever", "SOme thing bad happened for: path" + path,  21);
        } else {
            tempPath = path.substring(0, pos);
            pos = tempPath.lastIndexOf("/");
            tempPath = tempPath.substring(pos + 1, tempPath.length());
        }
        return tempPath;
    }

    /**
     * These return the current list object, which the next rebuild replaces.
     */
    public List<ParentListItem> getFolderRecords() {
        return folderRecords;
    }

    public List<ParentListItem> getAlbumRecords() {
        return albumRecords;
    }

    public List<ParentListItem> getArtistRecords() {
        return artistRecords;
    }

    public List<ParentListItem> getGenreRecords() {
        return genreRecords;
    }
}
