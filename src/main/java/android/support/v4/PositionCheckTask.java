/*
 * Cue check posted by scheduleTimeCheck. With something loaded, a pending cue and playback
 * started, it loads the cue once the engine time is near the target and moves on; otherwise it
 * re-posts itself. Any exception ends the chain.
 */
package android.support.v4;

final class PositionCheckTask implements Runnable {
    private VideoPlaybackManager owner;

    PositionCheckTask(VideoPlaybackManager videoPlaybackManager) {
        owner = videoPlaybackManager;
    }

    @Override
    public final void run() {
        if (owner.playerState != 0) {
            try {
                int time = owner.currentPlayer.getCurrentTime();
                if (owner.cueIndex != -1 && owner.playbackStarted) {
                    boolean loaded = false;
                    // Within 1600 of the target counts as reached. Time 9800 against target 11000
                    // differs by 1200 and loads the cue, while time 5000 re-posts for the 6000
                    // left.
                    if (Math.abs(time - owner.targetTime) < 1600) {
                        loaded = owner.loadCueEntry(owner.cueIndex);
                        if (owner.advanceIndex() && loaded) {
                            owner.scheduleTimeCheck();
                        }
                    } else if (owner.cueIndex != -1) {
                        owner.scheduleTimeCheck();
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
