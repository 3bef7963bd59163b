package com.quanolor.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a genre's data in the list, with its info and options as the single child item.
 */
public class GenreRecord extends ParentLineItemRecord {

    private String genreImageUri;
    private String genreNames;
    /**
     * Kept as text; the row view appends " Music" to it as it is.
     */
    private String songsCount;
    private List<Audio> songsAudioList;

    private GenreRecordInfoAndOptions genreRecordInfoAndOptions;


    public void setGenreImageUri(String genreImageUri) {
        this.genreImageUri = genreImageUri;
    }

    public void setGenreNames(String genreNames) {
        this.genreNames = genreNames;
    }

    /**
     * Sets the child item of the item.
     *
     * @param genreRecordInfoAndOptions    Child item of the item
     */
    public void setGenreRecordInfoAndOptions(GenreRecordInfoAndOptions genreRecordInfoAndOptions) {
        this.genreRecordInfoAndOptions = genreRecordInfoAndOptions;
    }

    public void setSongsAudioList(List<Audio> songsAudioList) {
        this.songsAudioList = songsAudioList;
    }

    public void setSongsCount(String songsCount) {
        this.songsCount = songsCount;
    }

    public String getGenreImageUri() {
        return genreImageUri;
    }

    public String getGenreNames() {
        return genreNames;
    }
    public  String getSongsCount() {
        return songsCount;
    }

    public List<Audio> getSongsAudioList() {
        return songsAudioList;
    }

    /**
     * Getter of the item's child item, genreRecordInfoAndOptions.
     *
     * @return The child item of the item
     */
    public GenreRecordInfoAndOptions getGenreRecordInfoAndOptions() {
        return genreRecordInfoAndOptions;
    }


    /**
     * Genre rows always start collapsed.
     */
    public boolean isInitiallyExpanded() {
        return false;
    }


    /**
     * Builds a new one-element list on each call. The element is null until
     * setGenreRecordInfoAndOptions runs, and changes to the returned list never reach the record.
     */
    public List<GenreRecordInfoAndOptions> getChildItemList() {
        List<GenreRecordInfoAndOptions> childrenItems = new ArrayList<>();
        childrenItems.add(genreRecordInfoAndOptions);
        return childrenItems;

    }
}
