/*
 * Runnable posted after list scrolling stops; it shows the helper's floating action button.
 */
package android.support.v4;

final class FabShowTask implements Runnable {
    private AdapterListHelper owner;

    FabShowTask(AdapterListHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.fab.show();
    }
}
