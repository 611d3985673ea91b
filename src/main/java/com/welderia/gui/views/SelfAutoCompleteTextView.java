package com.welderia.gui.views;

import android.content.Context;
import android.support.v4.ListSyncRequest;
import android.support.v4.StringUtils;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

public class SelfAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private ListSyncRequest dataSource;
    private ArrayAdapter<String> adapter;

    public SelfAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfAutoCompleteTextView(Context context) {
        super(context);
    }

    public SelfAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    /**
     * A new adapter is built over dataSource.items on every call, so dataSource must be non-null.
     */
    private void refreshAdapter() {

        this.adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, dataSource.items);
        setAdapter(this.adapter);
    }

    /**
     * Strings rejected by StringUtils.isBlank, duplicates, and calls made before a data source is set are
     * ignored. The adapter is rebuilt only when a string was added.
     */
    public final void addSuggestion(String string) {
        boolean added = false;
        if (!StringUtils.isBlank(string) && dataSource != null) {
            if (!dataSource.items.contains(string)) {
                dataSource.items.add(string);
                added = true;
            }
        }
        if (added) {
            refreshAdapter();
        }
    }

    /**
     * A null data source throws NullPointerException in refreshAdapter.
     */
    public void setDataSource(ListSyncRequest dataSource) {
        this.dataSource = dataSource;
        refreshAdapter();
    }
}
