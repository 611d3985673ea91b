/*
 * Scrolls the playlist's horizontal list so the clip at the given position sits in the middle. If
 * the playlist is minimized or the position is past the last clip, it jumps back to the start.
 */
package android.support.v4;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.welderia.video.PlaylistView;

public final class PlaylistScroller implements Runnable {
    private PlaylistView playlist;
    private int position;

    public PlaylistScroller(PlaylistView playlist, int position) {
        this.playlist = playlist;
        this.position = position;
    }

    @Override
    public final void run() {
        // Does nothing when the container is missing or is not a horizontal scroll view.
        if (playlist.listContainer != null && (playlist.listContainer instanceof HorizontalScrollView)) {
            final HorizontalScrollView scroll = ((HorizontalScrollView) playlist.listContainer);

            int right = 0;

            // This reset uses an instant scroll, while centering on a clip scrolls smoothly.
            if (playlist.minimized || position >= playlist.clipContainer.getChildCount()) {
                scroll.scrollTo(0, 0);
            } else {
                final View clip = playlist.clipContainer.getChildAt(position);
                int x = 0;

                // A null child leaves right at 0, so the target becomes negative and is clamped to
                // 0.
                if (clip != null) {
                    x = (int) clip.getX();
                    right = x + (clip.getWidth() >> 1);
                }

                // Scroll so the clip's center sits in the middle of the view.
                x = right - (playlist.listContainer.getWidth() >> 1);
                // Example: a clip at x=400 with width 200 has its center at 500. In a 600-wide
                // container the target is 500-300=200. Near the start, negative targets clamp to
                // 0.
                scroll.smoothScrollTo(x < 0 ? 0 : x, 0);
            }
        }
    }
}
