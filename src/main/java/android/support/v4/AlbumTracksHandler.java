/*
 * Answers a type 10005 request by putting the library tracks of the album named by "itemId" into a
 * "clips" array of the same JSON object, which is then returned as the reply.
 */
package android.support.v4;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

final class AlbumTracksHandler extends HandlerRegistry.RequestHandler {

	private PlaylistServerBase owner;

	AlbumTracksHandler(final PlaylistServerBase server) {
		super(10005);
		this.owner = server;
	}

	@Override
	public final JSONObject handle(final JSONObject json) {
		try {
			final String itemId = json.getString("itemId");
			// The owner's context must be an Activity for the media library query.
			PlaylistServerBase.addClips(json, MediaLibrary.getTracksByAlbum((Activity) this.owner.context, itemId));
		} catch (final JSONException ignored) {
			/**/
		}

		// If "itemId" is missing, the request comes back unchanged and has no "clips".
		return json;
	}
}
