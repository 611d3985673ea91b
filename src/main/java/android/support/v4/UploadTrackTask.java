/*
 * Sends one local track file to the host over the shared Bluetooth connection, named by the
 * track's title, when run after the upload is confirmed; send errors are dropped.
 */
package android.support.v4;

import java.io.File;

import org.json.JSONException;

final class UploadTrackTask implements Runnable {
	private Object data;

	UploadTrackTask(Object obj) {
		data = obj;
	}

	@Override
	public final void run() {
		try {
			// data must be a MediaLibrary.Track; any other type throws ClassCastException, which
			// is not caught here.
			MediaLibrary.Track track = (MediaLibrary.Track)data;
			BluetoothController.instance.connection.sendFile(track.title, new File(track.path));
		} catch (BluetoothHelper.NotServingException n) {
		} catch (JSONException j) {
		} catch (BluetoothHelper.NoAdapterException a) {
		} catch (BluetoothHelper.BusyException b) {
		}
	}
}
