/*
 * Polls the owner's playback service once a second and copies its duration, position, track number
 * and a shortened artist name into the owner's progress bar and labels. Every view and service is
 * reached through the ticker's owner. Each run ends by posting ticker.task on ticker.handler, so
 * the loop keeps going whether or not an update happened.
 */
package com.quanolor.helpers;

import com.quanolor.model.AudioType;
import com.quanolor.preferences.AppPreferences;

class PlaybackProgressTask implements Runnable {

    final BrowseCallbacks.PlaybackProgressTicker ticker;

    PlaybackProgressTask(BrowseCallbacks.PlaybackProgressTicker ticker) {
        this.ticker = ticker;
    }

    @Override
    public void run() {
        // All four checks must hold; otherwise nothing is touched and only the repost below runs.
        if(ticker.owner.playbackService != null &&
                ticker.owner.currentAudio != null &&
                ticker.owner.currentAudio.getType() == AudioType.INTERNAL_MEDIA &&
                AppPreferences.getInstance().isCurrentPlaying()) {
            int duration = ticker.owner.playbackService.getDuration();
            int progress = ticker.owner.playbackService.getCurrentPosition();
            int index = ticker.owner.playbackService.getPlaylistIndex();
            int count = ticker.owner.playbackService.getPlaylistSize();
            ticker.owner.progressBar.setMax(duration);
            ticker.owner.progressBar.setProgress(progress);
            StringBuilder audioAuthor = new StringBuilder(ticker.owner.currentAudio.getMetadata().getArtist());
            // Artists over 20 characters keep the first 20 plus "...", so a 25-character name
            // shows as 23 characters.
            if (audioAuthor.length() > 20) {
                audioAuthor = new StringBuilder(audioAuthor.substring(0, 20));
                audioAuthor.append("...");
            }
            // A count of -1 leaves the label as it was; otherwise the zero-based index is shown
            // one-based, so index 2 of 5 reads "3/5".
            if (count != -1) {
                ticker.owner.trackCountView.setText(String.valueOf(index + 1) + "/" + String.valueOf(count));
            }
            ticker.owner.artistView.setText(audioAuthor);
        }
        ticker.handler.postDelayed(ticker.task, 1000);
    }
}
