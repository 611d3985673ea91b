package android.support.v4;

/**
 * Replays the original item and start time. Every exception the retry can throw is dropped, so a
 * failed retry changes nothing further.
 */
final class PlayTaskRunner implements Runnable {
    private PlayTaskPoster wrapper;

    PlayTaskRunner(PlayTaskPoster playTaskPoster) {
        wrapper = playTaskPoster;
    }

    @Override
    public final void run() {
        try {
            // keeps PlayerStateException a valid entry of the catch list
            if (false) {
                throw (VideoPlayer.PlayerStateException) null;
            }
            // A newer request has dropped this retry while its engine started.
            if (wrapper.task != wrapper.task.owner.delayedPlay) {
                return;
            }
            wrapper.task.owner.play(wrapper.task.item, wrapper.task.requestIndex);
        } catch (VideoPlayer.PlayerStateException | PlaybackGuard.NotAllowedException | VideoPlayer.NoVideoScreenException | VideoPlayer.MediaSourceException e) {
        }
    }
}
