/*
 * Drives a YouTube Android Player API player inside a support fragment and turns its events into
 * VideoPlayerBase state and PlayerHost callbacks. initialize or canHandle attaches a fragment. The
 * fragment's InitListener then calls initPlayer, which registers the listener classes, after which
 * load sends a video id and start offset to the remote player. PlayerStates and PlaybackEvents set
 * prepared, start playback and run ProgressChecker through the shared Handler. Errors go through
 * ErrorInfo to decide whether the host should stop and whether the fragment is torn down and
 * reattached. Static accessors expose private state to the nested listeners and ProgressChecker.
 */
package android.support.v4;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.internal.OnFullscreenListenerWrapper;
import com.google.android.youtube.player.internal.PlaybackEventListenerWrapper;
import com.google.android.youtube.player.internal.PlayerStateChangeListenerWrapper;
import com.google.android.youtube.player.internal.YouTubePlayerImpl;
import com.welderia.video.VideoStructure;

import java.util.HashMap;

import tv.syrenor.hubblaster.R;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public final class YouTubeVideoPlayer extends VideoPlayerBase {
    /**
     * Static, so the same style is applied by initPlayer to every instance's player.
     */
    private static YouTubePlayer.PlayerStyle defaultStyle = YouTubePlayer.PlayerStyle.DEFAULT;
    private YouTubePlayerImpl youTubePlayer;
    private boolean looping;
    private MediaItem currentVideo;
    /**
     * Stored by attachPlayer so that onPrepare can later detach from the same activity.
     */
    BaseVideoActivity activity;
    /**
     * new Handler() binds to the constructing thread's Looper, so the player must be built on a
     * thread that has one. ProgressChecker and PlayerReattachTask run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Reset to 0 by load and onLoaded.
     */
    private int retryCount = 0;
    /**
     * Video duration from onLoaded, zeroed by load; getDuration and getProgressPercent read it.
     */
    private int playbackMillis = 0;
    /**
     * Container for the runtime-added HiddenPlayerFragment, and the fragment that attachTo removes
     * on detach.
     */
    private int containerId = R.id.videoTransient;
    /**
     * A single instance per player, so removeCallbacks can cancel exactly the Runnable that was
     * posted.
     */
    private Runnable progressTask = new ProgressChecker(this);

    public YouTubeVideoPlayer(VideoPlayer.PlayerHost host) {
        super(host);
        this.capabilities = 16;
    }

    public static int incrementRetryCount(YouTubeVideoPlayer player) {
        // Post-increment returns the old count: the first call returns 0 and leaves the field at
        // 1.
        return player.retryCount++;
    }

    public static int setPlaybackMillis(YouTubeVideoPlayer player, int millis) {
        player.playbackMillis = millis;
        return millis;
    }

    public static MediaItem setCurrentVideo(YouTubeVideoPlayer player, MediaItem item) {
        player.currentVideo = item;
        return item;
    }

    private void handleError(int errorCode, String errorName) {
        String msg;
        // An unknown name yields null and a generic message containing the raw name.
        ErrorInfo info = ErrorInfo.forName(errorName);
        if (info == null) {
            msg = "Error playing video:  " + errorName;
        } else {
            msg = info.toString();
        }
        // Unknown names give stop and restart both false. Example: NETWORK_ERROR is recoverable,
        // so stop is true and paused is left alone, while PLAYER_VIEW_TOO_SMALL gives stop false
        // and sets paused.
        boolean stop = info != null && info.recoverable;
        boolean restart = info != null && info.restartable;
        if (!stop) {
            this.paused = true;
        }
        // Only UNEXPECTED_SERVICE_DISCONNECTION is restartable. It runs onPrepare, which tears
        // down and may reattach the fragment, before the host hears of the error.
        if (restart) {
            onPrepare();
        }
        this.playerHost.onError(errorCode, msg, stop);
    }

    public static void dispatchError(YouTubeVideoPlayer player, int errorCode, String errorName) {
        player.handleError(errorCode, errorName);
    }

    /**
     * true maps the failure to UNEXPECTED_SERVICE_DISCONNECTION with code -9999; false only logs.
     * Of the callers here, only play passes true.
     */
    private void handleServiceFailure(boolean restart, Exception e) {
        if (restart) {
            handleError(-9999, "UNEXPECTED_SERVICE_DISCONNECTION");
        } else {
            Log.e("YoutubePlayer", "YOUTUBE DIED! " + e.getMessage());
        }
    }

    /**
     * With AppConfig.playerAddedAtRunTime it adds a HiddenPlayerFragment if none is in the container. It
     * returns true even when a fragment already exists and nothing is reinitialized. Otherwise it
     * needs a YouTubePlayerSupportFragment at VideoStructure.fragmentId and returns false for
     * anything else.
     */
    private boolean attachPlayer(BaseVideoActivity activity, Runnable task) {
        boolean init;
        this.activity = activity;
        if (AppConfig.playerAddedAtRunTime) {
            // Nothing is added when the container already holds a fragment, and then the task is
            // never run.
            if (activity.findFragmentById(this.containerId) == null) {
                HiddenPlayerFragment hiddenFragment = new HiddenPlayerFragment();
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.add(this.containerId, hiddenFragment);
                // commit schedules the add rather than performing it at once, and initialization
                // is requested right after.
                transaction.commit();
                initFragment(hiddenFragment, task);
            }
            init = true;
        } else {
            // In this mode the fragment must already be in the layout under the id that
            // VideoStructure provides.
            Fragment fragment = activity.findFragmentById(VideoStructure.fragmentId);
            init = fragment instanceof YouTubePlayerSupportFragment ? initFragment((YouTubePlayerSupportFragment) fragment, task) : false;
        }
        return init;
    }

    /**
     * A null result leaves the player untouched and returns false. Each remote call turns a
     * RemoteException into YouTubePlayerImpl.ServiceException. True is returned only after the
     * last listener is registered.
     */
    public static boolean initPlayer(YouTubeVideoPlayer player, YouTubePlayerImpl result) {
        boolean init = false;
        if (result != null) {
            player.youTubePlayer = result;
            YouTubePlayerImpl youTubeController = player.youTubePlayer;
            try {
                // Each remote call is wrapped the same way. An unchecked ServiceException leaves
                // any listeners already registered in place and propagates to the caller.
                youTubeController.remote.setPlayerStyle(defaultStyle.name());
            } catch (RemoteException e) {
                throw new YouTubePlayerImpl.ServiceException(e);
            }
            // State 0 is sent after the style is set and before any listener is registered.
            player.playerHost.onStateChange(0);
            PlaybackEvents playbackEvents = new PlaybackEvents(player);
            try {
                youTubeController.remote.setPlaybackEventListener(new PlaybackEventListenerWrapper(playbackEvents));
            } catch (RemoteException e) {
                throw new YouTubePlayerImpl.ServiceException(e);
            }
            PlayerStates stateEvents = new PlayerStates(player);
            try {
                youTubeController.remote.setPlayerStateChangeListener(new PlayerStateChangeListenerWrapper(stateEvents));
            } catch (RemoteException e) {
                throw new YouTubePlayerImpl.ServiceException(e);
            }
            try {
                // With FULLSCREEN_FLAG_CUSTOM_LAYOUT, the YouTube API leaves the fullscreen layout
                // to the app, and FullscreenEvents forwards that change to the host.
                youTubeController.remote.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
            } catch (RemoteException e) {
                throw new YouTubePlayerImpl.ServiceException(e);
            }
            FullscreenEvents fullscreenEvents = new FullscreenEvents(player);
            try {
                youTubeController.remote.setOnFullscreenListener(new OnFullscreenListenerWrapper(fullscreenEvents));
                // init becomes true only when this last registration succeeds.
                init = true;
            } catch (RemoteException e) {
                throw new YouTubePlayerImpl.ServiceException(e);
            }
        }
        return init;
    }

    /**
     * Always returns true. The outcome of initialization arrives later through the InitListener,
     * which holds the fragment and the task.
     */
    private boolean initFragment(YouTubePlayerSupportFragment fragment, Runnable task) {
        String apiKey = AppConfig.apiKey;
        InitListener initListener = new InitListener(this, fragment, task);
        // Hands the developer key and init listener to the fragment, then starts initialization
        fragment.initialize(apiKey, initListener);
        return true;
    }

    public static int getRetryCount(YouTubeVideoPlayer player) {
        return player.retryCount;
    }

    public static int resetRetryCount(YouTubeVideoPlayer player) {
        player.retryCount = 0;
        return 0;
    }

    public static VideoPlayer.PlayerHost getPlayerHost(YouTubeVideoPlayer player) {
        return player.playerHost;
    }

    public static Runnable getProgressTask(YouTubeVideoPlayer player) {
        return player.progressTask;
    }

    public static Handler getHandler(YouTubeVideoPlayer player) {
        return player.handler;
    }

    public static boolean markPaused(YouTubeVideoPlayer player) {
        player.paused = true;
        return true;
    }

    public static MediaItem getCurrentVideo(YouTubeVideoPlayer player) {
        return player.currentVideo;
    }

    public static void beginPlayback(YouTubeVideoPlayer player) {
        player.startPlayback();
    }

    public static boolean isPrepared(YouTubeVideoPlayer player) {
        return player.prepared;
    }

    public static boolean isStarting(YouTubeVideoPlayer player) {
        return player.starting;
    }

    public static YouTubePlayerImpl getYouTubePlayer(YouTubeVideoPlayer player) {
        return player.youTubePlayer;
    }

    public static boolean hasEnded(YouTubeVideoPlayer player) {
        return player.ended;
    }

    public static void stopAndRelease(YouTubeVideoPlayer player) {
        // reset reports the position and clears state only when prepared, but state 4 is sent to
        // the host in either case.
        player.reset();
        player.playerHost.onStateChange(4);
    }

    public static void finishAndRelease(YouTubeVideoPlayer player) {
        // Unlike reset, clearState leaves starting, paused and ended alone and reports no
        // position; the host then gets onPause.
        player.clearState();
        player.playerHost.onPause();
    }

    /**
     * Skipped while no player exists. setLooping stores the flag before calling this, and load
     * calls it again, so each newly loaded video is given the stored value.
     */
    private void applyLooping() {
        if (this.youTubePlayer != null) {
            try {
                try {
                    this.youTubePlayer.remote.c(this.looping);
                } catch (RemoteException e) {
                    throw new YouTubePlayerImpl.ServiceException(e);
                }
            } catch (IllegalStateException e) {
                handleServiceFailure(false, e);
            }
        }
    }

    public static boolean markPrepared(YouTubeVideoPlayer player) {
        player.prepared = true;
        return true;
    }

    private void clearState() {
        this.videoId = null;
        this.loadRequested = false;
        this.prepared = false;
    }

    @Override
    public final void pause() {
        // paused is set before the remote call, so a repeated call is a no-op even if that call
        // fails.
        if (this.prepared && !this.paused) {
            this.paused = true;
            try {
                this.youTubePlayer.pause();
            } catch (IllegalStateException e) {
                handleServiceFailure(false, e);
            }
        }
    }

    @Override
    public final void seekTo(int millis) {
        // A seek issued before onLoaded marks the player prepared is dropped, not queued.
        if (this.prepared) {
            try {
                try {
                    this.youTubePlayer.remote.seekToMillis(millis);
                } catch (RemoteException e) {
                    throw new YouTubePlayerImpl.ServiceException(e);
                }
            } catch (IllegalStateException e) {
                handleServiceFailure(false, e);
            }
        }
    }

    @Override
    public final void initialize(Context context, Runnable completionTask) throws PlaybackGuard.NotAllowedException {
        // checkAvailable may throw NotAllowedException before any flag changes.
        PlaybackGuard.checkAvailable();
        // Set before attaching so that isBusy is true while the fragment initializes; the context
        // must be a BaseVideoActivity for the cast below.
        this.loadRequested = true;
        attachTo((BaseVideoActivity) context, true, false, completionTask);
    }

    @Override
    public final void load(MediaItem item, int progress) throws PlayerException, VideoPlayer.NoVideoScreenException {
        // A missing player is reported as err_youtube before the host's readiness is checked.
        if (this.youTubePlayer == null) {
            throw new PlayerException(R.string.err_youtube);
        }
        if (!this.playerHost.isPlayerReady()) {
            throw new VideoPlayer.NoVideoScreenException((byte) 0);
        }
        // All lifecycle flags are set before loadVideo, so the state callbacks that follow see
        // starting true and ended false.
        this.retryCount = 0;
        this.loadRequested = true;
        this.starting = true;
        this.ended = false;
        // item must be non-null; its media id is what isVideo and reset later compare against and
        // report.
        this.videoId = item.getMediaId();
        applyLooping();
        this.playbackMillis = 0;
        this.currentVideo = item;
        try {
            try {
                // progress is the start offset in milliseconds. An IllegalStateException from this
                // call becomes a PlayerException, and the flags above stay set.
                this.youTubePlayer.remote.loadVideo(this.videoId, progress);
                return;
            } catch (RemoteException e) {
                throw new YouTubePlayerImpl.ServiceException(e);
            }
        } catch (IllegalStateException ex) {
            throw new PlayerException(ex.getMessage());
        }
    }

    @Override
    public final void attachTo(BaseVideoActivity activity, boolean attach, boolean newParent, Runnable finalizeTask) {
        // Attaching only starts attachPlayer; its boolean result is dropped.
        if (attach) {
            attachPlayer(activity, finalizeTask);
        } else if (this.youTubePlayer != null) {
            try {
                // Release, view clearing and fragment removal each swallow their own failures, so
                // the later steps still run.
                this.youTubePlayer.release();
                this.youTubePlayer = null;
            } catch (Throwable ignored) {
            }
            Fragment baseFragment = activity.findFragmentById(this.containerId);
            if (baseFragment != null) {
                // newParent empties the fragment's view before removal; onPrepare always passes
                // true.
                if (newParent) {
                    try {
                        ViewGroup view = (ViewGroup) baseFragment.getView();
                        if (view != null) {
                            view.removeAllViews();
                        }
                    } catch (Throwable ignored) {
                    }
                }
                FragmentManager fm = activity.getSupportFragmentManager();
                try {
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.remove(baseFragment);
                    transaction.commit();
                } catch (Throwable ignored) {
                }
            }
            // Cleared again because a throwing release skips the assignment above.
            this.youTubePlayer = null;
        }
    }

    @Override
    public final void setFullscreen(boolean fullscreen) {
        // Without a player the request is dropped, and an IllegalStateException from the call is
        // ignored without logging.
        if (this.youTubePlayer != null) {
            try {
                try {
                    this.youTubePlayer.remote.setFullscreen(fullscreen);
                } catch (RemoteException e) {
                    throw new YouTubePlayerImpl.ServiceException(e);
                }
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * Unless playerAddedAtRunTime and debugMode are both set, this attaches the player as a side effect. Any
     * Context passed must be a BaseVideoActivity.
     */
    @Override
    public final boolean canHandle(Object source) {
        // With both flags set, this answers true without attaching. Otherwise the source must be a
        // Context, and attachPlayer, called with no task, decides the result.
        if (!AppConfig.playerAddedAtRunTime || !AppConfig.debugMode) {
            return (source instanceof Context) && attachPlayer((BaseVideoActivity) source, null);
        } else {
            return true;
        }
    }

    @Override
    public final void play() {
        // Unlike pause, this does not check paused, and a failure here is treated as a service
        // disconnection that triggers a restart.
        if (this.prepared) {
            this.paused = false;
            try {
                this.youTubePlayer.play();
            } catch (IllegalStateException e) {
                handleServiceFailure(true, e);
            }
        }
    }

    @Override
    public final void setLooping(boolean looping) {
        this.looping = looping;
        applyLooping();
    }

    @Override
    public final int getCurrentTime() {
        // Returns 0 when unprepared, when not playing, or when the call throws, so a paused video
        // reports position 0.
        if (this.prepared && this.youTubePlayer != null && this.youTubePlayer.isPlaying()) {
            try {
                return this.youTubePlayer.getCurrentTimeMillis();
            } catch (Exception e) {
                Log.e("YoutubePlayer", "Error in getCurrentTimeMillis");
            }
        }
        return 0;
    }

    @Override
    public final int getDuration() {
        return this.playbackMillis;
    }

    @Override
    public final int getProgressPercent() {
        // Example: duration 100000, cueIn 10000, cueOut 40000 and time 25000 give time 15000 and
        // 15000*100/30000 = 50. With no cues, time 25000 of 100000 gives 25.
        int progress = 0;
        if (this.currentVideo != null) {
            int time = getCurrentTime();
            int duration = this.playbackMillis;
            int cueIn = this.currentVideo.cueIn;
            int cueOut = this.currentVideo.cueOut;
            // Before onLoaded the duration is 0, and progress stays 0 with no division.
            if (duration != 0) {
                // The cueIn offset is removed only when it is positive. The adjusted duration
                // matters only when no cueOut is set.
                if (cueIn > 0) {
                    duration -= cueIn;
                    time -= cueIn;
                }
                // time*100 stays within int up to about 21,474,836 ms, which is roughly 6 hours.
                progress = (time * 100) / (cueOut > 0 ? cueOut - cueIn : duration);
            }
        }
        return progress;
    }

    @Override
    public final void reset() {
        // super.reset runs only when prepared, so the base rule that flags ended for an unfinished
        // start never fires through this override.
        if (this.prepared) {
            if (this.videoId != null) {
                // The position is read before super.reset clears prepared, because getCurrentTime
                // returns 0 once prepared is false.
                this.playerHost.onVideoLoaded(this.videoId, getCurrentTime());
            }
            super.reset();
            try {
                // Any exception here, including one from a missing player, is ignored so that
                // clearState still runs.
                if (this.youTubePlayer.isPlaying()) {
                    this.youTubePlayer.pause();
                }
            } catch (Exception e) {
            }
            clearState();
        }
    }

    @Override
    public final void onStop() {
        // Stopping tears down the runtime-added fragment through onPrepare.
        onPrepare();
    }

    /**
     * Only with playerAddedAtRunTime. It detaches and empties the views. Outside debug mode, PlayerReattachTask
     * reattaches 200 ms later.
     */
    @Override
    public final void onPrepare() {
        // Relies on activity from an earlier attachPlayer. Outside debug mode, the reattach task
        // is posted even when no player was detached.
        if (AppConfig.playerAddedAtRunTime) {
            attachTo(this.activity, false, true, null);
            if (!AppConfig.debugMode) {
                this.handler.postDelayed(new PlayerReattachTask(this), 200);
            }
        }
    }

    @Override
    public final boolean isAvailable() {
        // Tracks only whether a player object exists, not whether a video is loaded.
        return this.youTubePlayer != null;
    }

    @Override
    public final boolean isPlayingState() {
        // Requires a live player as well as prepared, so isVideo fails once the player is
        // detached.
        return this.youTubePlayer != null && super.isPlayingState();
    }

    /**
     * The fragment's view becomes the host's player view, then the player goes to initPlayer and
     * the task that waited for it runs. Without a place for the view, or when initialization
     * fails, the host gets an error instead.
     */
    static final class InitListener implements YouTubePlayer.OnInitializedListener {
        private final YouTubeVideoPlayer player;
        private final YouTubePlayerSupportFragment fragment;
        private final Runnable task;

        InitListener(YouTubeVideoPlayer player, YouTubePlayerSupportFragment fragment, Runnable task) {
            this.player = player;
            this.fragment = fragment;
            this.task = task;
        }

        @Override
        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer result, boolean wasRestored) {
            try {
                // attachView runs before initPlayer, so a view the host rejects leaves the player
                // unset and the task unrun.
                getPlayerHost(this.player).attachView(this.fragment.getView());
            } catch (VideoPlayer.NotReadyException e) {
                dispatchError(this.player, -1, "PLAYER_VIEW_NOT_VISIBLE");
                return;
            }
            // A ServiceException thrown by initPlayer propagates out of this callback, and the
            // task is skipped.
            if (initPlayer(this.player, (YouTubePlayerImpl) result) && this.task != null) {
                this.task.run();
            }
        }

        @Override
        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
            // The result's enum name is the ErrorInfo key: known names get mapped messages, and
            // the rest get the generic one with code -1.
            dispatchError(this.player, -1, result.name());
        }
    }

    /**
     * Load, start, end and errors of the video.
     */
    static final class PlayerStates implements YouTubePlayer.PlayerStateChangeListener {
        private final YouTubeVideoPlayer player;

        PlayerStates(YouTubeVideoPlayer player) {
            this.player = player;
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onLoaded(String videoId) {
            // Duration is read when loading finishes, and prepared is set here, before
            // onVideoStarted runs.
            setPlaybackMillis(this.player, getYouTubePlayer(this.player).getDurationMillis());
            resetRetryCount(this.player);
            markPrepared(this.player);
        }

        @Override
        public void onAdStarted() {
        }

        /**
         * The host hears onReady and onPlay, and the cue check starts.
         */
        @Override
        public void onVideoStarted() {
            // onReady comes before beginPlayback, so during onReady the host still sees starting
            // true and prepared set.
            getPlayerHost(this.player).onReady();
            beginPlayback(this.player);
            // Removing first avoids two pending checks when a video starts again.
            getHandler(this.player).removeCallbacks(getProgressTask(this.player));
            getHandler(this.player).postDelayed(getProgressTask(this.player), 500);
        }

        /**
         * Ends like a cue-out, so the host moves on.
         */
        @Override
        public void onVideoEnded() {
            getHandler(this.player).removeCallbacks(getProgressTask(this.player));
            // Only the progress task is cancelled here; clearing the id and prepared makes isVideo
            // stop matching.
            finishAndRelease(this.player);
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason reason) {
            getHandler(this.player).removeCallbacks(getProgressTask(this.player));
            // The reason's ordinal serves as the error code and its name as the ErrorInfo key.
            dispatchError(this.player, reason.ordinal(), reason.name());
        }
    }

    /**
     * Play and pause after the start.
     */
    static final class PlaybackEvents implements YouTubePlayer.PlaybackEventListener {
        private final YouTubeVideoPlayer player;

        PlaybackEvents(YouTubeVideoPlayer player) {
            this.player = player;
        }

        @Override
        public void onPlaying() {
            // Skips the initial start, which startPlayback reports itself, and any playing event
            // before onLoaded.
            if (!isStarting(this.player) && isPrepared(this.player)) {
                getPlayerHost(this.player).onPlay();
            }
        }

        @Override
        public void onPaused() {
            // A pause from the YouTube UI sets paused as well, so the next pause() is a no-op
            // until play clears it.
            markPaused(this.player);
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onBuffering(boolean isBuffering) {
        }

        @Override
        public void onSeekTo(int newPositionMillis) {
        }
    }

    /**
     * The player's own fullscreen changes reach the host without being sent back to the player.
     */
    static final class FullscreenEvents implements YouTubePlayer.OnFullscreenListener {
        private final YouTubeVideoPlayer player;

        FullscreenEvents(YouTubeVideoPlayer player) {
            this.player = player;
        }

        @Override
        public void onFullscreen(boolean isFullscreen) {
            // Player-initiated changes always pass initLayout true and force false.
            getPlayerHost(this.player).onFullscreenChange(isFullscreen, true, false);
        }
    }

    static final class ErrorInfo {
        /**
         * Keyed by YouTube API error names and by the names used in this file,
         * UNEXPECTED_SERVICE_DISCONNECTION and PLAYER_VIEW_NOT_VISIBLE.
         */
        private static final HashMap<String, ErrorInfo> errors = new HashMap<>();
        private String message;
        /**
         * Passed to the host as its error flag; false also marks the player paused.
         */
        public boolean recoverable;
        /**
         * Set only through the three-argument constructor; when true, handleError runs onPrepare.
         */
        public boolean restartable;

        static {
            errors.put("NOT_PLAYABLE", new ErrorInfo("Youtube: Video is not licensed to play on your device", true));
            errors.put("UNAUTHORIZED_OVERLAY", new ErrorInfo("Video Window cannot leave the screen!", true));
            errors.put("INTERNAL_ERROR", new ErrorInfo("Youtube: This video is not available at the moment!", true));
            errors.put("UNEXPECTED_SERVICE_DISCONNECTION",
                    new ErrorInfo("Youtube App has crashed. Trying to restart it ...!", true, true));
            errors.put("NETWORK_ERROR", new ErrorInfo("Youtube: Network error!", true));
            errors.put("UNKNOWN", new ErrorInfo("Youtube: Network error!", true));
            errors.put("PLAYER_VIEW_TOO_SMALL", new ErrorInfo("Video Window too small!", false));
            errors.put("UNAUTHORIZED_OVERLAY", new ErrorInfo("Video paused", false));
            errors.put("USER_DECLINED_RESTRICTED_CONTENT", new ErrorInfo("Owner has restricted this video!", true));
            errors.put("EMBEDDING_DISABLED", new ErrorInfo("Owner has restricted this video!", true));
            errors.put("PLAYER_VIEW_NOT_VISIBLE", new ErrorInfo("No Video Window", true));
        }

        private ErrorInfo(String message, boolean recoverable) {
            this(message, recoverable, false);
        }

        private ErrorInfo(String message, boolean recoverable, boolean restartable) {
            this.message = message;
            this.recoverable = recoverable;
            this.restartable = restartable;
        }

        public static ErrorInfo forName(String errorName) {
            // Returns null for unknown names, which handleError treats as neither recoverable nor
            // restartable.
            return errors.get(errorName);
        }

        @Override
        public final String toString() {
            return message;
        }
    }
}
