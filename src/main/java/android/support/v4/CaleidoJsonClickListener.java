/*
 * Handles a tap on a JSON-backed CaleidoView item. It first records the tapped position on the
 * view, then, if an item listener is set, reports the position, title and JSONObject through
 * onItemSelected.
 */
package android.support.v4;

import android.view.View;

import com.welderia.widgets.views.CaleidoView;

import org.json.JSONObject;

public final class CaleidoJsonClickListener implements View.OnClickListener {
    private JSONObject item;
    private int position;
    private String title;
    private CaleidoView view;

    public CaleidoJsonClickListener(CaleidoView caleidoView, int position, String title, JSONObject jsonItem) {
        this.view = caleidoView;
        this.position = position;
        this.title = title;
        this.item = jsonItem;
    }

    @Override
    public final void onClick(View view) {
        // The position is stored before and regardless of the listener check, so the view tracks
        // the tapped item even when nobody listens.
        CaleidoView.setCurrentPosition(this.view, this.position);
        if (CaleidoView.getItemClickListener(this.view) != null) {
            CaleidoView.getItemClickListener(this.view).onItemSelected(this.position, this.title, this.item);
        }
    }
}
