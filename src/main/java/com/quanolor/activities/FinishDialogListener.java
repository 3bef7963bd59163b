/*
 * Closes the splash activity when this dialog button is clicked; the dialog and the button index
 * are ignored.
 */
package com.quanolor.activities;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {

    final Splash splash;

    FinishDialogListener(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        splash.finish();
    }
}
