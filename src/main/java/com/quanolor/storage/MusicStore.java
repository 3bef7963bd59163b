/*
 * Keeps the app's saved values, from user and playback settings to the local music library, each
 * under its own CacheKey in a shared CacheManager. Getters read values back with unchecked casts
 * and return null when nothing was stored. The playing audio and the local music map are also held
 * in static fields, filled from the cache only while those fields are null; libraryScanned lives
 * only in memory. Each save of the genre lists or the genre-wise radio map adds a "Favourites"
 * entry at the front if one is missing while favourite radios are stored, and drops it when none
 * are. The playlist helpers read the stored PlaylistDTO, change its list and write the DTO back.
 */
package com.quanolor.storage;

import com.cache.CacheKey;
import com.cache.CacheManager;
import com.cache.CacheRegion;
import com.quanolor.model.Audio;
import com.quanolor.model.Genre;
import com.quanolor.model.PlayingMetadata;
import com.quanolor.model.PlaylistDTO;
import com.quanolor.model.UserDataDto;
import com.quanolor.utils.LruCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class MusicStore {
    private static CacheManager cacheManager = CacheManager.getInstance();

    /**
     * Only deviceDensityMemoryKey uses the MEMORY region; every other key here uses DISK.
     */
    private static final CacheKey passwordSeedKey = new CacheKey("password_seed", CacheRegion.DISK);
    private static final CacheKey genrewiseRadioMapKey = new CacheKey("genrewise_radio_map_disk", CacheRegion.DISK);
    private static final CacheKey deviceDensityMemoryKey = new CacheKey("device_density_memory", CacheRegion.MEMORY);
    private static final CacheKey favRadiosKey = new CacheKey("fav_radios_disk", CacheRegion.DISK);
    private static final CacheKey genreKey = new CacheKey("genre_disk_key", CacheRegion.DISK);
    private static final CacheKey playingRadioKey = new CacheKey("playing_radio_disk", CacheRegion.DISK);
    private static final CacheKey playingRadioMetadataKey = new CacheKey("playing_radio_metadata_disk", CacheRegion.DISK);
    private static final CacheKey deviceDensityDiskKey = new CacheKey("device_density_disk", CacheRegion.DISK);
    private static final CacheKey referrerIdKey = new CacheKey("referrer_id", CacheRegion.DISK);
    private static final CacheKey userEmailKey = new CacheKey("user_email", CacheRegion.DISK);
    private static final CacheKey userDataKey = new CacheKey("user_data", CacheRegion.DISK);
    private static final CacheKey localMusicKey = new CacheKey("local_music", CacheRegion.DISK);
    private static final CacheKey playlistKey = new CacheKey("key_playlist", CacheRegion.DISK);
    private static final CacheKey radioPlaylistKey = new CacheKey("key_radio_playlist", CacheRegion.DISK);
    private static final CacheKey recentsKey = new CacheKey("key_recents", CacheRegion.DISK);
    private static final CacheKey repeatKey = new CacheKey("is_repeat", CacheRegion.DISK);
    private static final CacheKey shuffleKey = new CacheKey("is_shuffle", CacheRegion.DISK);
    private static final CacheKey preferredGenresKey = new CacheKey("key_preferred", CacheRegion.DISK);
    /**
     * Holds the value stored at playingRadioKey; the cache is read only while this is null.
     */
    private static Audio playingAudio;
    /**
     * Held only here and never written to the cache, so it reads false after each class load until
     * it is set.
     */
    private static boolean libraryScanned;

    /**
     * MusicRetriever's audioById; setLocalMusic stores the caller's map object itself.
     */
    private static ConcurrentMap<String, Audio> localMusicMap;

    public static String getPasswordSeed() {

        return (String) cacheManager.get(passwordSeedKey);
    }

    public static void setPasswordSeed(String password) {
        cacheManager.put(passwordSeedKey, password);
    }

    /**
     * Unchecked cast; returns null when no list was stored.
     */
    public static List<Genre> getGenres() {
        return (List<Genre>) cacheManager.get(genreKey);
    }

    // Keeps the "Favourites" genre present only while favourite radios exist
    public static void saveGenres(List<Genre> genres) {
        Set<Audio> favAudioSet = getFavouriteRadios();
        // Matched through Genre's equals against this fixed id and name. Example: with no
        // favourites, [Favourites, Jazz] is saved as [Jazz]; with favourites, [Jazz] becomes
        // [Favourites, Jazz]. The caller's list is changed in place.
        Genre favouriteGenre =   new Genre(1234L, "Favourites", null);
        if((null == favAudioSet || favAudioSet.size() == 0) && (null != genres && genres.contains(favouriteGenre))){
            genres.remove(favouriteGenre);
        }else if(null != favAudioSet && favAudioSet.size() > 0) {
            if(null != genres && !genres.contains(favouriteGenre)){
                genres.add(0, favouriteGenre);
            }
        }
        cacheManager.put(genreKey, (Serializable) genres);
    }

    public static List<Genre> getPreferredGenres() {
        return (List<Genre>) cacheManager.get(preferredGenresKey);
    }

    public static void savePreferredGenres(List<Genre> genres) {
        Set<Audio> favAudioSet = getFavouriteRadios();
        // Applies the same Favourites rule as saveGenres, to the preferred list.
        Genre favouriteGenre =   new Genre(1234L, "Favourites", null);
        if((null == favAudioSet || favAudioSet.size() == 0) && (null != genres && genres.contains(favouriteGenre))){
            genres.remove(favouriteGenre);
        }else if(null != favAudioSet && favAudioSet.size() > 0) {
            if(null != genres && !genres.contains(favouriteGenre)){
                genres.add(0, favouriteGenre);
            }
        }
        cacheManager.put(preferredGenresKey, (Serializable) genres);
    }


    public static Set<Audio> getFavouriteRadios() {
        return (Set<Audio>) cacheManager.get(favRadiosKey);
    }

    /**
     * Favourites must be stored first, because the three save calls below read them back to decide
     * whether a "Favourites" entry belongs.
     */
    public static void saveFavouriteRadios(Set<Audio> favRadios) {
        cacheManager.put(favRadiosKey, (Serializable) favRadios);
        saveGenrewiseRadioMap(getGenrewiseRadioMap());
        saveGenres(getGenres());
        savePreferredGenres(getPreferredGenres());
        setLibraryScanned(true);
    }

    /**
     * Writes both the field and the cache, so getPlayingAudio returns this value without a cache
     * read.
     */
    public static void setPlayingAudio(Audio audio) {
        MusicStore.playingAudio = audio;
        cacheManager.put(playingRadioKey, audio);
    }

    public static Audio getPlayingAudio() {
        // After a restart, the field is null and the cached audio is loaded once. While nothing is
        // stored, each call reads the cache again.
        if (playingAudio == null) {
            playingAudio = (Audio) cacheManager.get(playingRadioKey);
        }
        return playingAudio;
    }

    public static void setPlayingMetadata(PlayingMetadata playingMetadata) {
        cacheManager.put(playingRadioMetadataKey, playingMetadata);
    }

    public static PlayingMetadata getPlayingMetadata() {
        return (PlayingMetadata) cacheManager.get(playingRadioMetadataKey);
    }

    public static void setReferrerId(String referrerId) {
        cacheManager.put(referrerIdKey, referrerId);
    }

    public static String getReferrerId() {
        return (String) cacheManager.get(referrerIdKey);
    }

    public static List<Audio> getGenrewiseSongs(String genre) {
        LinkedHashMap<String, ArrayList<Audio>> genrewiseRadioMap = (LinkedHashMap<String, ArrayList<Audio>>) cacheManager.get(genrewiseRadioMapKey);
        // Returns null when no map is stored or the genre has no entry.
        if (genrewiseRadioMap != null)
            return genrewiseRadioMap.get(genre);
        return null;
    }

    // "Favourites" is kept as the first entry while favourite radios exist, and removed otherwise
    public static void saveGenrewiseRadioMap(LinkedHashMap<String, ArrayList<Audio>> genrewiseRadioMap) {
        Set<Audio> favAudioSet = getFavouriteRadios();
        if((null == favAudioSet || favAudioSet.size() == 0) && (null != genrewiseRadioMap && genrewiseRadioMap.containsKey("Favourites"))){
            genrewiseRadioMap.remove("Favourites");
        }else if(null != favAudioSet && favAudioSet.size() > 0) {
            if (null != genrewiseRadioMap){
                // An existing Favourites entry gets a fresh list built from the set and keeps its
                // place in the map.
                if(genrewiseRadioMap.containsKey("Favourites"))
                genrewiseRadioMap.put("Favourites", new ArrayList<Audio>(favAudioSet));
                else{
                    // A LinkedHashMap adds new keys at the end. To put Favourites first, the map
                    // is cloned, cleared, given Favourites, and refilled from the clone: {Jazz,
                    // Rock} becomes {Favourites, Jazz, Rock}. The clone is shallow, so the song
                    // lists are shared.
                    LinkedHashMap<String, ArrayList<Audio>> mgenrewiseRadioMap = (LinkedHashMap<String, ArrayList<Audio>>) genrewiseRadioMap.clone();
                    genrewiseRadioMap.clear();
                    genrewiseRadioMap.put("Favourites", new ArrayList<Audio>(favAudioSet));
                    genrewiseRadioMap.putAll(mgenrewiseRadioMap);
                }
            }
        }
        // A null map also reaches this line and is passed on as is.
        cacheManager.put(genrewiseRadioMapKey, genrewiseRadioMap);
    }

    public static LinkedHashMap<String, ArrayList<Audio>> getGenrewiseRadioMap() {
        return (LinkedHashMap<String, ArrayList<Audio>>) cacheManager.get(genrewiseRadioMapKey);
    }

    public static void setLibraryScanned(boolean libraryScanned) {
        MusicStore.libraryScanned = libraryScanned;
    }

    public static boolean isLibraryScanned() {
        return libraryScanned;
    }

    public static void setUserEmail(String email) {
        cacheManager.put(userEmailKey, email);
    }

    public static String getUserEmail() {
        return (String) cacheManager.get(userEmailKey);
    }

    public static void setUserData(UserDataDto userDataDto) {
        cacheManager.put(userDataKey, userDataDto);
    }

    public static UserDataDto getUserData() {
        return (UserDataDto) cacheManager.get(userDataKey);
    }

    public static void setLocalMusic(ConcurrentMap<String, Audio> audioById) {
        // Keeps the caller's map object, so later changes to it show through getLocalMusic.
        localMusicMap = audioById;
        cacheManager.put(localMusicKey, (Serializable) localMusicMap);
    }

    public static ConcurrentMap<String, Audio> getLocalMusic() {
        // Stays null until a map is stored; MusicRetriever then starts with empty groupings.
        if(localMusicMap == null) {
            localMusicMap = (ConcurrentHashMap<String, Audio>) cacheManager.get(localMusicKey);
        }
        return localMusicMap;
    }

    public static List<Audio> getRadioPlaylist() {
        return (List<Audio>) cacheManager.get(radioPlaylistKey);
    }

    public static void setRadioPlaylist(List<Audio> audios) {
        cacheManager.put(radioPlaylistKey, (Serializable) audios);
    }

    public static PlaylistDTO getPlaylistDto() {
        return (PlaylistDTO) cacheManager.get(playlistKey);
    }

    public static void setPlaylistDto(PlaylistDTO playlistDto) {
        cacheManager.put(playlistKey, playlistDto);
    }

    public static LruCache<Long, Audio> getRecents() {
        return (LruCache<Long, Audio>) cacheManager.get(recentsKey);
    }

    public static void setRecents(LruCache<Long, Audio> recents) {
        cacheManager.put(recentsKey, recents);
    }

    /** A new song playlist, titled after the audio it starts with. */
    private static PlaylistDTO newPlaylistDto(Audio audio) {
        PlaylistDTO playlistDto = new PlaylistDTO();
        playlistDto.setPlaylistType("Song");
        playlistDto.setPlaylistTitle(audio.getTitle());
        return playlistDto;
    }

    /**
     * Example: with [C, A, B] stored, afterAudio A and audio C, C is removed first, leaving [A,
     * B]. A is then at 0, so C goes in at 1, giving [A, C, B]. Taking the index before the removal
     * would give 1 and put C after B. If afterAudio is null or absent, the audio is appended with
     * no check for an existing copy. A missing DTO or list starts a new list holding only the
     * audio.
     */
    public static void addToPlaylistAfter(Audio afterAudio, Audio audio) {
        PlaylistDTO playlistDto = (PlaylistDTO)cacheManager.get(playlistKey);
        List<Audio> playlist = null;
        if(playlistDto != null) {
            playlist = playlistDto.getPlaylist();
        } else {
            playlistDto = newPlaylistDto(audio);
        }
        if(playlist == null) {
            playlist = new ArrayList<>();
            playlist.add(audio);
        } else if(afterAudio != null && playlist.contains(afterAudio)){
            if(playlist.contains(audio)) {
                playlist.remove(audio);
            }
            int index = playlist.indexOf(afterAudio);
            playlist.add(index + 1, audio);
        } else {
            playlist.add(audio);
        }
        playlistDto.setPlaylist(playlist);
        setPlaylistDto(playlistDto);
    }

    /**
     * With no PlaylistDTO stored yet, starts one that holds the audio. An audio already in the
     * list moves to the end, so the list holds no duplicates.
     */
    public static void addToPlaylist(Audio audio) {
        PlaylistDTO playlistDto = (PlaylistDTO)cacheManager.get(playlistKey);
        if(playlistDto == null) {
            playlistDto = newPlaylistDto(audio);
        }
        // A stored DTO whose list is null also gets a new list with just this audio.
        List<Audio> playlist = playlistDto.getPlaylist();
        if(playlist == null) {
            playlist = new ArrayList<>();
            playlist.add(audio);
        } else if(playlist.contains(audio)){
            playlist.remove(audio);
            playlist.add(audio);
        } else {
            playlist.add(audio);
        }
        playlistDto.setPlaylist(playlist);
        setPlaylistDto(playlistDto);
    }

    public static boolean isRepeat() {
        Boolean isRepeat = (Boolean) cacheManager.get(repeatKey);
        // A missing value reads as false; isShuffle does the same.
        if(isRepeat == null) return false;
        return isRepeat;
    }

    public static void setRepeat(boolean isRepeat) {
        cacheManager.put(repeatKey, isRepeat);
    }

    public static boolean isShuffle() {
        Boolean isShuffle = (Boolean) cacheManager.get(shuffleKey);
        if(isShuffle == null) return false;
        return isShuffle;
    }

    public static void setShuffle(boolean isShuffle) {
        cacheManager.put(shuffleKey, isShuffle);
    }
}
