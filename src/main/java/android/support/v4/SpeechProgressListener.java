/*
 * Chains queued speech: each time an utterance finishes, the next SpeechItem is taken from the
 * manager's queue, cleaned up and spoken.
 */
package android.support.v4;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

final class SpeechProgressListener extends UtteranceProgressListener {
	private SpeechManager manager;

	SpeechProgressListener(SpeechManager speechManager) {
		this.manager = speechManager;
	}

	@Override
	public final void onDone(String utteranceId) {
		// Utterances tagged IGNORE end without advancing the queue.
		if (!"IGNORE".equals(utteranceId)) {
			// speak the next queued item
			final SpeechManager.SpeechItem speechItem = manager.speechQueue.poll();
			if (speechItem != null) {
				// Each spoken item gets utterance id 0, so its completion calls onDone again and
				// continues the chain.
				manager.utteranceParams.put("utteranceId", "0");
				// While speech is disabled, an item is still polled and dropped.
				if (manager.enabled && null != speechItem.text) {
					// A blank item is consumed and nothing is spoken, so the chain goes on to the
					// next queued item at once.
					if (speechItem.text.trim().length() == 0) {
						onDone(utteranceId);
						return;
					}
					final String text = speechItem.text
						.toLowerCase(Locale.ENGLISH);
					// Example: Hi!\nBye becomes hi!. bye after lowercasing and line replacement,
					// then hi. bye once characters outside the allowed set are stripped.
					speechItem.text = text.replaceAll("\n", ". ");
					speechItem.text = speechItem.text.replaceAll(
									"[^A-Za-z0-9áéíóúàèìòùäëïöüâêîôûñÑ \\.\\,]", "");

					final String textToSpeak = speechItem.text;

					if (textToSpeak.length() != 0 && manager.enabled) {
						// QUEUE_FLUSH drops whatever the engine still had pending before speaking
						// this text.
						manager.tts.speak(textToSpeak, TextToSpeech.QUEUE_FLUSH,
							manager.utteranceParams);
					}

				}

			}
		}
	}

	@Override
	public final void onError(String utteranceId) {
	}

	@Override
	public final void onStart(String utteranceId) {
	}
}
