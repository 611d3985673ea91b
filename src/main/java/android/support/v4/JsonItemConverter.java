/*
 * Converts an item by casting it to TitledJsonItem and returning its toJson result.
 */
package android.support.v4;

import org.json.JSONObject;

final class JsonItemConverter implements ImageListAdapter.ItemConverter {
    @Override
    public final JSONObject convert(Object item) {
        return ((TitledJsonItem)item).toJson();
    }
}
