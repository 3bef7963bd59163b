/*
 * Plays two kinds of audio: local media through MediaPlayer, and radio streams through an
 * ExoPlayerWrapper. It is driven by intents whose "calling_action" extra onStartCommand reads, and
 * by direct calls from bound clients. The current audio and its saved position live in MusicStore,
 * and PlaylistHelper supplies the list that next, previous and track completion walk through.
 * Progress is reported to other components as broadcasts, and to the user through a media
 * notification whose buttons send intents back into onStartCommand. Audio focus loss and phone
 * events stop playback, and a later focus gain restarts it.
 */
package com.quanolor.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.quanolor.activities.R;
import com.quanolor.activities.Splash;
import com.quanolor.helpers.AudioFocusHelper;
import com.quanolor.helpers.PlaylistHelper;
import com.quanolor.helpers.MediaButtonRegistrar;
import com.quanolor.helpers.AudioFocusListener;
import com.quanolor.helpers.RemoteControlClientWrapper;
import com.quanolor.helpers.RemoteControlHelper;
import com.quanolor.log.Logger;
import com.quanolor.model.Audio;
import com.quanolor.model.AudioType;
import com.quanolor.model.PlayingMetadata;
import com.quanolor.otto.events.UrlReceiverEvent;
import com.quanolor.preferences.AppPreferences;
import com.quanolor.receivers.MusicIntentReceiver;
import com.quanolor.storage.MusicStore;
import com.quanolor.utils.AppUtils;
import com.quanolor.utils.GcmRegistration;
import com.quanolor.utils.SessionTokenFetcher;
import com.quanolor.utils.UrlFetcher;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.util.Util;
import com.player.ExoPlayerWrapper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;

public class AudioService extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, ExoPlayerWrapper.Listener, AudioFocusListener {
    private static final String TAG = "AudioService";
    /**
     * Broadcast actions this service sends. The buffering start and end pair is sent only from
     * ExoPlayer state changes, so local MediaPlayer playback never produces them.
     */
    public static final String BUFFERING_END = "com.audioservice.nobuffering";
    public static final String BUFFERING_START = "com.audioservice.buffering";
    public static final String SERVICE_STATE = "com.audioservice.displayevent";
    public static final String PLAYER_ERROR = "com.audioservice.mediaplayererror";
    public static final String MEDIA_NEXT = "com.audioservice.playnext";
    public static final String MEDIA_PREVIOUS = "com.audioservice.playprev";
    public static final String URL_BROADCAST = "com.audioservice.urlbroadcast";

    /**
     * Local view of audio focus. releaseAudioFocus and requestAudioFocus read it to decide whether
     * to call the helper, and the listener callbacks overwrite it.
     */
    enum AudioFocus {NoFocusNoDuck, NoFocusCanDuck, Focused}

    /**
     * The same id is used by startForeground, notify and cancel, so all three act on one
     * notification.
     */
    private static int notificationId = 7197;
    MediaPlayer mediaPlayer;
    ExoPlayerWrapper exoPlayer;
    int polledPosition;
    /**
     * Set once a player has reported ready. MediaPlayer sets it in onPrepared and ExoPlayer sets
     * it on its ready state. While it is false, position and duration read as 0 and
     * startExoPlayback prepares the stream again.
     */
    boolean prepared;
    Audio currentAudio;
    /**
     * Reloaded by updatePlaylist before each navigation step. playlistIndex is -1 when no list
     * exists, and 0 when the current audio is not found in the list.
     */
    private List<Audio> playlist;
    private int playlistIndex;
    /**
     * Position that onPrepared seeks to for non-radio audio. playAudio loads it from the stored
     * metadata, and releasePlayers and onCompletion set it back to 0.
     */
    int seekPosition;
    Bitmap albumArt;
    WifiManager.WifiLock wifiLock;
    /**
     * False means playback was stopped by an interruption and is waiting for focus to return. When
     * false, onPrepared prepares the player without starting it.
     */
    boolean resumeOnFocus = true;
    boolean stoppedByUser;
    boolean bufferingShown;
    private AudioManager audioManager;
    private NotificationManager notificationManager = null;
    /**
     * When set, onPrepared neither starts playback nor takes the wifi lock, and it does not
     * broadcast the state change.
     */
    boolean delayedStart;
    /**
     * One process-wide cookie store. onCreate installs it as the default CookieHandler, so HTTP
     * connections made through java.net share and keep the stream servers' cookies.
     */
    private static final CookieManager cookieManager = new CookieManager();
    ComponentName mediaButtonReceiver;
    RemoteControlClientWrapper remoteControlWrapper;
    /**
     * Allows one automatic restart after a MediaPlayer error. onError clears it after using it,
     * and playAudio sets it again when switching to different audio.
     */
    private boolean canRetryError = true;

