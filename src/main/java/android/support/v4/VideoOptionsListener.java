/*
 * Acts on the choice made in the video options dialog. Index 1 plays the item. Index 2 shares a
 * text built from the item's title, the activity's sender name and a link. Any other index does
 * nothing.
 */
package android.support.v4;

import org.json.JSONException;
import org.json.JSONObject;

import tv.syrenor.hubblaster.R;

final class VideoOptionsListener implements IndexCallback {
    private JSONObject item;
    private RemoteActivity activity;

    VideoOptionsListener(RemoteActivity activity, JSONObject obj)
    {
        this.activity = activity;
        item = obj;
    }

    @Override
    public final void onSelect(int index)
    {
        String data;
        switch (index) {
        case 1:
            try {
                activity.playMedia(MediaItem.fromJson(item));
            } catch (JSONException e) {
            }
            break;

        case 2:
            try {
                // The link stays empty unless the parsed item has mediaType 16 and a non-null
                // mediaId.
                data = "";
                MediaItem mediaItem = new MediaItem(item);
                if (mediaItem.mediaType == 16 && mediaItem.mediaId != null)
                    data = "http://youtube.com/watch?v=" + mediaItem.mediaId;

                // The format string receives the title, the sender name and the link in that
                // order; optString gives an empty title when "title" is missing.
                AppHelper.shareText(activity, String.format(activity.getResources().getString(R.string.str_share_video), item.optString("title"), activity.senderName, data));
            } catch (JSONException e) {
            }
            break;

        default:
            break;
        }
    }
}
