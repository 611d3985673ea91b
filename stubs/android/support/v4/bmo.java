// Stand-in for the YouTube Android Player API's YouTubePlayer implementation (internal.s), under
// the name the app's code uses. It plays nothing: it keeps a clock for the loaded video and reports
// the callbacks the app listens for (loading, loaded, video started, playing, paused, seek,
// ended, fullscreen) on the main thread. Every video lasts durationMillis.
package android.support.v4;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import com.google.android.youtube.player.YouTubePlayer;

public final class bmo implements YouTubePlayer {
    public static int durationMillis = 180000;
    static final int LOAD_MILLIS = 200;

    public enum f {
        DEFAULT, MINIMAL, CHROMELESS
    }

    /**
     * The calls that reach the player service; they declare RemoteException as the real ones do.
     */
    public interface Remote {
        void a(String style) throws RemoteException;

        void a(bni listener) throws RemoteException;

        void a(bnh listener) throws RemoteException;

        void a(bng listener) throws RemoteException;

        void d(int flags) throws RemoteException;

        void c(boolean enable) throws RemoteException;

        void a(int millis) throws RemoteException;

        void a(String videoId, int millis) throws RemoteException;

        void b(boolean fullscreen) throws RemoteException;
    }

    public final Remote a = new Remote() {
        @Override
        public void a(String style) {
        }

        @Override
        public void a(bni listener) {
            playback = listener.listener;
        }

        @Override
        public void a(bnh listener) {
            state = listener.listener;
        }

        @Override
        public void a(bng listener) {
            fullscreen = listener.listener;
        }

        @Override
        public void d(int flags) {
        }

        @Override
        public void c(boolean enable) {
        }

        @Override
        public void a(int millis) {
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
        public void a(final String videoId, int millis) {
            checkReleased();
            handler.removeCallbacks(endTask);
            bmo.this.videoId = videoId;
            playing = false;
            positionMillis = Math.max(0, millis);
            if (state != null) {
                state.onLoading();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!videoId.equals(bmo.this.videoId) || released) {
                        return;
                    }
                    if (state != null) {
                        state.onLoaded(videoId);
                    }
                    bmo.this.a();
                    if (state != null) {
                        state.onVideoStarted();
                    }
                }
            }, LOAD_MILLIS);
        }

        @Override
        public void b(final boolean on) {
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
            if (playing && d() >= durationMillis) {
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
            handler.postDelayed(endTask, Math.max(0, durationMillis - d()));
        }
    }

    /**
     * play
     */
    public void a() {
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

    /**
     * pause
     */
    public void b() {
        checkReleased();
        if (!playing) {
            return;
        }
        positionMillis = d();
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

    /**
     * isPlaying
     */
    public boolean c() {
        return playing;
    }

    /**
     * getCurrentTimeMillis
     */
    public int d() {
        if (!playing) {
            return positionMillis;
        }
        long now = positionMillis + SystemClock.uptimeMillis() - startedAt;
        return (int) Math.min(now, durationMillis);
    }

    /**
     * getDurationMillis
     */
    public int e() {
        return videoId == null ? 0 : durationMillis;
    }

    /**
     * release
     */
    public void a(boolean finishing) {
        handler.removeCallbacks(endTask);
        playing = false;
        released = true;
    }

    @Override
    public void play() {
        a();
    }

    @Override
    public void pause() {
        b();
    }

    @Override
    public boolean isPlaying() {
        return c();
    }

    @Override
    public int getCurrentTimeMillis() {
        return d();
    }

    @Override
    public int getDurationMillis() {
        return e();
    }

    @Override
    public void release() {
        a(true);
    }
}
