/*
 * Confirms the sleep timer chosen on the set-time dialog, tracks it, and returns it in minutes
 * through the dialog's result intent before closing.
 */
package com.quanolor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanolor.utils.AppUtils;

class ConfirmTimerListener implements View.OnClickListener {
    final SetTimeDialog dialog;

    ConfirmTimerListener(SetTimeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Seek bar progress starts at 0, so one is added: progress 0 gives 1 minute and progress
        // 29 gives 30.
        int minutes = dialog.timeSeekBar.getProgress() + 1;
        AppUtils.trackEvent("category_set_sleep_timer", "action_sleep_timer_started"
                , "label_sleep_timer_value", minutes);
        Bundle bundle = new Bundle();
        bundle.putInt("minutes", minutes);
        Intent intent = new Intent();
        intent.putExtras(bundle);

        dialog.setResult(0, intent);
        dialog.finish();
    }
}
