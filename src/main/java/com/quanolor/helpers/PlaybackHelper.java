/*
 * init checks MusicStore and calls refresh only when no local music is stored. refresh executes a
 * new MusicLoadTask on the shared MusicRetriever on every call.
 */
package com.quanolor.helpers;

import android.app.Activity;

import com.quanolor.api.MusicLoadTask;
import com.quanolor.log.Logger;
import com.quanolor.storage.MusicStore;

/**
 * Keeps the local music library that the music tabs play from loaded while the home screen is
 * shown: init loads it when no scan result is stored yet, refresh tries the scan again (the
 * retriever does nothing once a scan has succeeded).
 */
public class PlaybackHelper {

    private static final String TAG = "PlaybackHelper";

    private final Activity activity;

    public PlaybackHelper(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        if (MusicStore.getLocalMusic() == null) {
            refresh();
        }
    }

    public void refresh() {
        // The activity is used only for its class name in this log line.
        Logger.log(TAG, "Loading local music for " + activity.getClass().getSimpleName(), 11);
        new MusicLoadTask(MusicRetriever.getInstance(), null).execute();
    }
}
