/*
 * Connects RadioStationPlayActivity to AudioService. When the service is bound it stores the
 * service on the activity and runs the one action that was queued in pendingAction. Codes 1 to 6
 * mean resume after a call, pause for a call, pause for off-hook, start playback, prepare the song
 * and restart playback. Each case sets pendingAction back to 0 before it acts.
 */
package com.quanolor.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quanolor.services.AudioService;

class PlaybackServiceConnection implements ServiceConnection {
	final RadioStationPlayActivity activity;
	PlaybackServiceConnection(RadioStationPlayActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName arg0, IBinder arg1) {
		AudioService.AudioServiceBinder binder = (AudioService.AudioServiceBinder) arg1;
		activity.audioService = binder.getService();
		// run the action that was requested before the service was bound
		switch (activity.pendingAction) {
			case 1:
				activity.pendingAction = 0;
				activity.audioService.resumeAfterCall();
				break;
			case 2:
				activity.pendingAction = 0;
				activity.audioService.pauseForCall();
				break;
			case 3:
				activity.pendingAction = 0;
				activity.audioService.pauseForOffhook();
				break;
			case 4:
				activity.pendingAction = 0;
				activity.startPlayback();
				break;
			case 5:
				activity.pendingAction = 0;
				activity.prepareSong(true);
				break;
			case 6:
				activity.pendingAction = 0;
				activity.restartPlayback();
				break;
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {

	}
}
