/*
 * Runs the manager controller's showControls; the intro tasks call it directly through the
 * manager's controllerUpdateTask field.
 */
package android.support.v4;

final class ControllerUpdateTask implements Runnable {
    private VideoPlaybackManager manager;

    ControllerUpdateTask(VideoPlaybackManager videoPlaybackManager) {
        manager = videoPlaybackManager;
    }

    @Override
    public final void run() {
        manager.controller.showControls();
    }
}
