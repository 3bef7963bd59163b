/*
 * On accept, dismisses the disclaimer dialog and stores isDisclaimerShown as true in the main
 * activity's preferences, so the disclaimer counts as seen.
 */
package com.quanolor.activities;

import android.content.DialogInterface;

class DisclaimerAcceptListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    DisclaimerAcceptListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        mainActivity.preferences.putPreference("isDisclaimerShown", true);
    }
}
