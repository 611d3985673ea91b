/*
 * Drives playback for one VideoStructure view across three engines picked by media type (48 the
 * audio engine, 32 the MP4 engine, anything else the default engine) and reflects each step in the
 * view's surfaces, overlays and state codes. init creates the engines and must come first. play
 * checks the view and PlaybackGuard, defers through DelayedPlayTask when the engine is not yet
 * available, resolves the start position, and hands off to playItem, which switches engines, shows
 * an intro image and loads the media. Engines report back through the PlayerHost callbacks, and
 * all delayed work (retries, error resume, intro completion, cue checks) runs on one Handler.
 */
package android.support.v4;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.welderia.video.VideoStructure;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VideoPlaybackManager extends VideoPlayer implements VideoPlayer.PlayerHost {
    /**
     * Channel name SourceNameTask falls back to when the item gives none.
     */
    public static final String DEFAULT_NAME = AppConfig.appName;
    public static boolean cueLooping = false;
    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds this object; every retry, resume, intro and cue task here is posted to it.
     */
    final Handler handler = new Handler();
    /**
     * Pushed to the current engine by updatePlayerFlags at the end of every switchPlayer.
     */
    public boolean looping = true;
    /**
     * Shows the controller's controls; the intro tasks call its run directly rather than posting
     * it.
     */
    Runnable controllerUpdateTask = new ControllerUpdateTask(this);
    /**
     * Must be assigned before play defers a request and before stopPlayback, onPause, onEnd or
     * onDestroyView run, since each of them calls it.
     */
    public VideoPlayer.PlayerControls controller = null;
    Context context;
    public VideoPlayerBase currentPlayer;
    public MediaItem currentItem = null;
    /**
     * Index into cueTimes of the pending cue, or -1 when none is pending; advanceIndex moves it
     * forward and resets it to -1 past the last cue.
     */
    int cueIndex = -1;
    /**
     * 0 means nothing is loaded, and setPaused and PositionCheckTask do nothing while it is 0. It
     * takes the engine's capabilities after a load and goes back to 0 in stopPlayback.
     */
    int playerState = 0;
    /**
     * Set together with errorMessage by onError for a fatal report; ResumeTask checks errorMessage
     * to decide whether to show buffering.
     */
    int errorCode;
    String errorMessage;
    /**
     * True between onPlay and onReady; PositionCheckTask only loads cues while it is set.
     */
    boolean playbackStarted = false;
    /**
     * Time of the pending cue, compared with the engine time by PositionCheckTask and
     * scheduleTimeCheck.
     */
    int targetTime = 0;
    /**
     * Cue times and their entries, read by the position checks. Nothing here fills them, so
     * both stay empty and advanceIndex ends the checks at once.
     */
    int[] cueTimes = new int[0];
    JSONArray cueEntries = new JSONArray();
    /**
     * Engines created in init; selectPlayer returns one of them, so all three are null before
     * init.
     */
    private VideoPlayerBase defaultPlayer;
    private VideoEngine mp4Player;
    private AudioEngine audioPlayer;
    /**
     * Last cue entry read by loadCueEntry.
     */
    private JSONObject currentCueEntry = null;
    private final JSONObject params = new JSONObject();
    /**
     * A single instance that scheduleTimeCheck posts for each pending cue.
     */
    private final Runnable positionCheckTask = new PositionCheckTask(this);
    /**
     * One shared buffer returned by getPlaybackTimes: slots 0 to 2 hold current time, duration and
     * progress, and slot 3 is never written here.
     */
    private final int[] timeData = new int[4];
    /**
     * Posted 4000 ms after an error by onError; playItem, onPlay and stopPlayback cancel it.
     */
    private Runnable resumeTask = new ResumeTask(this);
    /**
     * The retry of a request whose engine was not yet available; a newer request drops it.
     */
    DelayedPlayTask delayedPlay;
    /**
     * Offset whose negative applyTranslation uses as Y translation while initialized is false;
     * onScrolled sets it.
     */
    private int translationOffset = 0;
    /**
     * Resume position per media id, written by onVideoLoaded and read by getSavedPosition.
     */
    private HashMap<String, Integer> savedPositions = new HashMap<>();

    public static boolean isCueLooping() {
        return cueLooping;
    }

    public final boolean isSeekable() {
        return currentPlayer != null && currentPlayer.isSeekable();
    }

    /**
     * Passes straight to setSourceName, so the update is posted to the view and applies later, or
     * not at all without a view.
     */
    public final void setSource(String sourceName) {
        setSourceName(sourceName);
    }

    /**
     * Moves to the next cue whose time is nonzero, recursing past cues at 0, and returns true only
     * if one is found; past the last cue it resets cueIndex to -1 and returns false. Example:
     * cueTimes {0, 0, 5000} from cueIndex -1 visits 0 and 1, stops at 2 with targetTime 5000 and
     * returns true. With empty cueTimes the test -1 < -1 fails and it returns false.
     */
    final boolean advanceIndex() {
        boolean advanced = false;
        if (cueIndex < cueTimes.length - 1) {
            cueIndex++;
            targetTime = cueTimes[cueIndex];
            if (targetTime != 0 || advanceIndex()) {
                advanced = true;
            }
        } else {
            cueIndex = -1;
        }
        return advanced;
    }

    /**
     * Posts the cue check for when the engine should reach targetTime, so a target of 12000 with
     * the engine at 9500 posts it after 2500 ms. A target already reached or passed posts nothing,
     * which ends the chain.
     */
    final void scheduleTimeCheck() {
        if (currentPlayer != null) {
            int delay = targetTime - currentPlayer.getCurrentTime();
            if (delay > 0) {
                handler.postDelayed(positionCheckTask, delay);
            }
        }
    }

    /**
     * Only while ready is false: Y translation is 0 once initialized, and minus translationOffset
     * otherwise, so an offset of 40 lifts the view by 40.
     */
    private void applyTranslation() {
        if (!ready) {
            int offset = initialized ? 0 : -translationOffset;
            videoStructure.setTranslationY(offset);
        }
    }

    /**
     * Null when no view is set; onError and onPause pass it to the notice and message helpers.
     */
    private Context getViewContext() {
        return videoStructure == null ? null : videoStructure.getContext();
    }

    /**
     * A null overlay message means state 2 and any other means 6; the source loads with no result
     * callback.
     */
    private void showMessage(String defaultSource, String overlayMessage, boolean showLoader) {
        onStateChange(overlayMessage == null ? 2 : 6);
        videoStructure.loadSource(defaultSource, overlayMessage, showLoader, false, null);
    }

    /**
     * Resets the outgoing engine and stops it only when it is being replaced. A new engine is
     * resumed, while the same engine only goes through checkAvailable.
     */
    private void switchPlayer(VideoPlayerBase newPlayer) throws VideoPlayer.MediaSourceException {
        boolean differentPlayer = newPlayer != currentPlayer;
        if (currentPlayer != null) {
            currentPlayer.reset();
            if (differentPlayer) {
                currentPlayer.onStop();
            }
        }
        if (differentPlayer) {
            if (newPlayer != null) {
                newPlayer.onResume();
            }
        } else {
            checkAvailable(newPlayer);
        }
        currentPlayer = newPlayer;
        VideoStructure videoView = videoStructure;
        if (currentPlayer != null) {
            // Capability 16 shows the attached loading view as content, 32 the MP4 surface and 48
            // the audio surface; any other value leaves the views as they were but still records
            // the engine.
            switch (newPlayer.getCapabilities()) {
                case 16: {
                    videoView.contentView = videoView.loadingView;
                    videoView.mp4Surface.setVisibility(View.GONE);
                    videoView.loadingView.setVisibility(View.INVISIBLE);
                    videoView.setAudioVisible(false);
                    break;
                }
                case 32: {
                    videoView.contentView = videoView.mp4Surface;
                    if (videoView.loadingView != null) {
                        videoView.loadingView.setVisibility(View.GONE);
                    }
                    if (videoView.mp4Surface != null) {
                        videoView.mp4Surface.setVisibility(View.INVISIBLE);
                    }
                    videoView.setAudioVisible(false);
                    break;
                }
                case 48: {
                    videoView.contentView = videoView.audioSurface;
                    videoView.mp4Surface.setVisibility(View.GONE);
                    if (videoView.loadingView != null) {
                        videoView.loadingView.setVisibility(View.GONE);
                    }
                    videoView.setAudioVisible(true);
                    break;
                }
            }
        } else {
            // No engine: hide every content view and clear contentView, which is how init starts
            // through switchPlayer(null).
            if (videoView.loadingView != null) {
                videoView.loadingView.setVisibility(View.GONE);
            }
            if (videoView.mp4Surface != null) {
                videoView.mp4Surface.setVisibility(View.GONE);
            }
            videoView.setAudioVisible(false);
            videoView.contentView = null;
        }
        // Runs after currentPlayer is set, so the looping flag reaches the new engine.
        updatePlayerFlags();
    }

    /**
     * Media type 48 picks the audio engine, 32 the MP4 engine and every other type the default
     * engine; before init each of these is null.
     */
    private VideoPlayerBase selectPlayer(MediaItem mediaItem) {
        switch (mediaItem.mediaType) {
            case 48:
                return audioPlayer;
            case 32:
                return mp4Player;
            default:
                return defaultPlayer;
        }
    }

    /**
     * An id with no entry unboxes null, throws NullPointerException and yields 0. onPause stores 0
     * for the current item, so a paused item also reads back 0.
     */
    private int getSavedPosition(String mediaId) {
        int saved = 0;
        try {
            saved = savedPositions.get(mediaId);
        } catch (NullPointerException e) {}
        return saved;
    }

    /**
     * Returns false after showing a message when PlaybackGuard refuses or any step throws, and in
     * the second case clears currentItem. Returns true once the engine accepts the load and
     * playerState holds its capabilities.
     */
    private boolean playItem(MediaItem mediaItem, int startSeconds) {
        // Drops a pending error resume so it cannot act on the new item.
        handler.removeCallbacks(resumeTask);

        if (!PlaybackGuard.isAllowed()) {
            showMessage(null, PlaybackGuard.getDenialMessage(), false);

            return false;
        } else {
            try {
                VideoPlayerBase targetPlayer = selectPlayer(mediaItem);

                boolean sameEngine = targetPlayer == currentPlayer;
                boolean resumedInPlace = false;
                
                // Same engine still holding a matching item: seek in place, and if the engine
                // reports a pending video, pause it and skip the engine switch and intro.
                if (sameEngine && currentItem != null && currentPlayer.canHandle(mediaItem.getMediaId())) {
                    if (startSeconds != 0) {
                        currentPlayer.seekTo(startSeconds);
                    }
                    if (currentPlayer.hasPendingVideo()) {
                        currentPlayer.pause();
                        resumedInPlace = true;
                    }
                }
                
                // Set before the intro starts, because IntroSlideListener reads
                // manager.currentItem when its image fails.
                currentItem = mediaItem;

                if (!resumedInPlace) {
                    targetPlayer.setRequested(true);
                    switchPlayer(targetPlayer);

                    Runnable onComplete = targetPlayer.getCompletionTask();

                    String pick;

                    // pickImage gets true for non-audio items. A picked image goes to the view
                    // with IntroSlideListener, which runs the engine's completion task when the
                    // image step ends.
                    if (currentItem != null && (pick = currentItem.pickImage(!currentItem.isAudio)) != null) {
                        videoStructure.loadSource(pick, null, true, false, new IntroSlideListener(this, onComplete));
                    } else {
                        // No image: show the plain intro with a loader and finish the intro 25 ms
                        // later.
                        showMessage("intro", null, true);

                        handler.postDelayed(new IntroFinishTask(this, onComplete), 25);
                    }
                }
                // A failed load goes on to the catch below, which shows its message and returns
                // false.
                currentPlayer.load(mediaItem, startSeconds);
                // A nonzero value here enables setPaused and the position checks.
                playerState = currentPlayer.getCapabilities();

                return true;
            } catch (Exception e) {
                // A failed attempt leaves no current item, so isCurrent and getVideo stop
                // reporting it.
                currentItem = null;
                videoStructure.stopLoading();

                showMessage(null, e.getMessage(), false);

                return false;
            }
        }
    }

    /**
     * Posted through View.post so SourceNameTask runs on the view's UI thread; without a view the
     * name is dropped.
     */
    private void setSourceName(String sourceName) {
        if (videoStructure != null) {
            videoStructure.post(new SourceNameTask(this, sourceName));
        }
    }

    /**
     * Returns true with no engine and false when the engine's canHandle(null) is false; otherwise
     * it reads the entry at index and returns true. An index past cueEntries throws JSONException,
     * which is ignored, so the result is still true.
     */
    boolean loadCueEntry(int index) {
        if (currentPlayer != null) {
            if (!currentPlayer.canHandle(null)) {
                return false;
            } else {
                try {
                    JSONObject obj = cueEntries.getJSONObject(index);
                    if (obj != currentCueEntry) {
                        currentCueEntry = obj;
                    }
                } catch (JSONException e) {
                }
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public final void onScrolled() {
        // Only before ready; the offset is recomputed and applied at once.
        if (!ready) {
            translationOffset = (int) (0 * ScreenUtils.xScale);
            applyTranslation();
        }
    }

    @Override
    public final void onFullscreenChange(boolean enabled, boolean initLayout, boolean force) {
        // Leaving fullscreen is ignored while the engine is not playing but still requested.
        if (!enabled && currentPlayer != null && !currentPlayer.isPlayingState()) {
            if (currentPlayer.isRequested()) {
                return;
            }
        }
        if (videoStructure != null) {
            // Acts only when the view's state is nonzero, unless forced as toggleFullscreen does.
            if (videoStructure.state != 0 || force) {
                if (enabled) {
                    boolean notifyPlayer = !initLayout;
                    // Entering runs once, because initialized blocks repeat calls until leaving
                    // clears it.
                    if (!initialized) {
                        initialized = true;
                        if (!ready) {
                            int width;
                            int height;
                            // Inside this branch ready is false, so the size always comes from
                            // ScreenUtils.origin.
                            if (ready) {
                                width = ScreenUtils.defaultMetrics.getWidth();
                                height = ScreenUtils.defaultMetrics.getHeight();
                            } else {
                                width = ScreenUtils.origin.x;
                                height = ScreenUtils.origin.y;
                            }
                            VideoStructure videoView = videoStructure;
                            VideoStructure.ManagerHolder holder = new VideoStructure.ManagerHolder(this);
                            int targetWidth = width;
                            int targetHeight = height;
                            if (!videoView.videoManager.isReady()) {
                                float scale = ScreenUtils.xScale;
                            }
                            ObjectAnimator animator = videoView.animator;
                            float scaleX = videoView.getScaleX();
                            float scaleY = videoView.getScaleY();
                            videoView.getWidth();
                            videoView.getHeight();
                            if (scaleX == 1.0F && scaleY == 1.0F) {
                                videoView.getTranslationX();
                            }
                            // Clears any translation and scale, then resizes the view to the
                            // chosen width and height.
                            videoView.setTranslationX(0.0F);
                            videoView.setTranslationY(0.0F);
                            videoView.setScaleX(1.0F);
                            videoView.setScaleY(1.0F);
                            videoView.updateSize(targetWidth, targetHeight);
                            // Reapplies the scroll offset through the holder's manager, which is
                            // this object.
                            if (holder.manager.translationOffset != 0) {
                                holder.manager.applyTranslation();
                            }
                        }
                        // An initLayout of true skips telling the engine, both here and when
                        // leaving.
                        if (notifyPlayer && !ready && currentPlayer != null) {
                            currentPlayer.setFullscreen(true);
                        }
                    }
                } else {
                    // Clearing initialized lets the next enable run its setup again.
                    initialized = false;
                    if (!initLayout && !ready && currentPlayer != null) {
                        currentPlayer.setFullscreen(false);
                    }
                }
            }
        }
    }

    @Override
    public final void onError(int errorCode, String message, boolean isError) {
        // Ignored unless the current engine has a request in progress.
        if (currentPlayer != null && currentPlayer.isRequested()) {
            if (!isError) {
                // Non-fatal reports become a notice and leave playback state alone.
                AppHelper.showNotice(getViewContext(), message);
            } else {
                // Fatal: overlay the message, flag the item as failed and keep the code and text
                // for ResumeTask.
                showMessage(null, message, false);
                if (currentItem != null) {
                    currentItem.playbackFailed = true;
                }
                this.errorCode = errorCode;
                errorMessage = message;
                videoStructure.stopLoading();
                // Every code except -9999 schedules ResumeTask after 4000 ms.
                if (errorCode != -9999) {
                    handler.postDelayed(resumeTask, 4000);
                }
            }
        }
    }

    @Override
    public final void onStateChange(int state) {
        if (videoStructure != null) {
            // Translation is refreshed on every state change, so it follows initialized and ready.
            applyTranslation();
            videoStructure.setState(state);
        }
    }

    @Override
    public final void attachView(View view) throws VideoPlayer.NotReadyException {
        // Needs a view and a structure already inside a parent. The view is sized MATCH_PARENT
        // (-1, -1) and stays hidden until switchPlayer shows it for capability 16.
        if (view == null || videoStructure.getParent() == null) {
            throw new VideoPlayer.NotReadyException();
        }
        videoStructure.loadingView = view;
        videoStructure.loadingView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        videoStructure.loadingView.setVisibility(View.GONE);
    }

    @Override
    public final boolean isPlayingVideo() {
        return currentPlayer != null && currentPlayer.isPlayingState();
    }

    /**
     * Compares by identity and also requires an active engine.
     */
    public final boolean isCurrent(MediaItem mediaItem) {
        return isActive() && currentItem == mediaItem;
    }

    /**
     * Matches the current item's location against the JSON's l value, and only while an engine is
     * active.
     */
    public final boolean isCurrentObject(JSONObject json) {
        return isActive() && currentItem != null && currentItem.location != null
            && currentItem.location.equals(json.optString("l"));
    }

    public final boolean isActive() {
        return currentPlayer != null && currentPlayer.isBusy();
    }

    @Override
    public final boolean isPaused() {
        return currentPlayer != null && currentPlayer.hasPendingVideo();
    }

    public final boolean play(MediaItem mediaItem, int startSeconds) throws PlaybackGuard.NotAllowedException, VideoPlayer.NoVideoScreenException, VideoPlayer.MediaSourceException {
        // Throws NoVideoScreenException when no view is set. A non-audio item must pass PlaybackGuard
        // first.
        if (videoStructure == null) {
            throw new VideoPlayer.NoVideoScreenException();
        }
        VideoPlayerBase player = selectPlayer(mediaItem);
        if (!mediaItem.isAudio) {
            PlaybackGuard.ensureAllowed();
        }
        // A newer request drops the retry still pending for an older one.
        handler.removeCallbacks(delayedPlay);
        delayedPlay = null;
        // An engine not yet available gets state 9, a retry in 500 ms through DelayedPlayTask, a
        // NullMediaEngine placeholder and fullscreen; the call reports true although nothing has
        // loaded.
        if (player != null) {
            checkAvailable(player);
            if (!player.isAvailable()) {
                onStateChange(9);
                handler.postDelayed(delayedPlay = new DelayedPlayTask(this, player, mediaItem, startSeconds), 500);
                switchPlayer(new NullMediaEngine(this));
                controller.enterFullscreen();
                return true;
            }
        }
        // A start of 0 or less falls back to the saved position, then to cueIn when none is saved
        // or it lies past a positive cueOut. Saved 900 with cueOut 600 and cueIn 30 starts at 30,
        // and saved 200 starts at 200; a cueOut of 0 sets no upper bound.
        if (startSeconds <= 0) {
            startSeconds = getSavedPosition(mediaItem.getMediaId());
            if (startSeconds == 0 || (startSeconds > mediaItem.cueOut && mediaItem.cueOut > 0)) {
                startSeconds = mediaItem.cueIn;
            }
        }
        // Only video or audio items play; anything else returns false before any title or channel
        // is set.
        if (mediaItem.isVideo || mediaItem.isAudio) {
            try {
                // Records the title under data with html true, then posts the channel name to the
                // view.
                params.put("data", mediaItem.displayTitle);
                params.put("html", true);
                setSourceName(mediaItem.channelName);
            } catch (JSONException e) {}
            // Clearing here also covers a guard refusal, which playItem itself does not clear.
            if (!playItem(mediaItem, startSeconds)) {
                currentItem = null;
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public final void seekTo(int millis) {
        // With no engine this does nothing.
        if (currentPlayer != null) {
            currentPlayer.seekTo(millis);
        }
    }

    @Override
    public final void setVideoEnabled(boolean enabled) {
        super.setVideoEnabled(enabled);
    }

    /**
     * true pauses playback and false resumes it. Ignored until something is loaded, and engine
     * errors are swallowed.
     */
    @Override
    public final void setPaused(boolean paused) {
        if (currentPlayer != null && playerState != 0) {
            try {
                if (!paused) {
                    currentPlayer.play();
                } else {
                    currentPlayer.pause();
                }
            } catch (Exception e) {}
        }
    }

    @Override
    public final MediaItem getVideo() {
        return currentItem;
    }

    @Override
    public final void markReady() {
        super.markReady();
    }

    @Override
    public final void markStopped(Context context) {
        super.markStopped(context);
    }

    @Override
    public final int[] getPlaybackTimes() {
        // Fills and returns the shared timeData buffer, so callers must copy any values they keep.
        // An IllegalStateException drops the engine reference: slots written before it keep the
        // new values, the rest keep older ones, and later calls return the buffer unchanged until
        // an engine is set again.
        if (currentPlayer != null) {
            try {
                timeData[0] = currentPlayer.getCurrentTime();
                timeData[1] = currentPlayer.getDuration();
                timeData[2] = currentPlayer.getProgressPercent();
            } catch (IllegalStateException e) {
                currentPlayer = null;
            }
        }
        return timeData;
    }

    /**
     * Must run before play and the callbacks. It stores the context and view, registers this
     * manager with the view, builds the three engines and attaches the MP4 and audio engines to
     * the view's surfaces, then switchPlayer(null) starts with every content view hidden.
     */
    public final void init(Context appContext, VideoStructure videoView) {
        context = appContext;
        videoStructure = videoView;
        videoStructure.setVideoManager(this);
        defaultPlayer = new YouTubeVideoPlayer(this);
        defaultPlayer.onAttach(appContext);
        mp4Player = new VideoEngine(this);
        mp4Player.attachSurface(videoStructure.getMp4Surface());
        audioPlayer = new AudioEngine(this);
        audioPlayer.attachSurface(videoStructure.getAudioSurface());
        try {
            switchPlayer(null);
        } catch (VideoPlayer.MediaSourceException e) {}
    }

    @Override
    public final void onPlay() {
        // A started playback cancels any pending error resume.
        handler.removeCallbacks(resumeTask);
        if (currentPlayer != null) {
            // Enables cue checks and restarts the chain if a cue is pending.
            playbackStarted = true;
            currentPlayer.getCurrentTime();
            if (cueIndex != -1) {
                scheduleTimeCheck();
            }
        }
        onStateChange(1);
    }

    @Override
    public final void onPause() {
        // Stores 0 as the saved position for the current item.
        if (currentItem != null) {
            onVideoLoaded(currentItem.getMediaId(), 0);
        }
        boolean isPlayable;
        try {
            // The controller decides whether playback can continue. A failure is reported as fatal
            // error 666, using the PlayerError display message when there is one, and the pause
            // handling stops there.
            isPlayable = controller.isPlayable();
        } catch (Exception e) {
            onError(666, e instanceof VideoPlayer.PlayerError ? ((VideoPlayer.PlayerError) e).getDisplayMessage(getViewContext()) : e.getMessage(), true);
            return;
        }
        if (currentPlayer != null) {
            // The engine's requested flag follows the answer, which gates onError and
            // onFullscreenChange.
            currentPlayer.setRequested(isPlayable);
        }
        // Not playable: state 4, no current item, the engine is prepared and the controller is
        // told playback ended.
        if (!isPlayable) {
            onStateChange(4);
            currentItem = null;
            if (currentPlayer != null) {
                currentPlayer.onPrepare();
            }
            controller.onEnded();
        }
    }

    public final void stopIfPlaying() {
        // Stops only a playing engine, and only when a view is set.
        if (videoStructure != null
                && isPlayingVideo()) {
            stopPlayback();
        }
    }

    @Override
    public final void stopPlayback() {
        // Only with a view. Resets the engine, shows state 4 and marks nothing loaded, so setPaused
        // and the position checks go idle.
        if (videoStructure != null) {
            handler.removeCallbacks(resumeTask);
            if (currentPlayer != null) {
                currentPlayer.reset();
                onStateChange(4);
                // Lets the controller switch to its ready controls after the reset.
                controller.onReadyControls();
            }
            playerState = 0;
        }
    }

    @Override
    public final void toggleFullscreen() {
        // Forced, so it works whatever the view's state; after entering, focus moves to the view.
        onFullscreenChange(!initialized, false, true);
        if (initialized) {
            videoStructure.requestFocus();
        }
    }

    @Override
    public final void onReady() {
        // Cue checks pause until the next onPlay.
        playbackStarted = false;
        videoStructure.stopLoading();
    }

    @Override
    public final void onEnd() {
        controller.exitFullscreen();
    }

    @Override
    public final boolean isPlayerReady() {
        // Reports the inherited started flag.
        return started;
    }

    public final void clearFocus() {
        if (videoStructure == null) {

        }
    }

    @Override
    public final void onVideoLoaded(String key, int time) {
        // Overwrites any earlier position stored for the key.
        savedPositions.put(key, time);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // After the base teardown, the controller hides its controls.
        controller.hideControls();
    }

    @Override
    public final void setFullscreenActive(boolean enabled) {
        // Autoplay on the current engine follows the fullscreen flag.
        super.setFullscreenActive(enabled);
        if (currentPlayer != null) {
            currentPlayer.setAutoplay(enabled);
        }
    }

    /**
     * Called at the end of every switchPlayer; call it again after changing looping so the flag
     * reaches the current engine.
     */
    public final void updatePlayerFlags() {
        if (currentPlayer != null) {
            // The engine loops its video while this flag is set.
            currentPlayer.setLooping(looping);
        }
    }

    public final void leaveFullscreen() {
        // Not forced, so it only acts when the view's state is nonzero.
        onFullscreenChange(false, false, false);
    }
}
