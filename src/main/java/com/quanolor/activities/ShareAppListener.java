/*
 * Handles the drawer's share item: tracks the tap, shares the main activity's share message with
 * the share graphic's resource URI, then closes the left drawer.
 */
package com.quanolor.activities;

import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import com.quanolor.utils.AppUtils;
import com.quanolor.utils.ShareHelper;

class ShareAppListener implements View.OnClickListener {
    final MainActivity mainActivity;

    ShareAppListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.trackEvent("category_side_navigation"
                , "action_sidenav_share", null, 0);

        // Uses the same builder and graphic as the push share action, so both shares come out
        // alike.
        ShareHelper.ShareIntentBuilder builder = mainActivity.buildShareMessage();
        final Uri uri = AppUtils.getResourceUri(mainActivity, R.drawable.ic_share_graphic);

        ShareHelper.share(builder, mainActivity, uri);

        mainActivity.drawerLayout.closeDrawer(Gravity.LEFT);
    }
}
