/*
 * Describes one artist row of an expandable list: an image URI, a display name, the song count as
 * text, the artist's Audio list and one info-and-options child. The row view holder reads the
 * image, name and count, while the expandable list asks this record for its children.
 */
package com.quanolor.model;

import java.util.ArrayList;
import java.util.List;

public class ArtistRecord extends ParentLineItemRecord {

    private String artistImageUri;
    private String artistNames;
    /**
     * Kept as text; the view holder appends " Music" when showing it.
     */
    private String songsCount;
    private List<Audio> songsAudioList;

    private ArtistRecordInfoAndOptions artistRecordInfoAndOptions;

    public void setArtistImageUri(String artistImageUri) {
        this.artistImageUri = artistImageUri;
    }

    public void setArtistNames(String artistNames) {
        this.artistNames = artistNames;
    }

    public void setArtistRecordInfoAndOptions(ArtistRecordInfoAndOptions artistRecordInfoAndOptions) {
        this.artistRecordInfoAndOptions = artistRecordInfoAndOptions;
    }

    public void setSongsAudioList(List<Audio> songsAudioList) {
        this.songsAudioList = songsAudioList;
    }

    public void setSongsCount(String songsCount) {
        this.songsCount = songsCount;
    }

    public String getArtistImageUri() {
        return artistImageUri;
    }

    public String getArtistNames() {
        return artistNames;
    }

    public String getSongsCount() {
        return songsCount;
    }

    public List<Audio> getSongsAudioList() {
        return songsAudioList;
    }

    public ArtistRecordInfoAndOptions getArtistRecordInfoAndOptions() {
        return artistRecordInfoAndOptions;
    }

    /**
     * Every artist row starts collapsed.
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
    public List<ArtistRecordInfoAndOptions> getChildItemList() {
        List<ArtistRecordInfoAndOptions> temp = new ArrayList<>();
        temp.add(artistRecordInfoAndOptions);
        return temp;
    }
}
