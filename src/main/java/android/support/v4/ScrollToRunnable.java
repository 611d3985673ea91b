/*
 * Scrolls the fragment's song list to a stored vertical offset when run, keeping whatever
 * horizontal offset the list has then.
 */
package android.support.v4;

final class ScrollToRunnable implements Runnable {

    private MusicBrowserFragment fragment;
    private int scrollY;

    ScrollToRunnable(MusicBrowserFragment fragment, int scrollY) {
        this.fragment = fragment;
        this.scrollY = scrollY;
    }

    @Override
    public final void run() {
        this.fragment.songList.scrollTo(this.fragment.songList.getScrollX(), this.scrollY);
    }
}
