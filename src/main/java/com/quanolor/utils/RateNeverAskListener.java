/*
 * Handles the rate dialog's never-ask button. It tracks the choice, sets no_back_dialog to true in
 * the shared prefs file, and closes the dialog and the activity without opening the store.
 */
package com.quanolor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class RateNeverAskListener implements View.OnClickListener {

    final SharedPreferences preferences;

    final Dialog dialog;

    final Activity activity;

    RateNeverAskListener(final SharedPreferences preferences,
                         final Dialog dialog, final Activity activity) {
        this.preferences = preferences;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        AppUtils.trackEvent("category_rate_dialog", "action_dialog_never_ask", null, 0L);
        // This writes the same flag as RateCompleteListener, so the two buttons differ only in the
        // tracked action name and the store launch.
        final SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putBoolean("no_back_dialog", true);
        prefsEditor.commit();
        dialog.dismiss();
        activity.finish();
    }
}
