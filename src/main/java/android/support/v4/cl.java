package android.support.v4;

import android.os.SystemClock;

final class cl implements Runnable {
    private ck animator;

    cl(ck animator) {
        this.animator = animator;
    }

    public final void run() {
        ck animator = this.animator;
        if (animator.running) {
            // Raw fraction is elapsed time over duration, before b.clamp and the interpolator: 50
            // ms into 200 ms gives 0.25.
            float normalizedDelta = b.clamp(((float) (SystemClock.uptimeMillis() - animator.startTime)) / ((float) animator.duration));
            if (animator.interpolator != null) {
                normalizedDelta = animator.interpolator.getInterpolation(normalizedDelta);
            }
            animator.fraction = normalizedDelta;
            animator.notifyListenersStart();
            // Completion is judged by elapsed time, not by the fraction. Observers fire after
            // listeners have seen this frame.
            if (SystemClock.uptimeMillis() >= animator.startTime + animator.duration) {
                animator.running = false;
                animator.notifyObservers();
            }
        }
        // Reposts only while running, so cancel, end or completion stops the loop.
        if (animator.running) {
            ck.handler.postDelayed(animator.frameRunnable, 10);
        }
    }
}
