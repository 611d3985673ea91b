/*
 * On the client, a type 10099 message clears the shown playlist by passing null to loadPlaylist.
 */
package android.support.v4;

import org.json.JSONObject;

final class EmptyPlaylistHandler extends HandlerRegistry.RequestHandler {
	private ClientSession owner;

	EmptyPlaylistHandler(final ClientSession session) {
		super(10099);
		this.owner = session;
	}

	@Override
	public final JSONObject handle(final JSONObject entry) {
		this.owner.loadPlaylist(null);
		return null;
	}
}
