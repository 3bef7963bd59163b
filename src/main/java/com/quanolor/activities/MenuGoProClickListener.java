/*
 * Opens the main activity's ads-free purchase dialog when the go-pro menu view is clicked.
 */
package com.quanolor.activities;

import android.view.View;

class MenuGoProClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    MenuGoProClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        mainActivity.openAdsFreeDialog();
    }
}
