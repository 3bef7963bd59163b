/*
 * Plays a tapped radio. The click position indexes the fragment's radios list, and that entry goes
 * to MainActivity.playSearchResult along with the fragment's "catagory" argument. The fragment
 * must have arguments or this throws.
 */
package com.quanolor.fragments;

import android.widget.ImageView;

import com.quanolor.activities.MainActivity;
import com.quanolor.adapter.RadioAdapter;
import com.quanolor.log.Logger;

class RadioClickListener implements RadioAdapter.OnItemClickListener {
    final RadioListFragment fragment;

    RadioClickListener(RadioListFragment fragment) {

        this.fragment=fragment;
    }

    @Override
    public void onItemClick(int position, ImageView view) {
        Logger.log(this.fragment.tag,"On click item "+position,11);
        ((MainActivity) fragment.getActivity()).playSearchResult(fragment.radios.get(position),this.fragment.getArguments().getString("catagory") );

    }
}
