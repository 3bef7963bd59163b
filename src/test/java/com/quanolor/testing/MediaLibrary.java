/*
 * Serves a static track list to Robolectric tests as the "media" content provider and registers
 * each track's duration with ShadowMediaPlayer under the track's content URI. install must run
 * before any query: it replaces the shared TRACKS list, registers the provider and adds one media
 * info per track, keyed by uri(id). query picks a cursor by the shape of the URI, and idOf turns
 * album and genre names into the ids that link the cursors together.
 */
package com.quanolor.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host's media store: the "media" content provider with the device's audio rows (audio media,
 * the genres of a track, album art), and the media info Android's decoder would report for each
 * track's content URI.
 */
public class MediaLibrary extends ContentProvider {

    /** One track on the device: its _ID, title, artist, album, file path, duration and genres. */
    public static final class Track {
        final long id;
        final String title, artist, album, path;
        final int durationMs;
        final List<String> genres;

        public Track(long id, String title, String artist, String album, String path, int durationMs, String... genres) {
            this.id = id;
            this.title = title;
            this.artist = artist;
            this.album = album;
            this.path = path;
            this.durationMs = durationMs;
            this.genres = Arrays.asList(genres);
        }
    }

    /**
     * Static, so install and the provider instance Robolectric creates share the same tracks.
     */
    private static final List<Track> TRACKS = new ArrayList<>();

    /** Puts these tracks on the device: registers the provider and their media info. */
    public static void install(Track... tracks) {
        // Clearing first makes a repeated install replace the tracks rather than add to them.
        TRACKS.clear();
        TRACKS.addAll(Arrays.asList(tracks));
        Robolectric.setupContentProvider(MediaLibrary.class, "media");
        for (Track track : tracks) {
            // A player finds this duration only when its data source is exactly the URI that uri
            // builds for the track.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri(track.id)),
                    new ShadowMediaPlayer.MediaInfo(track.durationMs, 0));
        }
    }

    public static Uri uri(long id) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 5 && path.get(4).equals("genres")) {
            MatrixCursor genres = new MatrixCursor(new String[]{MediaStore.Audio.Genres.NAME, MediaStore.Audio.Genres._ID});
            for (Track track : TRACKS) {
                // The id is matched as text; an id that matches no track gives an empty cursor.
                if (String.valueOf(track.id).equals(path.get(3))) {
                    for (String genre : track.genres) {
                        genres.addRow(new Object[]{genre, idOf(genre)});
                    }
                }
            }
            return genres;
        }
        if (path.get(2).equals("albums")) {
            MatrixCursor albums = new MatrixCursor(new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART});
            for (Track track : TRACKS) {
                if (String.valueOf(idOf(track.album)).equals(selectionArgs[0])) {
                    // Only the first matching track adds a row, and its art path is null, so the
                    // row names no art.
                    albums.addRow(new Object[]{idOf(track.album), null});
                    break;
                }
            }
            return albums;
        }
        // Every other URI lists all tracks in install order, ignoring projection, selection and
        // sort order; ALBUM_ID comes from idOf, so it matches the id the albums query compares
        // against.
        MatrixCursor media = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.IS_MUSIC});
        for (Track track : TRACKS) {
            media.addRow(new Object[]{track.id, track.title, track.artist, track.album, idOf(track.album),
                    track.durationMs, track.path, 1});
        }
        return media;
    }

    /**
     * Keeps the low 16 bits of the name's hashCode, giving 0 to 65535: "a" hashes to 97 and gives
     * 97. Different names can share an id.
     */
    private static long idOf(String name) {
        return name.hashCode() & 0xffffL;
    }

    /**
     * The provider is read-only: getType, insert, delete and update change nothing.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
