/*
 * A Runnable whose run() only calls startPlayback on the given RadioStationPlayActivity.
 */
package com.quanolor.activities;

class ProgressUpdateRunnable implements Runnable{
	final RadioStationPlayActivity activity;
		ProgressUpdateRunnable(RadioStationPlayActivity activity)
		{
			super();
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.startPlayback();
		}
	}
