package android.support.v4;

import org.json.JSONArray;
import org.json.JSONException;

public final class bsr {
    public JSONArray a;

    public bsr() {
    }

    public bsr(JSONArray rawData) {
        this();
        this.a = rawData;
    }

    // Returns the element at the position, or null if it cannot be read.
    public final Object a(int position) {
        Object item = null;
        try {
            // An index with no value throws JSONException. It is swallowed here, so the caller
            // gets null.
            item = this.a.get(position);
        } catch (JSONException exception) {
        }
        return item;
    }
}
