/*
 * When run, checks the song list row at the stored index and then moves the list to show that same
 * row.
 */
package android.support.v4;

final class SelectItemRunnable implements Runnable {

    private MusicBrowserFragment fragment;
    private int index;

    SelectItemRunnable(MusicBrowserFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public final void run() {
        this.fragment.songList.setItemChecked(this.index, true);
        this.fragment.songList.setSelection(this.index);
    }
}
