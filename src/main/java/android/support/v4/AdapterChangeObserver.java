/*
 * Data-set observer that makes AdapterListHelper recompute its empty-state overlay and header
 * visibility each time the observed adapter reports a change or an invalidation.
 */
package android.support.v4;

import android.database.DataSetObserver;

final class AdapterChangeObserver extends DataSetObserver {
    private AdapterListHelper owner;

    AdapterChangeObserver(AdapterListHelper owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onChanged() {
        owner.updateEmptyState();
    }

    @Override
    public final void onInvalidated() {
        owner.updateEmptyState();
    }
}
