/*
 * Removes one titled entry from a caleido fragment's config when run; the confirm action of
 * onItemRemoved.
 */
package android.support.v4;

final class ItemRemover implements Runnable {
    private BaseCaleidoFragment fragment;
    private String title;
    ItemRemover(BaseCaleidoFragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }

    @Override
    public final void run() {
        fragment.removeItem(title);
    }
}
