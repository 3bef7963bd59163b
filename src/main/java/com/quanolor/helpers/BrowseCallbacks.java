/*
 * Construction finds the mini player's views and makes this object the listener for its buttons
 * and seek bar. The host must call onHostResume and onHostPause in pairs: resume registers the
 * receiver, binds and starts the ticker, and pause undoes all three and drops the service
 * reference. Because of this, seeks reach the service only between onServiceConnected and the next
 * pause. Service broadcasts drive refreshState, which reads the playing song and the flags from
 * MusicStore and AppPreferences, never from the service. The listener given to setCallback must be
 * in place before the host resumes, because buffering and error broadcasts call it directly.
 */
package com.quanolor.helpers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanolor.activities.BrowseListActivity;
import com.quanolor.activities.R;
import com.quanolor.log.Logger;
import com.quanolor.model.Audio;
import com.quanolor.model.AudioType;
import com.quanolor.preferences.AppPreferences;
import com.quanolor.receivers.MusicIntentReceiver;
import com.quanolor.services.AudioService;
import com.quanolor.storage.MusicStore;
import com.quanolor.utils.AppUtils;
import com.squareup.picasso.Picasso;

/**
 * The mini player of a screen showing local music: the playing song, its progress, play/pause,
 * previous/next, shuffle and repeat. It binds to AudioService while the host is resumed, follows
 * its broadcasts and tells the host's listener when a song starts and finishes loading.
 */
public class BrowseCallbacks implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ServiceConnection {

    private static final String TAG = "BrowseCallbacks";

    private final Activity activity;
    /**
     * Set in onServiceConnected and cleared on disconnect or pause, so every use must check it for
     * null.
     */
    AudioService playbackService;
    /**
     * The audio last read by refreshState; it is null when nothing is playing.
     */
    Audio currentAudio;

    private final View miniPlayer;
    private final ImageView artView;
    private final TextView titleView;
    final TextView artistView;
    final TextView trackCountView;
    final SeekBar progressBar;
    private final ProgressBar loadingView;
    private final ImageButton playButton;
    private final ImageButton shuffleButton;
    private final ImageButton repeatButton;

    private BrowseCallbackListener callback;
    private final PlaybackProgressTicker ticker = new PlaybackProgressTicker(this);
    /**
     * A single instance, so onHostPause unregisters exactly the object that onHostResume
     * registered.
     */
    private final BroadcastReceiver receiver = new PlaybackStateReceiver(this);

    public BrowseCallbacks(Activity activity, View root) {
        this.activity = activity;
        miniPlayer = root.findViewById(R.id.rl_mini_player);
        artView = root.findViewById(R.id.iv_mini_player_art);
        titleView = root.findViewById(R.id.tv_mini_player_title);
        artistView = root.findViewById(R.id.tv_mini_player_artist);
        trackCountView = root.findViewById(R.id.tv_mini_player_count);
        progressBar = root.findViewById(R.id.sb_mini_player);
        loadingView = root.findViewById(R.id.pb_mini_player_loading);
        playButton = root.findViewById(R.id.ib_mini_player_play);
        shuffleButton = root.findViewById(R.id.ib_mini_player_shuffle);
        repeatButton = root.findViewById(R.id.ib_mini_player_repeat);

        progressBar.setOnSeekBarChangeListener(this);
        playButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        // Prev, next and the info area are not kept as fields; onClick tells every source apart by
        // its view id.
        root.findViewById(R.id.ib_mini_player_prev).setOnClickListener(this);
        root.findViewById(R.id.ib_mini_player_next).setOnClickListener(this);
        root.findViewById(R.id.ll_mini_player_info).setOnClickListener(this);
    }

    public void setCallback(BrowseCallbackListener callback) {
        this.callback = callback;
    }

    /**
     * Binds to the service (without starting it), listens to its broadcasts and starts the
     * progress ticker.
     */
    public void onHostResume() {
        // PlaybackStateReceiver treats every action here other than the buffering and error ones
        // as a plain refresh.
        IntentFilter filter = new IntentFilter(AudioService.SERVICE_STATE);
        filter.addAction(AudioService.MEDIA_NEXT);
        filter.addAction(AudioService.MEDIA_PREVIOUS);
        filter.addAction(AudioService.BUFFERING_START);
        filter.addAction(AudioService.BUFFERING_END);
        filter.addAction(AudioService.PLAYER_ERROR);
        AppUtils.registerReceiverCompat(activity, receiver, filter);
        // Flag 0 omits auto-create, so the connection happens only once AudioService is running;
        // until then playbackService stays null.
        activity.bindService(new Intent(activity, AudioService.class), this, 0);
        ticker.start();
    }

    public void onHostPause() {
        ticker.stop();
        activity.unregisterReceiver(receiver);
        activity.unbindService(this);
        // Cleared by hand because onServiceDisconnected is not called for an unbind the client
        // asks for itself.
        playbackService = null;
    }

