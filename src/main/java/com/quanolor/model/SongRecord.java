/*
 * Data for one expandable song row: display strings (image URI, name, subtext, duration), the
 * Audio it refers to, and one info-and-options child. The expandable list reads
 * isInitiallyExpanded and getChildItemList through ParentListItem, so every song row starts
 * collapsed and exposes a single child.
 */
package com.quanolor.model;

import java.util.ArrayList;
import java.util.List;

public class SongRecord extends ParentLineItemRecord {

    private String songImageUri;
    private String songName;
    private String songSubText;
    /**
     * The duration is stored as display text, not as a number.
     */
    private String songDuration;
    private Audio songAudio;

    /**
     * The single child returned by getChildItemList; it has to be set before the list asks for
     * children.
     */
    private SongRecordInfoAndOptions songRecordInfoAndOptions;

    public void setSongAudio(Audio songAudio) {
        this.songAudio = songAudio;
    }

    public void setSongDuration(String songDuration) {
        this.songDuration = songDuration;
    }

    public void setSongImageUri(String songImageUri) {
        this.songImageUri = songImageUri;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    /**
     * Sets the child item of the item.
     *
     * @param songRecordInfoAndOptions    Child item of the item
     */
    public void setSongRecordInfoAndOptions(SongRecordInfoAndOptions songRecordInfoAndOptions) {
        // Replaces the child that getChildItemList wraps on its next call.
        this.songRecordInfoAndOptions = songRecordInfoAndOptions;
    }

    public void setSongSubText(String songSubText) {
        this.songSubText = songSubText;
    }

    public  String getSongImageUri() {
        return songImageUri;
    }

    public String getSongName() {
        return songName;
    }

    public String getSongSubText() {
        return songSubText;
    }

    public String getSongDuration() {
        return songDuration;
    }

    public Audio getSongAudio() {
        return songAudio;
    }

    /**
     * Getter of the item's child item, songRecordInfoAndOptions.
     *
     * @return The child item of the item
     */
    public SongRecordInfoAndOptions getSongRecordInfoAndOptions() {
        return songRecordInfoAndOptions;
    }


    /**
     * Every song row starts collapsed.
     */
    public boolean isInitiallyExpanded() {
        return false;
    }

    /**
     * Builds a new one-element list on every call; if the child was never set, the list holds a
     * single null.
     */
    public List<SongRecordInfoAndOptions> getChildItemList() {
        List<SongRecordInfoAndOptions> childrenItems = new ArrayList<>();
        childrenItems.add(songRecordInfoAndOptions);
        return childrenItems;

    }
}
