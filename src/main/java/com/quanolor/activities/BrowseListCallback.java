/*
 * Links browse loading events to the browse activity's progress indicator, which shows when a load
 * starts and hides when it finishes.
 */
package com.quanolor.activities;

import com.quanolor.helpers.BrowseCallbacks;

class BrowseListCallback implements BrowseCallbacks.BrowseCallbackListener {

    final BrowseListActivity browseActivity;

    BrowseListCallback(BrowseListActivity browseActivity) {
        this.browseActivity = browseActivity;
    }

    @Override
    public void onLoadFinished() {
        browseActivity.uiHelper.hideProgress();
    }

    @Override
    public void onLoadStarted() {
        browseActivity.uiHelper.showProgress();
    }
}
