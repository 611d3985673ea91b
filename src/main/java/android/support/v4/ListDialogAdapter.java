/*
 * Adapter for the list dialog that shows each item's toString in a row TextView. Recycled rows are
 * reused. A new row inflates the callback's layout resource, or the platform simple_list_item_1
 * when that is 0, and the layout root must be a TextView for the cast to hold.
 */
package android.support.v4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

final class ListDialogAdapter extends ArrayAdapter {
    private ListDialogCallback owner;

    ListDialogAdapter(ListDialogCallback listDialogCallback, Context context, List items) {
        super(context, 0, items);
        this.owner = listDialogCallback;
    }

    @Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
        Object item = getItem(pos);
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            int layout = this.owner.layoutRes != 0 ? this.owner.layoutRes : android.R.layout.simple_list_item_1;
            convertView = inflater.inflate(layout, parent, false);
        }
        ((TextView) convertView).setText(item.toString());
        return convertView;
    }
}
