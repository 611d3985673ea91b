/*
 * Turns a JSON search result into its snippet object, adding an image field taken from the first
 * thumbnail's URL.
 */
package android.support.v4;

import org.json.JSONException;
import org.json.JSONObject;

public final class SnippetTransformer implements ImageListAdapter.ItemConverter {

    private static JSONObject extractSnippet(JSONObject result) {
        final JSONObject snippet;
        snippet = result.optJSONObject("snippet");
        try {
            // A JSONException leaves the snippet without image; the nested object itself is
            // returned, not a copy.
            snippet.put("image",
                    (String) AppHelper.getValue(snippet, "thumbnails/0/url"));
        } catch (JSONException e) {
        }
        return snippet;

    }

    @Override
    public final JSONObject convert(Object source) {
        return extractSnippet((JSONObject) source);
    }
}
