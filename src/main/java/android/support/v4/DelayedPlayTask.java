package android.support.v4;

/**
 * Retries a play request once the engine has initialized. If the playback guard refuses the
 * initialization, the manager stops playback instead.
 */
final class DelayedPlayTask implements Runnable {
    final MediaItem item;
    final int startSeconds;
    final VideoPlaybackManager owner;
    private VideoPlayerBase player;

    DelayedPlayTask(VideoPlaybackManager videoPlaybackManager, VideoPlayerBase videoPlayerBase, MediaItem mediaItem, int start) {
        owner = videoPlaybackManager;
        player = videoPlayerBase;
        item = mediaItem;
        startSeconds = start;
    }

    @Override
    public final void run() {
        try {
            player.initialize(owner.context, new PlayTaskPoster(this));
        } catch (PlaybackGuard.NotAllowedException e) {
            owner.stopPlayback();
        }
    }
}
