/*
 * Handles the share dialog's complete button. It tracks the event, sets no_share_dialog, assembles
 * a link, caption and image for ShareHelper, shares, and then closes the dialog and the activity.
 */
package com.quanolor.utils;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.quanolor.activities.MainActivity;
import com.quanolor.activities.R;
import com.quanolor.model.UserDataDto;
import com.quanolor.storage.MusicStore;

final class ShareCompleteListener implements View.OnClickListener {

    final SharedPreferences preferences;

    final MainActivity activity;

    final Dialog dialog;

    ShareCompleteListener(final SharedPreferences preferences,
                          final MainActivity activity, final Dialog dialog) {
        this.preferences = preferences;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        AppUtils.trackEvent("category_share_dialog", "action_dialog_ok", null, 0L);
        final SharedPreferences.Editor prefsEditor = preferences.edit();
        // commit saves the flag synchronously before sharing starts.
        prefsEditor.putBoolean("no_share_dialog", true);
        prefsEditor.commit();
        final ShareHelper.ShareIntentBuilder builder = new ShareHelper.ShareIntentBuilder();
        if ("GOOGLE_PLAY".equals("AMAZON"))
            builder.setLink(activity.getString(R.string.app_share_link_amazon));
        else {
            final UserDataDto user = MusicStore.getUserData();

            // The first service's moreExtras value becomes the link only when user data exists,
            // the service list is non-empty and that value is non-null; an empty string still
            // passes. In every other case the app_share_link_google string is used.
            if (user != null && user.getServices() != null && user.getServices().size() > 0
                    && user.getServices().get(0).getMoreExtras() != null)
                builder.setLink(user.getServices().get(0).getMoreExtras());
            else
                builder.setLink(activity.getString(R.string.app_share_link_google));
        }
        builder.setCaption(activity.getString(R.string.app_share_caption));
        final Uri shareImageUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + activity.getResources().getResourcePackageName(R.drawable.ic_share_graphic) + '/'
                + activity.getResources().getResourceTypeName(R.drawable.ic_share_graphic) + '/'
                + activity.getResources().getResourceEntryName(R.drawable.ic_share_graphic));
        ShareHelper.share(builder, activity, shareImageUri);
        dialog.dismiss();
        activity.finish();
    }
}
