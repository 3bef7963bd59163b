/*
 * Cancels the pending permission request when the rationale dialog's negative button is clicked,
 * and leaves the fallback path to the request itself.
 */
package com.quanolor.activities;

import android.content.DialogInterface;

import permissions.dispatcher.PermissionRequest;

class NegativeRationaleListener implements DialogInterface.OnClickListener {

    final Splash splash;
    final PermissionRequest callback;

    NegativeRationaleListener(Splash splash, PermissionRequest callback) {
        this.splash = splash;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.cancel();
    }
}
