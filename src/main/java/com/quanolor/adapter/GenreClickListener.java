/*
 * Click handler for one genre row of ArtistAdapter: it keeps the adapter, the genre and the row's
 * view holder, and on a tap passes the genre and the holder's image view to the fragment.
 */
package com.quanolor.adapter;

import android.view.View;

import com.quanolor.fragments.GenresFragment;
import com.quanolor.model.GenreRecord;

class GenreClickListener implements View.OnClickListener
{
    final ArtistAdapter owner;
    final GenreRecord genre;
    final ArtistAdapter.ArtistViewHolder viewHolder;

    GenreClickListener(final ArtistAdapter owner,
                         final GenreRecord genre,
                         final ArtistAdapter.ArtistViewHolder viewHolder)
    {
        this.owner = owner;
        this.genre = genre;
        this.viewHolder = viewHolder;
    }
    /**
     * The adapter's fragment is cast to GenresFragment, so this listener only works when the
     * adapter was built for that fragment type.
     */
    public void onClick(final View view)
    {
        ((GenresFragment) owner.fragment).openGenre(genre, viewHolder.image);
    }
}
