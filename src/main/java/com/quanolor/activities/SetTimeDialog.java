/*
 * Lets the user pick a sleep-timer length in a dialog-style activity with a transparent window,
 * using a seek bar and plus or minus one and five minute buttons. It starts from the "minutes"
 * extra and from the stop minutes stored in preferences, and the label shows both when a timer is
 * already set. Button and seek-bar handling lives in separate listener classes; cancelSleepTimer
 * cancels the pending stop-music alarm and resets the stored timer state.
 */
package com.quanolor.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanolor.preferences.AppPreferences;
import com.quanolor.receivers.StopMusicReceiver;

public class SetTimeDialog extends Activity {

    private Button stopButton;
    private Button setButton;
    private Button incOneButton;
    private Button decOneButton;
    private Button incFiveButton;
    private Button decFiveButton;
    TextView minutesText;
    SeekBar timeSeekBar;
    /**
     * Stored stop minutes; a value above zero means a timer is set and switches the label format.
     */
    int stopMinutes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_time_dialog);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Initialize components
        incOneButton = findViewById(R.id.ButtonInc1);
        decOneButton = findViewById(R.id.ButtonDec1);
        incFiveButton = findViewById(R.id.ButtonInc5);
        decFiveButton = findViewById(R.id.ButtonDec5);

        setButton = findViewById(R.id.ButtonSet);
        stopButton = findViewById(R.id.ButtonStop);

        timeSeekBar = findViewById(R.id.SeekBar01);
        minutesText = findViewById(R.id.TextViewMinutes);

        stopMinutes = (Integer)AppPreferences.getInstance().getPreference("intent_extra_stop_minutes", 0);
        Bundle bundle = getIntent().getExtras();
        // Assumes the intent has extras; a missing "minutes" key reads as 0.
        int minutes = bundle.getInt("minutes");
        String minutesString;
        if (stopMinutes > 0) {
            // The running-timer format takes two arguments, the chosen minutes and the stored stop
            // minutes.
            minutesString = String.format(getResources().getString(R.string.x_minutes_left), Integer.toString(minutes), Integer.toString(stopMinutes));
        } else {
            minutesString = String.format(getResources().getString(R.string.x_minutes), Integer.toString(minutes));
        }

        minutesText.setText(minutesString);
        // The progress is minutes minus one, so 1 minute maps to position 0 and 30 minutes to 29.
        timeSeekBar.setProgress(minutes-1);

        decOneButton.setOnClickListener(new DecOneListener(this));
        decFiveButton.setOnClickListener(new SeekBarDecrementListener(this));
        incOneButton.setOnClickListener(new IncOneListener(this));
        incFiveButton.setOnClickListener(new SeekBarIncrementListener(this));
        timeSeekBar.setOnSeekBarChangeListener(new SeekBarLabelListener(this));
        setButton.setOnClickListener(new ConfirmTimerListener(this));
        stopButton.setOnClickListener(new ClearTimerListener(this));
    }

    final void cancelSleepTimer () {
        Intent stopMusicIntent = new Intent(this, StopMusicReceiver.class);
        stopMusicIntent.putExtra("intent_extra_stop_minutes", 0);
        // PendingIntent matching ignores extras, so request code 0 and the receiver component find
        // the alarm's intent; FLAG_CANCEL_CURRENT cancels that intent before creating this one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, stopMusicIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // Removes any alarm whose intent matches this one.
        alarmManager.cancel(pendingIntent);
        // Both preferences are reset so the next dialog opens without a running timer.
        AppPreferences.getInstance().putPreference("is_sleep_timer_running", false);
        AppPreferences.getInstance().putPreference("intent_extra_stop_minutes", 0);
    }

}
