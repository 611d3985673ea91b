/*
 * Posted by playItem when the item has no intro image. It shows the controls through the manager,
 * then runs the engine's completion action if one was given.
 */
package android.support.v4;

final class IntroFinishTask implements Runnable {
    private VideoPlaybackManager manager;
    private Runnable finishAction;

    IntroFinishTask(VideoPlaybackManager videoPlaybackManager, Runnable runnable) {
        manager = videoPlaybackManager;
        finishAction = runnable;
    }

    @Override
    public final void run() {
        manager.controllerUpdateTask.run();
        if (finishAction != null) {
            finishAction.run();
        }
    }
}
