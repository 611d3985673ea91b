/*
 * DragSortListView calls drop and remove, which edit the shared items list in place and then
 * rebuild the adapter from it; drag does nothing.
 */
package android.support.v4;

import com.mobeta.android.dslv.DragSortListView;
import com.welderia.widgets.views.DragSortListViewEmpty;

import java.util.List;

/**
 * Keeps a drag-sort list's items in the order the user drags them to, and shows that order in
 * the list's adapter.
 */
public final class ListReorderListener<T extends TitledJsonItem> implements DragSortListView.DragSortListener {
    private final DragSortListViewEmpty listView;
    private final List<T> items;
    private final ImageListAdapter adapter;

    public ListReorderListener(DragSortListViewEmpty listView, List<T> items, ImageListAdapter adapter) {
        this.listView = listView;
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public final void drop(int from, int to) {
        // Equal positions leave the list unchanged, so the rebuild is skipped.
        if (from != to) {
            // The target index counts positions after removal: from 0 to 2 in [A, B, C] gives [B,
            // C] then [B, C, A].
            items.add(to, items.remove(from));
            adapter.setItems(items, false, new JsonItemConverter());
        }
    }

    @Override
    public final void drag(int from, int to) {
    }

    @Override
    public final void remove(int which) {
        items.remove(which);
        adapter.setItems(items, false, new JsonItemConverter());
    }
}
