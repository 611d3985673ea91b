/*
 * Adds the item-list calls to the empty-aware list by forwarding each one, together with the
 * stored click listener, to a second helper. Clearing, drawing and the header still go through the
 * inherited helper, so the two helpers follow separate calls.
 */
package com.welderia.widgets.views;

import android.content.Context;
import android.support.v4.TitledJsonItem;
import android.support.v4.ListActions;
import android.support.v4.AdapterListHelper;
import android.support.v4.ItemListWidget;
import android.util.AttributeSet;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses a second AdapterListHelper, playlistHelper, for its list calls and getHelper. The inherited helper still handles
 * drawing, the header view, getRealAdapter and setAdapter.
 */
public class ListViewSlave extends ListViewEmpty implements ItemListWidget {

	private AdapterListHelper playlistHelper;
	private ListActions.ListCallback itemClickListener;

	public ListViewSlave(Context context) {
		this(context, null);
	}

	public ListViewSlave(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ListViewSlave(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Built after the inherited helper, over the same view and attributes, so two helpers are
		// attached to this list.
		playlistHelper = new AdapterListHelper(this, attrs);
	}

	@Override
	public final void scrollToPosition(final int position) {
		// Selection goes through playlistHelper, not the inherited helper that draws.
		playlistHelper.setSelected(position);
	}

	@Override
	public final <T extends TitledJsonItem> void setItems(List<T> items, int selected, final ItemListWidget.PlaylistViewListener itemFactory) {
		// The listener passed is the one stored at the time of the call.
		playlistHelper.setListItems(items, selected, itemFactory, itemClickListener);
		
	}

	@Override
	public final void setJsonItems(JSONArray jsonItems, String titleKey, ItemListWidget.PlaylistViewListener itemCreator) {
		playlistHelper.setJsonItems(jsonItems, itemCreator, itemClickListener);
	}

	@Override
	public final void addTrack(JSONObject item) {
		playlistHelper.addItem(item);
	}


	@Override
	public AdapterListHelper getHelper() {
		return playlistHelper;
	}

	@Override
	public final void clearItems() {
		// This is ListViewEmpty's setAdapter, so the inherited helper sees the null adapter, not
		// playlistHelper.
		super.setAdapter(null);
	}
	
	@Override
	public void setOnItemClickListener(ListActions.ListCallback itemSelectListener) {
		// Only stored; it reaches playlistHelper on the next setItems or setJsonItems.
		itemClickListener = itemSelectListener;
	}


}