    /**
     * Shows the mini player for a local song (radio has its own player screen) with its title,
     * artist, artwork and the play/pause, shuffle and repeat states.
     */
    public void refreshState() {
        // Read again on every refresh, so a track-change broadcast shows the new song.
        currentAudio = MusicStore.getPlayingAudio();
        // With no playing audio, or any type other than INTERNAL_MEDIA, the bar is hidden and the
        // rest is skipped, so the views keep their old text while hidden.
        if (currentAudio == null || currentAudio.getType() != AudioType.INTERNAL_MEDIA) {
            miniPlayer.setVisibility(View.GONE);
            return;
        }
        miniPlayer.setVisibility(View.VISIBLE);
        titleView.setText(currentAudio.getTitle());
        artistView.setText(currentAudio.getMetadata().getArtist());
        // Picasso loads the artwork asynchronously and fit() waits for artView to be measured. A
        // failed load leaves the fallback drawable in place.
        Picasso.with(activity).load(currentAudio.getMetadata().getLogo())
                .placeholder(R.drawable.fallback_song)
                .error(R.drawable.fallback_song)
                .fit()
                .into(artView);
        // The icon follows the playing flag stored in AppPreferences, not the bound service, so it
        // is right even while unbound.
        playButton.setImageResource(AppPreferences.getInstance().isCurrentPlaying()
                ? R.drawable.ic_pause_noti : R.drawable.ic_play_noti);
        // An active mode shows at full opacity and an inactive one at 0.4.
        shuffleButton.setAlpha(MusicStore.isShuffle() ? 1.0f : 0.4f);
        repeatButton.setAlpha(MusicStore.isRepeat() ? 1.0f : 0.4f);
    }

    /**
     * Neither showProgress nor hideProgress is called from this class; they only toggle the
     * spinner.
     */
    public void showProgress() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_mini_player_play:
                // The same toggle as the media button: pause when playing, else play the stored audio.
                MusicIntentReceiver.togglePlayback(activity);
                break;
            case R.id.ib_mini_player_prev:
                MusicIntentReceiver.skipToPrevious(activity);
                break;
            case R.id.ib_mini_player_next:
                MusicIntentReceiver.skipToNext(activity);
                break;
            case R.id.ib_mini_player_shuffle:
                // Shuffle and repeat are flipped in MusicStore, then refreshState redraws the
                // button alpha from the stored value.
                MusicStore.setShuffle(!MusicStore.isShuffle());
                refreshState();
                break;
            case R.id.ib_mini_player_repeat:
                MusicStore.setRepeat(!MusicStore.isRepeat());
                refreshState();
                break;
            case R.id.ll_mini_player_info:
                // Opens the queue of the playing song.
                Intent intent = new Intent(activity, BrowseListActivity.class);
                intent.putExtra("music-filter", MusicCategories.PLAYLIST);
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * Dragging does not seek; only the release in onStopTrackingTouch does.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Seeks when the thumb is released, if the service is bound.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A release while unbound is dropped without notice.
        if (playbackService != null) {
            playbackService.seekTo(seekBar.getProgress());
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.log(TAG, "AudioService connected", 11);
        // The cast requires the bound service to hand back its AudioServiceBinder.
        playbackService = ((AudioService.AudioServiceBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        playbackService = null;
    }

    /**
     * Told when the playing song starts and finishes loading.
     */
    public interface BrowseCallbackListener {
        /**
         * PlaybackStateReceiver calls onLoadStarted on BUFFERING_START and onLoadFinished on
         * BUFFERING_END or PLAYER_ERROR, so an error also ends the loading state.
         */
        void onLoadStarted();

        void onLoadFinished();
    }

    /**
     * Runs PlaybackProgressTask on the main thread every second while the host is resumed.
     */
    public static class PlaybackProgressTicker {
        final BrowseCallbacks owner;
        /**
         * new Handler() uses the looper of the thread that builds the BrowseCallbacks, so that
         * thread needs one.
         */
        final Handler handler = new Handler();
        /**
         * Built once with a reference back to the ticker, so removeCallbacks always matches the
         * same Runnable.
         */
        final Runnable task;

        PlaybackProgressTicker(BrowseCallbacks owner) {
            this.owner = owner;
            this.task = new PlaybackProgressTask(this);
        }

        void start() {
            // Removing first keeps a repeated start from queuing the task twice.
            handler.removeCallbacks(task);
            handler.post(task);
        }

        void stop() {
            handler.removeCallbacks(task);
        }
    }

    /**
     * Follows AudioService: a new, paused or resumed song refreshes the mini player, buffering
     * shows the loading indicator through the host's listener.
     */
    static class PlaybackStateReceiver extends BroadcastReceiver {
        final BrowseCallbacks owner;

        PlaybackStateReceiver(BrowseCallbacks owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Buffering start only notifies the listener; the view refresh waits for the end of
            // buffering or an error.
            if (AudioService.BUFFERING_START.equals(action)) {
                owner.callback.onLoadStarted();
            } else if (AudioService.BUFFERING_END.equals(action) || AudioService.PLAYER_ERROR.equals(action)) {
                owner.callback.onLoadFinished();
                owner.refreshState();
            } else {
                // SERVICE_STATE, MEDIA_NEXT and MEDIA_PREVIOUS all end here.
                owner.refreshState();
            }
        }
    }
}
