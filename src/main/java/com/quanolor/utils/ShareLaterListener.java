/*
 * Handles the share dialog's later button. It tracks the choice, closes the dialog and finishes
 * MainActivity without setting no_share_dialog.
 */
package com.quanolor.utils;

import android.app.Dialog;
import android.view.View;

import com.quanolor.activities.MainActivity;

final class ShareLaterListener implements View.OnClickListener {

    final Dialog dialog;

    final MainActivity activity;

    ShareLaterListener(final Dialog dialog, final MainActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        AppUtils.trackEvent("category_share_dialog", "action_dialog_later", null, 0L);
        dialog.dismiss();
        activity.finish();
    }
}
