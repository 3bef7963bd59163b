/*
 * Describes one folder row of an expandable list: an image URI, a display name, the song count as
 * text, the folder's Audio list and one info-and-options child. Row views read the image, name and
 * count, while the expandable list asks this record for its children.
 */
package com.quanolor.model;

import java.util.ArrayList;
import java.util.List;

public class FolderRecord extends ParentLineItemRecord {

    private String folderImageUri;
    private String folderNames;
    /**
     * Kept as text, like the album and artist counts.
     */
    private String songsCount;
    private List<Audio> songsAudioList;

    private FolderRecordInfoAndOptions folderRecordInfoAndOptions;

    public void setFolderImageUri(String folderImageUri) {
        this.folderImageUri = folderImageUri;
    }

    public void setFolderNames(String folderNames) {
        this.folderNames = folderNames;
    }

    public void setFolderRecordInfoAndOptions(FolderRecordInfoAndOptions folderRecordInfoAndOptions) {
        this.folderRecordInfoAndOptions = folderRecordInfoAndOptions;
    }

    public void setSongsAudioList(List<Audio> songsAudioList) {
        this.songsAudioList = songsAudioList;
    }

    public void setSongsCount(String songsCount) {
        this.songsCount = songsCount;
    }

    public String getFolderImageUri() {
        return folderImageUri;
    }

    public String getFolderNames() {
        return folderNames;
    }

    public String getSongsCount() {
        return songsCount;
    }

    public List<Audio> getSongsAudioList() {
        return songsAudioList;
    }

    public FolderRecordInfoAndOptions getFolderRecordInfoAndOptions() {
        return folderRecordInfoAndOptions;
    }

    /**
     * Every folder row starts collapsed.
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
    public List<FolderRecordInfoAndOptions> getChildItemList() {
        List<FolderRecordInfoAndOptions> temp = new ArrayList<>();
        temp.add(folderRecordInfoAndOptions);
        return temp;
    }
}
