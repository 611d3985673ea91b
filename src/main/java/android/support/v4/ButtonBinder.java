/*
 * Binds the cue-in and cue-out buttons found in the adjuster's parent view when run, typically
 * posted once the view is attached. It stores each button on the adjuster and attaches click and
 * long-click listeners that reach the adjuster back through this binder.
 */
package android.support.v4;

import android.view.ViewGroup;
import android.widget.Button;

import com.welderia.video.CueAdjuster;

import tv.syrenor.hubblaster.R;

public final class ButtonBinder implements Runnable {
    /**
     * Package-private so the listeners created in run() can read and change the adjuster through
     * the binder.
     */
    final CueAdjuster adjuster;

    public ButtonBinder(CueAdjuster adjuster) {
        this.adjuster = adjuster;
    }

    @Override
    public final void run() {
        // The parent must be a ViewGroup that contains both button ids, or the cast or the
        // listener call throws.
        CueAdjuster.setCueInButton(adjuster, (Button) ((ViewGroup) adjuster.getParent()).findViewById(R.id.btnVideoCue)).setOnClickListener(new CueButtonClickListener(this));

        Button stopButton = CueAdjuster.setCueOutButton(adjuster, (Button) ((ViewGroup) adjuster.getParent()).findViewById(R.id.btnVideoStop));
        // A long press on the cue-out button stops playback, and the click listener set below
        // toggles zoom.
        stopButton.setOnLongClickListener(new StopLongClickListener(this));

        CueAdjuster.getCueOutButton(adjuster).setOnClickListener(new CueToggleClickListener(this));
    }
}
