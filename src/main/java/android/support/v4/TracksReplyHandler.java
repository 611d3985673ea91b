/*
 * On the client, forwards a type 10005 track reply to the remote browser's dispatch, along with
 * the message's "id" and the message itself. Any exception from the browser is swallowed, and no
 * reply is sent.
 */
package android.support.v4;

import org.json.JSONObject;

final class TracksReplyHandler extends HandlerRegistry.RequestHandler {

	private ClientSession owner;

	TracksReplyHandler(final ClientSession client) {
		super(10005);
		this.owner = client;
	}

	@Override
	public final JSONObject handle(final JSONObject request) {
		try {
			RemoteActivity.getRemoteBrowser(this.owner.host).dispatch(null, request.optInt("id"), new Object[]{request});
		} catch (final Exception ignored) {
			/**/
		}
		return null;
	}
}
