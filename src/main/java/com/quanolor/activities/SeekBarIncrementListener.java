/*
 * Moves the sleep timer seek bar up by five without passing its maximum: with a max of 119,
 * progress 117 becomes 119 rather than 122.
 */
package com.quanolor.activities;

import android.view.View;

class SeekBarIncrementListener implements View.OnClickListener {

    final SetTimeDialog dialog;

    SeekBarIncrementListener(SetTimeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(dialog.timeSeekBar.getProgress() + 5 <= dialog.timeSeekBar.getMax()) {
            dialog.timeSeekBar.setProgress(dialog.timeSeekBar.getProgress() + 5);
        } else {
            dialog.timeSeekBar.setProgress(dialog.timeSeekBar.getMax());
        }
    }
}
