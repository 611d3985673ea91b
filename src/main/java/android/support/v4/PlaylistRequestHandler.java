package android.support.v4;

import org.json.JSONObject;

final class PlaylistRequestHandler extends HandlerRegistry.RequestHandler {
	private PlaylistServerBase owner;

	PlaylistRequestHandler(final PlaylistServerBase server) {
		super(10006);
		this.owner = server;
	}

	@Override
	public final JSONObject handle(final JSONObject data) {
		// The concrete server decides the reply. Null means none.
		return this.owner.handleRequest(data);
	}
}