    AudioFocusHelper audioFocusHelper = null;
    /**
     * Starts unfocused, so the first requestAudioFocus actually asks the helper for focus.
     */
    AudioFocus audioFocus = AudioFocus.NoFocusNoDuck;
    private String sessionToken;
    Handler handler = new BufferingHandler(this);
    Runnable positionPoller = new PositionPoller(this);
    int lastPolledPosition;

    static {
        // ACCEPT_ALL keeps cookies from any host, including third-party ones.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
    }

    @Override
    public void onAudioFocusGained() {
        // Sets the state before resuming, because playback started by resumeAfterCall may read the
        // focus state.
        audioFocus = AudioFocus.Focused;
        resumeAfterCall();
    }

    @Override
    public void onAudioFocusLost(boolean canDuck) {
        // Either loss kind stops playback completely. Ducking is only recorded here; the volume is
        // never lowered.
        audioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;
        pauseForCall();
    }

    /**
     * Bound clients receive the running service instance and call its public methods directly on
     * the same object.
     */
    public class AudioServiceBinder extends Binder {
        public AudioService getService() {
            return AudioService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new AudioServiceBinder();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.log(TAG, "Audio Service onInfo", 11);
        // Returning false reports the info event as not handled, so MediaPlayer applies its own
        // default behaviour.
        return false;
    }

    public void seekTo(int position) {
        // Only the MediaPlayer can seek, so a seek during radio playback through ExoPlayer has no
        // effect.
        if (mediaPlayer != null)
            mediaPlayer.seekTo(position);
    }

    public int getCurrentPosition() {
        // Returns 0 for radio and for any player that is not yet prepared, so callers never read a
        // position from an idle MediaPlayer.
        if (mediaPlayer != null && currentAudio != null && currentAudio.getType() == AudioType.INTERNAL_MEDIA && prepared) {
            return mediaPlayer.getCurrentPosition();
        } else return 0;
    }

    public int getDuration() {
        if (mediaPlayer != null && currentAudio != null && currentAudio.getType() == AudioType.INTERNAL_MEDIA && prepared) {
            return mediaPlayer.getDuration();
        } else return 0;
    }

    public void releasePlayers() {
        // stop, reset and release run in that order, and the field is then nulled, so later null
        // checks treat the player as gone.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }

        seekPosition = 0;
        // Clearing the stored metadata means a later playAudio of the same audio finds no saved
        // position and starts from 0.
        MusicStore.setPlayingMetadata(null);
    }


