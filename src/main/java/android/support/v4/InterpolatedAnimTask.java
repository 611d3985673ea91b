/*
 * Steps an animated number by one unit per tick, showing each new value. It reposts itself until
 * the integer part of currentValue equals the displayed value.
 */
package android.support.v4;

import com.welderia.gui.views.InterpolatedTextView;

public final class InterpolatedAnimTask implements Runnable {


    private InterpolatedTextView view;

    public InterpolatedAnimTask(final InterpolatedTextView view) {
        this.view = view;
    }
    public final void run() {
        this.view.dirty = ((int)this.view.currentValue != this.view.displayedValue);
        if (this.view.dirty) {
            final float currentValue = this.view.currentValue;
            float step;
            // The step direction depends only on the sign of currentValue. Negative values step up
            // by 1; zero or positive values step down by 1.
            if (this.view.currentValue < 0.0f) {
                step = 1.0f;
            }
            else {
                step = -1.0f;
            }
            final float nextValue = currentValue + step;
            InterpolatedTextView.showValue(this.view, nextValue);
            // The delay is the update interval divided by 0.8, which is 25% longer; an interval of
            // 40 gives 50 ms.
            this.view.postDelayed(InterpolatedTextView.getUpdateRunnable(this.view), (long)(this.view.updateInterval / 0.8f));
        }
    }

}
