package android.support.v4;

/**
 * Posted by setJsonItems. It always scrolls to the fixed position -1.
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
        owner.listView.smoothScrollToPosition(position);
    }
}
