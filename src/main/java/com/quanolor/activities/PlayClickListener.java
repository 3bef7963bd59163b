/*
 * Replays the audio that MusicStore reports as playing through the activity, or shows a long toast
 * when there is none, and closes the left drawer either way.
 */
package com.quanolor.activities;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.quanolor.model.Audio;
import com.quanolor.storage.MusicStore;

class PlayClickListener implements View.OnClickListener {

    final MainActivity activity;

    PlayClickListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Audio playingAudio = MusicStore.getPlayingAudio();
        if (playingAudio != null)
            activity.playAudio(playingAudio);
        else
            Toast.makeText(activity, activity.getString(R.string.no_radio_data_present), Toast.LENGTH_LONG).show();

        activity.drawerLayout.closeDrawer(Gravity.LEFT);
    }
}
