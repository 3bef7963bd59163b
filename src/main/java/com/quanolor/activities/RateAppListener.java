/*
 * Handles the drawer's rate-app item: tracks the tap, opens the app's store page through an
 * ACTION_VIEW intent, and closes the left drawer.
 */
package com.quanolor.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import com.quanolor.utils.AppUtils;

class RateAppListener implements View.OnClickListener {
    final MainActivity mainActivity;

    RateAppListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.trackEvent("category_side_navigation"
                , "action_rate_app", null, 0);
        Intent rateApp = new Intent(Intent.ACTION_VIEW);
        // Store channel is fixed at build time
        if("GOOGLE_PLAY".equals("AMAZON")) {
            rateApp.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.quanolor.activities"));
        } else {
            rateApp.setData(Uri.parse("market://details?id=com.quanolor.activities"));
        }

        // If no activity can handle the store URI, the exception is printed and the drawer still
        // closes.
        try {
            mainActivity.startActivity(rateApp);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

        mainActivity.drawerLayout.closeDrawer(Gravity.LEFT);
    }
}
