/*
 * Ties loading events to the main activity's progress indicator, showing it when a load starts and
 * hiding it when one finishes.
 */
package com.quanolor.activities;

import com.quanolor.helpers.BrowseCallbacks;

class DrawerCallback implements BrowseCallbacks.BrowseCallbackListener {
    final MainActivity mainActivity;

    DrawerCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onLoadFinished() {
        mainActivity.uiHelper.hideProgress();
    }

    @Override
    public void onLoadStarted() {
        mainActivity.uiHelper.showProgress();
    }
}
