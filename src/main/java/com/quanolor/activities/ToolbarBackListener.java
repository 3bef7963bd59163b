/*
 * Sends toolbar back clicks to the main activity's onBackPressed, so they follow the same path as
 * the system back key.
 */
package com.quanolor.activities;

import android.view.View;

class ToolbarBackListener implements View.OnClickListener {

    final MainActivity mainActivity;

    ToolbarBackListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        mainActivity.onBackPressed();
    }
}
