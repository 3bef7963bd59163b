/*
 * Shows one Audio, taken from the radio_data_intent extra or else MusicStore's playing audio, and
 * drives AudioService from it. onCreate wires the views, links the volume wheel to STREAM_MUSIC,
 * registers a receiver for the service's broadcasts and binds to the service. Play-pause toggling,
 * next and previous go through MusicIntentReceiver, a fresh start through a started AudioService,
 * and the sleep timer through SetTimeDialog and StopMusicReceiver. Two tickers run only between
 * onResume and onPause, and onDestroy undoes every registration, removes the handler's pending
 * runnables and unbinds.
 */
package com.quanolor.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolor.log.Logger;
import com.quanolor.model.Audio;
import com.quanolor.model.AudioType;
import com.quanolor.model.Genre;
import com.quanolor.otto.events.StringEvent;
import com.quanolor.otto.events.UrlReceiverEvent;
import com.quanolor.preferences.AppPreferences;
import com.quanolor.receivers.MusicIntentReceiver;
import com.quanolor.receivers.StopMusicReceiver;
import com.quanolor.services.AudioService;
import com.quanolor.storage.MusicStore;
import com.quanolor.utils.AppUtils;
import com.quanolor.utils.CircularSeekBar;
import com.quanolor.utils.VolumeObserver;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Player screen for a radio station or a local song. It binds to AudioService, follows the
 * service's broadcasts and offers play/pause, next/previous, volume, seek, sleep timer, playlist
 * and favourite.
 */
public class RadioStationPlayActivity extends AdActivity implements View.OnClickListener, VolumeObserver.VolumeListener {

	final String TAG = "RadioStationPlayActivity";
	/**
	 * Matched in onActivityResult so results of other requests are ignored.
	 */
	private static final int REQUEST_SLEEP_TIMER = 1;

	/**
	 * Null only when neither the extra nor MusicStore had an audio, and then the screen finishes.
	 */
	Audio currentAudio;
	/**
	 * Null before binding completes and after onDestroy; prepareSong, startPlayback and
	 * restartPlayback defer while it is null.
	 */
	AudioService audioService;
	/**
	 * Action to run once the service is bound; see PlaybackServiceConnection for the codes.
	 */
	int pendingAction;
	AudioManager audioManager;

	ImageView backgroundImage;
	ProgressBar progressBar;
	SeekBar seekBar;
	TextView currentTimeLabel;
	TextView totalTimeLabel;
	private ImageView logoImage;
	private TextView titleText;
	private TextView subtitleText;
	private ImageButton playButton;
	private ImageButton nextButton;
	private ImageButton prevButton;
	private ImageButton favouriteButton;
	private ImageButton timerButton;
	private ImageButton playlistButton;
	private CircularSeekBar volumeSeekBar;

	/**
	 * Main-thread handler for the delayed finish, stop and progress runnables; onDestroy removes
	 * all of them.
	 */
	private final Handler handler = new Handler();
	private PlaybackServiceConnection serviceConnection;
	private PlaybackBroadcastReceiver playbackReceiver;
	private VolumeObserver volumeObserver;
	private TimeTicker timeTicker;
	private SeekTicker seekTicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// AdActivity loads its ad in onPostCreate, after this method has set the layout with the
		// ad slot.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radio_station_play);
		Logger.log(TAG, "onCreate", 11);

		backgroundImage = findViewById(R.id.iv_player_background);
		logoImage = findViewById(R.id.iv_player_logo);
		titleText = findViewById(R.id.tv_player_title);
		subtitleText = findViewById(R.id.tv_player_subtitle);
		progressBar = findViewById(R.id.pb_player_buffering);
		playButton = findViewById(R.id.btn_player_play);
		nextButton = findViewById(R.id.btn_player_next);
		prevButton = findViewById(R.id.btn_player_prev);
		favouriteButton = findViewById(R.id.btn_player_favourite);
		timerButton = findViewById(R.id.btn_player_timer);
		playlistButton = findViewById(R.id.btn_player_playlist);
		volumeSeekBar = findViewById(R.id.csb_player_volume);
		seekBar = findViewById(R.id.sb_player_progress);
		currentTimeLabel = findViewById(R.id.tv_player_current_time);
		totalTimeLabel = findViewById(R.id.tv_player_total_time);

		playButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		favouriteButton.setOnClickListener(this);
		timerButton.setOnClickListener(this);
		// The playlist button and both seek bars have their own listeners; the other buttons share
		// onClick.
		playlistButton.setOnClickListener(new PlaylistClickListener(this));
		seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));

		// The volume wheel follows the music stream, both ways.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The wheel's range is the stream's own, so one wheel step is one volume step.
		volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
		volumeObserver = new VolumeObserver(this, handler);
		// Descendant notifications are on, so changes under the system settings URI reach
		// VolumeObserver, which calls onVolumeChanged.
		getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);

		playbackReceiver = new PlaybackBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(AudioService.SERVICE_STATE);
		filter.addAction(AudioService.URL_BROADCAST);
		filter.addAction(AudioService.MEDIA_NEXT);
		filter.addAction(AudioService.MEDIA_PREVIOUS);
		filter.addAction(AudioService.PLAYER_ERROR);
		filter.addAction(AudioService.BUFFERING_START);
		filter.addAction(AudioService.BUFFERING_END);
		filter.addAction("mixberry_playing_action");
		AppUtils.registerReceiverCompat(this, playbackReceiver, filter);

		serviceConnection = new PlaybackServiceConnection(this);
		// Binding completes asynchronously, so audioService can still be null when prepareSong
		// runs below.
		bindService(new Intent(this, AudioService.class), serviceConnection, Context.BIND_AUTO_CREATE);

		timeTicker = new TimeTicker();
		seekTicker = new SeekTicker();

		// The extra wins over the store; below, the audio plays only when calling_screen is
		// exactly from_application, and a missing extra only shows it.
		currentAudio = getIntent().getParcelableExtra("radio_data_intent");
		if (currentAudio == null) {
			currentAudio = MusicStore.getPlayingAudio();
		}
		if (currentAudio == null) {
			// Nothing to show or play: the screen closes itself.
			Toast.makeText(this, R.string.no_radio_data_present, Toast.LENGTH_LONG).show();
			// Posted rather than called so onCreate finishes first; the observer, receiver and
			// binding are already in place, so onDestroy's unregister and unbind calls still
			// match.
			handler.post(new FinishActivityRunnable(this));
			return;
		}
		// A screen opened by the user plays its audio; otherwise it only shows what plays.
		prepareSong("from_application".equals(getIntent().getStringExtra("calling_screen")));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// start clears any pending tick before posting, so repeated resumes never queue two.
		timeTicker.start();
		seekTicker.start();
	}

	@Override
	protected void onPause() {
		timeTicker.stop();
		seekTicker.stop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pending runnables are removed first so none runs against a destroyed screen.
		handler.removeCallbacksAndMessages(null);
		getContentResolver().unregisterContentObserver(volumeObserver);
		unregisterReceiver(playbackReceiver);
		unbindService(serviceConnection);
		audioService = null;
		super.onDestroy();
	}

	/**
	 * Shows the audio and, when asked, plays it once the service is bound. The start is posted so
	 * the screen is drawn before the stream is opened.
	 */
	void prepareSong(boolean play) {
		refreshUi();
		if (!play) {
			return;
		}
		if (audioService == null) {
			pendingAction = 5;
			return;
		}
		// Example: bound and asked to play, ProgressUpdateRunnable runs about 500 ms later on the
		// main thread.
		handler.postDelayed(new ProgressUpdateRunnable(this), 500);
	}

	/**
	 * Asks AudioService to play the current audio. The service is started, not only bound, so
	 * playback goes on after this screen closes.
	 */
	void startPlayback() {
		if (audioService == null) {
			pendingAction = 4;
			return;
		}
		Intent intent = new Intent(this, AudioService.class);
		// The extras use the same keys this screen reads from its own intent.
		intent.putExtra("radio_data_intent", (Parcelable) currentAudio);
		intent.putExtra("calling_screen", "from_application");
		intent.putExtra("calling_action", "play_action");
		// Started with the application context, so the start does not depend on this activity.
		AppUtils.startServiceCompat(QuanoLorApplication.getAppContext(), intent);
	}

	/**
	 * Drops the players and opens the current audio again from the start.
	 */
	void restartPlayback() {
		if (audioService == null) {
			pendingAction = 6;
			return;
		}
		// The players are released first, so startPlayback opens the audio anew instead of
		// resuming.
		audioService.releasePlayers();
		startPlayback();
	}

	/**
	 * After a player error the screen shows paused, and the service is stopped a moment later.
	 */
	void pauseWithDelay() {
		progressBar.setVisibility(View.INVISIBLE);
		playButton.setImageResource(R.drawable.ic_play_noti);
		// StopServiceRunnable runs one second later unless onDestroy removes it first.
		handler.postDelayed(new StopServiceRunnable(this), 1000);
	}

	void refreshUi() {
		if (currentAudio == null) {
			return;
		}
		titleText.setText(currentAudio.getTitle());
		// getMetadata must be non-null for every audio shown here, as it is read unchecked.
		List<String> genre = currentAudio.getMetadata().getGenre();
		boolean radio = currentAudio.getType() == AudioType.FMRADIO;
		if (radio) {
			// Example: genre [Jazz, Blues] shows Jazz; a null or empty list shows an empty
			// subtitle.
			subtitleText.setText(genre != null && genre.size() > 0 ? genre.get(0) : "");
		} else {
			subtitleText.setText(currentAudio.getMetadata().getArtist());
		}
		Picasso.with(this).load(currentAudio.getMetadata().getLogo()).placeholder(R.drawable.fallback_song)
				.into(logoImage);
		// The icon follows the stored isCurrentPlaying flag, not the service.
		playButton.setImageResource(AppPreferences.getInstance().isCurrentPlaying()
				? R.drawable.ic_pause_noti : R.drawable.ic_play_noti);

		// Favourites hold radios; the seek bar and playlist serve local songs.
		favouriteButton.setVisibility(radio ? View.VISIBLE : View.GONE);
		favouriteButton.setImageResource(isFavourite() ? android.R.drawable.star_big_on
				: android.R.drawable.star_big_off);
		playlistButton.setVisibility(radio ? View.GONE : View.VISIBLE);
		seekBar.setVisibility(radio ? View.GONE : View.VISIBLE);
		if (radio) {
			// For songs the time labels keep whatever visibility they already have.
			currentTimeLabel.setVisibility(View.GONE);
			totalTimeLabel.setVisibility(View.GONE);
		}
		// Songs always use the artwork; a radio uses its genre image when loadBackground finds
		// one.
		loadBackground(radio ? genre : null);
	}

	/**
	 * The background shows the station's genre image when the genre is known, otherwise the
	 * audio's own logo. Both wait for the first layout to know the size.
	 */
	private void loadBackground(List<String> genre) {
		List<Genre> genres = MusicStore.getGenres();
		int position = -1;
		if (genre != null && genre.size() > 0 && genres != null) {
			// A match needs Genre.equals to accept this probe with id 0 and a null last field;
			// with no match position stays -1.
			position = genres.indexOf(new Genre(0L, genre.get(0), null));
		}
		ViewTreeObserver.OnGlobalLayoutListener listener;
		if (position >= 0) {
			listener = new GenreImageLayoutListener(this, genres, position);
		} else {
			listener = new ArtworkLayoutListener(this);
		}
		backgroundImage.getViewTreeObserver().addOnGlobalLayoutListener(listener);
		// The listener is added on every call; requestLayout forces a layout pass so it fires even
		// when the size is unchanged.
		backgroundImage.requestLayout();
	}

	private boolean isFavourite() {
		Set<Audio> favourites = MusicStore.getFavouriteRadios();
		// A null store means no favourites; contains uses the set's own equality, which for a
		// TreeSet is the Audio ordering.
		return favourites != null && favourites.contains(currentAudio);
	}

	private void toggleFavourite() {
		Set<Audio> favourites = MusicStore.getFavouriteRadios();
		if (favourites == null) {
			// A TreeSet needs Audio to be comparable.
			favourites = new TreeSet<Audio>();
		}
		if (favourites.contains(currentAudio)) {
			favourites.remove(currentAudio);
		} else {
			favourites.add(currentAudio);
		}
		// The whole set is saved back, then the star is re-read from the store rather than from
		// the local set.
		MusicStore.saveFavouriteRadios(favourites);
		favouriteButton.setImageResource(isFavourite() ? android.R.drawable.star_big_on
				: android.R.drawable.star_big_off);
	}

	/**
	 * The service resolved a playlist URL to its stream. The playing audio keeps the stream URL so
	 * the next start skips the playlist.
	 */
	void onUrlReceived(UrlReceiverEvent event) {
		Audio playingAudio = MusicStore.getPlayingAudio();
		// Example: the service resolved playlist URL P to stream S; if the playing audio's url is
		// P, its actualUrl becomes S and it is saved.
		if (event != null && playingAudio != null && playingAudio.getMetadata() != null
				&& event.getM3u().equals(playingAudio.getMetadata().getUrl())) {
			playingAudio.getMetadata().setActualUrl(event.getUrl());
			MusicStore.setPlayingAudio(playingAudio);
		}
	}

	void onMediaPlayerErrorEvent(StringEvent event) {
		Logger.log(TAG, "Player error " + event.getValue(), 11);
		// The buffering spinner and play icon are reset before the dialog shows.
		progressBar.setVisibility(View.INVISIBLE);
		playButton.setImageResource(R.drawable.ic_play_noti);
		// The error can come while the screen is in the background, after its state was saved.
		getSupportFragmentManager().beginTransaction()
				.add(ErrorDialogFragment.newInstance(event.getValue()), "player_error").commitAllowingStateLoss();
	}

	@Override
	public void onVolumeChanged(int currentVolume) {
		// Called by VolumeObserver when the system volume changes, so hardware keys move the wheel
		// too.
		volumeSeekBar.setProgress(currentVolume);
	}

	@Override
	public void onClick(View v) {
		// currentAudio is null only on the path where onCreate posted finish.
		if (currentAudio == null) {
			return;
		}
		if (v == playButton) {
			// startPlayback itself defers when the service is not bound yet.
			if (AppPreferences.getInstance().isCurrentPlaying()) {
				// Playing, so the media button's toggle pauses.
				MusicIntentReceiver.togglePlayback(this);
			} else {
				startPlayback();
			}
		} else if (v == nextButton) {
			MusicIntentReceiver.skipToNext(this);
		} else if (v == prevButton) {
			MusicIntentReceiver.skipToPrevious(this);
		} else if (v == favouriteButton) {
			toggleFavourite();
		} else if (v == timerButton) {
			// The stored value must be an Integer, as it is cast directly; example: stored 0
			// offers 30, stored 45 offers 45.
			int minutes = (Integer) AppPreferences.getInstance().getPreference("intent_extra_stop_minutes", 0);
			Intent intent = new Intent(this, SetTimeDialog.class);
			intent.putExtra("minutes", minutes > 0 ? minutes : 30);
			startActivityForResult(intent, REQUEST_SLEEP_TIMER);
		}
	}

	/**
	 * SetTimeDialog answers with "minutes": 0 when it cleared the timer itself, else the minutes
	 * after which StopMusicReceiver fades out and pauses, counting down one alarm a minute.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes and results with no extras, such as a cancel.
		if (requestCode != REQUEST_SLEEP_TIMER || data == null || data.getExtras() == null) {
			return;
		}
		// getInt yields 0 when the key is missing, which leaves the timer alone.
		int minutes = data.getExtras().getInt("minutes");
		if (minutes <= 0) {
			return;
		}
		// The alarm is scheduled before the flags are stored; the stored minutes are what the
		// timer button offers next time.
		StopMusicReceiver.scheduleStopAlarm(this, minutes);
		AppPreferences.getInstance().putPreference("is_sleep_timer_running", true);
		AppPreferences.getInstance().putPreference("intent_extra_stop_minutes", minutes);
		Toast.makeText(this, String.format(getString(R.string.x_minutes), Integer.toString(minutes)),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runs AdLoadListener once a minute while the screen is resumed.
	 */
	class TimeTicker {
		/**
		 * Each ticker posts on its own main-thread handler, so onPause, not onDestroy, removes its
		 * ticks.
		 */
		final RadioStationPlayActivity activity = RadioStationPlayActivity.this;
		final Handler handler = new Handler();
		final Runnable tickRunnable = new PeriodicRefreshTask(this);

		void start() {
			handler.removeCallbacks(tickRunnable);
			// The first tick comes 1 * 60 * 1000 = 60000 ms after start.
			handler.postDelayed(tickRunnable, 1 * 60 * 1000);
		}

		void stop() {
			handler.removeCallbacks(tickRunnable);
		}
	}

	/**
	 * Refreshes the seek bar once a second while the screen is resumed.
	 */
	class SeekTicker {
		final RadioStationPlayActivity activity = RadioStationPlayActivity.this;
		final Handler handler = new Handler();
		final Runnable tickRunnable = new PlaybackProgressUpdater(this);

		void start() {
			handler.removeCallbacks(tickRunnable);
			// The first tick runs as soon as the main thread is free.
			handler.post(tickRunnable);
		}

		void stop() {
			handler.removeCallbacks(tickRunnable);
		}
	}

	/**
	 * Loads a new ad into the screen's ad slot.
	 */
	class AdLoadListener extends AsyncTask<Void, Void, Void> {
		/**
		 * Does no work off the main thread; executing the task only defers loadAd to onPostExecute
		 * on the main thread.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Skipped once the activity is finishing, so no ad is requested for a closing screen.
			if (!isFinishing()) {
				loadAd();
			}
		}
	}

	/**
	 * Error message with one button; the button pauses through pauseWithDelay.
	 */
	public static class ErrorDialogFragment extends DialogFragment {

		static ErrorDialogFragment newInstance(String message) {
			ErrorDialogFragment fragment = new ErrorDialogFragment();
			Bundle args = new Bundle();
			// The message travels in the arguments, which the fragment manager restores when the
			// dialog is recreated.
			args.putString("message", message);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// getArguments is read here, so the dialog must be created through newInstance.
			return new AlertDialog.Builder(getActivity())
					.setMessage(getArguments().getString("message"))
					.setPositiveButton(R.string.ok, new PlayerDialogClickListener(this))
					.create();
		}
	}
}
