/*
 * Handles a tap on a device row by stopping discovery and passing the device to the selection
 * listener. The device comes from the row tag that the list adapters set.
 */
package android.support.v4;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;

import com.welderia.bluetooth.views.DiscoverView;

public final class DeviceItemClickListener implements AdapterView.OnItemClickListener {

	private DiscoverView view;
	private DiscoverView.DeviceClickListener listener;

	public DeviceItemClickListener(final DiscoverView view, final DiscoverView.DeviceClickListener listener) {
		this.view = view;
		this.listener = listener;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Discovery is stopped before the device is handed on.
		this.view.stopDiscovery();
		this.listener.onDeviceSelected((BluetoothDevice) view.getTag());
	}
}
