/*
 * Maps a long press on an AdapterView row to an element of a plain List of TitledJsonItem and
 * reports it to a ListCallback as onItemRemoved, with that element's title.
 */
package android.support.v4;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class ListItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private AdapterListHelper host;
    private List items;
    private ListActions.ListCallback listener;

    ListItemLongClickListener(AdapterListHelper host, List items, ListActions.ListCallback listener) {
        this.host = host;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A header counts as adapter row 0, so row 1 maps to list index 0 when a header exists.
        int index = this.host.header != null ? position - 1 : position;
        if (index < 0) {
            return false;
        }
        // The list is untyped, so every element must be a TitledJsonItem or the cast throws;
        // nothing here catches that.
        TitledJsonItem titledJsonItem = (TitledJsonItem) this.items.get(index);
        this.listener.onItemRemoved(index, titledJsonItem.title, titledJsonItem);
        return true;
    }
}
