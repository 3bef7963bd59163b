/*
 * Opens the system wireless settings from a button on a splash dialog.
 */
package com.quanolor.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.quanolor.log.Logger;

class WirelessSettingsListener implements DialogInterface.OnClickListener {

    final Splash splash;

    WirelessSettingsListener(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If no activity handles this settings action, the error is logged at level 21 and the
        // splash finishes instead of crashing.
        try {
            splash.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        } catch (ActivityNotFoundException e) {
            Logger.log(Splash.TAG, "Wireless settings activity not found",
                    21);
            e.printStackTrace();
            splash.finish();
        }
    }
}
