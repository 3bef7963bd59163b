/*
 * Both methods work on data held in MusicStore. getPlaylist reads the radio playlist or the stored
 * PlaylistDTO, falling back to the retriever's full song list, and setRecentlyPlayed updates the
 * recents cache and writes it back.
 */
package com.quanolor.helpers;

import com.quanolor.model.Audio;
import com.quanolor.model.AudioType;
import com.quanolor.model.PlaylistDTO;
import com.quanolor.storage.MusicStore;
import com.quanolor.utils.LruCache;

import java.util.List;

/**
 * Finds the list that next/previous step through for an audio, and keeps the recently played
 * local songs.
 */
public class PlaylistHelper {
    private static final int MAX_RECENTS = 20;

    /**
     * A radio plays through the stored radio playlist (null when it was started without one). A
     * local song plays through the stored playlist (a search result, a queue or a browsed list)
     * when that list holds it, else through all local songs.
     */
    public static List<Audio> getPlaylist(Audio audio) {
        if (audio.getType() == AudioType.FMRADIO) {
            return MusicStore.getRadioPlaylist();
        }
        PlaylistDTO playlistDto = MusicStore.getPlaylistDto();
        // contains relies on Audio.equals, which compares id and type, so a parcelled copy of the
        // song still matches the stored list.
        if (playlistDto != null && playlistDto.getPlaylist() != null && playlistDto.getPlaylist().contains(audio)) {
            return playlistDto.getPlaylist();
        }
        return MusicRetriever.getInstance().getAllSongs();
    }

    /**
     * Puts the audio into the recents as the newest entry; the oldest drops out past MAX_RECENTS.
     */
    public static void setRecentlyPlayed(Audio audio) {
        LruCache<Long, Audio> recents = MusicStore.getRecents();
        if (recents == null) {
            // Created on first use and stored by setRecents below.
            recents = new LruCache<>(MAX_RECENTS);
        }
        recents.put(audio.getId(), audio);
        MusicStore.setRecents(recents);
    }
}
