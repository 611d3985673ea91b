package android.support.v4;

import com.welderia.video.PlaylistView;

public final class ClipRemoveTask implements Runnable {
    private PlaylistView view;
    private int index;

    public ClipRemoveTask(PlaylistView view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public final void run() {
        // Uses the index captured at construction; if the list changes before run it may refer to
        // another clip.
        this.view.removeClip(this.index);
    }
}
