/*
 * Abstract base for the app's video views: it holds readiness, start and fullscreen flags plus an
 * enabled switch, while subclasses supply playback, seeking and fullscreen toggling. It declares
 * two callback contracts. PlayerControls serves the on-screen controls. PlayerHost receives events
 * from a backend. It also declares the PlayerError family, whose members carry either a string
 * resource id or literal text. checkAvailable ties a view to a VideoPlayerBase backend: while
 * video is disabled, only a backend that reports itself seekable is accepted.
 */
package android.support.v4;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.welderia.gui.views.ObservableScrollView;
import com.welderia.video.VideoStructure;

import tv.syrenor.hubblaster.R;

/**
 * Base for video views. ready, started and fullscreenActive are kept per instance; playlistTitle
 * and initialized are shared by all instances.
 */
public abstract class VideoPlayer implements ObservableScrollView.ScrollListener {
    private static String playlistTitle;
    protected static boolean initialized;
    private boolean fullscreenActive;
    protected boolean ready = false;
    protected boolean started;
    protected VideoStructure videoStructure;
    public int position = 0;
    /**
     * Read by checkAvailable, where false restricts the view to seekable backends.
     */
    public boolean videoEnabled = true;

    static {
        // Builds position bounds; the arrays are not kept
        Point[] fullBounds = new Point[2];
        // ScreenUtils.metrics must be non-null when this class is first initialized, or class
        // initialization fails.
        int fullWidth = ScreenUtils.metrics.widthPixels;
        int fullHeight = ScreenUtils.metrics.heightPixels;
        fullBounds[0] = new Point(-640, -380);
        fullBounds[1] = new Point(640, 360);
        Point[] topBounds = new Point[2];
        int topWidth = ScreenUtils.metrics.widthPixels;
        topBounds[0] = new Point(-640, 0);
        topBounds[1] = new Point(640, 360);
        Point[] cornerBounds = new Point[2];
        cornerBounds[0] = new Point(0, 0);
        int cornerWidth = ScreenUtils.metrics.widthPixels;
        cornerBounds[1] = new Point(-360, -1);
        initialized = false;
    }

    /**
     * isPlayable may refuse by throwing one of three checked exceptions instead of returning
     * false.
     */
    public static abstract interface PlayerControls {
        public abstract void setCompletionTask(Runnable runnable);

        public abstract void setMuting(boolean muted);

        public abstract boolean isPlayable() throws PlaybackGuard.NotAllowedException, NoVideoScreenException, MediaSourceException;

        public abstract void enterFullscreen();

        public abstract void exitFullscreen();

        public abstract void hideControls();

        public abstract void onBuffering();

        public abstract void onEnded();

        public abstract void onReadyControls();

        public abstract void showControls();
    }

    /**
     * YouTubeVideoPlayer sends onStateChange 0 once the player style is set and 4 from
     * stopAndRelease.
     */
    public static abstract interface PlayerHost {
        public abstract void onStateChange(int state);

        /**
         * The boolean is true for ErrorInfo entries marked recoverable; PlaybackErrorListener
         * always passes true.
         */
        public abstract void onError(int errorCode, String message, boolean isError);

        /**
         * InitListener turns a NotReadyException from here into a PLAYER_VIEW_NOT_VISIBLE error
         * and skips player setup.
         */
        public abstract void attachView(View view) throws NotReadyException;

        /**
         * YouTubeVideoPlayer.reset calls this with the video id and the position reached, before
         * the id is cleared.
         */
        public abstract void onVideoLoaded(String videoId, int time);

        /**
         * FullscreenEvents passes its state with initLayout true and force false when the YouTube
         * player changes fullscreen itself.
         */
        public abstract void onFullscreenChange(boolean enabled, boolean initLayout, boolean force);

        public abstract MediaItem getVideo();

        public abstract void onEnd();

        public abstract void onReady();

        public abstract void onPlay();

        public abstract void onPause();

        public abstract boolean isPlayerReady();

        public abstract boolean isFullscreenActive();
    }

    /**
     * Carries resource id 0 instead of a real string resource.
     */
    public static final class NotReadyException extends PlayerError {
        public NotReadyException() {
            super(0);
        }
    }

    public static final class NoVideoScreenException extends PlayerError {
        public NoVideoScreenException() {
            super(R.string.err_notready);
        }

        /**
         * The byte only selects this overload. load throws it with err_novideoscreen when the host
         * is not ready, while the no-argument form uses err_notready.
         */
        public NoVideoScreenException(byte unused) {
            super(R.string.err_novideoscreen);
        }
    }

    public static final class PlayerStateException extends PlayerError {
        protected PlayerStateException() {
            super(0);
        }
    }

    /**
     * Both constructors hand the message straight to VideoException, either as a resource id or as
     * literal text.
     */
    public static class PlayerError extends VideoException {
        public PlayerError(int errMsgResId) {
            super(errMsgResId);
        }

        public PlayerError(String message) {
            super(message);
        }
    }

    /**
     * Thrown by checkAvailable when video is disabled and the backend cannot seek.
     */
    public static final class MediaSourceException extends PlayerError {
        public MediaSourceException() {
            super(R.string.err_disabled);
        }
    }

    public static void setPlaylistTitle(String title) {
        playlistTitle = title;
    }

    public static String getPlaylistTitle() {
        return playlistTitle;
    }

    public final boolean isFullscreenActive() {
        return this.fullscreenActive;
    }

    public void setFullscreenActive(boolean active) {
        this.fullscreenActive = active;
    }

    public final void markStarted() {
        this.started = true;
    }

    public abstract MediaItem getVideo();

    public final boolean isReady() {
        return this.ready;
    }

    public abstract int[] getPlaybackTimes();

    public abstract boolean isPlayingVideo();

    public abstract boolean isActive();

    public abstract boolean isPaused();

    public abstract void updatePlayerFlags();

    public abstract void stopPlayback();

    public abstract void toggleFullscreen();

    public void onDestroyView() {
    }

    /**
     * No method here clears ready, so once set it stays true for this instance.
     */
    public void markReady() {
        this.ready = true;
    }

    /**
     * Clears the flag that markStarted sets; the Context is not used in this base version.
     */
    public void markStopped(Context context) {
        this.started = false;
    }

    protected final void checkAvailable(VideoPlayerBase player) throws MediaSourceException {
        // Throws only when all three conditions hold; a null player passes. Example:
        // VideoPlayerBase.isSeekable returns false unless overridden, and YouTubeVideoPlayer does
        // not override it, so that backend is rejected while videoEnabled is false.
        if (player != null && !this.videoEnabled && !player.isSeekable()) {
            throw new MediaSourceException();
        }
    }

    public void setVideoEnabled(boolean enabled) {
        this.videoEnabled = enabled;
    }

    public abstract void setPaused(boolean paused);

    public abstract void seekTo(int millis);
}
