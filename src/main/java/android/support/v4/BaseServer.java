/*
 * Provides the server side of the Bluetooth link. It routes each JSON message from a client to a
 * handler registered for its numeric type, and it turns transfer callbacks into progress-bar
 * updates and replies to the sender. Subclasses supply the playlist work through the abstract
 * hooks: addToPlaylist, onTransferStarted, onTransferCompleted, onTransferFailed and onStop. The
 * connected flag and AppSettings.enabled are set together on connection changes, and shutdown
 * clears the global flag as well.
 */
package android.support.v4;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

import tv.syrenor.hubblaster.R;

public abstract class BaseServer extends BaseController implements BluetoothServer.ServerListener {
	/**
	 * Mirrors the last onConnectionChanged value.
	 */
	public boolean connected;
	/**
	 * Counts transfers that ended with code 1. Nothing else changes it.
	 */
	private int clipCount = 0;

	public BaseServer(final Context context) {
		super(context);

		// Registers this object as the Bluetooth listener as it is built, so callbacks can arrive
		// before the subclass constructor has finished.
		BluetoothManager.init(context, this);
	}

	@Override
	public final String handleText(final String text) {
		// Plain-text commands are only logged, and null is returned.
		AppHelper.showDebug(this.context, "text command from client received " + text);
		return null;
	}

	@Override
	public final JSONObject handleJson(final int type, final JSONObject payload) {
		try {
			// An unregistered type gives null instead of an exception, so stray messages are
			// dropped.
			return this.handlers.dispatch(type, payload);
		} catch (final HandlerRegistry.UnknownHandlerException ignored) {
			return null;
		}
	}

	public abstract JSONObject handleVote(final JSONObject vote);

	public final void shutdown() {
		// The order is: clear the global flag, stop Bluetooth, then let the subclass clean up in
		// onStop.
		AppSettings.enabled = false;
		BluetoothManager.getInstance().stop();
		onStop();
	}

	@Override
	public final void onTransferProgress(final int bytes, final int total, final BluetoothHelper.TransferInfo info) {
		// The bar is set to null when a transfer ends, so progress reported after that is ignored.
		if (info.progressBar != null) {
			info.progressBar.setMax(total);
			info.progressBar.setProgress(bytes);
		}
	}

	public abstract void onTransferFailed(final BluetoothHelper.TransferInfo info);

	@Override
	public final void onConnectionChanged(final boolean connected) {
		this.connected = connected;
		// The global flag follows the link state before listeners hear of the change.
		AppSettings.enabled = connected;
		this.onStateChanged(0);
	}

	@Override
	public final String buildReply(final String deviceName) {
		AppHelper.showMessage(this.context, R.string.str_server_welcome, deviceName);
		// Greets the connecting device by name and answers with the global JSON state serialized
		// as a string.
		return HubApplication.getGlobalJson().toString();
	}

	public abstract void onStop();

	public abstract int onTransferCompleted(final BluetoothHelper.TransferInfo info);

	@Override
	public final void onTransferDone(final int slot, final int result, final BluetoothHelper.TransferInfo extra) {
		// Code 0 passes the transfer to onTransferFailed. Code 1 counts it and sends the peer the
		// file's title, path, sender and playlist index. Code 2 calls onTransferStarted. Code 3 shows a rejection
		// message.
		switch (result) {
			case 0:
				this.onTransferFailed(extra);
				extra.progressBar = null;
				break;

			case 1:
				// The count is raised before onTransferCompleted runs, so the subclass already
				// sees this clip counted.
				++this.clipCount;
				final int index = this.onTransferCompleted(extra);

				try {
					final BluetoothServer server = BluetoothManager.getInstance().server;
					final JSONObject json = new JSONObject();
					json.put("id", 10008);
					json.put("title", extra.longTitle);
					json.put("url", extra.file.getAbsolutePath());
					json.put("sender", extra.sender);
					json.put("index", index);
					// Sent back to the slot the file came from. JSON and connection
					// failures are ignored.
					server.sendJson(slot, json);
				} catch (JSONException ignored) {
					/**/
				} catch (final BluetoothHelper.NotServingException | BluetoothHelper.BusyException exception) {
					/**/
				}

				extra.progressBar = null;
				break;

			case 2:
				this.onTransferStarted(extra);
				break;

			case 3:
				AppHelper.showMessage(this.context, R.string.str_conn_rejected);
				break;

			default:
				break;
		}
	}

	public abstract int addToPlaylist(final JSONObject json) throws VideoPlayer.MediaSourceException;

	/**
	 * Entry point for a user-initiated stop. ServerShutdownTask calls shutdown once the user
	 * confirms.
	 */
	public final void requestShutdown() {
		// With no context there is no dialog, so shutdown runs at once. Otherwise the context must
		// be a FragmentActivity and the user confirms first.
		if (this.context == null) {
			this.shutdown();
		} else {
			AppHelper.confirm((FragmentActivity) this.context, R.string.str_conn_killserver, new ServerShutdownTask(this));
		}
	}

	public abstract void onTransferStarted(final BluetoothHelper.TransferInfo extra);
}
