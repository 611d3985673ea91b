package android.support.v4;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;

import com.welderia.video.PlaylistView;
import com.welderia.video.VideoStructure;

import tv.syrenor.hubblaster.R;

/**
 * Base of the server and client screens: the video stage, the controller that drives it and the
 * playlist. The controller reports back through PlayerControls, the playlist through
 * PlaylistListener.
 */
public abstract class BaseVideoActivity extends BaseActivity implements PlaylistView.PlaylistListener, VideoPlayer.PlayerControls {
    protected int screenMode;
    PlaylistView playlistView;
    VideoPlaybackManager videoController;
    VideoStructure videoStructure;
    /**
     * Handed over by the stage on its first touch; run once the controls are hidden again.
     */
    private Runnable completionTask;

    /**
     * Sets the layout, then finds the stage and the playlist in it. The controller is created
     * here, so every screen that sets its layout through this method has one, even without a
     * playlist in the layout.
     */
    protected void setContentLayout(int layoutRes) {
        setContentView(layoutRes);
        videoStructure = findViewById(R.id.videoStructure);
        playlistView = findViewById(R.id.playlistView);
        videoController = new VideoPlaybackManager();
        videoController.controller = this;
        if (videoStructure != null) {
            videoController.init(this, videoStructure);
        }
        if (playlistView != null) {
            playlistView.setVideoManager(videoController);
            playlistView.setOnItemClickListener(this);
            playlistView.setCueAdjusterHelper(playlistView.findViewById(R.id.cueHelper));
        }
    }

    /**
     * Plays one item on the stage without touching the playlist. Errors are shown, not thrown.
     */
    public void playMedia(MediaItem item) {
        try {
            videoController.play(item, 0);
        } catch (PlaybackGuard.NotAllowedException | VideoPlayer.NoVideoScreenException | VideoPlayer.MediaSourceException e) {
            AppHelper.showError(this, e);
        }
    }

    /**
     * The cover button of a page asks its activity through this; it goes back one page.
     */
    @Override
    public boolean onPageBack() {
        return handleBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        videoController.markStarted();
        if (playlistView != null) {
            playlistView.setPositionUpdates(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoController.markStopped(this);
        if (playlistView != null) {
            playlistView.setPositionUpdates(false);
        }
    }

    /**
     * Landscape puts a playing video in fullscreen; portrait takes it out again.
     */
    @Override
    public void onOrientation(int orientation) {
        super.onOrientation(orientation);
        if (videoController == null) {
            return;
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (videoController.isActive()) {
                enterFullscreen();
            }
        } else if (videoController.isFullscreenActive()) {
            exitFullscreen();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves fullscreen before anything else.
        if (videoController != null && videoController.isFullscreenActive()) {
            exitFullscreen();
        } else {
            super.onBackPressed();
        }
    }

    /* PlaylistView.PlaylistListener */

    @Override
    public void onMessage(String message) {
        AppHelper.showMessage(this, message);
    }

    @Override
    public void onClipSelected(int index) {
    }

    /**
     * The playlist's close button goes back to the first page.
     */
    @Override
    public void onClose() {
        if (selector != null) {
            selector.selectTab(0);
        }
    }

    /**
     * Also Activity's own hook, which runs whenever the content view is set.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    /* VideoPlayer.PlayerControls */

    @Override
    public void setCompletionTask(Runnable runnable) {
        completionTask = runnable;
        showControls();
    }

    @Override
    public void setMuting(boolean muted) {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, muted ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
        }
    }

    /**
     * Asked when a clip stops: true when the playlist goes on with another clip.
     */
    @Override
    public boolean isPlayable() throws PlaybackGuard.NotAllowedException, VideoPlayer.NoVideoScreenException, VideoPlayer.MediaSourceException {
        return playlistView != null && playlistView.onClipFinished();
    }

    @Override
    public void enterFullscreen() {
        videoController.setFullscreenActive(true);
        videoController.onFullscreenChange(true, false, false);
    }

    @Override
    public void exitFullscreen() {
        videoController.setFullscreenActive(false);
        videoController.leaveFullscreen();
    }

    @Override
    public void hideControls() {
        Runnable task = completionTask;
        completionTask = null;
        if (task != null) {
            task.run();
        }
    }

    /**
     * Told after a failed retry while the error is still recorded.
     */
    @Override
    public void onBuffering() {
        if (videoController.errorMessage != null) {
            onMessage(videoController.errorMessage);
        }
    }

    /**
     * The playlist has nothing more to play.
     */
    @Override
    public void onEnded() {
        exitFullscreen();
    }

    @Override
    public void onReadyControls() {
        if (playlistView != null) {
            playlistView.updateButtons();
        }
    }

    @Override
    public void showControls() {
        if (playlistView != null) {
            playlistView.updateButtons();
        }
    }
}
