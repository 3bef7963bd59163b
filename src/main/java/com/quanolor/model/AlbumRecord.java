/*
 * Describes one album row of an expandable list: an image URI, a display name, the song count as
 * text, the album's Audio list and one info-and-options child. The row view holder reads the
 * image, name and count, while the expandable list asks this record for its children.
 */
package com.quanolor.model;

import java.util.ArrayList;
import java.util.List;

public class AlbumRecord extends ParentLineItemRecord {

    private String albumImageUri;
    private String albumNames;
    /**
     * Kept as text; the view holder appends " Music" when showing it.
     */
    private String songsCount;
    private List<Audio> songsAudioList;

    private AlbumRecordInfoAndOptions albumRecordInfoAndOptions;

    public void setAlbumImageUri(String albumImageUri) {
        this.albumImageUri = albumImageUri;
    }

    public void setAlbumNames(String albumNames) {
        this.albumNames = albumNames;
    }

    public void setAlbumRecordInfoAndOptions(AlbumRecordInfoAndOptions albumRecordInfoAndOptions) {
        this.albumRecordInfoAndOptions = albumRecordInfoAndOptions;
    }

    public void setSongsAudioList(List<Audio> songsAudioList) {
        this.songsAudioList = songsAudioList;
    }

    public void setSongsCount(String songsCount) {
        this.songsCount = songsCount;
    }

    public String getAlbumImageUri() {
        return albumImageUri;
    }

    public String getAlbumNames() {
        return albumNames;
    }

    public String getSongsCount() {
        return songsCount;
    }

    public List<Audio> getSongsAudioList() {
        return songsAudioList;
    }

    public AlbumRecordInfoAndOptions getAlbumRecordInfoAndOptions() {
        return albumRecordInfoAndOptions;
    }

    /**
     * Every album row starts collapsed.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    /**
     * Builds a fresh one-element list on each call; if the child was never set, the list holds a
     * single null.
     */
    @Override
    public List<AlbumRecordInfoAndOptions> getChildItemList() {
        List<AlbumRecordInfoAndOptions> temp = new ArrayList<>();
        temp.add(albumRecordInfoAndOptions);
        return temp;
    }
}
