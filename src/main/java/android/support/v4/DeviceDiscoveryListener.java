/*
 * Collects devices found by discovery, adding each unbonded device to the view's list once, and
 * forwards scanning on/off to the view. The address list is shared with the caller and is what
 * keeps entries from repeating.
 */
package android.support.v4;

import android.bluetooth.BluetoothDevice;

import com.welderia.bluetooth.views.DiscoverView;

import java.util.ArrayList;

public final class DeviceDiscoveryListener implements BluetoothHelper.DeviceListener {

	private DiscoverView view;
	private ArrayList addresses;

	public DeviceDiscoveryListener(final DiscoverView view, final ArrayList addresses) {
		this.view = view;
		this.addresses = addresses;
	}

	@Override
	public final void onDeviceFound(final BluetoothDevice device) {
		final String address = device.getAddress();

		// Bonded devices are skipped. An address already in the list is not added a second time.
		if (device.getBondState() != BluetoothDevice.BOND_BONDED && !this.addresses.contains(address)) {
			this.addresses.add(address);
			DiscoverView.getHeaderAdapter(this.view).add(new DiscoverView.DeviceItem(device));
		}
	}

	@Override
	public final void onDiscoveryStateChanged(final boolean enabled) {
		DiscoverView.setScanning(this.view, enabled);
	}
}
