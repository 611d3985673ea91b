/*
 * Runnable posted by setListItems 25 ms after attaching a new adapter; it smooth-scrolls the list
 * to the given position.
 */
package android.support.v4;

final class ScrollToPositionTask implements Runnable {
    private AdapterListHelper owner;
    private int position;

    ScrollToPositionTask(AdapterListHelper owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        owner.listView.smoothScrollToPosition(position);
    }
}
