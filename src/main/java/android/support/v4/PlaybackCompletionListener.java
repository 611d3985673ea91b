/*
 * When the MediaPlayer reports a finished clip, this asks the music browser fragment to start its
 * next track.
 */
package android.support.v4;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    private MusicBrowserFragment fragment;

    PlaybackCompletionListener(MusicBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        MusicBrowserFragment.playNext(this.fragment);
    }
}
