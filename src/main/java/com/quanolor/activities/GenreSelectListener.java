package com.quanolor.activities;

import android.view.View;

/**
 * Opens Favourites: -1 selects no genre, unlike the 0-based child positions.
 */
class GenreSelectListener implements View.OnClickListener {
    final MainActivity mainActivity;

    GenreSelectListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        mainActivity.selectPosition(-1);
    }
}
