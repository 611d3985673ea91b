/*
 * Forwards each JSON object given to handle to the owning PlaylistServerBase's handleVote and
 * returns that reply unchanged; its handler code is 10006.
 */
package android.support.v4;

import org.json.JSONObject;

final class VoteHandler extends HandlerRegistry.RequestHandler {
	private PlaylistServerBase owner;

	VoteHandler(final PlaylistServerBase server) {
		super(10006);
		this.owner = server;
	}

	@Override
	public final JSONObject handle(final JSONObject vote) {
		return this.owner.handleVote(vote);
	}
}
