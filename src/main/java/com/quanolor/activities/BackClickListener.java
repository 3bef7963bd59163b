/*
 * Logs a back press at level 11 under the browse screen's tag, then hands it to that activity's
 * own back handling.
 */
package com.quanolor.activities;

import android.view.View;

import com.quanolor.log.Logger;

class BackClickListener implements View.OnClickListener {

    final BrowseListActivity browseActivity;

    BackClickListener(BrowseListActivity browseActivity) {
        this.browseActivity = browseActivity;
    }

    @Override
    public void onClick(View v) {
        Logger.log(BrowseListActivity.TAG, "--Back Pressed--", 11);
        browseActivity.onBackPressed();
    }
}
