/*
 * Calls openLanguages on the fragment's activity for every click; that activity must be a
 * MainActivity or the cast throws.
 */
package com.quanolor.fragments;

import android.view.View;

import com.quanolor.activities.MainActivity;

class FabClickListener implements View.OnClickListener {
    final HomeFragment fragment;

    FabClickListener(HomeFragment fragment) {

        this.fragment=fragment;
    }

    @Override
    public void onClick(View v) {
        ((MainActivity) fragment.getActivity()).openLanguages();
    }
}
