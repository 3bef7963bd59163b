/*
 * Radio station record that can be passed on as a Java Serializable or as an Android Parcelable;
 * Lombok supplies getters, setters and toString.
 */
package com.quanolor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Equality and hashCode use only url, so two stations with the same url are equal whatever their
 * other fields.
 */
@Data
@Getter
@Setter
@ToString
@EqualsAndHashCode(of = "url")
public class RadioResponseDto implements Parcelable, Serializable {

    private int id;
    private String name;
    private int br;
    private String genre;
    private int lc;
    private String logo;
    private String url;
    private String ct;
    private String actualUrl;
    private String city;

    public RadioResponseDto() {}

    /**
     * Reads the fields in exactly the order writeToParcel writes them (id, url, logo, genre, name,
     * br, lc, ct, actualUrl, city); changing the order on one side alone mixes up the values.
     */
    public RadioResponseDto(Parcel in) {
        id = in.readInt();
        url = in.readString();
        logo = in.readString();
        genre = in.readString();
        name = in.readString();
        br = in.readInt();
        lc = in.readInt();
        ct = in.readString();
        actualUrl = in.readString();
        city = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order field for field.
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(logo);
        dest.writeString(genre);
        dest.writeString(name);
        dest.writeInt(br);
        dest.writeInt(lc);
        dest.writeString(ct);
        dest.writeString(actualUrl);
        dest.writeString(city);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<RadioResponseDto> CREATOR = new RadioResponseDtoCreator();

}
