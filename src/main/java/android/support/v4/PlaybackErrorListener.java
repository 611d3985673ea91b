/*
 * Handles a MediaPlayer error for a VideoEngine: it releases that engine's player, flags the
 * engine as failed and reports the error to its host.
 */
package android.support.v4;

import android.media.MediaPlayer;

final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    private VideoEngine owner;

    PlaybackErrorListener(VideoEngine player) {
        this.owner = player;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Example: what 1 and extra -1004 give "Video Error code 1.-1004".
        String errorMsg = "Video Error code " + what + "." + extra;
        VideoEngine.releasePlayer(this.owner);
        this.owner.hasError = true;
        this.owner.playerHost.onError(what, errorMsg, true);
        // Returning false lets MediaPlayer go on to call its completion listener, as the Android
        // API specifies.
        return false;
    }
}
