/*
 * Handles the rate dialog's later button. It tracks the choice, closes the dialog and finishes the
 * activity without touching no_back_dialog, unlike the other two buttons.
 */
package com.quanolor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class RateLaterListener implements View.OnClickListener {

    final Dialog dialog;

    final Activity activity;

    RateLaterListener(final Dialog dialog, final Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        AppUtils.trackEvent("category_rate_dialog", "action_dialog_later", null, 0L);
        dialog.dismiss();
        activity.finish();
    }
}
