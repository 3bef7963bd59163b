/*
 * Opens the category screen for a tapped genre: the position indexes the home fragment's genres
 * list, and that genre's name goes to MainActivity.openCategory.
 */
package com.quanolor.fragments;

import android.view.View;

import com.quanolor.activities.MainActivity;
import com.quanolor.adapter.GenreAdapter;

class GenreClickListener implements GenreAdapter.OnGenreClickListener {
    final HomeFragment fragment;

    GenreClickListener(HomeFragment fragment) {

        this.fragment=fragment;
    }

    @Override
    public void onGenreClick(int position, View view) {

        ((MainActivity) fragment.getActivity()).openCategory(fragment.genres.get(position).getName());

    }
}
