// Stand-in for the YouTube Android Player API's internal fullscreen listener wrapper, an anonymous class
// of the library (internal.s$1); OnFullscreenListenerWrapper is a plain name for it. The app hands it to the player
// (YouTubePlayerImpl) around its own listener.
package com.google.android.youtube.player.internal;

import com.google.android.youtube.player.YouTubePlayer;

public final class OnFullscreenListenerWrapper {
    final YouTubePlayer.OnFullscreenListener listener;

    public OnFullscreenListenerWrapper(YouTubePlayer.OnFullscreenListener listener) {
        this.listener = listener;
    }
}
