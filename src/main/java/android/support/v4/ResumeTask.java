/*
 * Posted 4000 ms after a playback error. It runs the manager's onPause, ignoring its exceptions,
 * and shows buffering on the controller if an error message is stored.
 */
package android.support.v4;

final class ResumeTask implements Runnable {
    private VideoPlaybackManager manager;

    ResumeTask(VideoPlaybackManager videoPlaybackManager) {
        manager = videoPlaybackManager;
    }

    @Override
    public final void run() {
        try {
            manager.onPause();
        } catch (Exception e) {
        }
        if (manager.errorMessage != null) {
            manager.controller.onBuffering();
        }
    }
}
