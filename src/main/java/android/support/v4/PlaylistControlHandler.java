/*
 * Maps a numeric choice from an index callback onto playlist actions: restore, shuffle then save,
 * or save.
 */
package android.support.v4;

import com.welderia.video.PlaylistView;

public final class PlaylistControlHandler implements IndexCallback {
    private PlaylistView playlistView;

    public PlaylistControlHandler(PlaylistView playlistView) {
        this.playlistView = playlistView;
    }

    @Override
    public final void onSelect(int type) {
        // Type 1 restores state. Type 2 shuffles and then falls through to persist the playlist,
        // like type 3. Any other value does nothing.
        switch (type) {
            case 1:
                this.playlistView.restoreState();
                break;
            case 2:
                PlaylistView.shuffleView(this.playlistView);
            case 3:
                this.playlistView.persistPlaylist();
                break;
        }
    }
}
