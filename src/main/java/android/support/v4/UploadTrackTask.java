package android.support.v4;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

/**
 * Sends a library track file over the Bluetooth connection after confirmation.
 */
final class UploadTrackTask implements Runnable {
	private Object data;

	UploadTrackTask(Object obj) {
		data = obj;
	}

	@Override
	public final void run() {
		try {
			if (false) {
				throw (IOException) null;
			}
			// Data must be a MediaLibrary.Track, or the cast throws.
			MediaLibrary.Track track = (MediaLibrary.Track)data;
			String path = track.path;
			// Any send failure is dropped without feedback.
			BluetoothController.instance.connection.sendFile(track.title, new File(path));
		} catch (IOException x) {
		} catch (BluetoothHelper.NotServingException n) {
		} catch (JSONException j) {
		} catch (BluetoothHelper.NoAdapterException a) {
		} catch (BluetoothHelper.BusyException b) {
		}
	}
}
