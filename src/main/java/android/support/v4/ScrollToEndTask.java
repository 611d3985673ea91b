package android.support.v4;

/**
 * Posted by setJsonItems. A position of -1 counts from the end, so the list scrolls to its last row.
 */
final class ScrollToEndTask implements Runnable {
    private AdapterListHelper owner;
    private int position;

    ScrollToEndTask(AdapterListHelper owner) {
        this.owner = owner;
        position = -1;
    }
    @Override
    public final void run() {
        owner.listView.smoothScrollToPosition(position < 0 ? owner.listView.getCount() + position : position);
    }
}
