/*
 * Handles a long press on a playlist clip view by activating that clip in long-press mode. If that
 * fails, it resets the pending index to the current clip.
 */
package android.support.v4;

import android.view.View;

import com.welderia.video.PlaylistView;

public final class ClipLongClickListener implements View.OnLongClickListener {
    private PlaylistView playlistView;

    public ClipLongClickListener(PlaylistView playlistView) {
        this.playlistView = playlistView;
    }

    @Override
    public final boolean onLongClick(View view) {
        try {
            // Same offset as a tap: id 1002 gives clip 2. Passing true is the only difference from
            // the tap handler.
            PlaylistView.activateClipFor(this.playlistView, view.getId() - 1000, true);
        } catch (Exception e) {
            AppHelper.showError(this.playlistView.getContext(), e);
            // Puts the pending index back to the clip that is still current, so the failed choice
            // does not linger.
            PlaylistView.setPendingIndexOf(this.playlistView, PlaylistView.getCurrentOf(this.playlistView));
        }

        // Returning true consumes the long press, so no ordinary click fires for the same touch.
        return true;
    }
}
