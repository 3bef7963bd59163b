// Stand-in for the ExoPlayer wrapper the radio is played with. It plays through
// android.media.MediaPlayer and tells its listener ExoPlayer-style states (1 idle, 2 buffering,
// 3 ready, 4 ended) and errors as ExoPlaybackException.
package com.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;

public class ExoPlayerWrapper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(Exception e);
    }

    private final Context context;
    private MediaPlayer mediaPlayer;
    private Listener listener;
    private boolean playWhenReady;
    private int state = 1;

    public ExoPlayerWrapper(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void prepare(Uri uri) {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(context, uri);
            changeState(2);
            mediaPlayer.prepareAsync();
        } catch (final Exception e) {
            // Told later on the main looper, as ExoPlayer does, never from inside prepare; not
            // told once this player has been released or prepared again.
            final MediaPlayer failed = mediaPlayer;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer == failed)
                        fail(new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, e));
                }
            });
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (state == 3) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        changeState(state);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = 1;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (playWhenReady) {
            mp.start();
        }
        changeState(3);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            changeState(2);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            changeState(3);
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        changeState(4);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Exception cause = new Exception("MediaPlayer error " + what + ", " + extra);
        // A format MediaPlayer cannot play is reported the way ExoPlayer reports a decoder that
        // fails to start; every other MediaPlayer error becomes a source error.
        if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
            fail(new ExoPlaybackException(ExoPlaybackException.TYPE_RENDERER,
                    new MediaCodecRenderer.DecoderInitializationException(null, cause, false, null)));
        } else {
            fail(new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, cause));
        }
        return true;
    }

    private void changeState(int newState) {
        state = newState;
        if (listener != null) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    /**
     * The state drops to idle without an onPlayerStateChanged call, whereas ExoPlayer also reports
     * the move to idle when playback fails.
     */
    private void fail(ExoPlaybackException error) {
        state = 1;
        if (listener != null) {
            listener.onPlayerError(error);
        }
    }
}
