/*
 * Filters a CaleidoView by the category held in the tapped view's tag. It writes the tag into the
 * view's filterValue, re-renders the view from the source object, array, title key, order flag and
 * row listener it was built with, and then reports the category to the item listener through
 * onTextSelected.
 */
package android.support.v4;

import android.view.View;

import com.welderia.widgets.views.CaleidoView;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CaleidoTagClickListener implements View.OnClickListener {
    private JSONArray sourceArray;
    private boolean reverse;
    private JSONObject sourceObject;
    private ItemListWidget.PlaylistViewListener listener;
    private String titleKey;
    private CaleidoView view;

    /**
     * Keeps every argument renderData needs, so a tag tap can rebuild the view from the same data
     * without reloading it.
     */
    public CaleidoTagClickListener(CaleidoView caleidoView, JSONObject sourceObject, JSONArray sourceArray, String titleKey, boolean reverse, ItemListWidget.PlaylistViewListener playlistViewListener) {
        this.view = caleidoView;
        this.sourceObject = sourceObject;
        this.sourceArray = sourceArray;
        this.titleKey = titleKey;
        this.reverse = reverse;
        this.listener = playlistViewListener;
    }

    @Override
    public final void onClick(View view) {
        // The tag must be a String: another type throws ClassCastException, while a null tag gives
        // a null filter.
        String category = (String) view.getTag();
        // The filter is written before renderData so the render applies it.
        this.view.filterValue = category;
        CaleidoView.renderData(this.view, this.sourceObject, this.sourceArray, this.titleKey, this.reverse, this.listener);
        // The listener is told only after the re-render, so it runs against the already filtered
        // view.
        CaleidoView.getItemClickListener(this.view).onTextSelected(category);
    }
}
