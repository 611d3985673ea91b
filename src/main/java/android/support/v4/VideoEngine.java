package android.support.v4;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import tv.syrenor.hubblaster.R;

/**
 * Plays mp4 items with a MediaPlayer on the video surface. Times are in milliseconds, like the
 * other engines.
 */
public class VideoEngine extends VideoPlayerBase implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, SurfaceHolder.Callback {
    boolean hasError = false;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private MediaItem currentVideo;
    private int startPosition = 0;
    private final Handler handler = new Handler();
    private final Runnable cueOutCheck = new CueOutCheck(this);

    public VideoEngine(VideoPlayer.PlayerHost host) {
        super(host);
        this.capabilities = 32;
    }

    /**
     * Drops the MediaPlayer and the prepared flag; the request flags stay, so the host still
     * takes an error reported afterwards.
     */
    static void releasePlayer(VideoEngine engine) {
        if (engine.mediaPlayer != null) {
            try {
                engine.mediaPlayer.release();
            } catch (Exception e) {
            }
            engine.mediaPlayer = null;
        }
        engine.handler.removeCallbacks(engine.cueOutCheck);
        engine.prepared = false;
    }

    public void attachSurface(View surface) {
        if (surface instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) surface).getHolder();
            holder.addCallback(this);
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                this.surfaceHolder = holder;
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.surfaceHolder = null;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setDisplay(null);
        }
    }

    /**
     * True for the id of the video this engine has prepared.
     */
    @Override
    public boolean canHandle(Object source) {
        return source instanceof String && isVideo((String) source);
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public int getCurrentTime() {
        return this.prepared && this.mediaPlayer != null ? this.mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return this.prepared && this.mediaPlayer != null ? this.mediaPlayer.getDuration() : 0;
    }

    /**
     * Percent of the cue window played, as in YouTubeVideoPlayer.
     */
    @Override
    public int getProgressPercent() {
        int duration = getDuration();
        if (this.currentVideo == null || duration <= 0) {
            return 0;
        }
        int time = getCurrentTime();
        int cueIn = this.currentVideo.cueIn;
        int cueOut = this.currentVideo.cueOut;
        if (cueIn > 0) {
            duration -= cueIn;
            time -= cueIn;
        }
        int window = cueOut > 0 ? cueOut - cueIn : duration;
        return window > 0 ? (time * 100) / window : 0;
    }

    /**
     * Starts preparing the item's url; playback starts at start once it is prepared.
     */
    @Override
    public void load(MediaItem item, int start) throws PlayerException, VideoPlayer.NoVideoScreenException {
        if (item.url == null || item.url.length() == 0) {
            throw new PlayerException(R.string.err_param);
        }
        releasePlayer(this);
        this.hasError = false;
        this.loadRequested = true;
        this.starting = true;
        this.ended = false;
        this.paused = false;
        this.videoId = item.getMediaId();
        this.currentVideo = item;
        this.startPosition = start;
        MediaPlayer player = new MediaPlayer();
        this.mediaPlayer = player;
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(new PlaybackErrorListener(this));
        player.setOnBufferingUpdateListener(new BufferingListener());
        try {
            if (this.surfaceHolder != null) {
                player.setDisplay(this.surfaceHolder);
            }
            player.setDataSource(item.url);
            player.prepareAsync();
        } catch (Exception e) {
            // A file that can't be opened takes a damaged file's path (PlaybackErrorListener):
            // the host shows the message and goes on after its retry delay.
            releasePlayer(this);
            this.playerHost.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, String.valueOf(e.getMessage()), true);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != this.mediaPlayer) {
            return;
        }
        this.prepared = true;
        if (this.startPosition > 0) {
            mp.seekTo(this.startPosition);
        }
        this.playerHost.onReady();
        mp.start();
        startPlayback();
        checkCueOut();
    }

    /**
     * The manager runs this once the item's picture (or the intro) is done, which leaves the
     * surface hidden in state 2. A clip that already plays shows it again in state 1; one still
     * preparing shows it when it starts.
     */
    @Override
    public Runnable getCompletionTask() {
        return new Runnable() {
            @Override
            public void run() {
                if (isPlayingState()) {
                    playerHost.onStateChange(1);
                }
            }
        };
    }

    /**
     * Checks the cue out again in 500 ms, as the YouTube engine's ProgressChecker does.
     */
    private void checkCueOut() {
        this.handler.removeCallbacks(this.cueOutCheck);
        this.handler.postDelayed(this.cueOutCheck, 500);
    }

    /**
     * The end of the media is reported like a paused end, so the host moves on to the next item.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != this.mediaPlayer || this.hasError) {
            return;
        }
        this.ended = true;
        this.prepared = false;
        this.loadRequested = false;
        this.videoId = null;
        this.playerHost.onPause();
    }

    @Override
    public void pause() {
        if (this.prepared && !this.paused) {
            this.paused = true;
            try {
                this.mediaPlayer.pause();
            } catch (IllegalStateException e) {
            }
        }
    }

    @Override
    public void play() {
        if (this.prepared && this.mediaPlayer != null) {
            try {
                this.mediaPlayer.start();
                startPlayback();
                checkCueOut();
            } catch (IllegalStateException e) {
            }
        }
    }

    @Override
    public void seekTo(int millis) {
        if (this.prepared && this.mediaPlayer != null) {
            this.mediaPlayer.seekTo(millis);
        }
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
    }

    /**
     * The manager passes its looping flag here; the MediaPlayer is not set to loop.
     */
    @Override
    public void setLooping(boolean looping) {
    }

    /**
     * The host gets the id and time first, as with YouTubeVideoPlayer, then the player is released.
     */
    @Override
    public void reset() {
        if (this.prepared && this.videoId != null) {
            this.playerHost.onVideoLoaded(this.videoId, getCurrentTime());
        }
        releasePlayer(this);
        super.reset();
    }

    @Override
    public void onStop() {
        releasePlayer(this);
    }

    /**
     * Keeps a local item within its cue window, as ProgressChecker does for YouTube: past the cue
     * out it goes back to the cue in when cue looping is on, else it pauses and ends as at the end
     * of the media. A cue out of 0 stops the checks.
     */
    static final class CueOutCheck implements Runnable {
        private final VideoEngine engine;

        CueOutCheck(VideoEngine engine) {
            this.engine = engine;
        }

        @Override
        public void run() {
            MediaItem item = this.engine.currentVideo;
            if (item == null || item.cueOut == 0 || this.engine.mediaPlayer == null) {
                return;
            }
            if (this.engine.getCurrentTime() > item.cueOut) {
                if (!VideoPlaybackManager.isCueLooping()) {
                    this.engine.pause();
                    this.engine.onCompletion(this.engine.mediaPlayer);
                    return;
                }
                this.engine.seekTo(item.cueIn);
            }
            this.engine.checkCueOut();
        }
    }
}
