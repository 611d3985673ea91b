/*
 * Keeps one media session for the app and publishes its playback state, together with the
 * transport actions allowed at the current list position. initialize must run first, because every
 * other static method reads instance. setMediaCallback turns the session on or off along with
 * audio focus. updatePosition and updatePlayState publish state only while a callback is
 * installed.
 */
package android.support.v4;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

public final class AudioFocusPlayer implements AudioManager.OnAudioFocusChangeListener {
	private static AudioFocusPlayer instance;
	private static boolean active = false;
	private MediaSessionCompat session;
	private PlaybackStateCompat.Builder stateBuilder;
	private AudioManager audioManager;
	
	private AudioFocusPlayer(Context context) {
		session = new MediaSessionCompat(context, "PlayerService");
		session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
		stateBuilder = new PlaybackStateCompat.Builder();
		setPlaybackState(PlaybackStateCompat.STATE_NONE, 0, 0);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	/**
	 * Skip actions are added only for lists of two or more. Position 0 of 3 gets next only,
	 * position 2 of 3 gets previous only, and position 1 gets both.
	 */
	private static long computeActions(int position, int listSize, long defaultActions) {
		if (listSize > 1) {
			defaultActions |= position > 0 ? PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS : 0;
			defaultActions |= position < listSize - 1 ? PlaybackStateCompat.ACTION_SKIP_TO_NEXT : 0;
		}
		return defaultActions;
	}

	public static AudioFocusPlayer getInstance() {
		return instance;
	}

	public static void updatePosition(int position, int listSize) {
		// A stopped state has speed 0, and an empty list publishes no actions at all.
		if (active)
			instance.setPlaybackState(PlaybackStateCompat.STATE_STOPPED, 0,
				listSize > 0 ? computeActions(position, listSize, PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY) : 0);
	}

	/**
	 * Stop is published beside play (while paused) or pause (while playing), so a stop key reaches
	 * the callback.
	 */
	public static void updatePlayState(int position, int listSize,
			boolean paused) {
		if (active)
			instance.setPlaybackState((paused ? PlaybackStateCompat.STATE_PAUSED : PlaybackStateCompat.STATE_PLAYING), 1, computeActions(position, listSize,
					paused ? PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY : PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE));
	}

	public static void initialize(Context context) {
		// The singleton is built on the application context, so the session does not keep the
		// caller's activity.
		instance = new AudioFocusPlayer(context.getApplicationContext());
	}

	public static void setMediaCallback(MediaSessionCompat.Callback mediaCallback) {
		// active follows whether a callback is set and gates both update methods.
		active = mediaCallback != null;
		AudioFocusPlayer instance = getInstance();
		// A non-null callback requests full focus on the music stream; null gives focus up before
		// the session is deactivated.
		if (mediaCallback != null)
			instance.audioManager.requestAudioFocus(instance, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		else
			instance.audioManager.abandonAudioFocus(instance);
		// mark the session active and notify its listeners
		instance.session.setActive(mediaCallback != null);
		instance.session.setCallback(mediaCallback);
	}

	public final void setPlaybackState(int state, float speed, long actions) {
		// Position is always reported as 0, stamped with the current elapsed realtime.
		PlaybackStateCompat.Builder builder = stateBuilder.setState(state, 0,
				speed, SystemClock.elapsedRealtime());
		builder.setActions(actions);
		PlaybackStateCompat newState = builder.build();
		session.setPlaybackState(newState);
	}

	@Override
	public final void onAudioFocusChange(int focusChange) {
	}
}
