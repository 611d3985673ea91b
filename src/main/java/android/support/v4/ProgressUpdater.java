/*
 * Refreshes the cue adjuster's playback readout once a second and then schedules itself again. It
 * only reads the times while a video plays and a clip is set.
 */
package android.support.v4;

import com.welderia.video.CueAdjuster;

public final class ProgressUpdater implements Runnable {
    private CueAdjuster adjuster;

    public ProgressUpdater(CueAdjuster adjuster) {
        this.adjuster = adjuster;
    }

    @Override
    public final void run() {
        // times[0] is read as the position and times[1] as the duration.
        if (this.adjuster.videoManager.isPlayingVideo() && this.adjuster.clip != null) {
            int[] times = this.adjuster.videoManager.getPlaybackTimes();
            // The duration is only set when it changes, so an unchanged value is not written every
            // second.
            if (CueAdjuster.getDuration(this.adjuster) != times[1]) {
                this.adjuster.setDuration(times[1]);
            }

            this.adjuster.playbackPosition = times[0];
            // Stores the position as a whole percentage: 30000 of 120000 gives 25. A duration of 0
            // gives 0 instead of dividing by zero.
            this.adjuster.pendingSeek = times[1] > 0 ? times[0] * 100 / times[1] : 0;

            this.adjuster.invalidate();
        }

        try {
            // The task reposts itself, so the loop goes on until the posts stop. A failure while
            // posting is ignored.
            this.adjuster.postDelayed(this.adjuster.updateTask, 1000);
        } catch (Exception ignored) {
        }
    }
}
