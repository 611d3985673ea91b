/*
 * Recomputes the recycler view's empty state on a full data change. Only onChanged is overridden
 * here.
 */
package android.support.v4;

import android.support.v7.widget.RecyclerView;

import com.welderia.gui.views.RecyclerViewEmpty;

public final class RecyclerEmptyObserver extends RecyclerView.AdapterDataObserver {


    private RecyclerViewEmpty emptyView;
    public RecyclerEmptyObserver(final RecyclerViewEmpty emptyView) {
        this.emptyView = emptyView;
    }
    public final void onChanged() {
        this.emptyView.updateEmptyState();
    }

}
