package android.support.v4;

import com.welderia.video.CueAdjuster;

public final class ProgressUpdater implements Runnable {
    private CueAdjuster adjuster;

    public ProgressUpdater(CueAdjuster adjuster) {
        this.adjuster = adjuster;
    }

    @Override
    public final void run() {
        // videoSize[0] is read as the position and videoSize[1] as the duration.
        if (this.adjuster.videoManager.isPlayingVideo() && this.adjuster.clip != null) {
            int[] videoSize = this.adjuster.videoManager.getPlaybackTimes();
            if (CueAdjuster.getDuration(this.adjuster) != videoSize[1]) {
                this.adjuster.setDuration(videoSize[1]);
            }

            this.adjuster.playbackPosition = videoSize[0];
            // Percentage played; a zero duration gives 0. Example: 30000 of 120000 gives 25.
            this.adjuster.pendingSeek = videoSize[1] > 0 ? videoSize[0] * 100 / videoSize[1] : 0;

            this.adjuster.invalidate();
        }

        boolean initialized = this.adjuster.initialized;
        try {
            // Reschedules itself every second; posting failures are swallowed.
            this.adjuster.postDelayed(this.adjuster.updateTask, 1000);
        } catch (Exception ignored) {
        }
    }
}
