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
        int i = CueAdjuster.toPixel(this.binder.adjuster, this.binder.adjuster.cursorX);
        if ((this.binder.adjuster.cursorActive) && (CueAdjuster.getHelperFlipper(this.binder.adjuster) == null)) {
            // Not zoomed: set cue out and show 5000 units before it. Example: 12000 gives viewport
            // 7000.
            if (!this.binder.adjuster.zoomedIn) {
                this.binder.adjuster.setCueOut(i);
                VideoPlayer videoPlayer = this.binder.adjuster.videoManager;
                i -= 5000;
                videoPlayer.seekTo(i);
                return;
            } else {
                this.binder.adjuster.setCueIn(i);
            }
        }

        // Reached when zoomed in, or when the cursor is inactive or a helper exists.
        this.binder.adjuster.videoManager.seekTo(i);
    }
}
