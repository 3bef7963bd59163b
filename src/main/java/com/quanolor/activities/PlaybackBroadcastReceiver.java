/*
 * Turns audio service broadcasts into updates on RadioStationPlayActivity, choosing the branch by
 * the intent's action string. Display, next and previous events reload the playing Audio from
 * MusicStore and refresh the UI. URL and player error events go to the activity's handlers. The
 * buffering pair shows or hides the progress bar. The audio ad action tells the bound service to
 * postpone starting.
 */
package com.quanolor.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quanolor.log.Logger;
import com.quanolor.model.AudioType;
import com.quanolor.otto.events.StringEvent;
import com.quanolor.otto.events.UrlReceiverEvent;
import com.quanolor.storage.MusicStore;

class PlaybackBroadcastReceiver extends BroadcastReceiver {

	final RadioStationPlayActivity activity;

	PlaybackBroadcastReceiver(RadioStationPlayActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {


		// The action is compared without a null check, so every intent this receiver gets must
		// carry an action.
		if (intent.getAction().equals("com.audioservice.displayevent")) {

			Logger.log(activity.TAG, "Broadcast started, UI change", 11);
			// Besides the shared refresh, the display event also hides the progress bar, which
			// ends any buffering indicator.
			activity.progressBar.setVisibility(View.INVISIBLE);
			activity.currentAudio=MusicStore.getPlayingAudio();
			activity.refreshUi();
		}
		else if(intent.getAction().equals("com.audioservice.urlbroadcast"))
		{
			// The extra under "event" must be a UrlReceiverEvent, or the cast fails.
			UrlReceiverEvent receiverEvent = (UrlReceiverEvent) intent.getSerializableExtra("event");

			activity.onUrlReceived(receiverEvent);
		}
		else if(intent.getAction().equals("com.audioservice.playnext"))
		{
			activity.currentAudio=MusicStore.getPlayingAudio();
			activity.refreshUi();
		}
		else if (intent.getAction().equals("com.audioservice.playprev"))
		{
			activity.currentAudio=MusicStore.getPlayingAudio();
			activity.refreshUi();
		}
		else if(intent.getAction().equals("com.audioservice.mediaplayererror"))
		{
			activity.onMediaPlayerErrorEvent(new StringEvent(activity.getString(R.string.server_not_working)));
		}
		else if (intent.getAction().equals("mixberry_playing_action"))
		{
			Logger.log(activity.TAG, "Radio play receiver Audio Ad play started ", 11);
			// If the service is not bound yet, the ad event is dropped.
			if (activity.audioService != null) {
				activity.audioService.postponeStart();
			}
		}
		else if(intent.getAction().equals("com.audioservice.buffering"))
		{
			// Only FM radio shows the buffering spinner. currentAudio must already be set when
			// this event arrives.
			if(activity.currentAudio.getType()==AudioType.FMRADIO)
			{
				activity.progressBar.setVisibility(View.VISIBLE);
			}
		}
		else if(intent.getAction().equals("com.audioservice.nobuffering"))
		{
			// Hiding does not depend on the audio type, so the spinner clears for any source.
			activity.progressBar.setVisibility(View.INVISIBLE);
		}
	}
}
