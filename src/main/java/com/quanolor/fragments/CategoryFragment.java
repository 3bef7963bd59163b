/*
 * Fills the radio list with the songs of the genre named by the "catagory" argument.
 */
package com.quanolor.fragments;

import com.quanolor.storage.MusicStore;

public class CategoryFragment extends RadioListFragment{

    @Override
    protected void loadRadioList() {
        radios = MusicStore.getGenrewiseSongs(getArguments().getString("catagory"));
    }
}
