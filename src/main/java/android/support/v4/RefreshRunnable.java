/*
 * Calls bindAdapter on the grid fragment; its onViewCreated posts it with a delay.
 */
package android.support.v4;

final class RefreshRunnable implements Runnable {
    private GridCaleidoFragment fragment;
    RefreshRunnable(GridCaleidoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.bindAdapter();
    }
}
