package android.support.v4;

import android.view.DragEvent;
import android.view.View;

import com.welderia.gui.layouts.DraggableGridView;

/**
 * Drag listener for DraggableGridView.
 */
public final class GridDragListener implements View.OnDragListener {

    private DraggableGridView gridView;

    public GridDragListener(final DraggableGridView gridView) {
        this.gridView = gridView;
    }

    public final boolean onDrag(final View view, final DragEvent event) {
        switch (event.getAction()) {
            // The raw action is passed so handleDragPosition can tell start from end. There is no
            // break, so both then return true, which keeps drag events coming.
            case DragEvent.ACTION_DRAG_STARTED:
            case DragEvent.ACTION_DRAG_ENDED: {
                DraggableGridView.handleDragPosition(this.gridView, event.getAction());
            }
            case DragEvent.ACTION_DRAG_LOCATION:
            case DragEvent.ACTION_DRAG_ENTERED: {
                return true;
            }
            // ACTION_DROP redraws the target view.
            case DragEvent.ACTION_DROP: {
                view.invalidate();
                return true;
            }
            default: {
                return false;
            }
        }
    }

}
