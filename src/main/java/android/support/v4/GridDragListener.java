package android.support.v4;

import android.view.DragEvent;
import android.view.View;

import com.welderia.gui.layouts.DraggableGridView;

/**
 * Drag listener for DraggableGridView.
 */
public final class GridDragListener implements View.OnDragListener {

    private DraggableGridView gridView;

    public GridDragListener(final DraggableGridView g) {
        this.gridView = g;
    }

    public final boolean onDrag(final View v, final DragEvent e) {
        switch (e.getAction()) {
            // 1 and 4 are ACTION_DRAG_STARTED and ACTION_DRAG_ENDED. The raw action is passed so
            // handleDragPosition can tell start from end. There is no break, so both then return
            // true, which keeps drag events coming.
            case 1:
            case 4: {
                DraggableGridView.handleDragPosition(this.gridView, e.getAction());
            }
            case 2:
            case 5: {
                return true;
            }
            // ACTION_DROP redraws the target view.
            case 3: {
                v.invalidate();
                return true;
            }
            default: {
                return false;
            }
        }
    }

}
