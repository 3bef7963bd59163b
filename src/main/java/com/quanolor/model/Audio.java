/*
 * Carries a MediaStore or station id, a title, a type and an AudioMetadata. Lombok generates the
 * getters, setters and toString. writeToParcel and the Parcel constructor handle the same four
 * fields in one fixed order, so adding a field means changing both in step.
 */
package com.quanolor.model;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A radio station or a local song. Equality and hash use id and type, so the same station or song
 * matches across copies read from a parcel or the cache. Sorted by title.
 */
@Data
@EqualsAndHashCode(of = {"id", "type"})
public class Audio implements Parcelable, Serializable, Comparable<Audio> {

    private long id;
    private String title;
    private AudioType type;
    private AudioMetadata metadata;

    public Audio() {}

    // type is left null here and must be set before this value can equal a stored copy that has
    // one.
    public Audio(long id, String artist, String title, String album, long duration, List<String> genre, String folder) {
        this.id = id;
        this.title = title;
        this.metadata = new AudioMetadata();
        metadata.setArtist(artist);
        metadata.setAlbum(album);
        metadata.setDuration(duration);
        metadata.setGenre(genre);
        metadata.setFolder(folder);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Audio(Parcel in) {
        id = in.readLong();
        title = in.readString();
        type = (AudioType) in.readSerializable();
        // Passing AudioMetadata's class loader lets readParcelable create the nested object.
        metadata = in.readParcelable(AudioMetadata.class.getClassLoader());
    }

    /**
     * Content URI of a local file, built from its MediaStore id.
     */
    public Uri getURI() {
        // For example, id 42 gives the external audio content URI with /42 appended.
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public int compareTo(Audio another) {
        // Ordering uses the title alone, so "abc" and "ABC" compare as 0 even when equals says the
        // two differ.
        return title.compareToIgnoreCase(another.title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        // The enum is written as a Serializable, so readSerializable in the constructor gets the
        // same constant back.
        dest.writeSerializable(type);
        dest.writeParcelable(metadata, flags);
    }

    public static final Creator<Audio> CREATOR = new Creator<Audio>() {
        public Audio createFromParcel(Parcel source) {
            return new Audio(source);
        }

        public Audio[] newArray(int size) {
            return new Audio[size];
        }
    };
}
