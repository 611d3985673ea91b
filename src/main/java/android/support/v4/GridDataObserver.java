/*
 * Keeps the draggable grid's empty state current. It recomputes that state both when the adapter
 * data changes and when it is invalidated.
 */
package android.support.v4;

import android.database.DataSetObserver;

import com.welderia.gui.layouts.DraggableGridView;

public final class GridDataObserver extends DataSetObserver {

    private DraggableGridView gridView;

    public GridDataObserver(final DraggableGridView gridView) {
        this.gridView = gridView;
    }

    public final void onChanged() {
        this.gridView.updateEmptyState();
    }

    public final void onInvalidated() {
        this.gridView.updateEmptyState();
    }

}
