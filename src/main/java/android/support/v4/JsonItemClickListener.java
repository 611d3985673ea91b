package android.support.v4;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handler for a JSONArray-backed list that skips the header row.
 */
final class JsonItemClickListener implements AdapterView.OnItemClickListener {
    private AdapterListHelper host;
    private JSONArray items;
    private ListActions.ListCallback listener;

    JsonItemClickListener(AdapterListHelper adapterListHelper, JSONArray jSONArray, ListActions.ListCallback listCallback) {
        this.host = adapterListHelper;
        this.items = jSONArray;
        this.listener = listCallback;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // With a header present, list position 1 maps to array index 0.
            if (this.host.header != null) {
                position--;
            }
            // Clicks on the header (index -1) are ignored.
            if (position >= 0) {
                JSONObject jSONObject = this.items.getJSONObject(position);
                this.listener.onItemSelected(position, jSONObject.optString("title"), jSONObject);
            }
        } catch (JSONException unused) {
        }
    }
}
