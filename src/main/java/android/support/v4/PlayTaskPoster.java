/*
 * Engine-initialized callback from DelayedPlayTask; it reposts the retry onto the manager's
 * handler as a PlayTaskRunner.
 */
package android.support.v4;

final class PlayTaskPoster implements Runnable {
    final DelayedPlayTask task;

    PlayTaskPoster(DelayedPlayTask delayedPlayTask) {
        task = delayedPlayTask;
    }

    @Override
    public final void run() {
        task.owner.handler.post(new PlayTaskRunner(this));
    }
}
