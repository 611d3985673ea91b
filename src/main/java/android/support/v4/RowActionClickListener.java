/*
 * Handles a row's action button by passing its stored position, the row's bound json from the
 * ViewHolder tag, the button's tag as a String and the button's parent to itemActionListener,
 * which must be set.
 */
package android.support.v4;

import android.view.View;

final class RowActionClickListener implements View.OnClickListener {
    private ImageListAdapter owner;
    private int position;
    private View view;

    RowActionClickListener(ImageListAdapter owner, int position, View view) {
        this.owner = owner; this.position = position; this.view = view;
    }

    @Override
    public final void onClick(View v) {
        owner.itemActionListener.onItemAction(position, ((ImageListAdapter.ViewHolder)view.getTag()).data, (String)v.getTag(), false, (View)v.getParent());
    }
}
