/*
 * Final step of a deferred play. On the manager's handler it replays the stored item and start
 * time through play, unless a newer request has replaced the retry. Exceptions from play are
 * dropped.
 */
package android.support.v4;

final class PlayTaskRunner implements Runnable {
    private PlayTaskPoster poster;

    PlayTaskRunner(PlayTaskPoster playTaskPoster) {
        poster = playTaskPoster;
    }

    @Override
    public final void run() {
        try {
            // A newer request has dropped this retry while its engine started.
            if (poster.task != poster.task.owner.delayedPlay) {
                return;
            }
            poster.task.owner.play(poster.task.item, poster.task.startSeconds);
        } catch (PlaybackGuard.NotAllowedException | VideoPlayer.NoVideoScreenException | VideoPlayer.MediaSourceException e) {
        }
    }
}
