package com.quanolor.model;

import android.view.View;

import com.quanolor.adapter.BindableViewHolder;

/**
 * View holder for a genre record's child item.
 */
public class GenreRecordInfoAndOptionsViewHolder extends BindableViewHolder {


    public GenreRecordInfoAndOptionsViewHolder(View itemView) {

        super(itemView);

    }


    /**
     * The child item has no fields, so there is nothing to bind.
     */
    @Override
    public void bind(Object object, int position) {

    }
}
