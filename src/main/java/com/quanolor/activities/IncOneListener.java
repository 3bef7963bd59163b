/*
 * Click listener bound to one SetTimeDialog that raises its timeSeekBar by a single step.
 */
package com.quanolor.activities;

import android.view.View;

/**
 * Moves the sleep timer seek bar up by 1, stopping at its max.
 */
class IncOneListener implements View.OnClickListener {

    final SetTimeDialog dialog;

    IncOneListener(SetTimeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // incrementProgressBy clamps to the bar's range, so clicks at the max leave the progress
        // unchanged.
        dialog.timeSeekBar.incrementProgressBy(1);
    }
}
