/*
 * Sends a click on its view to the main activity's back handling, the same path a hardware back
 * press takes.
 */
package com.quanolor.activities;

import android.view.View;

class NavigationBackListener implements View.OnClickListener {

    final MainActivity mainActivity;

    NavigationBackListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        mainActivity.onBackPressed();
    }
}
