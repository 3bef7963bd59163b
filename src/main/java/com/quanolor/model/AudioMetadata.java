/*
 * Carries the descriptive fields of one audio item, and can cross Android component boundaries as
 * a Parcelable or be written with Java serialization. writeToParcel and the Parcel constructor
 * handle the same twelve values in the same order and types. A Parcel carries no field names, so
 * adding, removing or reordering a field must change both in step, or every later value is read
 * into the wrong field.
 */
package com.quanolor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class AudioMetadata implements Parcelable, Serializable {

    private String artist;
    private String album;
    private String folder;
    private long duration;
    private List<String> genre;
    private int br;
    private int lc;
    private String logo;
    private String url;
    private String ct;
    private String actualUrl;
    private String city;

    public void setActualUrl(String actualUrl) {
        this.actualUrl = actualUrl;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setBr(int br) {
        this.br = br;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setGenre(List<String> genre) {
        this.genre = genre;
    }

    public void setLc(int lc) {
        this.lc = lc;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getFolder() {
        return folder;
    }

    public long getDuration() {
        return duration;
    }

    public List<String> getGenre() {
        return genre;
    }

    public int getBr() {
        return br;
    }

    public int getLc() {
        return lc;
    }

    public String getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }

    public String getCt() {
        return ct;
    }

    public String getActualUrl() {
        return actualUrl;
    }

    public String getCity() {
        return city;
    }

    /**
     * Lets callers build an instance field by field through the setters.
     */
    public AudioMetadata() {
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.artist);
        dest.writeString(this.album);
        dest.writeString(this.folder);
        dest.writeLong(this.duration);
        // A null genre list is written as a marker that reads back as null rather than as an empty
        // list.
        dest.writeStringList(this.genre);
        dest.writeInt(this.br);
        dest.writeInt(this.lc);
        dest.writeString(this.logo);
        dest.writeString(this.url);
        dest.writeString(this.ct);
        dest.writeString(this.actualUrl);
        dest.writeString(this.city);
    }

    /**
     * Called by CREATOR to rebuild an instance from a parcel written by writeToParcel.
     */
    protected AudioMetadata(Parcel in) {
        this.artist = in.readString();
        this.album = in.readString();
        this.folder = in.readString();
        this.duration = in.readLong();
        // Yields an ArrayList, or null, whatever List type was written.
        this.genre = in.createStringArrayList();
        this.br = in.readInt();
        this.lc = in.readInt();
        this.logo = in.readString();
        this.url = in.readString();
        this.ct = in.readString();
        this.actualUrl = in.readString();
        this.city = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparceling, so it must
     * keep that name.
     */
    public static final Creator<AudioMetadata> CREATOR = new Creator<AudioMetadata>() {
        public AudioMetadata createFromParcel(Parcel source) {
            return new AudioMetadata(source);
        }

        // Returns an array of nulls of the requested size for the Parcelable array contract.
        public AudioMetadata[] newArray(int size) {
            return new AudioMetadata[size];
        }
    };
}
