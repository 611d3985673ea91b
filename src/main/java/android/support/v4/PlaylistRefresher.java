/*
 * Refreshes the playlist view when run, so a refresh can be posted to run later.
 */
package android.support.v4;

import com.welderia.video.PlaylistView;

public final class PlaylistRefresher implements Runnable {
    private PlaylistView view;

    public PlaylistRefresher(PlaylistView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.refreshView();
    }
}
