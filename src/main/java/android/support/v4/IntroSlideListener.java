/*
 * Receives the result of loading an item's intro image into the structure. On success it posts
 * IntroCompletionTask after 25 ms. On failure it clears the current item's image URLs and loads
 * the plain "intro" source, whose callback posts the same task, so completion runs either way.
 */
package android.support.v4;

import com.welderia.layouts.FrameLayoutSlideShow;

final class IntroSlideListener implements FrameLayoutSlideShow.ResultCallback {
    final Runnable onDone;
    final VideoPlaybackManager manager;
    Runnable introTask;

    IntroSlideListener(VideoPlaybackManager videoPlaybackManager, Runnable runnable) {
        manager = videoPlaybackManager;
        onDone = runnable;
        introTask = new IntroCompletionTask(this);
    }

    @Override
    public final void onResult(boolean loaded) {
        if (!loaded) {
            MediaItem item = manager.currentItem;
            item.imageUrl = null;
            item.bigImageUrl = null;
            manager.videoStructure.loadSource("intro", null, false, false, new IntroFallbackListener(this));
            return;
        }
        manager.handler.postDelayed(introTask, 25L);
    }
}
