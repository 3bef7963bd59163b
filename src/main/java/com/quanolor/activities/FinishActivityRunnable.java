/*
 * A Runnable that closes the given RadioStationPlayActivity by calling finish() when it is run.
 */
package com.quanolor.activities;

class FinishActivityRunnable implements Runnable
{
	final RadioStationPlayActivity activity;
	FinishActivityRunnable(RadioStationPlayActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void run() { activity.finish(); }
}
