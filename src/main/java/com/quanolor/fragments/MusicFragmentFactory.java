/*
 * Maps a music category to a new fragment. The two song-list categories get a SongListFragment
 * whose arguments hold the category under "music-filter" and "Songs" under "filter-value". Any
 * category not listed returns null.
 */
package com.quanolor.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quanolor.helpers.MusicCategories;

public class MusicFragmentFactory {
	public static Fragment createFragment(MusicCategories category) {
		// A null category makes this switch throw NullPointerException.
		switch (category) {
		case ALBUMS:
			return new AlbumFragment();
		case ARTISTS:
			return new ArtistListFragment() ;
		case FOLDERS:
			return new FolderFragment();
		case GENRES:
			return new GenresFragment();
		case RECENTS:
			SongListFragment recentFragment = SongListFragment.newInstance();
        	// Each call builds its own Bundle, so returned fragments never share an arguments
        	// object.
        	Bundle recentsArgs = new Bundle();
        	recentsArgs.putSerializable("music-filter", MusicCategories.RECENTS);
        	recentsArgs.putSerializable("filter-value", "Songs");
        	recentFragment.setArguments(recentsArgs);
			return recentFragment; 
		case ALL_SONGS:
			SongListFragment songsListFragment = SongListFragment.newInstance();
        	Bundle allSongsArgs = new Bundle();
        	allSongsArgs.putSerializable("music-filter", MusicCategories.ALL_SONGS);
        	allSongsArgs.putSerializable("filter-value", "Songs");
        	songsListFragment.setArguments(allSongsArgs);
			return songsListFragment;
			
		default: 
			return null;
		}
		
	}
}
