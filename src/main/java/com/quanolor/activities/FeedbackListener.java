/*
 * Handles the drawer's feedback item by starting the feedback email through AppUtils, then closing
 * the main activity's left drawer.
 */
package com.quanolor.activities;

import android.view.Gravity;
import android.view.View;

import com.quanolor.utils.AppUtils;

class FeedbackListener implements View.OnClickListener {
    final MainActivity mainActivity;

    FeedbackListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.sendFeedbackEmail(mainActivity);
        mainActivity.drawerLayout.closeDrawer(Gravity.LEFT);
    }
}
