/*
 * Owns one TextToSpeech engine set up from saved preferences, plus the queue and shared utterance
 * parameters that SpeechProgressListener reads each time an utterance ends. init builds the
 * singleton once from an activity. It picks the stored engine if one is named and registers the
 * progress listener and two chime earcons. When the engine reports ready, onInit applies the
 * stored language.
 */
package android.support.v4;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.PriorityQueue;

import tv.syrenor.hubblaster.R;

public final class SpeechManager implements TextToSpeech.OnInitListener {
	private static SpeechManager instance;
	TextToSpeech tts;
	private SharedPreferences prefs;
	boolean enabled = false;
	private String engineName = null;
	HashMap<String, String> utteranceParams = new HashMap<String, String>();
	/**
	 * Drained one item per finished utterance by SpeechProgressListener.onDone.
	 */
	PriorityQueue<SpeechItem> speechQueue = new PriorityQueue<SpeechItem>();

	public static final class SpeechItem implements Comparable {
		String text;

		@Override
		public final int compareTo(Object another) {
			// Every item compares equal, so the queue imposes no priority among them.
			return 0;
		}
	}

	private SpeechManager(Activity activity) {
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// Speech is on unless prefVoice was saved as false.
		enabled = prefs.getBoolean("prefVoice", true);
	}

	public static SpeechManager getInstance() {
		return instance;
	}

	public static void init(Activity activity) {
		// Later calls return at once, so the first activity's preferences and engine stay in use.
		if (instance == null) {
			instance = new SpeechManager(activity);
			final String packageName = activity.getPackageName();
			instance.engineName = instance.prefs.getString("prefVoice.engine",
					null);
			// The engine is created on the application context; the two-argument form uses the
			// system default engine.
			instance.tts = instance.engineName != null ? new TextToSpeech(
											activity.getApplicationContext(), instance,
											instance.engineName)
										: new TextToSpeech(
											activity.getApplicationContext(), instance);
			instance.tts.setOnUtteranceProgressListener(new SpeechProgressListener(instance));
			instance.tts.addEarcon("END", packageName, R.raw.chime);
			instance.tts.addEarcon("ESIGN", packageName, R.raw.chime);
			instance.loadVoiceStatus();
		}
	}

	private boolean trySetLanguage(String langString) {
		if (!langString.equals(null)) {
			try {
				final Locale locale = new Locale(langString);
				tts.getDefaultEngine();
				// Missing data, no support or any exception give false; every other setLanguage
				// result counts as success.
				int result = tts.setLanguage(locale);
				if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
					return false;
				}
			} catch (Exception e) {
				return false;
			}
			return true;
		}
		return true;
	}

	private void loadVoiceStatus() {
		prefs.getBoolean("prefVoice.installed", false);
		prefs.getString("prefVoice.available", "").split("\\|\\|\\|");
	}

	public final void setVoiceStatus(boolean installed, ArrayList<String> availableVoices, ArrayList<String> unavailableVoices) {
		// apply() writes to disk asynchronously, but the flag can be read from the in-memory
		// preferences at once.
		prefs.edit().putBoolean("prefVoice.installed", installed).apply();
		if (installed) {
			if(availableVoices != null) {
				final String[] availableLangs = new String[ availableVoices.size()];
				availableVoices.toArray(availableLangs);
			}
			if(unavailableVoices != null) {
				final String[] unavailableLangs = new String[ unavailableVoices.size()];
				unavailableVoices.toArray(unavailableLangs);
			}
		}
		loadVoiceStatus();
	}

	@Override
	public final void onInit(int status) {
		// Runs once the engine is ready; without a stored language the engine keeps its default.
		final String langString = prefs.getString("prefVoice.language",
				null);
		if (langString != null) {
			this.trySetLanguage(langString);
		}
	}
}
