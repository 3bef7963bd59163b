package com.quanolor.activities;

import android.content.DialogInterface;

import permissions.dispatcher.PermissionRequest;

/**
 * Handles a button on the permission dialog by going on with the pending request.
 */
class PositiveDialogListener implements DialogInterface.OnClickListener {

    final Splash splash;
    final PermissionRequest callback;

    PositiveDialogListener(Splash splash, PermissionRequest callback) {
        this.splash = splash;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.proceed();
    }
}
