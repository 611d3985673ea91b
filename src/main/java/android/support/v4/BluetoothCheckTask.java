/*
 * Polls Bluetooth state for a DiscoverActivity. It shows the nobluetooth or the yesbluetooth view
 * and, while Bluetooth is off or no adapter exists, reposts the activity's own bluetoothCheck
 * runnable every second. Polling stops once Bluetooth is enabled or when rootLayout is missing.
 */
package android.support.v4;

import android.view.View;

import tv.syrenor.hubblaster.R;

final class BluetoothCheckTask implements Runnable {
    private DiscoverActivity activity;

    BluetoothCheckTask(DiscoverActivity discoverActivity) {
        activity = discoverActivity;
    }

    @Override
    public final void run() {
        View rootLayout = activity.findViewById(R.id.rootLayout);
        if (rootLayout != null) {
            boolean status = false;
            try {
                status = BluetoothHelper.isEnabled();
            } catch (BluetoothHelper.NoAdapterException e0) {
            }
            AppHelper.setVisible(rootLayout, R.id.nobluetooth, !status);
            AppHelper.setVisible(rootLayout, R.id.yesbluetooth, status);
            if (!status) {
                rootLayout.postDelayed(activity.bluetoothCheck, 1000);
            }
        }
    }
}
