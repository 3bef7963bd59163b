/*
 * A click handler that opens BrowseListActivity for playlists. It passes MusicCategories.PLAYLIST
 * under "music-filter", the same key SongListFragment arguments use.
 */
package com.quanolor.activities;

import android.content.Intent;
import android.view.View;

import com.quanolor.helpers.MusicCategories;

class PlaylistClickListener implements View.OnClickListener
{
	final RadioStationPlayActivity activity;
	PlaylistClickListener(RadioStationPlayActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, BrowseListActivity.class);
		intent.putExtra("music-filter", MusicCategories.PLAYLIST);
		activity.startActivity(intent);
	}
}
