/*
 * Turns off cue edit mode on the playlist view when its button is tapped.
 */
package android.support.v4;

import android.view.View;

import com.welderia.video.PlaylistView;

public final class CueEditCancelListener implements View.OnClickListener {
    private PlaylistView playlistView;

    public CueEditCancelListener(PlaylistView playlistView) {
        this.playlistView = playlistView;
    }

    @Override
    public final void onClick(View view) {
        this.playlistView.setCueEditMode(false);
    }
}
