/*
 * On the client, handles type 10007 pages, as built by toPlaylistJson, by passing the whole
 * message to loadPlaylist for display.
 */
package android.support.v4;

import org.json.JSONObject;

final class PlaylistSyncHandler extends HandlerRegistry.RequestHandler {
	private ClientSession owner;

	PlaylistSyncHandler(final ClientSession session) {
		super(10007);
		this.owner = session;
	}

	@Override
	public final JSONObject handle(final JSONObject entry) {
		this.owner.loadPlaylist(entry);
		return null;
	}
}
