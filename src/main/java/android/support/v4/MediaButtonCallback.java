/*
 * Connects media-session transport commands and hardware media buttons to the playlist's video
 * manager. Play, pause and the media buttons change its paused state, and skip commands move
 * through the playlist. The session's stop command stops the preview.
 */
package android.support.v4;

import android.content.Intent;
import android.view.KeyEvent;

import com.welderia.video.PlaylistView;
import android.support.v4.media.session.MediaSessionCompat;

public final class MediaButtonCallback extends MediaSessionCompat.Callback {
    private PlaylistView playlist;

    public MediaButtonCallback(PlaylistView playlist) {
        this.playlist = playlist;
    }

    @Override
    public final void onPlay() {
        // Only unpauses. It does not start a new clip.
        this.playlist.videoManager.setPaused(false);
    }

    @Override
    public final boolean onMediaButtonEvent(Intent intent) {
        // Any other action, or a missing key event, goes straight to the superclass.
        if ("android.intent.action.MEDIA_BUTTON".equals(intent.getAction())) {

            KeyEvent keyEvent = intent.getParcelableExtra("android.intent.extra.KEY_EVENT");

            if (keyEvent != null) {
                int keyCode = keyEvent.getKeyCode();
                int action = keyEvent.getAction();

                // Only the first key-down is handled. A held key repeats, and the key-up follows,
                // so without this check one press could toggle pause several times.
                if ((keyEvent.getRepeatCount() == 0) && (action == KeyEvent.ACTION_DOWN)) {
                    switch (keyCode) {
                        // PLAY_PAUSE, PLAY and PAUSE all do the same thing: they toggle pause.
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            // Example: if playback is paused, a PAUSE key resumes it, because
                            // every one of these three keys flips the current state.
                            this.playlist.videoManager.setPaused(!this.playlist.videoManager.isPaused());
                            // Handled: the session must not toggle again from its published state.
                            return true;
                        default:
                            break;
                    }
                }
            }
        }

        // Other keys go to the superclass, which acts on the published actions.
        return super.onMediaButtonEvent(intent);
    }

    @Override
    public final void onPause() {
        this.playlist.videoManager.setPaused(true);
    }

    @Override
    public final void onSkipToNext() {
        // A skip that is refused, has no video screen or fails to load its media is dropped
        // silently, and the current playback goes on.
        try {
            this.playlist.playNext();
        } catch (PlaybackGuard.NotAllowedException ignored) {
        } catch (VideoPlayer.NoVideoScreenException ignored) {
        } catch (VideoPlayer.MediaSourceException ignored) {
        }
    }

    @Override
    public final void onSkipToPrevious() {
        // Handles failures the same way as the skip to the next clip.
        try {
            this.playlist.playPrevious();
        } catch (PlaybackGuard.NotAllowedException ignored) {
        } catch (VideoPlayer.NoVideoScreenException ignored) {
        } catch (VideoPlayer.MediaSourceException ignored) {
        }
    }

    @Override
    public final void onStop() {
        PlaylistView.stopPreviewFor(this.playlist);
    }
}
