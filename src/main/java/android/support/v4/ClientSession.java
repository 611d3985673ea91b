package android.support.v4;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientSession extends BaseClient {
	RemoteActivity host;

	private ClientSession(final Context context) {
		super(context);
		registerHandler(new ProxyCommandHandler(this));
		aliasHandler(10020, 10005);
		registerHandler(new AlreadyOnPlaylistHandler(this));
		registerHandler(new PlaylistSyncHandler(this));
		registerHandler(new EmptyPlaylistHandler(this));
		registerHandler(new PlaylistAddedHandler(this));
		aliasHandler(10001, 10007);
		aliasHandler(10004, 10000);
	}

	public ClientSession(final RemoteActivity host, final Context context) {
		this(context);
		this.host = host;
	}

	@Override
	public final void handleCommand(final JSONObject playlist) {
		try {
			// Without "next", getJSONObject throws, so the playlist is not shown and the pending
			// switch is skipped; page 0 below is shown either way.
			final JSONObject jSONObject = playlist.getJSONObject("next");
			RemoteActivity.showPlaylist(this.host, jSONObject);
			RemoteActivity.switchToPending();
		} catch (final JSONException exception) {
			/**/
		}

		RemoteActivity.getSelector(this.host).selectTab(0);
	}

	@Override
	public final void onConnectionResult(final boolean success, final String name) {
		RemoteActivity.getProgress(this.host).dismiss();
		// A null name passes null text rather than a connect message.
		AppHelper.showMessage(this.host, name == null ? null : "connected to " + name);

		// On failure the activity finishes, but the sender name is still set afterwards.
		if (!success) {
			this.host.finish();
		}

		RemoteActivity.setSenderName(this.host, name);
	}

	public final void loadPlaylist(final JSONObject json) {
		RemoteActivity.showPlaylist(this.host, json);
	}

	@Override
	public final void onReset() {
		this.host.finish();
	}
}
