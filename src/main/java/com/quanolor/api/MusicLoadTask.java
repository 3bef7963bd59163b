/*
 * Runs MusicRetriever.loadFromMediaStore on a background thread, then calls the optional
 * OnTaskFinishedListener on the main thread once loading returns. The task yields no result, and
 * with a null listener nobody is told.
 */
package com.quanolor.api;

import android.os.AsyncTask;

import com.quanolor.helpers.MusicRetriever;

public class MusicLoadTask extends AsyncTask<Void, Void, Void> {

	OnTaskFinishedListener listener;
	MusicRetriever musicRetriever;

	public MusicLoadTask(MusicRetriever pMusicRetriever, OnTaskFinishedListener pListener) {
		musicRetriever = pMusicRetriever;
		listener = pListener;
	}

	@Override
	protected Void doInBackground(Void... voids) {
		musicRetriever.loadFromMediaStore();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		notifyFinished(result);
	}

	protected void notifyFinished(Void result) {
		if (listener != null)
			listener.onFinished();
	}

	public interface OnTaskFinishedListener {
		void onFinished();
	}
}
