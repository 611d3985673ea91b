package android.support.v4;

import com.welderia.video.VideoSurface;

/**
 * Invalidates on each pass and repeats every 1000 ms until the hide countdown reaches 0, then
 * hides the controls.
 */
public final class SurfaceHideCountdownTask implements Runnable {
    private VideoSurface surface;

    public SurfaceHideCountdownTask(VideoSurface videoSurface) {
        surface = videoSurface;
    }

    @Override
    public final void run() {
        surface.invalidate();
        if (VideoSurface.decrementHideCountdown(surface) == 0) {
            VideoSurface.hideControls(surface);
        } else {
            surface.postDelayed(VideoSurface.getHideRunnable(surface), 1000);
        }
    }
}
