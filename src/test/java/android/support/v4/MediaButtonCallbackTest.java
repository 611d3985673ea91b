/*
 * Drives MediaButtonCallback against a playlist with nothing in it. emptyPlaylist builds a bare
 * activity, themes it, resets the toast layout and initializes AudioFocusPlayer before it makes
 * the PlaylistView, then gives the playlist a VideoPlaybackManager. One test checks that next and
 * previous each show the no-more message. The other checks that play, pause and stop leave the
 * size at zero and the manager inactive.
 */
package android.support.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.welderia.video.PlaylistView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tv.syrenor.hubblaster.R;

/** The media buttons (next, previous, stop) reach the playlist they were made for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaButtonCallbackTest {

    private static PlaylistView emptyPlaylist() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The theme is set before any view is built from this activity.
        activity.setTheme(R.style.AppTheme);
        AppHelper.setToastLayout(0); // plain toasts, whatever screen ran before in this JVM
        // The host screen sets up the media session before its playlist, as Server does.
        AudioFocusPlayer.initialize(activity);
        PlaylistView playlist = new PlaylistView(activity);
        playlist.setVideoManager(new VideoPlaybackManager());
        return playlist;
    }

    @Test
    public void nextAndPreviousOnAnEmptyPlaylistSayThereIsNoMore() {
        PlaylistView playlist = emptyPlaylist();
        MediaButtonCallback buttons = new MediaButtonCallback(playlist);
        String noMore = playlist.getContext().getString(R.string.str_playlist_nomore);

        buttons.onSkipToNext();
        assertEquals(noMore, ShadowToast.getTextOfLatestToast());

        // Cleared between the presses, so the second check can only pass on a toast shown by
        // onSkipToPrevious.
        ShadowToast.reset();
        buttons.onSkipToPrevious();
        assertEquals(noMore, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playPauseAndStopWithNothingPlayingLeaveThePlaylistAsItIs() {
        PlaylistView playlist = emptyPlaylist();
        MediaButtonCallback buttons = new MediaButtonCallback(playlist);
        // All three run in order with nothing queued and nothing playing.
        buttons.onPlay();
        buttons.onPause();
        buttons.onStop();
        assertEquals(0, playlist.getSize());
        assertFalse(playlist.videoManager.isActive());
    }
}
