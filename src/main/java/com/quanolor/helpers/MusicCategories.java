/*
 * Lists the library's browsing categories, each with a display label and a position from 0 to 6;
 * each position is used once, and positions do not follow declaration order.
 */
package com.quanolor.helpers;

public enum MusicCategories {
    ALL_SONGS("All Songs", 0),
    ALBUMS("Albums", 3),
    ARTISTS("Artists", 4),
    FOLDERS("Folders", 2),
    GENRES("Genres", 5),
    RECENTS("Recents", 1),
    PLAYLIST("Playlist", 6);

    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    private int position;

    public int getPosition() {
        return position;
    }

    MusicCategories(String displayName, int position) {
        this.displayName = displayName;
        this.position = position;
    }
}
