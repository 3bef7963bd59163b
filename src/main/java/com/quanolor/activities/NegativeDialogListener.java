/*
 * Passes a negative button click to the pending permission request's cancel method; the stored
 * splash field is not read here.
 */
package com.quanolor.activities;

import android.content.DialogInterface;

import permissions.dispatcher.PermissionRequest;

class NegativeDialogListener implements DialogInterface.OnClickListener {

    final Splash splash;
    final PermissionRequest callback;

    NegativeDialogListener(Splash splash, PermissionRequest callback) {
        this.splash = splash;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.cancel();
    }
}
