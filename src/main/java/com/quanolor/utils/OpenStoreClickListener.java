/*
 * Button listener for the try-app dialog. It opens a store page through an ACTION_VIEW intent and
 * then dismisses the dialog.
 */
package com.quanolor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quanolor.activities.R;

final class OpenStoreClickListener implements View.OnClickListener {

    final Activity activity;

    final Dialog dialog;

    OpenStoreClickListener(final Activity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
		if ("GOOGLE_PLAY".equals("AMAZON"))
			intent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.cybetra.activity"));
		else
			intent.setData(Uri.parse(activity.getString(R.string.google_play_alertme_link)));
        // dismiss runs only after startActivity returns, so the dialog closes once the store view
        // has been launched.
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
