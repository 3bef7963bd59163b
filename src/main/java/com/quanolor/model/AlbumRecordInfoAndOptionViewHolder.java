/*
 * View holder for an album's child row; bind casts the item to AlbumRecordInfoAndOptions, throwing
 * ClassCastException for any other type, and sets no views.
 */
package com.quanolor.model;

import android.view.View;

import com.quanolor.adapter.BindableViewHolder;

public class AlbumRecordInfoAndOptionViewHolder extends BindableViewHolder {

    public AlbumRecordInfoAndOptionViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object listItem, int position) {
        AlbumRecordInfoAndOptions recordInfoAndOptions =
                (AlbumRecordInfoAndOptions)listItem;
    }
}
