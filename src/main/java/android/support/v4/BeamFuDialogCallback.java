/*
 * Drives the dialog opened from the host's floating button. The button is hidden while the dialog
 * is shown, and cancelling shows it again. The view setup starts a discoverable switch from the
 * adapter's state. The button handler either shares an install text or asks for Bluetooth
 * discoverability. onViewCreated must run before onButtonClick, because it assigns the switch that
 * the discover branch uses.
 */
package android.support.v4;

import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;

import tv.syrenor.hubblaster.R;

final class BeamFuDialogCallback extends DialogCallback {

    final ServerActivity host;

    @Override
    public final void onCancelled() {
        super.onCancelled();
        host.beamFuButton.show();
    }

    BeamFuDialogCallback(ServerActivity host) {
        this.host = host;
    }

    @Override
    public final void onButtonClick(int buttonId, ButtonDialogFragment dialog) {
        if (buttonId == 2000)
            AppHelper.shareText(host, "Install BEAMFU to add songs to this party! https://play.google.com/store/apps/details?id=com.example.partyhub");
        else if (buttonId == 2001) {
            // The switch is turned on before the request, so it shows on even when
            // requestDiscoverable throws NoAdapterException.
            discoverSwitch.setChecked(true);
            try {
                // DiscoverOffToast is passed in as the Runnable that BluetoothHelper may run
                // later; it shows the discover-off message.
                if (BluetoothHelper.requestDiscoverable(host, new DiscoverOffToast(host)))
                    AppHelper.showMessage(host, R.string.discover_on);
                else
                    AppHelper.showMessage(host, R.string.discover_on);
            } catch (BluetoothHelper.NoAdapterException e) {
            }
        }
    }

    @Override
    public final void onViewCreated(ButtonDialogFragment dialog, ViewGroup view) {
        // Outside touches cancel the dialog, and a tap on the root view dismisses it through BeamFuDialogDismisser.
        // The switch starts at the current discoverable state. btw.g leaves it unchanged.
        view.setOnClickListener(new BeamFuDialogDismisser(this, dialog));
        dialog.getDialog().setCanceledOnTouchOutside(true);
        host.beamFuButton.hide();
        discoverSwitch = view.findViewById(R.id.switchDiscover);
        try {
            discoverSwitch.setChecked(BluetoothHelper.isDiscoverable());
        } catch (BluetoothHelper.NoAdapterException e) {
        }
    }

    private SwitchCompat discoverSwitch;
}
