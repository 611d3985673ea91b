/*
 * Delayed start of SplashActivity: prepare runs first, so canProceed sees the prepared state.
 */
package android.support.v4;

final class SplashRunnable implements Runnable {
    private SplashActivity activity;
    SplashRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.prepare();
        activity.proceedIfReady();
    }
}
