/*
 * Forwards a tap on one CaleidoView item to that view's item listener as onItemSelected, passing
 * the position, title and TitledJsonItem captured when this listener was built.
 */
package android.support.v4;

import android.view.View;

import com.welderia.widgets.views.CaleidoView;

public final class CaleidoItemClickListener implements View.OnClickListener {
    private TitledJsonItem item;
    private int position;
    private String title;
    private CaleidoView view;

    /**
     * Position and title are fixed when the row is bound, so a tap reports the values the row was
     * created with.
     */
    public CaleidoItemClickListener(CaleidoView caleidoView, int position, String title, TitledJsonItem item) {
        this.view = caleidoView;
        this.position = position;
        this.title = title;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        CaleidoView.getItemClickListener(this.view).onItemSelected(this.position, this.title, this.item);
    }
}
