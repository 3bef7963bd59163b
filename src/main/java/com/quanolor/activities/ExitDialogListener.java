/*
 * Finishes the splash activity when the dialog button is pressed, whichever button index arrives.
 */
package com.quanolor.activities;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

    final Splash splash;

    ExitDialogListener(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        splash.finish();
    }
}
