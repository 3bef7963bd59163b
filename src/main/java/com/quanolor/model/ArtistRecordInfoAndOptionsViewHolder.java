/*
 * View holder for an artist's child row; its bind takes the typed item and leaves every view as it
 * is.
 */
package com.quanolor.model;

import android.view.View;

import com.quanolor.adapter.BindableViewHolder;

public class ArtistRecordInfoAndOptionsViewHolder extends BindableViewHolder {

    public ArtistRecordInfoAndOptionsViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(ArtistRecordInfoAndOptions recordInfoAndOptions, int position) {
    }
}
