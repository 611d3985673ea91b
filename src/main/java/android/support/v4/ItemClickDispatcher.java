/*
 * Forwards list row clicks to a ListCallback with the TitledJsonItem at that index in the list
 * given to setListItems. When the helper has a header, the position is decremented first: position
 * 0 is the header and is ignored, and position 3 maps to item 2.
 */
package android.support.v4;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    private AdapterListHelper owner;
    private List items;
    private ListActions.ListCallback listener;

    ItemClickDispatcher(AdapterListHelper owner, List items, ListActions.ListCallback listener) {
        this.owner = owner;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.header != null)
            position--;
        if (position >= 0) {
            TitledJsonItem selectedItem = (TitledJsonItem) items.get(position);
            String selectedTitle = selectedItem.title;
            listener.onItemSelected(position, selectedTitle, selectedItem);
        }
    }
}
