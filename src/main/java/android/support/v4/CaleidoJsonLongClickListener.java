/*
 * Handles a long press on a JSON-backed CaleidoView item. It stores the pressed position on the
 * view and, when an item listener exists, reports the item through onItemRemoved.
 */
package android.support.v4;

import android.view.View;

import com.welderia.widgets.views.CaleidoView;

import org.json.JSONObject;

public final class CaleidoJsonLongClickListener implements View.OnLongClickListener {
    private JSONObject item;
    private int position;
    private String title;
    private CaleidoView view;

    public CaleidoJsonLongClickListener(CaleidoView caleidoView, int position, String title, JSONObject jsonItem) {
        this.view = caleidoView;
        this.position = position;
        this.title = title;
        this.item = jsonItem;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Runs before the listener check, so the current position changes even with no listener
        // set.
        CaleidoView.setCurrentPosition(this.view, this.position);
        if (CaleidoView.getItemClickListener(this.view) == null) {
            // Still returns true, so the long press counts as consumed whether or not a listener
            // was told.
            return true;
        }
        CaleidoView.getItemClickListener(this.view).onItemRemoved(this.position, this.title, this.item);
        return true;
    }
}
