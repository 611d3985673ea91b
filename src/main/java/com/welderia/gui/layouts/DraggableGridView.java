/*
 * GridView that starts drags from its items and shows an empty-state overlay. beginDrag records
 * the item's adapter position and adapter item in static fields that any code can read through the
 * static getters. Because these fields are static, all grids share one drag at a time. setAdapter
 * moves the data observer to the new adapter and refreshes the empty state, which dispatchDraw
 * paints over the children.
 */
package com.welderia.gui.layouts;

import android.content.ClipData;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.support.v4.GridItemLongClickListener;
import android.support.v4.GridDragListener;
import android.support.v4.GridDataObserver;
import android.support.v4.EmptyStateHelper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welderia.mediasearch.views.ItemListView;

public class DraggableGridView extends GridView {

    private boolean dragEnabled;
    private String dragLabel;
    private View dragView;
    private DataSetObserver adapterObserver;
    private EmptyStateHelper emptyHelper;
    /**
     * Static, so the position belongs to the latest drag across all instances, not to this grid.
     */
    private static int dragSourcePosition = 0;
    private DragSource dragDropListener;
    private static Object dragBundle = null;

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.adapterObserver = new GridDataObserver(this);
        this.dragView = null;
        this.setOnDragListener(new GridDragListener(this));

        this.dragEnabled = true;
        this.dragLabel = "IMAGETHUMBNAIL";
        // Each new grid clears any bundle left by an earlier drag.
        setDragBundle(null);

        setOnItemLongClickListener(new GridItemLongClickListener(this));
        emptyHelper = new EmptyStateHelper(this, attrs, false);
        updateEmptyState();
    }

    public static void handleDragPosition(DraggableGridView gridView, int position){
        if (gridView.dragDropListener != null) {
            // The list view comes from the DragSource supplied through setDragDropListener; when
            // none is set, nothing happens.
            ItemListView lView = gridView.dragDropListener.itemListView;
            if (ItemListView.getLoader(lView) != null) {
                switch (position){
                    default:
                        break;
                }
            }
        }
    }

    public static void beginDrag(DraggableGridView gridView, View view, int position){
        if (gridView.dragEnabled) {
            //Create drag clip
            if (gridView.dragView != null)
                ((TextView) gridView.dragView).setText(gridView.dragLabel);

            ClipData dragClip = ClipData.newPlainText("text", "CLIP");
            // The item is looked up before the drag starts so drop handlers can read it through
            // getDragBundle.
            Object item = gridView.getAdapter().getItem(position);

            dragSourcePosition = position;
            setDragBundle(item);
            //Start dragging layout

            View.DragShadowBuilder shadowBuilder = gridView.dragView != null?
                    new View.DragShadowBuilder(gridView.dragView) :
                    new View.DragShadowBuilder(view);

            gridView.startDrag(dragClip, shadowBuilder, null, 0);
        }
    }

    public static Object getDragBundle(){
        return dragBundle;
    }

    public static int getDragSourceItemPosition(){
        return dragSourcePosition;
    }

    public static void setDragBundle(Object bundle){
        DraggableGridView.dragBundle = bundle;
    }

    /**
     * The state counts as empty when there is no adapter or the adapter has zero items.
     */
    public final void updateEmptyState() {
        boolean isEmpty;
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            isEmpty = true;
        } else {
            isEmpty = adapter.getCount() == 0;
        }
        emptyHelper.setShown(isEmpty);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Drawn after the children so the overlay sits on top of them.
        emptyHelper.drawOverlay(canvas);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        ListAdapter oldAdapter = getAdapter();
        // Unregistering first keeps a replaced adapter from still notifying this grid.
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(adapterObserver);
        }

        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }

        // Refreshed immediately, since a swap (including to null) does not itself fire the
        // observer.
        updateEmptyState();
    }

    public void setDragDropListener(DragSource dragSource){
        this.dragDropListener = dragSource;
    }

    /**
     * Links the grid to the ItemListView that handleDragPosition looks up.
     */
    public static final class DragSource {

        public ItemListView itemListView;

        public DragSource(ItemListView itemListView){
            this.itemListView = itemListView;
        }
    }
}
