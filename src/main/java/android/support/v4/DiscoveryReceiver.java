/*
 * Routes the three discovery broadcasts it is registered for to a DeviceListener. A found device
 * is passed on, discovery finished becomes false, and discovery started becomes true. Any other
 * action is ignored.
 */
package android.support.v4;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DiscoveryReceiver extends BroadcastReceiver {
    private BluetoothHelper.DeviceListener listener;
    DiscoveryReceiver(BluetoothHelper.DeviceListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // The device is read from the EXTRA_DEVICE extra and passed on without a check, so a
            // missing extra reaches the listener as null.
            final BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            listener.onDeviceFound(remoteDevice);
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            listener.onDiscoveryStateChanged(false);
        } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
            listener.onDiscoveryStateChanged(true);
        }
    }
}
