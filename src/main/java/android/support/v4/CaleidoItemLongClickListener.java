/*
 * Forwards a long press on one CaleidoView item to the view's item listener as onItemRemoved, with
 * the position, title and TitledJsonItem given at construction.
 */
package android.support.v4;

import android.view.View;

import com.welderia.widgets.views.CaleidoView;

public final class CaleidoItemLongClickListener implements View.OnLongClickListener {
    private TitledJsonItem item;
    private int position;
    private String title;
    private CaleidoView view;

    public CaleidoItemLongClickListener(CaleidoView caleidoView, int position, String title, TitledJsonItem item) {
        this.view = caleidoView;
        this.position = position;
        this.title = title;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        CaleidoView.getItemClickListener(this.view).onItemRemoved(this.position, this.title, this.item);
        // Returning true marks the long press as consumed, so the view does not also treat it as a
        // normal click.
        return true;
    }
}
