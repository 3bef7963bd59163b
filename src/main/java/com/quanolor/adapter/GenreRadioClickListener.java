/*
 * Passes a station tap in a genre row on to that row's holder and drops the station position, so
 * the genre listener gets the row position and the station's logo view.
 */
package com.quanolor.adapter;

import android.widget.ImageView;

/**
 * A station tap in a home row opens that row's genre, like a tap on the row itself.
 */
class GenreRadioClickListener implements RadioAdapter.OnItemClickListener {
    final GenreAdapter.GenreViewHolder holder;

    GenreRadioClickListener(GenreAdapter.GenreViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onItemClick(int position, ImageView v) {
        holder.onClick(v);
    }
}
