// Stand-in for the YouTube Android Player API's YouTubePlayer implementation, which the library keeps
// under an obfuscated name (internal.s); YouTubePlayerImpl is a plain name for it. It plays nothing: it keeps a clock for the loaded video and reports
// the callbacks the app listens for (loading, loaded, video started, playing, paused, seek,
// ended, fullscreen) on the main thread. Every video lasts durationMillis.
package com.google.android.youtube.player.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import com.google.android.youtube.player.YouTubePlayer;

public final class YouTubePlayerImpl implements YouTubePlayer {
    public static int durationMillis = 180000;
    /**
     * Loading always takes this fixed delay here, whereas in the library onLoaded waits for the
     * video to be fetched.
     */
    static final int LOAD_MILLIS = 200;

    /**
     * The library's unchecked wrapper of a RemoteException from the player service, an
     * IllegalStateException kept under an obfuscated name (internal.q); ServiceException is a plain
     * name for it.
     */
    public static final class ServiceException extends IllegalStateException {
        public ServiceException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * The calls that reach the player service; they declare RemoteException as the real ones do.
     * What c(boolean) sets is not known: the app calls it to apply its looping setting.
     */
    public interface Remote {
        void setPlayerStyle(String style) throws RemoteException;

        void setPlaybackEventListener(PlaybackEventListenerWrapper listener) throws RemoteException;

        void setPlayerStateChangeListener(PlayerStateChangeListenerWrapper listener) throws RemoteException;

        void setOnFullscreenListener(OnFullscreenListenerWrapper listener) throws RemoteException;

        void addFullscreenControlFlag(int flags) throws RemoteException;

        void c(boolean enable) throws RemoteException;

        void seekToMillis(int millis) throws RemoteException;

        void loadVideo(String videoId, int millis) throws RemoteException;

        void setFullscreen(boolean fullscreen) throws RemoteException;
    }

    public final Remote remote = new Remote() {
        // The style is ignored in this stub, unlike the library, where it changes the player's
        // controls.
        @Override
        public void setPlayerStyle(String style) {
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListenerWrapper listener) {
            playback = listener.listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListenerWrapper listener) {
            state = listener.listener;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListenerWrapper listener) {
            fullscreen = listener.listener;
        }

        // The flag is ignored here; in the library it changes how the player handles its
        // fullscreen layout.
        @Override
        public void addFullscreenControlFlag(int flags) {
        }

        @Override
        public void c(boolean enable) {
        }

        @Override
        public void seekToMillis(int millis) {
            checkReleased();
            positionMillis = Math.max(0, Math.min(millis, durationMillis));
            startedAt = SystemClock.uptimeMillis();
            final int position = positionMillis;
            post(new Runnable() {
                @Override
                public void run() {
                    if (playback != null) {
                        playback.onSeekTo(position);
                    }
                }
            });
            scheduleEnd();
        }

        @Override
        public void loadVideo(final String videoId, int millis) {
            checkReleased();
            handler.removeCallbacks(endTask);
            YouTubePlayerImpl.this.videoId = videoId;
            playing = false;
            positionMillis = Math.max(0, millis);
            if (state != null) {
                state.onLoading();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!videoId.equals(YouTubePlayerImpl.this.videoId) || released) {
                        return;
                    }
                    if (state != null) {
                        state.onLoaded(videoId);
                    }
                    YouTubePlayerImpl.this.play();
                    if (state != null) {
                        state.onVideoStarted();
                    }
                }
            }, LOAD_MILLIS);
        }

        // Only reports the change to the listener here; the library also switches the player's
        // view into or out of fullscreen.
        @Override
        public void setFullscreen(final boolean on) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (fullscreen != null) {
                        fullscreen.onFullscreen(on);
                    }
                }
            });
        }
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private YouTubePlayer.PlaybackEventListener playback;
    private YouTubePlayer.PlayerStateChangeListener state;
    private YouTubePlayer.OnFullscreenListener fullscreen;
    private String videoId;
    private boolean playing;
    private boolean released;
    private int positionMillis;
    private long startedAt;

    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            if (playing && getCurrentTimeMillis() >= durationMillis) {
                positionMillis = durationMillis;
                playing = false;
                if (state != null) {
                    state.onVideoEnded();
                }
            } else {
                scheduleEnd();
            }
        }
    };

    private void post(Runnable task) {
        handler.post(task);
    }

    private void checkReleased() {
        if (released) {
            throw new IllegalStateException("This YouTubePlayer has been released");
        }
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endTask);
        if (playing) {
            handler.postDelayed(endTask, Math.max(0, durationMillis - getCurrentTimeMillis()));
        }
    }

    @Override
    public void play() {
        checkReleased();
        if (videoId == null || playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        if (playback != null) {
            playback.onPlaying();
        }
        scheduleEnd();
    }

    @Override
    public void pause() {
        checkReleased();
        if (!playing) {
            return;
        }
        positionMillis = getCurrentTimeMillis();
        playing = false;
        handler.removeCallbacks(endTask);
        post(new Runnable() {
            @Override
            public void run() {
                if (playback != null) {
                    playback.onPaused();
                }
            }
        });
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getCurrentTimeMillis() {
        if (!playing) {
            return positionMillis;
        }
        long now = positionMillis + SystemClock.uptimeMillis() - startedAt;
        return (int) Math.min(now, durationMillis);
    }

    @Override
    public int getDurationMillis() {
        return videoId == null ? 0 : durationMillis;
    }

    @Override
    public void release() {
        handler.removeCallbacks(endTask);
        playing = false;
        released = true;
    }
}
