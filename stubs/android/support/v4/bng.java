// Stand-in for the YouTube Android Player API's internal fullscreen listener wrapper (internal.s$1),
// which the app hands to the player (android.support.v4.bmo) around its own listener.
package android.support.v4;

import com.google.android.youtube.player.YouTubePlayer;

public final class bng {
    final YouTubePlayer.OnFullscreenListener listener;

    public bng(YouTubePlayer.OnFullscreenListener listener) {
        this.listener = listener;
    }
}
