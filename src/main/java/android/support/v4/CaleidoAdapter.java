/*
 * Adapter for GridCaleidoFragment that turns each item into a view through ListActions, using the
 * fragment's context.
 */
package android.support.v4;

import android.view.View;
import android.view.ViewGroup;

import com.welderia.gui.views.RecyclerViewEmpty;

import java.util.List;

/**
 * Binds every item through ListActions with one style and one set of layout params computed in
 * bindAdapter.
 */
final class CaleidoAdapter extends RecyclerViewEmpty.ItemListAdapter {
    private GridCaleidoFragment fragment;
    private ListActions.ItemStyle itemStyle;
    private ViewGroup.LayoutParams layoutParams;
    CaleidoAdapter(GridCaleidoFragment fragment, List items, ListActions.ListCallback callback, ListActions.ItemStyle itemStyle, ViewGroup.LayoutParams layoutParams) {
        super(items, callback);

        this.fragment = fragment;
        this.itemStyle = itemStyle;
        this.layoutParams = layoutParams;
    }

    @Override
    public final View createItemView(String tag, Object item, View convertView) {
        // toJson throws IllegalArgumentException for items that are neither JSONObject nor
        // JsonConvertible, so loadItems must return only those types.
        final View itemView = ListActions.bindItemView(
                fragment.getContext(),
                tag,
                BaseCaleidoFragment.toJson(item),
                itemStyle,
                convertView);

        // The same LayoutParams instance goes on every item view, so all items share one size.
        itemView.setLayoutParams(layoutParams);
        return itemView;
    }
}
