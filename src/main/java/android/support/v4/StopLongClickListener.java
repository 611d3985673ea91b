/*
 * Stops playback on the adjuster's video manager when the cue-out button is long-pressed.
 */
package android.support.v4;

import android.view.View;

final class StopLongClickListener implements View.OnLongClickListener {
    private ButtonBinder binder;

    StopLongClickListener(ButtonBinder binder) {
        this.binder = binder;
    }


    @Override
    public final boolean onLongClick(View view) {
        binder.adjuster.videoManager.stopPlayback();
        // Returning true consumes the long press, so the button's click listener does not also
        // fire.
        return true;
    }
}
