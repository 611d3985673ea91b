/*
 * Maps a tap on an AdapterView row to the matching object in a JSONArray and reports it to a
 * ListCallback as onItemSelected, with the object's "title" (an empty string when absent).
 */
package android.support.v4;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class JsonItemClickListener implements AdapterView.OnItemClickListener {
    private AdapterListHelper host;
    private JSONArray items;
    private ListActions.ListCallback listener;

    JsonItemClickListener(AdapterListHelper host, JSONArray items, ListActions.ListCallback listener) {
        this.host = host;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // When the helper has a header, the header counts as adapter row 0, so the position is
            // shifted down by one; for example, tapping row 3 reads array index 2.
            if (this.host.header != null) {
                position--;
            }
            // A negative index means the header itself was tapped, and that tap is ignored.
            if (position >= 0) {
                JSONObject item = this.items.getJSONObject(position);
                this.listener.onItemSelected(position, item.optString("title"), item);
            }
        } catch (JSONException unused) {
        }
    }
}
