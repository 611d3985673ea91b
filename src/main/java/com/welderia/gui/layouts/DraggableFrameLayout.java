/*
 * FrameLayout that can act as a drag source. The constructor installs a drag listener and a
 * long-click listener built around this layout. beginDrag starts a platform drag whose shadow is
 * taken from dragView or from the given view. It also publishes this layout's tag through the
 * static drag bundle shared with DraggableGridView.
 */
package com.welderia.gui.layouts;

import android.content.ClipData;
import android.content.Context;
import android.support.v4.DragLongClickListener;
import android.support.v4.DragListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DraggableFrameLayout extends FrameLayout {

    private View dragView;
    private boolean dragEnabled;
    private String dragLabel;

    public DraggableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.dragView = null;
        this.setOnDragListener(new DragListener());

        dragEnabled = true;
        dragLabel = "IMAGETHUMBNAIL";

        setOnLongClickListener(new DragLongClickListener(this));
    }

    public static void reset(){

    }

    /**
     * Does nothing when dragging is disabled.
     */
    public static void beginDrag(DraggableFrameLayout layout, View view){
        if (layout.dragEnabled) {
            //Create drag clip
            if (layout.dragView != null)
                ((TextView) layout.dragView).setText(layout.dragLabel);

            ClipData dragClip = ClipData.newPlainText("text", "CLIP");

            // The drop side reads the dragged object from this shared static rather than from the
            // clip data.
            DraggableGridView.setDragBundle(layout.getTag());
            //Start dragging layout

            View.DragShadowBuilder shadowBuilder = layout.dragView != null?
                new View.DragShadowBuilder(layout.dragView) :
                    new View.DragShadowBuilder(view);

            layout.startDrag(dragClip, shadowBuilder, null, 0);
        }
    }


}
