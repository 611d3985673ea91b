/*
 * Small key-value store over a JSONObject seeded with an id entry; get and put turn JSON errors
 * into a null result or an ignored write.
 */
package android.support.v4;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonStore {
    /**
     * Declared before data, so its value is already set when data's initializer runs; declared
     * after it, createData would receive 0.
     */
    private int initialId = 10000;
    JSONObject data = createData(initialId);

    private static JSONObject createData(int id){
        JSONObject data = new JSONObject();
        try {
            data.put("id", id);
        } catch (JSONException e) {
            //do nothing
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    public final <T> T get(String key){
        try{
            // A missing key throws JSONException here, and get returns null.
            return (T) data.get(key);
        } catch (JSONException |ClassCastException e) {
            return null;
        }
    }

    /**
     * Returns the value whether or not the write succeeded.
     */
    public final <T> T put(String key, T value){
        try {
            data.put(key, value);
        } catch (JSONException e) {
            //do nothing
        }
        return value;
    }

    @Override
    public final String toString() {
        return data.toString();
    }
}
