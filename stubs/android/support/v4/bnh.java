// Stand-in for the YouTube Android Player API's internal player-state listener wrapper (internal.s$3),
// which the app hands to the player (android.support.v4.bmo) around its own listener.
package android.support.v4;

import com.google.android.youtube.player.YouTubePlayer;

public final class bnh {
    final YouTubePlayer.PlayerStateChangeListener listener;

    public bnh(YouTubePlayer.PlayerStateChangeListener listener) {
        this.listener = listener;
    }
}
