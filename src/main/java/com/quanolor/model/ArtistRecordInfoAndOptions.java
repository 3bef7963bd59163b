/*
 * Holds the artist details text for the one child row of an ArtistRecord.
 */
package com.quanolor.model;

public class ArtistRecordInfoAndOptions {

    private String artistDetails;

    public void setArtistDetails(String artistDetails) {
        this.artistDetails = artistDetails;
    }

    public String getArtistDetails() {
        return artistDetails;
    }
}
