/*
 * Common lifecycle state for playback backends that report to a VideoPlayer.PlayerHost. A load
 * sets loadRequested and starting. startPlayback tells the host onPlay and then marks playback
 * prepared and unpaused. reset clears everything, after first flagging ended when a start never
 * completed. Optional hooks default to no-ops, and canPause, isSeekable and isAvailable default to
 * false, false and true.
 */
package android.support.v4;

import android.content.Context;

public abstract class VideoPlayerBase {
    protected String videoId;
    /**
     * Bit mask returned by getCapabilities; it defaults to 0, and YouTubeVideoPlayer sets 16.
     */
    protected int capabilities = 0;
    protected boolean prepared = false;
    protected boolean loadRequested = false;
    protected boolean starting = false;
    protected boolean ended = false;
    protected boolean paused = false;
    protected VideoPlayer.PlayerHost playerHost;

    public static final class PlayerException extends VideoPlayer.PlayerError {
        public PlayerException(int errMsgResId) {
            super(errMsgResId);
        }

        public PlayerException(String message) {
            super(message);
        }
    }

    public VideoPlayerBase(VideoPlayer.PlayerHost host) {
        this.playerHost = host;
    }

    public abstract boolean canHandle(Object source);

    public boolean canPause() {
        return false;
    }

    public abstract int getCurrentTime();

    public abstract int getDuration();

    public abstract int getProgressPercent();

    public boolean isSeekable() {
        return false;
    }

    public abstract void load(MediaItem item, int start) throws PlayerException, VideoPlayer.NoVideoScreenException;

    public abstract void pause();

    public abstract void play();

    public abstract void seekTo(int millis);

    public void setAutoplay(boolean autoplay) {
    }

    public abstract void setFullscreen(boolean fullscreen);

    public abstract void setLooping(boolean looping);

    public boolean isAvailable() {
        return true;
    }

    public boolean isPlayingState() {
        return this.prepared;
    }

    /**
     * True for a loaded video that is paused; reset clears both the id and the flag.
     */
    public final boolean hasPendingVideo() {
        return this.videoId != null && this.paused;
    }

    /**
     * Busy from the load request until reset, covering both loading and prepared playback.
     */
    public final boolean isBusy() {
        return this.loadRequested || this.prepared;
    }

    public boolean isRequested() {
        return this.loadRequested;
    }

    public int getCapabilities() {
        return this.capabilities;
    }

    public void reset() {
        // A load that began but never reached startPlayback counts as ended. This is tested before
        // starting and prepared are cleared below, which would hide it.
        if (this.starting && !this.prepared) {
            this.ended = true;
        }
        this.loadRequested = false;
        this.starting = false;
        this.paused = false;
        this.prepared = false;
        this.videoId = null;
    }

    public final boolean isVideo(String id) {
        // Matches only the current id while the backend is in playing state; a null id never
        // matches, even when no video is loaded.
        return id != null && id.equals(this.videoId) && isPlayingState();
    }

    public void initialize(Context context, Runnable completionTask) throws PlaybackGuard.NotAllowedException {
    }

    public Runnable getCompletionTask() {
        return null;
    }

    public void attachTo(BaseVideoActivity activity, boolean attach, boolean clearParent, Runnable completionTask) {
    }

    public void onAttach(Context context) {
    }

    public void onResume() {
    }

    public void onPrepare() {
    }

    public final void setRequested(boolean requested) {
        this.loadRequested = requested;
    }

    public void startPlayback() {
        // The host hears onPlay before the flags change, so during that call starting, paused and
        // prepared still hold their old values.
        this.playerHost.onPlay();
        this.starting = false;
        this.paused = false;
        this.prepared = true;
    }

    public void onStop() {
    }
}
