/*
 * Keeps the dialog's minutes text in step with the seek bar, showing progress plus one so the
 * label matches the minutes ConfirmTimerListener returns.
 */
package com.quanolor.activities;

import android.widget.SeekBar;

class SeekBarLabelListener implements SeekBar.OnSeekBarChangeListener {

    final SetTimeDialog dialog;

    SeekBarLabelListener(SetTimeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        dialog.minutesText.setText(String.format(dialog.getResources().getString(R.string.x_minutes),
                Integer.toString(progress + 1)));
    }

    /**
     * Touch start and touch stop need no handling.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
