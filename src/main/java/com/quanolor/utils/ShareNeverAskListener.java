/*
 * Handles the share dialog's never-ask button. It stores no_share_dialog as true and closes the
 * dialog and MainActivity without sharing.
 */
package com.quanolor.utils;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import com.quanolor.activities.MainActivity;

final class ShareNeverAskListener implements View.OnClickListener {

    final SharedPreferences preferences;

    final Dialog dialog;

    final MainActivity activity;

    ShareNeverAskListener(final SharedPreferences preferences,
                          final Dialog dialog, final MainActivity activity) {
        this.preferences = preferences;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // Unlike the rate version, this commits the flag before tracking the event, so the flag is
        // saved even if tracking throws.
        final SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putBoolean("no_share_dialog", true);
        prefsEditor.commit();
        AppUtils.trackEvent("category_share_dialog", "action_dialog_never_ask", null, 0L);
        dialog.dismiss();
        activity.finish();
    }
}
