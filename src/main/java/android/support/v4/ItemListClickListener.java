/*
 * Turns a click on a list row into a dispatch on the list view's loader, passing the row position,
 * its JSON item and the clicked view.
 */
package android.support.v4;

import android.view.View;
import android.widget.AdapterView;

import com.welderia.mediasearch.views.ItemListView;

import org.json.JSONObject;

public final class ItemListClickListener implements AdapterView.OnItemClickListener {

    private ItemListView itemListView;

    public ItemListClickListener(ItemListView itemListView) {
        this.itemListView = itemListView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter items must be JSONObject; any other type throws ClassCastException here.
        JSONObject item = (JSONObject) parent.getItemAtPosition(position);
        ItemListView.getLoader(this.itemListView).dispatch(position, item, null, false, view);
    }
}