    @Override
    public void onCreate() {
        Logger.log(TAG, "Audio Service onCreate", 11);
        // A full wifi lock, acquired once a stream is ready, keeps the radio on while the screen
        // is off.
        wifiLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).
                createWifiLock(WifiManager.WIFI_MODE_FULL, "fmradiolock");
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        createNotificationChannel();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Installs the shared cookie manager only if another handler is currently the default.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        mediaButtonReceiver = new ComponentName(this, MusicIntentReceiver.class);
        // Below Froyo there is no helper and focus is treated as always held, so releaseAudioFocus
        // and requestAudioFocus do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            audioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        } else {
            audioFocus = AudioFocus.Focused;
        }
    }

    @Override
    public void onDestroy() {
        Logger.log(TAG, "*********Audio Service onDestroy", 11);
        // Teardown order: abandon focus, release both players, drop the wifi lock, unregister
        // media buttons and the remote control client, then remove the notification.
        releaseAudioFocus();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (null != exoPlayer) {
            exoPlayer.release();
            exoPlayer = null;
        }
        // Releasing a wifi lock that is not held would throw, so release only when it is held.
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }

        MediaButtonRegistrar.unregisterMediaButtonReceiver(audioManager, mediaButtonReceiver);
        RemoteControlHelper.unregisterClient(audioManager, remoteControlWrapper);
        stopForeground(true);
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
        super.onDestroy();
    }

    public void stopPlayback(final boolean killNotification) {
        Logger.log(TAG, "**********Audio Service onStopClicked", 11);
        stoppedByUser = true;
        if (mediaPlayer != null) {
            // Radio has no position to return to, so its MediaPlayer is fully released. Local
            // media is only paused.
            if (currentAudio.getType() == AudioType.FMRADIO) {
                mediaPlayer.stop();

                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } else {
                // Keep the paused song's position, so playing it again resumes there.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    // The saved position and duration let playAudio of the same audio seek back to
                    // the paused point.
                    MusicStore.setPlayingMetadata(new PlayingMetadata(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration()));
                }
            }
        }
        // ExoPlayer is always released, so restarting a radio stream builds and prepares a new
        // player.
        if (null != exoPlayer) {
            exoPlayer.release();
            exoPlayer = null;
        }
        // Whether the notification survives is the caller's choice. Pauses keep it, and close or
        // error remove it.
        updateDisplay(killNotification);
    }

    private void updateDisplay(boolean killNotification) {
        // Marks nothing as playing before broadcasting, so receivers of SERVICE_STATE read the new
        // state.
        AppPreferences.getInstance().setCurrentPlaying(false);
        Intent updateDisplay = new Intent(SERVICE_STATE);
        sendBroadcast(updateDisplay);
        if (killNotification) {
            stopForeground(true);
            notificationManager.cancel(notificationId);
        }
    }

    public synchronized void pauseForCall() {
        Logger.log(TAG, "onPhoneRinging", 11);
        // Clears resumeOnFocus only if something was really playing, so resumeAfterCall restarts
        // only what this call stopped.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            resumeOnFocus = false;
            stopPlayback(false);
        }
        if (null != exoPlayer && exoPlayer.isPlaying()) {
            resumeOnFocus = false;
            stopPlayback(false);
        }

    }

    public synchronized void resumeAfterCall() {
        Logger.log(TAG, "onPhoneIdle", 11);
        // Only resumes if pauseForCall actually stopped something. playAudio resets the flag, so a
        // second focus gain does not restart playback twice.
        if (!resumeOnFocus) {
            playAudio(currentAudio);
        }
    }

    public synchronized void pauseForOffhook() {
        Logger.log(TAG, "onPhoneOffhook do same as ringing", 11);
        pauseForCall();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(TAG, "*******Audio Service onStartCommand", 11);
        String callingAction = null;
        // The current audio is reread from MusicStore on every start, so a notification action
        // acts on whatever was last played.
        currentAudio = MusicStore.getPlayingAudio();
        if (intent != null) {
            callingAction = intent.getStringExtra("calling_action");
            Logger.log(TAG, "*******Audio Service onStartCommand action " + callingAction, 11);
        }


        // An intent with no action only refreshes currentAudio and returns.
        if (callingAction != null) {
            if (callingAction.equals("next_action")) {
                playNext();
                return START_NOT_STICKY;
            } else if (callingAction.equals("prev_action")) {
                playPrevious();
                return START_NOT_STICKY;
            } else if (callingAction.equals("play_action")) {
                // Takes the audio from the intent's parcelable extra and falls back to the stored
                // one when the extra is missing.
                currentAudio = intent.getParcelableExtra("radio_data_intent");
                //auto play music player case.
                if (currentAudio == null) {
                    currentAudio = MusicStore.getPlayingAudio();
                }
                playAudio(currentAudio);
            } else if (callingAction.equals("pause_action")) {
                // Pause only when a player is playing. It keeps the notification, switches its
                // button to play, and gives up focus.
                if ((mediaPlayer != null && mediaPlayer.isPlaying()) || (null != exoPlayer && exoPlayer.isPlaying())) {
                    stopPlayback(false);
                    showNotification(false);
                    releaseAudioFocus();
                }


            } else {
                //action = close
                if ((mediaPlayer != null && mediaPlayer.isPlaying()) || (null != exoPlayer && exoPlayer.isPlaying())) {
                    // Any other non-null action acts as close.
                    stopPlayback(false);
                }
                // Focus is released and the service stops whether or not anything was playing.
                releaseAudioFocus();
                stopForeground(true);
                notificationManager.cancel(notificationId);
                stopSelf();
            }

        }
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    private void playNext() {
        // Without a current audio there is nothing to move from, so the display is cleared and the
        // service stops.
        if (currentAudio == null) {
            updateDisplay(true);
            stopSelf();
            return;
        }
        updatePlaylist();
        if (playlist == null) {
            Logger.log(TAG, "Audio playlist  is null ", 11);
            return;

        }
        // Shuffle applies only to local media. A radio list is always stepped in order.
        if (currentAudio.getType() == AudioType.INTERNAL_MEDIA && MusicStore.isShuffle()) {
            playAtIndex(AppUtils.randomInt(playlist.size()));
        } else {
            // Wraps from the end to the start. In a list of 5, index 4 goes to 0.
            if (playlistIndex < playlist.size() - 1)
                playAtIndex(playlistIndex + 1);
            else
                playAtIndex(0);
        }

        // Sent even when playAtIndex refused to move because the list holds a single item.
        sendBroadcast(new Intent(MEDIA_NEXT));
    }

    public int getPlaylistSize() {
        // Returns -1 for "no playlist" so callers can tell it apart from an empty one.
        if (null != playlist) {
            return playlist.size();
        } else
            return -1;
    }

    public int getPlaylistIndex() {
        return playlistIndex;
    }

    private void playPrevious() {
        if (currentAudio == null) {
            updateDisplay(true);
            stopSelf();
            return;
        }
        updatePlaylist();
        if (playlist == null) {
            return;
        }
        if (currentAudio.getType() == AudioType.INTERNAL_MEDIA && MusicStore.isShuffle()) {
            playAtIndex(AppUtils.randomInt(playlist.size()));
        } else {
            // Wraps from the start to the end. In a list of 5, index 0 goes to 4.
            if (playlistIndex > 0)
                playAtIndex(playlistIndex - 1);
            else
                playAtIndex(playlist.size() - 1);
        }

        sendBroadcast(new Intent(MEDIA_PREVIOUS));
    }

    public void playAudio(Audio audio) {
        Logger.log(TAG, "onPlayClicked: " + audio, 11);
        // A play request ends any interruption, also one whose focus never came back.
        resumeOnFocus = true;
        // Replaying the stored audio keeps its player and resumes from the saved position. Any
        // other audio releases the players first and starts from 0.
        if (MusicStore.getPlayingAudio() != null && MusicStore.getPlayingAudio().equals(audio)) {
            PlayingMetadata pm = MusicStore.getPlayingMetadata();
            if (pm != null) {
                seekPosition = pm.getCurrentDuration();
            }
        } else {
            releasePlayers();
            // Another audio gets its own retry after an error.
            canRetryError = true;
        }
        // A null argument means "play the stored audio". Only a non-null argument is written back
        // to MusicStore.
        if (audio == null) {
            currentAudio = MusicStore.getPlayingAudio();
        } else {
            currentAudio = audio;
            MusicStore.setPlayingAudio(currentAudio);
        }
        if (currentAudio == null) {
            stopSelf();
            return;
        } else {
            if (currentAudio.getType() == AudioType.INTERNAL_MEDIA) {
                //Set this recently played file.
                PlaylistHelper.setRecentlyPlayed(currentAudio);
            }
        }

        // The list is loaded after currentAudio is final, so playlistIndex points at the audio
        // being played.
        updatePlaylist();

        loadAlbumArt(currentAudio);
        AppPreferences.getInstance().setCurrentPlaying(true);
        // The play flag is set before resolving, so a failure inside resolveAndPlay leaves it true
        // until stopPlayback clears it.
        resolveAndPlay(currentAudio);
    }

    private void resolveAndPlay(Audio audio) {
        if (audio.getType() == AudioType.FMRADIO) {
            // The random seed goes into the token request and is appended again after the token in
            // the stream URL.
            final String seed = AppUtils.generateRandomHexId();
            if (audio.getMetadata().getCity() != null) {
                final String hashId = GcmRegistration.getRegistrationId(this);
                try {
                    // The token is fetched only for stations with a city. On failure the user sees
                    // a toast, listeners get PLAYER_ERROR, and playback is abandoned.
                    sessionToken = SessionTokenFetcher.fetchToken(null, seed, hashId, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "There seems to be some problem in connecting..Please try again later", Toast.LENGTH_LONG)
                            .show();
                    Intent intent = new Intent(PLAYER_ERROR);
                    sendBroadcast(intent);
                    return;
                }
            }

            // A stored direct URL that ExoPlayer recognizes as HLS is played at once, with no
            // token or prefix handling.
            String actualUrl = audio.getMetadata().getActualUrl();
            // 2: HLS stream
            if (actualUrl != null && Util.inferContentType(actualUrl) == 2) {
                Uri url = Uri.parse(actualUrl);
                startExoPlayback(true, 2, url);
                return;
            }
            // With no direct URL, the station URL is resolved. Failure to resolve broadcasts
            // PLAYER_ERROR, and success is broadcast as an event pairing the station URL with the
            // resolved one.
            if (null == actualUrl) {
                actualUrl = UrlFetcher.fetchLinkFromUrl(audio.getMetadata().getUrl());
                Logger.log(TAG, "Radio Url from M3U: " + actualUrl, 11);
                if (null == actualUrl) {
                    Intent serviceError = new Intent(PLAYER_ERROR);
                    sendBroadcast(serviceError);
                    return;
                }
                Intent urlIntent = new Intent(URL_BROADCAST);
                UrlReceiverEvent event = new UrlReceiverEvent(audio.getMetadata().getUrl(), actualUrl);
                urlIntent.putExtra("event", event);
                sendBroadcast(urlIntent);
            }
            // For example, token "T" and seed "S" give "url?session_token=TS".
            if (audio.getMetadata().getCity() != null) {
                actualUrl = actualUrl.concat("?session_token="
                        + sessionToken + seed);
            }
            Logger.log(TAG, "Radio Url Hash " + redactSessionToken(actualUrl), 11);

            String temp;
            if (actualUrl.contains("http")) {
                temp = actualUrl.substring(actualUrl.indexOf("http"));
            } else {
                temp = actualUrl.substring(actualUrl.indexOf("icy"));
            }
            Logger.log(TAG, "*********Radio Url : " + redactSessionToken(temp), 11);
            Uri url = Uri.parse(temp);
            // 3: other stream types
            startExoPlayback(true, 3, url);
        } else {
            streamFromUri(audio.getURI());
        }
    }

    // Hides the session token before a stream URL is logged.
    private static String redactSessionToken(String url) {
        int tokenStart = url.indexOf("?session_token=");
        return tokenStart < 0 ? url : url.substring(0, tokenStart) + "?session_token=***";
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger.log(TAG, "Audio Service onBufferingUpdate", 11);
        int realPercent;
        // Out-of-range values are scaled from the int range into a percentage. For example,
        // -1073741824 gives (1073741824 − 1) × 100 / 2147483647 ≈ 50.
        if (percent < 0 || percent > 100) {
            realPercent = (int) Math.round((Math.abs(percent) - 1) * 100.0 / (Integer.MAX_VALUE));
        } else realPercent = percent;
        Logger.log(TAG, "PlayerService onBufferingUpdate : " + String.valueOf(realPercent) + "%", 21);
        Logger.log(TAG, "PlayerService Current Position : " + mp.getCurrentPosition(), 21);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        StringBuilder sb = new StringBuilder();
        sb.append("Media Player Error: ");
        // Builds a readable log line only; the playback decision below does not depend on the
        // error code.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                sb.append("Not Valid for Progressive Playback");
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                sb.append("Server Died");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                sb.append("Unknown");
                break;
            default:
                sb.append(" Non standard (");
                sb.append(what);
                sb.append(")");
        }
        sb.append(" (" + what + ") ");
        sb.append(extra);
        Log.e(TAG, sb.toString());
        //Something went wrong for the radio channel so stop the playback.
        if (currentAudio.getType() == AudioType.FMRADIO) {
            stopWithError();
        } else {
            // One retry: the players are released, which also clears the saved position, then the
            // same audio is replayed from 0. playAudio keeps the flag for the same audio, so
            // clearing it afterwards makes a second error stop playback and re-arm the retry.
            if (canRetryError) {
                //Try once more.
                releasePlayers();
                playAudio(currentAudio);
                canRetryError = false;
            } else {
                stopWithError();
                canRetryError = true;
            }
        }


        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    private void stopWithError() {
        // Focus is dropped and the error broadcast before the stop, and the notification is
        // removed.
        releaseAudioFocus();
        Intent errorMessageIntent = new Intent(PLAYER_ERROR);
        sendBroadcast(errorMessageIntent);
        stopPlayback(true);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "*********Stream is prepared");
        // Ignores a callback that arrives after the player was released or the audio cleared.
        if (mediaPlayer == null || currentAudio == null) return;
        trackPlayStats();
        if (!delayedStart) {
            // An interrupted session is prepared but not started, and waits for resumeAfterCall.
            if (resumeOnFocus) {
                if (currentAudio.getType() != AudioType.FMRADIO)
                    mediaPlayer.seekTo(seekPosition);
                mediaPlayer.start();
            }
            if (!wifiLock.isHeld())
                wifiLock.acquire();

            Intent updateDisplay = new Intent(SERVICE_STATE);
            sendBroadcast(updateDisplay);

        }
        // Set even when the start was postponed, so position and duration become readable.
        prepared = true;
    }

    private void trackPlayStats() {
        if (currentAudio.getType() == AudioType.FMRADIO) {
            AppUtils.trackEvent("category_radio_player", "action_radio_played", currentAudio.getTitle(), 0L);
        } else {
            AppUtils.trackEvent("category_radio_player", "action_local_music_played", currentAudio.getTitle(), 0L);
        }
    }


    @SuppressLint("NewApi")
    final void showNotification(boolean shown) {
        PendingIntent playmediaIntent;
        int iconResId;
        if (shown) {
            iconResId = R.drawable.ic_pause_noti;
            Intent pauseIntent = new Intent(this, AudioService.class);
            pauseIntent.putExtra("radio_data_intent", (Parcelable) currentAudio);
            pauseIntent.putExtra("calling_screen", "from_notification_icon");
            pauseIntent.putExtra("calling_action", "pause_action");
            // Request codes 1, 2 and 3 keep the next, previous and play/pause PendingIntents
            // apart. FLAG_CANCEL_CURRENT replaces an older one with the same code, so its extras
            // are always fresh.
            playmediaIntent = PendingIntent.getService(this, 3, pauseIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            iconResId = R.drawable.ic_play_noti;
            Intent pauseIntent = new Intent(this, AudioService.class);
            pauseIntent.putExtra("radio_data_intent", (Parcelable) currentAudio);
            pauseIntent.putExtra("calling_screen", "from_notification_icon");
            pauseIntent.putExtra("calling_action", "play_action");
            playmediaIntent = PendingIntent.getService(this, 3, pauseIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        // Title and text both show the app name. The audio title goes into the content info.
        CharSequence contentTitle = getString(R.string.app_name);
        long when = System.currentTimeMillis();
        CharSequence contentText = getString(R.string.app_name);
        CharSequence contentInfo = currentAudio.getTitle();
        // Intent to display Player Activity
        Intent intentPlayer = new Intent(this, Splash.class);
        intentPlayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intentPlayer.setAction(Intent.ACTION_MAIN);
        intentPlayer.addCategory(Intent.CATEGORY_LAUNCHER);

        // Tapping the notification brings the launcher activity forward instead of starting a new
        // task.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intentPlayer,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Intent nextIntent = new Intent(this, AudioService.class);
        nextIntent.putExtra("radio_data_intent", (Parcelable) currentAudio);
        nextIntent.putExtra("calling_screen", "from_notification_icon");
        nextIntent.putExtra("calling_action", "next_action");
        PendingIntent playmediaNextIntent = PendingIntent.getService(this, 1, nextIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Intent prevIntent = new Intent(this, AudioService.class);
        prevIntent.putExtra("radio_data_intent", (Parcelable) currentAudio);
        prevIntent.putExtra("calling_screen", "from_notification_icon");
        prevIntent.putExtra("calling_action", "prev_action");
        PendingIntent playMediaPrevIntent = PendingIntent.getService(this, 2, prevIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Notification notification;

        final String notificationChannelId = "media_notification";

        // On Oreo and later the channel id must match the one registered in
        // createNotificationChannel. albumArt must already be set, and a recycled bitmap is
        // swapped for the fallback image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new NotificationCompat.Builder(getApplicationContext())
                    .setLargeIcon(albumArt.isRecycled() ?
                            BitmapFactory.decodeResource(this.getResources(),
                                    R.drawable.fallback_song) :
                            albumArt)
                    .setSmallIcon(R.drawable.ic_launcher_ticker_2)
                    .setContentTitle(contentTitle)
                    .setWhen(System.currentTimeMillis())
                    .setContentText(contentText)
                    .setContentIntent(pi)
                    .setContentInfo(contentInfo)
                    .addAction(R.drawable.ic_prev_noti, "", playMediaPrevIntent)
                    .addAction(iconResId, "", playmediaIntent)
                    .addAction(R.drawable.ic_next_noti, "", playmediaNextIntent)
                    .setOngoing(false)
                    .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                            .setShowActionsInCompactView(0, 1, 2))
                    .setChannelId(notificationChannelId)
                    .build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !AppUtils.isHuaweiLegacy()) {
            //version 21
            notification = new NotificationCompat.Builder(getApplicationContext())
                    .setLargeIcon(albumArt.isRecycled() ? BitmapFactory.decodeResource(this.getResources(), R.drawable.fallback_song) : albumArt)
                    .setSmallIcon(R.drawable.ic_launcher_ticker_2)
                    .setContentTitle(contentTitle)
                    .setWhen(System.currentTimeMillis())
                    .setContentText(contentText)
                    .setContentIntent(pi)
                    .setContentInfo(contentInfo)
                    .addAction(R.drawable.ic_prev_noti, "", playMediaPrevIntent)
                    .addAction(iconResId, "", playmediaIntent)
                    .addAction(R.drawable.ic_next_noti, "", playmediaNextIntent)
                    .setOngoing(false)
                    .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                            .setShowActionsInCompactView(0, 1, 2))
                    .build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // work on 16 and above
            notification = new NotificationCompat.Builder(getApplicationContext())
                    .setLargeIcon(albumArt.isRecycled() ? BitmapFactory.decodeResource(this.getResources(), R.drawable.fallback_song) : albumArt)
                    .setSmallIcon(R.drawable.ic_launcher_ticker_2)
                    .setContentTitle(contentTitle)
                    .setWhen(System.currentTimeMillis())
                    .setContentText(contentText)
                    .setContentIntent(pi)
                    .setContentInfo(contentInfo)
                    .addAction(R.drawable.ic_prev_noti, "", playMediaPrevIntent)
                    .addAction(iconResId, "", playmediaIntent)
                    .addAction(R.drawable.ic_next_noti, "", playmediaNextIntent)
                    .setOngoing(false)
                    .build();

        } else {
            // Below Jelly Bean the notification has no actions and no large icon.
            notification = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(contentTitle)
                    .setWhen(when)
                    .setContentText(contentText)
                    .setContentInfo(contentInfo)
                    .setContentIntent(pi)
                    .build();
        }

        // add to status bar
        if (shown) {
            // While playing, the notification holds the service in the foreground.
            startForeground(notificationId, notification);
        } else {
            // On Lollipop and later stopForeground(false) leaves the notification in place.
            // Earlier versions remove it, and notify then posts it again as an ordinary
            // notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                stopForeground(false);
            } else {
                stopForeground(true);
            }
            notificationManager.notify(
                    notificationId,
                    notification);
        }
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // Radio audio falls through all of this with no action, so a finished stream is not
        // followed by anything.
        if (currentAudio == null) {
            updateDisplay(true);
            stopSelf();
            return;
        }
        updatePlaylist();
        if (playlist == null) {
            Logger.log(TAG, "Audio playlist  is null ", 11);
            return;

        }
        // Order of choice: repeat the same song, then a random index, then the next index. At the
        // last song playback stops and a play button is left in the notification.
        if (currentAudio.getType() == AudioType.INTERNAL_MEDIA) {
            // The finished song has no position to resume, so a repeat or a later play starts it
            // from the beginning.
            seekPosition = 0;
            MusicStore.setPlayingMetadata(null);
            if (MusicStore.isRepeat()) {
                playAudio(currentAudio);
            } else if (MusicStore.isShuffle()) {
                playAtIndex(AppUtils.randomInt(playlist.size()));
            } else if (playlistIndex < playlist.size() - 1) {
                playAtIndex(playlistIndex + 1);
                sendBroadcast(new Intent(MEDIA_NEXT));

            } else {
                updateDisplay(false);
                showNotification(false);
            }
        }
    }

    public void postponeStart() {
        // Marks the start as postponed, then posts PlaybackStarter on a Handler tied to the
        // calling thread's looper, to run after 10000 ms (10 seconds).
        delayedStart = true;
        new Handler().postDelayed(new PlaybackStarter(this), 10000L);
    }

    private void setupMediaButton() {
        // The receiver is registered on every call. The remote control client is created and
        // registered only once.
        MediaButtonRegistrar.registerMediaButtonReceiver(audioManager, mediaButtonReceiver);
        if (remoteControlWrapper == null) {
            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            mediaButtonIntent.setComponent(mediaButtonReceiver);
            remoteControlWrapper = new RemoteControlClientWrapper(
                    PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0));
            RemoteControlHelper.registerClient(audioManager, remoteControlWrapper);
        }
    }

    final void updateRemoteControl() {
        setupMediaButton();
        // A mutable copy of the album art is handed to the remote control client.
        final Bitmap art = albumArt.copy(albumArt.getConfig(), true);
        remoteControlWrapper.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        remoteControlWrapper.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                | RemoteControlClient.FLAG_KEY_MEDIA_STOP
                | RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
        String artist = "";
        String album = "";
        String genre = "";
        // Radio uses its first genre entry as both artist and genre, so a radio audio needs a
        // non-empty genre list here.
        if (currentAudio.getType() == AudioType.FMRADIO) {
            artist = currentAudio.getMetadata().getGenre().get(0);
            genre = currentAudio.getMetadata().getGenre().get(0);
            album = currentAudio.getMetadata().getCt();
        } else {
            artist = currentAudio.getMetadata().getArtist();
            if (currentAudio.getMetadata().getGenre() != null && currentAudio.getMetadata().getGenre().size() > 0) {
                genre = currentAudio.getMetadata().getGenre().get(0);
            }
            album = currentAudio.getMetadata().getAlbum();
        }
        // Metadata is pushed only when a genre list exists, and it always reports a fixed duration
        // rather than the audio's real length.
        if (currentAudio.getMetadata().getGenre() != null) {
            remoteControlWrapper.editMetadata(true)
                    .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, artist)
                    .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, album)
                    .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, currentAudio.getTitle())
                    .putString(MediaMetadataRetriever.METADATA_KEY_GENRE, genre)
                    .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, 300000L)
                    .putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, art)
                    .apply();
        }
    }

    void releaseAudioFocus() {
        // The state changes only when the helper confirms it abandoned focus.
        if (audioFocus == AudioFocus.Focused && audioFocusHelper != null && audioFocusHelper.abandonFocus())
            audioFocus = AudioFocus.NoFocusNoDuck;
    }

    void requestAudioFocus() {
        // Focus is requested only when not already held, and the state changes only on success.
        if (audioFocus != AudioFocus.Focused && audioFocusHelper != null && audioFocusHelper.requestFocus())
            audioFocus = AudioFocus.Focused;
    }

    Target artworkTarget;

    private void loadAlbumArt(Audio audio) {
        // The target is kept in a field because Picasso holds targets weakly, and an unreferenced
        // one could be collected before the image arrives. The logo is read from currentAudio,
        // while the argument goes to the callback.
        artworkTarget = (new ArtworkCallback(this, audio));
        Picasso.with(getApplicationContext())
                .load(currentAudio.getMetadata().getLogo())
                .placeholder(R.drawable.fallback_song).into(artworkTarget);
    }

    private void updatePlaylist() {
        // Reloaded on every call, so each navigation step sees the list PlaylistHelper currently
        // returns for this audio.
        playlist = PlaylistHelper.getPlaylist(currentAudio);
        if (playlist == null) {
            playlistIndex = -1;
        } else {
            playlistIndex = findCurrentIndex();
        }
    }

    private int findCurrentIndex() {
        // Linear search by equals. If the audio is not found, the result is 0, so navigation moves
        // relative to the first item.
        int index = 0;
        while (index < playlist.size()) {
            if (playlist.get(index).equals(currentAudio)) {
                return index;
            }
            index++;
        }
        return 0;
    }

    private void playAtIndex(int targetIndex) {
        // A single-item list cannot move, so the user sees a toast and the current audio keeps
        // playing.
        if (playlist.size() == 1) {
            Toast.makeText(this, R.string.only_single_channel_cat,
                    Toast.LENGTH_LONG).show();
            return;
        }
        // The index and audio change before stopping, so the following playAudio treats this as
        // new audio and resets its retry.
        playlistIndex = targetIndex;
        currentAudio = playlist.get(playlistIndex);
        stopPlayback(false);
        releasePlayers();
        playAudio(currentAudio);
    }

    private void startExoPlayback(boolean playWhenReadyFlag, int type, Uri url) {
        // A new wrapper starts unprepared. A prepared existing one only has its play-when-ready
        // flag updated.
        if (null == exoPlayer) {
            exoPlayer = new ExoPlayerWrapper(this);
            exoPlayer.setListener(this);
            prepared = false;
        }
        if (!prepared) {
            exoPlayer.prepare(url);
        }

        exoPlayer.setPlayWhenReady(playWhenReadyFlag);

        // After playback is set up: take focus, publish lock-screen metadata, then show the
        // foreground notification with a pause button.
        requestAudioFocus();
        updateRemoteControl();
        showNotification(true);

    }

    private void streamFromUri(Uri uri) {
        // Local media is loaded on a separate thread, so the work inside MediaLoader does not
        // block the caller.
        Thread mediaLoader = new Thread(new MediaLoader(this, uri));
        mediaLoader.start();
    }

    /**
     * ExoPlayerWrapper.Listener implementation.
     */

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        String text = "playWhenReady=" + playWhenReady + ", playbackState=";
        // Buffering and ready/idle drive the buffering broadcasts. Only the ready state takes the
        // wifi lock, broadcasts SERVICE_STATE and marks the stream prepared.
        switch (playbackState) {
            case 2:
                text += "buffering";
                sendBroadcast(new Intent(BUFFERING_START));
                break;
            case 4:
                text += "ended";
                break;
            case 1:
                text += "idle";
                sendBroadcast(new Intent(BUFFERING_END));
                break;
            case 3:
                text += "ready";
                sendBroadcast(new Intent(BUFFERING_END));
                if (!wifiLock.isHeld()) {
                    wifiLock.acquire();
                }
                sendBroadcast(new Intent(SERVICE_STATE));
                prepared = true;
                break;
            default:
                text += "unknown";
                break;
        }
        Logger.log(TAG, "Exoplayer " + text, 11);
    }

    @Override
    public void onPlayerError(Exception e) {
        com.crashlytics.android.f.a(e);
        String errorString = null;
        // Every error passed in must be an ExoPlaybackException, or this cast throws.
        ExoPlaybackException exoPlayerError = (ExoPlaybackException) e;
        if (exoPlayerError.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = exoPlayerError.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                // A missing decoder name means no decoder was found: the query failed, no secure
                // decoder exists, or no decoder handles the MIME type. A present name means the
                // named decoder failed to start.
                if (decoderInitializationException.decoderName == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString = getString(R.string.error_no_secure_decoder,
                                decoderInitializationException.mimeType);
                    } else {
                        errorString = getString(R.string.error_no_decoder,
                                decoderInitializationException.mimeType);
                    }
                } else {
                    errorString = getString(R.string.error_instantiating_decoder,
                            decoderInitializationException.decoderName);
                }
            }
        } else {
            Logger.log(TAG, "Exoplayer error " + e.getMessage(), 11);
            errorString = getString(R.string.exoplayer_generic_error);
        }
        // Renderer errors with another cause leave the text null and are not logged, but they
        // still stop playback.
        if (errorString != null) {
            Logger.log(TAG, "Exoplayer error " + errorString, 11);
        }
        // stopWithError releases the ExoPlayer, and clearing prepared makes the next
        // startExoPlayback prepare the stream again.
        stopWithError();
        prepared = false;
    }

    private void createNotificationChannel() {

        // Channels exist only from Oreo on. The id matches the one set on the Oreo notification
        // builder, and high importance is fixed once the channel is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            final String notificationChannelId = "media_notification";
            NotificationChannel channel = new NotificationChannel(notificationChannelId, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

    }
}
