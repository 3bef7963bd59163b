/*
 * Runs the action carried by the main activity's current intent once a confirm dialog is accepted.
 * The action extra is mapped to a PushActionEnum. Go-pro opens the ads-free dialog, link opens the
 * link extra in a viewer, and share sends the app's share message with its graphic.
 */
package com.quanolor.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.quanolor.log.Logger;
import com.quanolor.model.PushActionEnum;
import com.quanolor.utils.AppUtils;
import com.quanolor.utils.DialogHelper;
import com.quanolor.utils.ShareHelper;
import com.quanolor.utils.StringUtils;

class PushActionHandler implements DialogHelper.ConfirmCallback {

    final MainActivity mainActivity;

    PushActionHandler(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onConfirm() {
        // Without an action extra, the confirmation does nothing.
        if(mainActivity.currentIntent.getStringExtra("action") != null) {
            PushActionEnum action = PushActionEnum
                    .fromAction(mainActivity.currentIntent.getStringExtra("action"));
            switch (action) {
                case GO_PRO:
                    mainActivity.openAdsFreeDialog();
                    break;
                case LINK:
                    String link = mainActivity.currentIntent.getStringExtra("link");
                    // Empty or missing links are skipped and never reach Uri.parse.
                    if (!StringUtils.isEmpty(link)) {
                        try {
                            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(link)));
                        } catch (ActivityNotFoundException e) {
                            Logger.log("QuanoLorMainActivity", "Wireless settings activity not found",
                                    21);
                            e.printStackTrace();
                            mainActivity.finish();
                        }
                    }
                    break;
                case SHARE:
                    final ShareHelper.ShareIntentBuilder builder = mainActivity.buildShareMessage();
                    // The share graphic goes along as a resource URI together with the built
                    // message.
                    final Uri uri = AppUtils.getResourceUri(mainActivity, R.drawable.ic_share_graphic);
                    ShareHelper.share(builder, mainActivity, uri);
                    break;
                // Any other action value is ignored.
                default:
                    break;
            }

        }
    }
}
