/*
 * Starts or stops device discovery to match the scan toggle's checked state after a click.
 */
package android.support.v4;

import android.view.View;

import com.welderia.bluetooth.views.DiscoverView;

import tv.syrenor.hubblaster.R;

public final class DiscoverClickListener implements View.OnClickListener {
	private DiscoverView view;

	public DiscoverClickListener(final DiscoverView view) {
		this.view = view;
	}

	@Override
	public final void onClick(final View v) {
		try {
			if (DiscoverView.getScanButton(this.view).isChecked()) {
				DiscoverView.startDiscovery(this.view);
			} else {
				this.view.stopDiscovery();
			}
		} catch (final BluetoothHelper.DiscoveryInProgressException | BluetoothHelper.NotEnabledException | BluetoothHelper.NoAdapterException exception) {
			// A disabled or missing adapter, or a discovery already running, shows an error naming
			// the exception class.
			AppHelper.showError(this.view.getContext(), R.string.str_bluetooth_error, exception.getClass().getName());
		}
	}
}
