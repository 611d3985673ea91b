// Stand-in for the YouTube Android Player API's internal playback-event listener wrapper (internal.s$4),
// which the app hands to the player (android.support.v4.bmo) around its own listener.
package android.support.v4;

import com.google.android.youtube.player.YouTubePlayer;

public final class bni {
    final YouTubePlayer.PlaybackEventListener listener;

    public bni(YouTubePlayer.PlaybackEventListener listener) {
        this.listener = listener;
    }
}
