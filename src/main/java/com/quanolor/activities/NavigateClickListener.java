package com.quanolor.activities;

import android.view.View;

/**
 * Opens the home screen: every click forwards -2, whichever view was clicked.
 */
class NavigateClickListener implements View.OnClickListener {

    final MainActivity activity;

    NavigateClickListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectPosition(-2);
    }
}
