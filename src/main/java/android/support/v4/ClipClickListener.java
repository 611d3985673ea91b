/*
 * Handles a tap on a playlist clip view by activating that clip. If activation throws, it shows
 * the error and reverts the playlist's selection.
 */
package android.support.v4;

import android.view.View;

import com.welderia.video.PlaylistView;

public final class ClipClickListener implements View.OnClickListener {
    private PlaylistView playlistView;

    public ClipClickListener(PlaylistView playlistView) {
        this.playlistView = playlistView;
    }

    @Override
    public final void onClick(View view) {
        try {
            // Clip views carry ids offset by 1000, so id 1003 selects clip 3. The false flag marks
            // a plain tap, while the long-click handler passes true.
            PlaylistView.activateClipFor(this.playlistView, view.getId() - 1000, false);
        } catch (Exception e) {
            AppHelper.showError(this.playlistView.getContext(), e);
            this.playlistView.revertSelection();
        }
    }
}
