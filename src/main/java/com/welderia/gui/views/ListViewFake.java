/*
 * ScrollView whose only child is a vertical LinearLayout that holds one view per adapter position,
 * with no view recycling. setAdapter clears the layout, puts back the header container if one is
 * set, registers an observer on the adapter and adds the rows. setHeaderAdapter fills the header
 * container the same way. Static accessors expose the private layout, the header container and the
 * item listener to outside code.
 */
package com.welderia.gui.views;

import android.content.Context;
import android.support.v4.FakeListRowClickListener;
import android.support.v4.FakeListContentObserver;
import android.support.v4.FakeListHeaderClickListener;
import android.support.v4.FakeListHeaderObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * View that replaces a ListView: every item of the adapter is added to a vertical LinearLayout
 */
public class ListViewFake extends ScrollView {

    /**
     * linear layout that stores the items
     */
    private LinearLayout contentLayout;
    /**
     * Must be assigned before setHeaderAdapter is called; refreshContent adds it only when it is
     * non-null.
     */
    public ViewGroup headerContainer;
    private AdapterView.OnItemClickListener itemClickListener;

    public ListViewFake(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        contentLayout = (LinearLayout) createContentLayout();
        // The ScrollView is emptied first because it accepts only one direct child, the content
        // layout.
        removeAllViews();
        addView(contentLayout);
    }

    public ListViewFake(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListViewFake(Context context) {
        this(context, null);
    }

    public static AdapterView.OnItemClickListener getOnItemClickListener(ListViewFake fake) {
        return fake.itemClickListener;
    }

    public static void addItems(ViewGroup layout, ArrayAdapter adapter, View.OnClickListener listener) {
        addItemViews(layout, adapter, listener);
    }

    public static LinearLayout getContentLayout(ListViewFake fake) {
        return fake.contentLayout;
    }

    public static ViewGroup getHeaderContainer(ListViewFake fake) {
        return fake.headerContainer;
    }

    private static void addItemViews(ViewGroup layout, ArrayAdapter<?> adapter, OnClickListener listener) {
        for (int i = 0, n = adapter.getCount(); i < n; i++) {
            // Each row is built fresh with no convertView, and its id equals its position, so the
            // third row gets id 2. All rows share the one listener.
            View itemView = adapter.getView(i, null, layout);
            itemView.setId(i);
            itemView.setOnClickListener(listener);
            layout.addView(itemView);
        }
    }

    public final ViewGroup createContentLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    public final void refreshContent() {
        contentLayout.removeAllViews();
        if (headerContainer != null) {
            contentLayout.addView(headerContainer);
        }
    }

    public void setAdapter(ArrayAdapter<?> adapter) {
        // Clearing first keeps repeated calls from stacking rows, and the header ends up above the
        // rows because it is added before them.
        refreshContent();
        FakeListRowClickListener listener = new FakeListRowClickListener(this);
        adapter.registerDataSetObserver(new FakeListContentObserver(this, adapter, listener));
        addItemViews(contentLayout, adapter, listener);
    }

    public void setHeaderAdapter(ArrayAdapter<?> adapter) {
        FakeListHeaderClickListener listener = new FakeListHeaderClickListener(this);
        adapter.registerDataSetObserver(new FakeListHeaderObserver(this, adapter, listener));
        headerContainer.removeAllViews();
        addItemViews(headerContainer, adapter, listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
