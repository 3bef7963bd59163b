package com.quanolor.model;

/**
 * Child item data of a song record: the audio it refers to.
 */
public class SongRecordInfoAndOptions {

    /**
     * Null until setSongsAudio is called; the getter returns it as stored.
     */
    private Audio songsAudio;

    public void setSongsAudio(Audio songsAudio) {
        this.songsAudio = songsAudio;
    }


    public Audio getSongsAudio() {
        return songsAudio;
    }
}
