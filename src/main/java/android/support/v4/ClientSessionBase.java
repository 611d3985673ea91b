package android.support.v4;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

import tv.syrenor.hubblaster.R;

public abstract class ClientSessionBase extends BaseController implements BluetoothServer.ServerListener {
	public boolean connected;
	private int clipCount = 0;

	public ClientSessionBase(final Context context) {
		super(context);

		// The connection manager is set up with this controller as soon as it is constructed.
		BluetoothManager.init(context, this);
	}

	@Override
	public final String handleText(final String text) {
		AppHelper.showDebug(this.context, "text command from client received " + text);
		return null;
	}

	@Override
	public final JSONObject handleJson(final int type, final JSONObject payload) {
		try {
			// An unknown type gives null, the same as a handler with nothing to reply.
			return this.handlers.dispatch(type, payload);
		} catch (final HandlerRegistry.UnknownHandlerException ignored) {
			return null;
		}
	}

	public abstract JSONObject handleRequest(final JSONObject request);

	public final void shutdown() {
		// Cleared before disconnecting. onConnectionChanged sets it again from the connection
		// state.
		AppSettings.enabled = false;
		BluetoothManager.getInstance().disconnect();
		onStop();
	}

	@Override
	public final void onTransferProgress(final int bytes, final int total, final BluetoothHelper.TransferInfo info) {
		// Transfers without a progress bar get no progress display.
		if (info.progressBar != null) {
			info.progressBar.setMax(total);
			info.progressBar.setProgress(bytes);
		}
	}

	public abstract void onTransferQueued(final BluetoothHelper.TransferInfo info);

	@Override
	public final void onConnectionChanged(final boolean connected) {
		this.connected = connected;
		AppSettings.enabled = connected;
		this.onStateChanged(0);
	}

	@Override
	public final String buildReply(final String address) {
		AppHelper.showMessage(this.context, R.string.str_server_welcome, address);
		return HubApplication.getGlobalJson().toString();
	}

	public abstract void onStop();

	public abstract int canSend(final BluetoothHelper.TransferInfo info);

	@Override
	public final void onTransferDone(final int operation, final int resultCode, final BluetoothHelper.TransferInfo extra) {
		// Code 0 passes the transfer to onTransferQueued. Code 1 counts it and sends the peer the
		// file's title, path, sender and playlist index. Code 2 calls onComplete. Code 3 shows a rejection
		// message.
		switch (resultCode) {
			case 0:
				this.onTransferQueued(extra);
				// The bar is released only after the subclass has seen the transfer, so later
				// progress calls skip it.
				extra.progressBar = null;
				break;

			case 1:
				++this.clipCount;
				final int index = this.canSend(extra);

				try {
					final BluetoothServer server = BluetoothManager.getInstance().server;
					final JSONObject json = new JSONObject();
					json.put("id", 10008);
					json.put("title", extra.title2);
					json.put("url", extra.file.getAbsolutePath());
					json.put("sender", extra.sender);
					json.put("index", index);
					// Sent with the operation value as the message type. JSON and connection
					// failures are ignored.
					server.sendJson(operation, json);
				} catch (JSONException ignored) {
					/**/
				} catch (final BluetoothHelper.NotServingException | BluetoothHelper.BusyException exception) {
					/**/
				}

				extra.progressBar = null;
				break;

			case 2:
				this.onComplete(extra);
				break;

			case 3:
				AppHelper.showMessage(this.context, R.string.str_conn_rejected);
				break;

			default:
				break;
		}
	}

	public abstract int addToPlaylist(final JSONObject json) throws VideoPlayer.MediaSourceException;

	public final void requestShutdown() {
		// With no context there is no dialog, so shutdown runs at once. Otherwise the context must
		// be a HostActivity and the user confirms first.
		if (this.context == null) {
			this.shutdown();
		} else {
			AppHelper.confirm((FragmentActivity) this.context, R.string.str_conn_killserver, new DisconnectTask2(this));
		}
	}

	public abstract void onComplete(final BluetoothHelper.TransferInfo extra);
}
