/*
 * Parcelable factory for RadioResponseDto: it rebuilds one instance through the Parcel constructor
 * and allocates typed arrays of the requested size.
 */
package com.quanolor.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RadioResponseDtoCreator implements Parcelable.Creator<RadioResponseDto> {
    @Override
    public RadioResponseDto createFromParcel(Parcel parcel) {
        return new RadioResponseDto(parcel);
    }

    @Override
    public RadioResponseDto[] newArray(int size) {
        return new RadioResponseDto[size];
    }
}
