/*
 * Gives the audio service its album art from a Picasso image load, using a placeholder while the
 * load runs. A loaded bitmap is copied, given a white border and stored on the service. The
 * notification is refreshed only if the loaded audio is still the one playing.
 */
package com.quanolor.services;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.quanolor.model.Audio;
import com.quanolor.preferences.AppPreferences;
import com.quanolor.utils.AppUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class ArtworkCallback implements Target {
    final private Audio audio;
    final private AudioService service;

    ArtworkCallback(AudioService service, Audio audio) {
        this.service = service;
        this.audio = audio;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        if (null != bitmap && null != bitmap.getConfig()) {
            // The copy is made mutable (true) so the service holds its own bitmap rather than the
            // one Picasso delivered; a bitmap with no config is ignored.
            service.albumArt = bitmap.copy(bitmap.getConfig(), true);
            service.albumArt = AppUtils.addWhiteBorder(service.albumArt);
            // A slow load for an earlier track still stores its art but does not redraw the
            // notification for the current track.
            if (service.currentAudio.equals(audio)) {
                if (AppPreferences.getInstance().isCurrentPlaying()) {
                    service.showNotification(true);
                } else
                    service.showNotification(false);
            }
        }
    }
        @Override
        public void onBitmapFailed(Drawable drawable) {

        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
            // The placeholder drawable is converted so the service has art to show before the real
            // image arrives.
            service.albumArt= AppUtils.drawableToBitmap(drawable);

        }


}
