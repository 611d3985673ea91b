/*
 * When run, calls attachTo on the player with the player's own activity, the flags true and false,
 * and null.
 */
package android.support.v4;

/**
 * Reattaches the player that onPrepare detached earlier.
 */
final class PlayerReattachTask implements Runnable {
    private YouTubeVideoPlayer player;

    PlayerReattachTask(YouTubeVideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        this.player.attachTo(this.player.activity, true, false, null);
    }
}
