/*
 * Enforces the current video's cue-out point on a YouTubeVideoPlayer. While the time is at or
 * below cueOut, it reposts the player's progress task through the player's Handler every 500 ms.
 * Once the time passes cueOut, it either seeks back to cueIn when cue looping is on, or pauses and
 * releases the player. In both of those cases it does not reschedule itself.
 */
package android.support.v4;

final class ProgressChecker implements Runnable {
    private YouTubeVideoPlayer player;

    ProgressChecker(YouTubeVideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (YouTubeVideoPlayer.getCurrentVideo(this.player) != null) {
            // getCurrentTime returns 0 while paused or unprepared, so such a check always lands in
            // the reschedule branch.
            int time = this.player.getCurrentTime();
            int cueOut = YouTubeVideoPlayer.getCurrentVideo(this.player).cueOut;
            // A cueOut of 0 means no end point, and the check is not rescheduled.
            if (cueOut != 0) {
                if (time > cueOut) {
                    if (VideoPlaybackManager.isCueLooping()) {
                        this.player.seekTo(YouTubeVideoPlayer.getCurrentVideo(this.player).cueIn);
                    } else {
                        this.player.pause();
                        YouTubeVideoPlayer.finishAndRelease(this.player);
                    }
                } else {
                    // Removing first keeps only one pending post, even if onVideoStarted already
                    // queued the same task.
                    YouTubeVideoPlayer.getHandler(this.player).removeCallbacks(YouTubeVideoPlayer.getProgressTask(this.player));
                    YouTubeVideoPlayer.getHandler(this.player).postDelayed(YouTubeVideoPlayer.getProgressTask(this.player), 500);
                }
            }
        }
    }
}
