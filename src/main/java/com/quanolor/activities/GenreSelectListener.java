package com.quanolor.activities;

import android.view.View;

/**
 * Passing -1 selects no specific genre, unlike the 0-based child positions.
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
