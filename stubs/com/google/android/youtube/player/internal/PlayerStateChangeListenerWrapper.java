// Stand-in for the YouTube Android Player API's internal player-state listener wrapper, an anonymous class
// of the library (internal.s$3); PlayerStateChangeListenerWrapper is a plain name for it. The app hands it to the player
// (YouTubePlayerImpl) around its own listener.
package com.google.android.youtube.player.internal;

import com.google.android.youtube.player.YouTubePlayer;

public final class PlayerStateChangeListenerWrapper {
    final YouTubePlayer.PlayerStateChangeListener listener;

    public PlayerStateChangeListenerWrapper(YouTubePlayer.PlayerStateChangeListener listener) {
        this.listener = listener;
    }
}
