/*
 * Wraps the caller's DeviceListener for one discovery run. Each found device is added to the
 * shared list before it is passed on, and a start clears that list. A finish unregisters the
 * static discoveryReceiver and nulls it, so the next startDiscovery does not unregister it again.
 */
package android.support.v4;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;

final class DiscoveryListener implements BluetoothHelper.DeviceListener {
    private Context context;
    private BluetoothHelper.DeviceListener listener;
    private ArrayList devices;

    DiscoveryListener(Context context, BluetoothHelper.DeviceListener listener, ArrayList<BluetoothDevice> devices) {
        this.context = context;
        this.listener = listener;
        this.devices = devices;
    }

    @Override
    public final void onDeviceFound(final BluetoothDevice device) {
        devices.add(device);
        listener.onDeviceFound(device);
    }

    @Override
    public final void onDiscoveryStateChanged(boolean discovering) {
        if (!discovering) {
            context.unregisterReceiver(BluetoothHelper.discoveryReceiver);
            BluetoothHelper.discoveryReceiver = null;
        } else {
            devices.clear();
        }

        listener.onDiscoveryStateChanged(discovering);
    }
}
