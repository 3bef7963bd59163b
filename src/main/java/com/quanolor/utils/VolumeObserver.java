/*
 * A ContentObserver that reports changes in the music stream volume to its owning activity. The
 * constructor records the current volume. Each onChange reads the volume again, stores the new
 * value and calls the listener only when the value has changed.
 */
package com.quanolor.utils;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

public class VolumeObserver extends ContentObserver {
	Context context;
	VolumeListener listener;
	int lastVolume;

	public interface VolumeListener {
		public void onVolumeChanged(int currentVolume);
	}

	public VolumeObserver(Activity context, Handler handler) {
		super(handler);
		this.context = context;
		// The activity must implement VolumeListener; otherwise this cast throws
		// ClassCastException.
		listener = (VolumeListener) context;
		AudioManager audio = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		lastVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public boolean deliverSelfNotifications() {
		return super.deliverSelfNotifications();
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// For example, a stored 7 and a current 5 give 2, a drop, while a stored 5 and a current 8
		// give -3, a rise. Either way lastVolume takes the new value; a notification that leaves
		// the volume unchanged gives 0 and no callback.
		int amountVolumeChanged = lastVolume - currentVolume;
		if (amountVolumeChanged > 0) {
			//decreased volume
			lastVolume = currentVolume;
		} else if (amountVolumeChanged < 0) {
			//increased volume
			lastVolume = currentVolume;
		}
		if (listener != null && amountVolumeChanged != 0)
			listener.onVolumeChanged(currentVolume);
	}
}
