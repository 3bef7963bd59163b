/*
 * Clears the sleep timer from the set-time dialog and closes it, returning a minutes value of 0 in
 * the result intent.
 */
package com.quanolor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanolor.utils.AppUtils;

class ClearTimerListener implements View.OnClickListener {

    final SetTimeDialog dialog;

    ClearTimerListener(SetTimeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppUtils.trackEvent("category_set_sleep_timer", "action_sleep_timer_started"
                , "label_sleep_timer_value", dialog.stopMinutes);

        dialog.cancelSleepTimer();

        Bundle bundle = new Bundle();
        bundle.putInt("minutes", 0);
        Intent intent = new Intent();
        intent.putExtras(bundle);

        // ConfirmTimerListener uses the same result code 0, so only the minutes extra tells a
        // cleared timer from a set one.
        dialog.setResult(0, intent);
        dialog.finish();
    }
}
