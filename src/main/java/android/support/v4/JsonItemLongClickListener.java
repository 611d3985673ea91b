/*
 * Maps a long press on an AdapterView row to the matching JSONArray object and reports it to a
 * ListCallback as onItemRemoved. The header offset works as in JsonItemClickListener.
 */
package android.support.v4;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class JsonItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private AdapterListHelper host;
    private JSONArray items;
    private ListActions.ListCallback listener;

    JsonItemLongClickListener(AdapterListHelper host, JSONArray items, ListActions.ListCallback listener) {
        this.host = host;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            if (this.host.header != null) {
                position--;
            }
            // A long press on the header returns false, so it is not consumed and normal handling
            // can go on.
            if (position < 0) {
                return false;
            }
            JSONObject item = this.items.getJSONObject(position);
            this.listener.onItemRemoved(position, item.optString("title"), item);
            return true;
        } catch (JSONException unused) {
            // A bad entry still returns true, so the press counts as consumed although no callback
            // ran.
            return true;
        }
    }
}
