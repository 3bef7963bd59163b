/*
 * Moves the sleep timer seek bar down by five and stops at zero: progress 3 becomes 0 rather than
 * going negative.
 */
package com.quanolor.activities;

import android.view.View;

class SeekBarDecrementListener implements View.OnClickListener {

    final SetTimeDialog dialog;

    SeekBarDecrementListener(SetTimeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(dialog.timeSeekBar.getProgress() - 5 >= 0) {
            dialog.timeSeekBar.setProgress(dialog.timeSeekBar.getProgress() - 5);
        } else {
            dialog.timeSeekBar.setProgress(0);
        }
    }
}
