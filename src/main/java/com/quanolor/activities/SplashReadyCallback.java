/*
 * When music loading ends, clears fetchingMusic and opens the main screen if the genre list has
 * arrived, the splash is ready and no launch is underway.
 */
package com.quanolor.activities;

import com.quanolor.api.MusicLoadTask;

class SplashReadyCallback implements MusicLoadTask.OnTaskFinishedListener {

    final Splash splash;

    SplashReadyCallback(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onFinished() {
        splash.fetchingMusic = false;
        if(splash.genreListReceived && splash.mainReady && !splash.launchingMain) {
            splash.openMainActivity();
        }
    }
}
