/*
 * Answers a type 10020 request by putting the library tracks of the artist named by "itemId" into
 * a "clips" array. The request object itself is the reply.
 */
package android.support.v4;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

final class ArtistTracksHandler extends HandlerRegistry.RequestHandler {

	private PlaylistServerBase owner;

	ArtistTracksHandler(final PlaylistServerBase owner) {
		super(10020);
		this.owner = owner;
	}

	@Override
	public final JSONObject handle(final JSONObject json) {
		try {
			final String itemId = json.getString("itemId");
			// Casts the owner's context to Activity, so this server needs an Activity context.
			PlaylistServerBase.addClips(json, MediaLibrary.getTracksByArtist((Activity) this.owner.context, itemId));
		} catch (final JSONException ignored) {
			/**/
		}

		// If "itemId" is absent, the JSONException is swallowed and the request is echoed back
		// without clips.
		return json;
	}
}
