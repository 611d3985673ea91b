/*
 * Posted by IntroSlideListener when the intro image step ends. It shows the controls, sets the
 * manager's state to 2, then runs the optional completion action.
 */
package android.support.v4;

final class IntroCompletionTask implements Runnable {
    private IntroSlideListener listener;

    IntroCompletionTask(IntroSlideListener introSlideListener) {
        listener = introSlideListener;
    }

    @Override
    public final void run() {
        listener.manager.controllerUpdateTask.run();
        listener.manager.onStateChange(2);
        if (listener.onDone != null) {
            listener.onDone.run();
        }
    }
}
