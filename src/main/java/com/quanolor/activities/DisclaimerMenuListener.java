/*
 * Handles the drawer's disclaimer item: starts DisclaimerActivity from the main activity, then
 * closes the left drawer so it is shut on return.
 */
package com.quanolor.activities;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

class DisclaimerMenuListener implements View.OnClickListener {
    final MainActivity mainActivity;

    DisclaimerMenuListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        mainActivity.startActivity(new Intent(mainActivity, DisclaimerActivity.class));
        mainActivity.drawerLayout.closeDrawer(Gravity.LEFT);
    }
}
