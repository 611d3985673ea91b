/*
 * Sends the held JSON as message type 10001 over the shared Bluetooth connection when run, after
 * BaseController adds the sender to it. A busy or not-serving connection shows a debug toast, and
 * JSON errors are dropped.
 */
package android.support.v4;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddToHostPlaylistTask implements Runnable {

	private Context context;
	private JSONObject json;

	public AddToHostPlaylistTask(final Context context, final JSONObject json) {
		this.context = context;
		this.json = json;
	}

	@Override
	public final void run() {
		try {
			// The sender is added to the JSON before it goes out as type 10001.
			BaseController.addSender(this.json);
			BluetoothController.instance.connection.sendMessage(10001, this.json);
		} catch (final BluetoothHelper.BusyException | BluetoothHelper.NotServingException exception) {
			// The context is used only for this toast, which appears only in debug mode, so users
			// see nothing when the send fails.
			AppHelper.showDebug(this.context, exception.getMessage());
		} catch (final JSONException ignored) {
			/**/
		}
	}
}
