/*
 * ImageListAdapter used by setJsonItems, with a thumbSize of 1, that hands row styling to an
 * optional PlaylistViewListener. updateBackground calls onRowBound instead of setting colors, and
 * each getView result, new or recycled, goes to onRowCreated after the base binding. With no
 * listener, backgrounds are not styled.
 */
package android.support.v4;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

final class JsonListAdapter extends ImageListAdapter {
    private ItemListWidget.PlaylistViewListener listener;

    JsonListAdapter(Context context, int itemLayout, ItemListWidget.PlaylistViewListener action) {
        super(context, 1, itemLayout);
        listener = action;
    }

    @Override
    public final void updateBackground(ImageListAdapter.ViewHolder holder, boolean isSelected) {
        if (listener != null)
            listener.onRowBound(holder, isSelected);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        if (listener != null) {
            listener.onRowCreated(v);
        }

        return v;
    }
}
