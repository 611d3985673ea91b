package android.support.v4;

import android.view.DragEvent;
import android.view.View;

import com.welderia.gui.layouts.DraggableFrameLayout;

/**
 * Accepts drags for a view and resets DraggableFrameLayout when a drag starts or ends.
 */
public final class DragListener implements View.OnDragListener {
    public final boolean onDrag(final View v, final DragEvent e) {
        switch (e.getAction()) {
            // ACTION_DRAG_STARTED and ACTION_DRAG_ENDED have no break here, so
            // they fall through to return true. Without true on STARTED, the view gets no further
            // events for this drag.
            case DragEvent.ACTION_DRAG_STARTED:
            case DragEvent.ACTION_DRAG_ENDED: {
                DraggableFrameLayout.reset();
            }
            case DragEvent.ACTION_DRAG_LOCATION:
            case DragEvent.ACTION_DRAG_ENTERED: {
                return true;
            }
            // ACTION_DROP only triggers a redraw.
            case DragEvent.ACTION_DROP: {
                v.invalidate();
                return true;
            }
            // Other actions, such as ACTION_DRAG_EXITED, are reported as unhandled.
            default: {
                return false;
            }
        }
    }
}
