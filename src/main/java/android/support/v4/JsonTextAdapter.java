/*
 * Shows a JSON array of objects as a list, one row per element, inflating a fixed row layout and
 * filling its text view with each object's textKey string. The public constructor chains through
 * the private ones, which set the inflater, the layout ids and the JsonArrayRows holder that
 * getItem reads from.
 */
package android.support.v4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.syrenor.hubblaster.R;

public class JsonTextAdapter
extends BaseAdapter
implements Filterable {
    private LayoutInflater inflater;
    private final int layoutId;
    private final int textViewId;
    private JsonArrayRows holder;
    private final String textKey;

    private JsonTextAdapter(Context context, String textKey) {
        this.textKey = textKey;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = R.layout.item_track_remote;
        this.textViewId = R.id.text1;
    }

    public JsonTextAdapter(Context context, JSONArray rawList, String textKey) {
        this(context, rawList, textKey, (byte)0);
    }

    private JsonTextAdapter(Context context, JSONArray rawList, String textKey, byte marker) {
        this(context, textKey);
        this.holder = new JsonArrayRows(rawList);
    }

    @Override
    public int getCount() {
        return this.holder != null ? this.holder.array.length() : 0;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public Object getItem(int index) {
        return this.holder.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View itemView, ViewGroup parent) {
        // A recycled row is reused as it is; only a null one is inflated.
        if (itemView == null) {
            itemView = this.inflater.inflate(this.layoutId, parent, false);
        }
        TextView label = itemView.findViewById(this.textViewId);
        // Each element must be a JSONObject or the cast throws; optString yields an empty string
        // when the key is missing.
        JSONObject item = (JSONObject)this.getItem(index);
        String text = item.optString(this.textKey);
        label.setTag(item);
        label.setText(text);

        // The element is tagged on both the row and its label, so either view can return the
        // object it shows.
        itemView.setTag(item);
        return itemView;
    }
}
