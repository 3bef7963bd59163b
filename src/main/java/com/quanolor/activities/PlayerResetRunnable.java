/*
 * A Runnable that calls restartPlayback on the given RadioStationPlayActivity when it is run.
 */
package com.quanolor.activities;

class PlayerResetRunnable implements Runnable {
	final RadioStationPlayActivity activity;
	PlayerResetRunnable(RadioStationPlayActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.restartPlayback();
	}
}
