package android.support.v4;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The rows of one list adapter, held as one JSON array.
 */
public final class JsonArrayRows {
    public JSONArray array;

    public JsonArrayRows() {
    }

    public JsonArrayRows(JSONArray rawData) {
        this();
        this.array = rawData;
    }

    // Returns the element at the position, or null if it cannot be read.
    public final Object get(int position) {
        Object item = null;
        try {
            // An index with no value throws JSONException. It is swallowed here, so the caller
            // gets null.
            item = this.array.get(position);
        } catch (JSONException exception) {
        }
        return item;
    }
}
