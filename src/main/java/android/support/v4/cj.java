package android.support.v4;

import android.os.Build;
import android.view.animation.Interpolator;

/**
 * Facade over an animator implementation chosen once in c.create. Every setter delegates to impl.
 */
public final class cj {
    public static abstract class d {

        public abstract void cancel();

        public abstract long getDuration();

        public abstract float getFraction();

        abstract int getIntValue();

        abstract float getValue();

        public abstract boolean isRunning();

        abstract void setInterpolator(Interpolator interpolator);

        abstract void setDuration(long duration);

        abstract void setValues(float start, float end);

        abstract void setIntValues(int start, int end);

        d() {
        }

        public abstract void start();

        /**
         * Pairs a listener with its event, so the implementation can fire it without knowing cj.
         */
        static final class b {
            private cj.b listener;

            private cj event;

            b(cj animatorEvent, cj.b animatorEventListener) {
                this.event = animatorEvent;
                this.listener = animatorEventListener;
            }

            public final void fire() {
                this.listener.onEvent(this.event);
            }
        }

        static final class a {
            private cj.a observer;

            private cj event;

            a(cj animatorEvent, cj.a observer) {
                this.event = animatorEvent;
                this.observer = observer;
            }

            public final void fire() {
                this.observer.onCompleted(this.event);
            }
        }

        abstract void end();

        abstract void setListener(b listenerNotifier);

        abstract void setObserver(a observerNotifier);
    }

    public static final class c {
        c() {
        }

        /**
         * Picks cm at SDK 12 or later and ck below that. The choice is fixed for the cj's
         * lifetime.
         */
        public static cj create() {
            d impl;
            if (Build.VERSION.SDK_INT >= 12) {
                impl = new cm();
            } else {
                impl = new ck();
            }
            return new cj(impl);
        }
    }

    public interface b {
        void onEvent(cj animatorEvent);
    }

    /**
     * Has an empty onCompleted, so subclasses override only what they need.
     */
    public static class a {
        a() {
        }

        public void onCompleted(cj event) {
        }
    }

    /**
     * A null listener is forwarded to impl as null rather than wrapped.
     */
    public final void setListener(b listener) {
        if (listener != null) {
            this.impl.setListener(new d.b(this, listener));
        } else {
            this.impl.setListener(null);
        }
    }

    public final void setObserver(a observer) {
        if (observer != null) {
            this.impl.setObserver(new d.a(this, observer));
        } else {
            this.impl.setObserver(null);
        }
    }

    public final void setInterpolator(Interpolator interpolator) {
        this.impl.setInterpolator(interpolator);
    }

    public final void setDuration(long duration) {
        this.impl.setDuration(duration);
    }

    public final void setValues(float startValue, float endValue) {
        this.impl.setValues(startValue, endValue);
    }

    public final void setIntValues(int startValue, int endValue) {
        this.impl.setIntValues(startValue, endValue);
    }

    cj(d animatorImpl) {
        this.impl = animatorImpl;
    }

    /**
     * Public so callbacks such as cg can read the current value.
     */
    public final d impl;
}
