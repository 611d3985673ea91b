/*
 * Starts dragging a grid item on a long press and hands the grid the pressed view and its adapter
 * position. It returns true so the long press is consumed and no item click follows.
 */
package android.support.v4;

import android.view.View;
import android.widget.AdapterView;

import com.welderia.gui.layouts.DraggableGridView;

public final class GridItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private DraggableGridView gridView;

    public GridItemLongClickListener(final DraggableGridView gridView) {
        this.gridView = gridView;
    }

    public final boolean onItemLongClick(final AdapterView<?> gridLayout, final View v, final int dragPosition, final long id) {
        DraggableGridView.beginDrag(this.gridView, v, dragPosition);
        return true;
    }

}
