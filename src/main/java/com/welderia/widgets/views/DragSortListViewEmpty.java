/*
 * Drag-sortable list that hands filling, selection, adding and drawing to an AdapterListHelper.
 * setItems has the helper build an ImageListAdapter, then attaches a reorder listener over the
 * same item list and adapter. Adapter changes go to the helper before the list sees them, and the
 * empty state is refreshed afterwards. The stored click listener is handed over on each fill call.
 */
package com.welderia.widgets.views;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.TitledJsonItem;
import android.support.v4.ListActions;
import android.support.v4.ImageListAdapter;
import android.support.v4.AdapterListHelper;
import android.support.v4.ItemListWidget;
import android.support.v4.ListReorderListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Drag-sortable list that hands its content calls and item click listener to an AdapterListHelper.
 */
public class DragSortListViewEmpty extends DragSortListView implements ItemListWidget {

	private AdapterListHelper helper;
	/**
	 * Only stored; the listener held at the time of setItems or setJsonItems is the one passed to
	 * the helper.
	 */
	public ListActions.ListCallback itemClickListener;

	public DragSortListViewEmpty(Context context, AttributeSet attrs) {
		super(context, attrs);
		helper = new AdapterListHelper(this, attrs);
	}

	@Override
	public final void scrollToPosition(final int position) {
		helper.setSelected(position);
	}

	@Override
	public final <T extends TitledJsonItem> void setItems(List<T> items, int selected, final ItemListWidget.PlaylistViewListener itemFactory) {
		final ImageListAdapter listAdapter = helper.setListItems(items, selected, itemFactory, itemClickListener);
		// Each call installs a new reorder listener, replacing the one from the previous setItems.
		setDragSortListener(new ListReorderListener<T>(this, items, listAdapter));		
	}

	@Override
	public final void setJsonItems(JSONArray jsonItems, String titleKey, ItemListWidget.PlaylistViewListener itemCreator) {
		helper.setJsonItems(jsonItems, itemCreator, itemClickListener);
	}

	@Override
	public final void addTrack(JSONObject item) {
		helper.addItem(item);
	}


	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		helper.onDraw(canvas);
	}

	@Override
	public View getHeaderView() {
		return helper.header;
	}

	@Override
	public AdapterListHelper getHelper() {
		return helper;
	}

	@Override
	public final void clearItems() {
		// Passes through the overridden setAdapter, so the helper clears its adapter and refreshes
		// the empty state too.
		setAdapter(null);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The helper sees the new adapter first, and the empty state is updated only after the
		// list has switched.
		helper.setAdapter(adapter);
		super.setAdapter(adapter);
		helper.updateEmptyState();
	}
	
	@Override
	public void setOnItemClickListener(ListActions.ListCallback itemSelectListener) {
		itemClickListener = itemSelectListener;
	}

}
