/*
 * Marks the splash ready, then opens the main screen if genres have arrived, music fetching is
 * done and no launch has started.
 */
package com.quanolor.activities;

class SplashTimeoutTask implements Runnable {

    final Splash splash;

    SplashTimeoutTask(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        splash.mainReady = true;
        if(splash.genreListReceived && !splash.fetchingMusic && !splash.launchingMain) {
            splash.openMainActivity();
        }
    }
}
