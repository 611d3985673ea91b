/*
 * Starts dragging the long-pressed view inside the captured layout. It returns true to consume the
 * long press, so no click follows it.
 */
package android.support.v4;

import android.view.View;

import com.welderia.gui.layouts.DraggableFrameLayout;

public final class DragLongClickListener implements View.OnLongClickListener {

    private DraggableFrameLayout layout;

    public DragLongClickListener(final DraggableFrameLayout layout) {
        this.layout = layout;
    }

    public final boolean onLongClick(final View v) {
        DraggableFrameLayout.beginDrag(this.layout, v);
        return true;
    }

}
