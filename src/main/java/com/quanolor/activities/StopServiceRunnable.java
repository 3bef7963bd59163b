/*
 * A Runnable that stops AudioService through the application context. That context outlives the
 * activity, so the stop still works if it runs after the activity has finished.
 */
package com.quanolor.activities;

import android.content.Intent;

import com.quanolor.services.AudioService;

class StopServiceRunnable implements Runnable
{
	final RadioStationPlayActivity activity;
	StopServiceRunnable(RadioStationPlayActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.getApplicationContext().stopService(new Intent(activity.getApplicationContext(),
				AudioService.class));
	}
}
