package com.welderia.widgets.views;

import android.content.Context;
import android.support.v4.bvv;
import android.support.v4.bye;
import android.support.v4.cdo;
import android.support.v4.ceb;
import android.util.AttributeSet;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses a second cdo, helper2, for its list calls and getHelper. The inherited helper still handles
 * drawing, the header view, getRealAdapter and setAdapter.
 */
public class ListViewSlave extends ListViewEmpty implements ceb {

	private cdo helper2;
	private bye.b itemClickListener;

	public ListViewSlave(Context context) {
		this(context, null);
	}

	public ListViewSlave(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ListViewSlave(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		helper2 = new cdo(this, attrs);
	}

	@Override
	public final void a(final int position) {
		helper2.a(position);
	}

	@Override
	public final <T extends bvv> void a(List<T> items, int selected, final ceb.b itemFactory) {
		helper2.a(items, selected, itemFactory, itemClickListener);
		
	}

	@Override
	public final void a(JSONArray jsonItems, String titleKey, ceb.b itemCreator) {
		helper2.a(jsonItems, itemCreator, itemClickListener);
	}

	@Override
	public final void a(JSONObject item) {
		helper2.a(item);
	}


	@Override
	public cdo getHelper() {
		return helper2;
	}

	@Override
	public final void h_() {
		// This is ListViewEmpty's setAdapter, so the inherited helper sees the null adapter, not
		// helper2.
		super.setAdapter(null);
	}
	
	@Override
	public void setOnItemClickListener(bye.b itemSelectListener) {
		itemClickListener = itemSelectListener;
	}


}
