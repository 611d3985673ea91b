/*
 * RecyclerView that draws an EmptyStateHelper overlay over its items and keeps the overlay in step
 * with its adapter's item count. setAdapter moves a single data observer from the old adapter to
 * the new one and refreshes the empty state at once. It also provides grid setup, uniform item
 * margins and a generic list adapter whose holders pass click and long click for their item to a
 * ListActions.ListCallback.
 */
package com.welderia.gui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.BaseCaleidoFragment;
import android.support.v4.RecyclerEmptyObserver;
import android.support.v4.EmptyStateHelper;
import android.support.v4.ListActions;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class RecyclerViewEmpty extends RecyclerView implements View.OnClickListener {

    /**
     * Read by getDesiredItemHeight; the default of 4 holds until setGridLayout or setRows runs.
     */
    private int columns = 4;
    public EmptyStateHelper emptyHelper;
    private ListActions.ListCallback itemClickListener;

    private AdapterDataObserver adapterObserver = new RecyclerEmptyObserver(this);

    public final void updateEmptyState() {
        Adapter<?> adapter = getAdapter();
        // Empty means either no adapter or zero items.
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        emptyHelper.setShown(empty);
    }

    public final void setGridLayout(int columns, int direction) {
        this.columns = columns;
        this.setLayoutManager(new GridLayoutManager(this.getContext(), columns, direction, false));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        emptyHelper.drawOverlay(canvas);
    }

    public int getDesiredItemHeight() {
        // Before layout the height is 0 and -1 is returned; a height of 800 with 4 columns gives
        // 200.
        return (getHeight() > 0 ? getHeight() / columns : -1);
    }

    public RecyclerViewEmpty(Context context) {
        this(context, null, 0);
    }

    public RecyclerViewEmpty(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewEmpty(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        emptyHelper = new EmptyStateHelper(this, attrs, false);
        // With this view as the helper's click listener, clicks the helper reports reach onClick,
        // which calls onReset on the listener from setOnItemClickedListener when one is set.
        emptyHelper.clickListener = this;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onReset();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter<?> oldAdapter = getAdapter();
        // Unregistering keeps the replaced adapter from updating this view. A null adapter still
        // reaches updateEmptyState and counts as empty.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(this.adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(this.adapterObserver);
        }
        updateEmptyState();
    }

    public abstract static class ItemListAdapter<T> extends Adapter implements ListActions.ViewFactory<T> {

        private List<T> items;
        private ListActions.ListCallback itemClickListener;

        @Override
        public int getItemCount() {
            return items.size();
        }

        public ItemListAdapter(List<T> items, ListActions.ListCallback itemClickListener) {
            this.items = items;
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void onBindViewHolder(ViewHolder genericHolder, int position) {
            // The holder's view already exists; createItemView is called again with the item's
            // title, the item and that view to fill the view for this position.
            ItemViewHolder<T> holder = (ItemViewHolder<T>) genericHolder;
            holder.item = this.items.get(position);
            holder.adapter.createItemView(BaseCaleidoFragment.getTitle(holder.item), holder.item, holder.itemView);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored, so every holder is built through the same factory call.
            return new ItemViewHolder<>(this, itemClickListener);
        }
    }

    public final class MarginDecoration extends ItemDecoration {

        /**
         * The constant margin to be applied
         */
        private int margin;

        public MarginDecoration(int margin) {
            this.margin = margin;
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // Every side gets the margin, so neighbouring items end up twice the margin apart; a
            // margin of 8 gives 16 between items and 8 at the outer edges.
            outRect.set(margin, margin, margin, margin);
        }
    }

    static final class ItemViewHolder<T> extends ViewHolder implements OnClickListener, OnLongClickListener {

        private ListActions.ListCallback clickListener;
        ItemListAdapter<T> adapter;
        T item;

        @Override
        public final void onClick(View view) {
            // The position is passed as -1, so the callback identifies the item only by its
            // toString and the object.
            this.clickListener.onItemSelected(-1, item.toString(), item);
        }

        @Override
        public final boolean onLongClick(View v) {
            this.clickListener.onItemRemoved(-1, item.toString(), item);
            // Returning true consumes the long press, so a plain click does not also fire.
            return true;
        }

        public ItemViewHolder(ItemListAdapter<T> creator, ListActions.ListCallback clickListener) {
            // The adapter's createItemView(null, null, null) builds the item view once per holder, before the
            // listeners are attached.
            super(creator.createItemView(null, null, null));
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
            this.clickListener = clickListener;
            this.adapter = creator;
        }
    }

    public void setRows(int rows) {
        // In a horizontal grid the span count is the number of rows, and it is also stored in
        // columns.
        setGridLayout(rows, HORIZONTAL);
    }

    public void setOnItemClickedListener(ListActions.ListCallback listener) {
        itemClickListener = listener;
    }

    public void setMargin(int margin) {
        this.addItemDecoration(new MarginDecoration(margin));
    }
}
