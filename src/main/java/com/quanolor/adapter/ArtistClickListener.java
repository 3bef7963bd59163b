/*
 * Click handler for one artist row: it keeps the adapter, the artist and the row's view holder,
 * and on a tap passes the artist and the holder's image view to the adapter's fragment.
 */
package com.quanolor.adapter;

import android.view.View;

import com.quanolor.fragments.ArtistListFragment;
import com.quanolor.model.ArtistRecord;

class ArtistClickListener implements View.OnClickListener
{
	final ArtistAdapter owner;
	final ArtistRecord artist;
	final ArtistAdapter.ArtistViewHolder viewHolder;

	ArtistClickListener(final ArtistAdapter owner,
						final ArtistRecord artist,
						final ArtistAdapter.ArtistViewHolder viewHolder)
	{
		this.owner = owner;
		this.artist = artist;
		this.viewHolder = viewHolder;
	}
	/**
	 * The adapter's fragment is cast to ArtistListFragment, so a fragment of any other type throws
	 * ClassCastException here.
	 */
	public void onClick(final View view)
	{
		((ArtistListFragment) owner.fragment).openArtist(artist, viewHolder.image);
	}
}
