package android.support.v4;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * Animator driven by main-thread Handler posts about every 10 ms. Default duration is 200 ms. If
 * no interpolator is set, start installs AccelerateDecelerateInterpolator.
 */
final class ck extends cj.d {
    float fraction;

    final Runnable frameRunnable = new cl(this);

    Interpolator interpolator;

    private ArrayList<cj.d.a> observers;

    boolean running;

    long startTime;

    private ArrayList<cj.d.b> listeners;

    /**
     * Static and bound to the main looper, so frame callbacks run on the UI thread whatever thread
     * calls start.
     */
    static final Handler handler = new Handler(Looper.getMainLooper());

    private final int[] intValues = new int[2];
    private final float[] floatValues = new float[2];
    long duration = 200;

    public final long getDuration() {
        return this.duration;
    }

    /**
     * Despite the name, this also fires on every frame from cl and once more in end.
     */
    final void notifyListenersStart() {
        if (this.listeners != null) {
            int i = 0;
            int len = this.listeners.size();
            while (i < len) {
                this.listeners.get(i).fire();
                i++;
            }
        }
    }

    public final boolean isRunning() {
        return this.running;
    }

    /**
     * Ignored while running. The fraction resets to 0, and listeners fire once at 0 before the
     * first frame is posted 10 ms later.
     */
    public final void start() {
        if (!this.running) {
            if (this.interpolator == null) {
                this.interpolator = new AccelerateDecelerateInterpolator();
            }
            this.running = true;
            this.fraction = 0.0f;
            this.startTime = SystemClock.uptimeMillis();
            notifyListenersStart();
            prepareObservers();
            handler.postDelayed(this.frameRunnable, 10);
        }
    }

    /**
     * Notifies observers even when not running, and leaves the fraction where it stopped.
     */
    public final void cancel() {
        this.running = false;
        handler.removeCallbacks(this.frameRunnable);
        if (this.observers != null) {
            int i = 0;
            int len = this.observers.size();
            while (i < len) {
                this.observers.get(i);
                i++;
            }
        }
        notifyObservers();
    }

    public final float getFraction() {
        return this.fraction;
    }

    /**
     * A no-op unless running. Jumps to fraction 1 and fires listeners with the final value, then
     * observers.
     */
    public final void end() {
        if (this.running) {
            this.running = false;
            handler.removeCallbacks(this.frameRunnable);
            this.fraction = 1.0f;
            notifyListenersStart();
            notifyObservers();
        }
    }

    final float getValue() {
        return ak.lerp(this.floatValues[0], this.floatValues[1], this.fraction);
    }

    final int getIntValue() {
        return ak.lerp(this.intValues[0], this.intValues[1], this.fraction);
    }

    final void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    final void setDuration(long duration) {
        this.duration = duration;
    }

    final void setValues(float start, float end) {
        this.floatValues[0] = start;
        this.floatValues[1] = end;
    }

    final void setIntValues(int start, int end) {
        this.intValues[0] = start;
        this.intValues[1] = end;
    }

    /**
     * Each call appends another notifier instead of replacing the previous one. setListener
     * behaves the same way.
     */
    final void setObserver(cj.d.a observer) {
        if (this.observers == null) {
            this.observers = new ArrayList();
        }
        this.observers.add(observer);
    }

    private void prepareObservers() {
        if (this.observers != null) {
            int i = 0;
            int len = this.observers.size();
            while (i < len) {
                this.observers.get(i);
                i++;
            }
        }
    }

    final void setListener(cj.d.b listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList();
        }
        this.listeners.add(listener);
    }

    void notifyObservers() {
        if (this.observers != null) {
            int i = 0;
            int len = this.observers.size();
            while (i < len) {
                this.observers.get(i).fire();
                i++;
            }
        }
    }
}
