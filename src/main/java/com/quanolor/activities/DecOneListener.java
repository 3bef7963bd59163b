/*
 * Click listener bound to one SetTimeDialog that lowers its timeSeekBar by a single step.
 */
package com.quanolor.activities;

import android.view.View;

/**
 * Moves the sleep timer seek bar down by 1, stopping at 0.
 */
class DecOneListener implements View.OnClickListener {

    final SetTimeDialog dialog;

    DecOneListener(SetTimeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // incrementProgressBy clamps to the bar's range, so clicks at 0 leave the progress
        // unchanged.
        dialog.timeSeekBar.incrementProgressBy(-1);
    }
}
