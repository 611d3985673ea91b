/*
 * On the client, reacts to a type 10009 message from the server by showing an "already on
 * playlist" notice. It sends nothing back.
 */
package android.support.v4;

import org.json.JSONObject;

import tv.syrenor.hubblaster.R;

final class AlreadyOnPlaylistHandler extends HandlerRegistry.RequestHandler {
	private ClientSession owner;

	AlreadyOnPlaylistHandler(final ClientSession session) {
		super(10009);
		this.owner = session;
	}

	@Override
	public final JSONObject handle(final JSONObject entry) {
		AppHelper.showMessage(this.owner.context, R.string.str_already_on_playlist);
		return null;
	}
}
