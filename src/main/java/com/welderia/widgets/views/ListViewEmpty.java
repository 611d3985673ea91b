/*
 * List whose adapter changes and enabled state refresh the helper's empty state, and whose helper
 * overlay is drawn even while the list is disabled.
 */
package com.welderia.widgets.views;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.AdapterListHelper;
import android.support.v4.ReadableMarker;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List whose adapter changes and drawing also go through an AdapterListHelper.
 */
public class ListViewEmpty extends ListView implements ReadableMarker {
	
	private final AdapterListHelper helper;

	public ListViewEmpty(Context context) {
		this(context, null);
	}

	public ListViewEmpty(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ListViewEmpty(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		helper = new AdapterListHelper(this, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// While disabled the rows are not drawn, but the helper overlay still is.
		if (isEnabled()) {
			super.dispatchDraw(canvas);
		}
		helper.onDraw(canvas);
	}

	public View getHeaderView() {
		return helper.header;
	}

	public AdapterListHelper getHelper() {
		return helper;
	}

	/**
	 * Returns the helper's adapter rather than the ListView's, which can be a header wrapper.
	 */
	public ListAdapter getRealAdapter() {
		return helper.getBaseAdapter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		helper.setAdapter(adapter);
		super.setAdapter(adapter);
		helper.updateEmptyState();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Disabling or enabling can change what the empty state shows, so it is refreshed on every
		// change.
		helper.updateEmptyState();
	}

}
