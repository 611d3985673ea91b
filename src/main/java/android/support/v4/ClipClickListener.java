package android.support.v4;

import android.view.View;

import com.welderia.video.PlaylistView;

public final class ClipClickListener implements View.OnClickListener {
    private PlaylistView view;

    public ClipClickListener(PlaylistView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        try {
            // Clip view ids are index plus 1000, so id 1003 activates clip 3.
            PlaylistView.activateClipFor(this.view, view.getId() - 1000, false);
        } catch (Exception e) {
            // On failure the error is reported and the selection reverted.
            AppHelper.showError(this.view.getContext(), e);
            this.view.revertSelection();
        }
    }
}
