/*
 * Adds the clicked list item to the owning fragment's JSON config, keyed by the item's title. A
 * title already present only shows an "already" message. Otherwise the item is prepared, converted
 * to JSON and stored, the config is saved and the list is rebound before an "added" message
 * appears. A JSONException ends the click without any message.
 */
package android.support.v4;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

import tv.syrenor.hubblaster.R;

final class ItemClickHandler implements AdapterView.OnItemClickListener {
    private ListDialogCallback owner;

    ItemClickHandler(ListDialogCallback listDialogCallback) {
        this.owner = listDialogCallback;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        BaseCaleidoFragment serviceFragment = this.owner.holder.service;
        Object item = this.owner.items.get(pos);
        String title = BaseCaleidoFragment.getTitle(item);
        try {
            if (serviceFragment.config.has(title)) {
                AppHelper.showMessage(serviceFragment.getContext(), R.string.str_caleido_already, title);
                return;
            }
            JSONObject json = BaseCaleidoFragment.toJson(serviceFragment.prepareItem(item));
            serviceFragment.onDataChanged();
            serviceFragment.config.put(title, json);
            serviceFragment.saveConfig();
            serviceFragment.bindAdapter();
            AppHelper.showMessage(serviceFragment.getContext(), R.string.str_caleido_added, title);
        } catch (JSONException e) {
        }
    }
}
