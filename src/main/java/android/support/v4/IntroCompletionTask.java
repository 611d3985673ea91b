package android.support.v4;

/**
 * Shows the controls, sets state 2, then runs the engine's completion task if there is one.
 */
final class IntroCompletionTask implements Runnable {
    private IntroSlideListener wrapper;

    IntroCompletionTask(IntroSlideListener introSlideListener) {
        wrapper = introSlideListener;
    }

    @Override
    public final void run() {
        wrapper.manager.controllerUpdateTask.run();
        wrapper.manager.onStateChange(2);
        if (wrapper.onDone != null) {
            wrapper.onDone.run();
        }
    }
}
