/*
 * Handles a client's request to add an entry to the server playlist. On success it stamps the
 * entry with its playlist index, shows a message and broadcasts it to connected peers. On failure
 * it returns the request marked as type 10009.
 */
package android.support.v4;

import org.json.JSONException;
import org.json.JSONObject;

import tv.syrenor.hubblaster.R;

final class AddToPlaylistHandler extends HandlerRegistry.RequestHandler {
	private PlaylistServerBase owner;

	AddToPlaylistHandler(final PlaylistServerBase server) {
		super(10001);
		this.owner = server;
	}

	@Override
	public final JSONObject handle(final JSONObject entry) {
		try {
			// Any Throwable from here on, including one from the message or the broadcast, sends
			// the entry back as type 10009. AlreadyOnPlaylistHandler on the client handles that
			// type.
			final int index = this.owner.addToPlaylist(entry);
			entry.put("index", index);
			AppHelper.showMessage(this.owner.context, R.string.str_playlist_added, index, entry.optString("title"));
			BluetoothManager.broadcastJson(entry);
			// Returning null means the sender gets no direct reply here; it learns of the addition
			// through the broadcast.
			return null;
		} catch (final Throwable ignored) {
			try {
				entry.put("id", 10009);
			} catch (final JSONException ignored1) {
				/**/
			}

			return entry;
		}
	}
}
