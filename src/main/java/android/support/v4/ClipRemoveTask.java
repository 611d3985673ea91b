/*
 * Removes the clip at a fixed index when run, so the removal can be posted to run later. The index
 * is applied to the playlist as it stands at that moment.
 */
package android.support.v4;

import com.welderia.video.PlaylistView;

public final class ClipRemoveTask implements Runnable {
    private PlaylistView playlistView;
    private int index;

    public ClipRemoveTask(PlaylistView playlistView, int index) {
        this.playlistView = playlistView;
        this.index = index;
    }

    @Override
    public final void run() {
        this.playlistView.removeClip(this.index);
    }
}
