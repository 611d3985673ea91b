package android.support.v4;

import android.view.View;

import com.welderia.video.CueAdjuster;

final class CueButtonClickListener implements View.OnClickListener {
    private ButtonBinder binder;

    CueButtonClickListener(ButtonBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void onClick(View view) {
        int time = CueAdjuster.pixelToTime(this.binder.adjuster, this.binder.adjuster.cursorX);
        if ((this.binder.adjuster.cursorActive) && (CueAdjuster.getHelperFlipper(this.binder.adjuster) == null)) {
            // Editing cue-out: set cue out and show 5000 units before it. Example: 12000 gives viewport
            // 7000.
            if (!this.binder.adjuster.editingCueIn) {
                this.binder.adjuster.setCueOut(time);
                this.binder.adjuster.videoManager.seekTo(time - 5000);
                return;
            } else {
                this.binder.adjuster.setCueIn(time);
            }
        }

        // Reached when editing cue-in, or when the cursor is inactive or a helper exists.
        this.binder.adjuster.videoManager.seekTo(time);
    }
}
