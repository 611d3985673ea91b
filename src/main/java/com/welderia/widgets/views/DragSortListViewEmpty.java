package com.welderia.widgets.views;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.bvv;
import android.support.v4.bye;
import android.support.v4.cdl;
import android.support.v4.cdo;
import android.support.v4.ceb;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Drag-sortable list that hands its content calls and item click listener to a cdo helper.
 */
public class DragSortListViewEmpty extends DragSortListView implements ceb {

	private cdo helper;
	public bye.b itemClickListener;

	public DragSortListViewEmpty(Context context, AttributeSet attrs) {
		super(context, attrs);
		helper = new cdo(this, attrs);
	}

	@Override
	public final void a(final int position) {
		helper.a(position);
	}

	@Override
	public final <T extends bvv> void a(List<T> items, int selected, final ceb.b itemFactory) {
		final cdl listAdapter = helper.a(items, selected, itemFactory, itemClickListener);
		// Each call builds a new drag-sort listener from this call's items and adapter.
		setDragSortListener(new DragSortListView.e(this, items, listAdapter));		
	}

	@Override
	public final void a(JSONArray jsonItems, String titleKey, ceb.b itemCreator) {
		helper.a(jsonItems, itemCreator, itemClickListener);
	}

	@Override
	public final void a(JSONObject item) {
		helper.a(item);
	}


	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		helper.a(canvas);
	}

	@Override
	public View getHeaderView() {
		return helper.a;
	}

	@Override
	public cdo getHelper() {
		return helper;
	}

	@Override
	public final void h_() {
		// Goes through the setAdapter override, so the helper also sees the cleared adapter.
		setAdapter(null);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The helper is called before and after the superclass swaps the adapter; keep this order.
		helper.a(adapter);
		super.setAdapter(adapter);
		helper.a();
	}
	
	@Override
	public void setOnItemClickListener(bye.b itemSelectListener) {
		itemClickListener = itemSelectListener;
	}

}
