package android.support.v4;

import com.welderia.video.PlaylistView;

public final class PlaylistControlHandler implements IndexCallback {
    private PlaylistView view;

    public PlaylistControlHandler(PlaylistView view) {
        this.view = view;
    }

    @Override
    public final void onSelect(int type) {
        // Types other than 1, 2 and 3 are ignored.
        switch (type) {
            case 1:
                this.view.restoreState();
                break;
            case 2:
                PlaylistView.shuffleView(this.view);
            case 3:
                this.view.persistPlaylist();
                break;
        }
    }
}
