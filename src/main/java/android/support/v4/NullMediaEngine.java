/*
 * Every query answers false or zero and every control call returns with no effect; only the
 * constructor does work, passing the host on to VideoPlayerBase.
 */
package android.support.v4;

/**
 * Stands in while the real engine is still starting: it plays nothing and reports nothing.
 */
public final class NullMediaEngine extends VideoPlayerBase {
    public NullMediaEngine(VideoPlayer.PlayerHost host) {
        super(host);
    }

    @Override
    public boolean canHandle(Object source) {
        // Returning false here means this engine accepts no source at all.
        return false;
    }

    @Override
    public int getCurrentTime() {
        return 0;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getProgressPercent() {
        return 0;
    }

    @Override
    public void load(MediaItem item, int start) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void play() {
    }

    @Override
    public void seekTo(int millis) {
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
    }

    @Override
    public void setLooping(boolean looping) {
    }
}
