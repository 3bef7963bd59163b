/*
 * Seeks the player when the user releases the progress bar. It stores the new position in
 * MusicStore's PlayingMetadata, shows it as mm:ss in the current time label and asks the bound
 * service to seek. Nothing happens while the user is dragging or when no service is bound.
 */
package com.quanolor.activities;

import android.widget.SeekBar;
import android.widget.TextView;

import com.quanolor.model.PlayingMetadata;
import com.quanolor.storage.MusicStore;

import java.util.concurrent.TimeUnit;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final RadioStationPlayActivity activity;
	ProgressSeekListener(RadioStationPlayActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		if (activity.audioService != null) {
			PlayingMetadata playingMetadata = MusicStore.getPlayingMetadata();
			// If no metadata is stored yet, a new record is made with the service's total
			// duration, so the stored record has both values.
			if (playingMetadata != null) {
				playingMetadata.setCurrentDuration(progress);
				MusicStore.setPlayingMetadata(playingMetadata);
			} else {
				playingMetadata = new PlayingMetadata(seekBar.getProgress(),
						activity.audioService.getDuration());
				MusicStore.setPlayingMetadata(playingMetadata);
			}
			TextView currentTimeLabel = activity.currentTimeLabel;
			// Progress is read as milliseconds. For example, 125000 gives 2 minutes and 125 − 120
			// = 5 seconds, shown as 02:05.
			currentTimeLabel.setText(String
					.format("%02d:%02d",
							TimeUnit.MILLISECONDS.toMinutes(progress),
							TimeUnit.MILLISECONDS.toSeconds(progress)
									- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes(progress))));
			activity.audioService.seekTo(progress);
		}
	}
}
