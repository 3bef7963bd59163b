/*
 * Handles the rate dialog's complete button. It records an analytics event, stores no_back_dialog
 * as true, tries to open the app's store listing, and then closes the dialog and finishes the
 * activity.
 */
package com.quanolor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

final class RateCompleteListener implements View.OnClickListener {

    final SharedPreferences preferences;

    final Activity activity;

    final Dialog dialog;

    RateCompleteListener(final SharedPreferences preferences,
                         final Activity activity, final Dialog dialog) {
        this.preferences = preferences;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        AppUtils.trackEvent("category_rate_dialog", "action_dialog_ok", null, 0L);
        // commit writes synchronously and runs before the store launch, so the flag is saved even
        // if the launch fails.
        final SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putBoolean("no_back_dialog", true);
        prefsEditor.commit();
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        if ("GOOGLE_PLAY".equals("AMAZON"))
            intent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.quanolor.activities"));
        else
            intent.setData(Uri.parse("market://details?id=com.quanolor.activities"));
        // With no app to handle the intent, startActivity throws ActivityNotFoundException; the
        // exception is caught and printed so that dismiss and finish still run.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        dialog.dismiss();
        activity.finish();
    }
}
