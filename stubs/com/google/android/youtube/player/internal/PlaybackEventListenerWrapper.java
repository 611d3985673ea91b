// Stand-in for the YouTube Android Player API's internal playback-event listener wrapper, an anonymous class
// of the library (internal.s$4); PlaybackEventListenerWrapper is a plain name for it. The app hands it to the player
// (YouTubePlayerImpl) around its own listener.
package com.google.android.youtube.player.internal;

import com.google.android.youtube.player.YouTubePlayer;

public final class PlaybackEventListenerWrapper {
    final YouTubePlayer.PlaybackEventListener listener;

    public PlaybackEventListenerWrapper(YouTubePlayer.PlaybackEventListener listener) {
        this.listener = listener;
    }
}
