package android.support.v4;

import android.view.View;

/**
 * Plays mp3 items with a MediaPlayer; the audio surface only shows while it plays.
 */
public final class AudioEngine extends VideoEngine {
    public AudioEngine(VideoPlayer.PlayerHost host) {
        super(host);
        this.capabilities = 48;
    }

    /**
     * Audio needs no display, so the surface is not bound to the player.
     */
    @Override
    public void attachSurface(View surface) {
    }
}
