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
 * Uses a second AdapterListHelper, helper2, for its list calls and getHelper. The inherited helper still handles
 * drawing, the header view, getRealAdapter and setAdapter.
 */
public class ListViewSlave extends ListViewEmpty implements ItemListWidget {

	private AdapterListHelper helper2;
	private ListActions.ListCallback itemClickListener;

	public ListViewSlave(Context context) {
		this(context, null);
	}

	public ListViewSlave(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ListViewSlave(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		helper2 = new AdapterListHelper(this, attrs);
	}

	@Override
	public final void scrollToPosition(final int position) {
		helper2.setSelected(position);
	}

	@Override
	public final <T extends TitledJsonItem> void setItems(List<T> items, int selected, final ItemListWidget.PlaylistViewListener itemFactory) {
		helper2.setListItems(items, selected, itemFactory, itemClickListener);
		
	}

	@Override
	public final void setJsonItems(JSONArray jsonItems, String titleKey, ItemListWidget.PlaylistViewListener itemCreator) {
		helper2.setJsonItems(jsonItems, itemCreator, itemClickListener);
	}

	@Override
	public final void addTrack(JSONObject item) {
		helper2.addItem(item);
	}


	@Override
	public AdapterListHelper getHelper() {
		return helper2;
	}

	@Override
	public final void clearItems() {
		// This is ListViewEmpty's setAdapter, so the inherited helper sees the null adapter, not
		// helper2.
		super.setAdapter(null);
	}
	
	@Override
	public void setOnItemClickListener(ListActions.ListCallback itemSelectListener) {
		itemClickListener = itemSelectListener;
	}


}
