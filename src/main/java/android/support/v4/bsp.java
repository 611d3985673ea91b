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

public class bsp
extends BaseAdapter
implements Filterable {
    private LayoutInflater e;
    private final int c;
    private final int d;
    private JsonArrayRows a;
    private final String b;

    /**
     * Every row uses the same layout and text view id. textKey picks the JSON field to show.
     */
    private bsp(Context context, String textKey) {
        this.b = textKey;
        this.e = LayoutInflater.from(context);
        this.c = R.layout.item_track_remote;
        this.d = R.id.text1;
    }

    public bsp(Context context, JSONArray rawList, String textKey) {
        // The byte argument exists only to reach the private overload.
        this(context, rawList, textKey, (byte)0);
    }

    private bsp(Context context, JSONArray rawList, String textKey, byte b) {
        this(context, textKey);
        this.a = new JsonArrayRows(rawList);
    }

    @Override
    public int getCount() {
        // With no wrapped list, the adapter reports zero rows.
        return this.a != null ? this.a.array.length() : 0;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public Object getItem(int index) {
        return this.a.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so ids follow order rather than content.
        return index;
    }

    @Override
    public View getView(int index, View itemView, ViewGroup parent) {
        if (itemView == null) {
            // A recycled row is reused, and inflation happens only when none is given.
            itemView = this.e.inflate(this.c, parent, false);
        }
        TextView label = (TextView)itemView.findViewById(this.d);
        JSONObject item = (JSONObject)this.getItem(index);
        // optString yields an empty string when the key is absent.
        String text = item.optString(this.b);
        // Both the label and the whole row carry the row's JSON object as their tag.
        label.setTag(item);
        label.setText(text);

        itemView.setTag(item);
        return itemView;
    }
}
