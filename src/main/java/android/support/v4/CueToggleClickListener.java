/*
 * Handles a tap on the cue-out button by zooming the cue adjuster. It refreshes a zoom that is
 * pending, or otherwise starts an animated zoom.
 */
package android.support.v4;

import android.view.View;

import com.welderia.video.CueAdjuster;

final class CueToggleClickListener implements View.OnClickListener {
    private ButtonBinder binder;

    CueToggleClickListener(ButtonBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void onClick(View view) {
        // The tap does nothing while the cursor is inactive.
        if (this.binder.adjuster.cursorActive) {
            if (this.binder.adjuster.zoomPending) {
                CueAdjuster.refreshZoom(this.binder.adjuster);
            } else {
                CueAdjuster.animateZoom(this.binder.adjuster);
            }
        }
    }
}
