/*
 * Callers fill a ShareIntentBuilder with a caption and a link. share then builds an ACTION_SEND
 * intent from it and an optional image, and opens the system chooser. The builder holds only the
 * two strings, so one builder can be shared several times with different images.
 */
package com.quanolor.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares the app's caption and link, with an image, through the system chooser.
 */
public class ShareHelper {

    public static class ShareIntentBuilder {
        private String link;
        private String caption;

        public void setLink(String link) {
            this.link = link;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        Intent build(Uri imageUri) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, caption);
            // The link follows the caption after one space; the caption alone also serves as the
            // subject.
            intent.putExtra(Intent.EXTRA_TEXT, caption + " " + link);
            if (imageUri != null) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // The read grant lets the chosen app open a content URI it could not read
                // otherwise.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // Without an image the share is plain text.
                intent.setType("text/plain");
            }
            return intent;
        }
    }

    public static void share(ShareIntentBuilder builder, Activity activity, Uri imageUri) {
        activity.startActivity(Intent.createChooser(builder.build(imageUri), "Share via"));
    }
}
