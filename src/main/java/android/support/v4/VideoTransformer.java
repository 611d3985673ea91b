package android.support.v4;

import com.google.api.services.youtube.model.SearchResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class VideoTransformer implements ImageListAdapter.ItemConverter {

    private static JSONObject extractMedia(SearchResult result) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result.toString());
        } catch (JSONException e) {
            // Unparseable text becomes IllegalArgumentException, while a JSONException when
            // building the item returns null.
            throw new IllegalArgumentException(e.getMessage());
        }
        final JSONObject snippet;
        snippet = jsonObject.optJSONObject("snippet");
        try {
            String videoId = (String) AppHelper.getValue(jsonObject, "id/videoId");
            String title = snippet.optString("title");
            MediaItem item = new MediaItem(title, "youtube://" + videoId, (byte) 0);
            item.imageUrl = "http://img.youtube.com/vi/" + videoId + "/2.jpg";
            item.bigImageUrl = "http://img.youtube.com/vi/" + videoId + "/0.jpg";
            return item.toJson();
        } catch (JSONException e) {
            return null;
        }

    }

    @Override
    public final JSONObject convert(Object source) {
        return extractMedia((SearchResult) source);
    }
}
