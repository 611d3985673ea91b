/*
 * Builds a Bluetooth device picker from a layout. The constructor inflates the layout and fills
 * the main list once from bonded devices. Discovery results go to a separate header adapter, which
 * startDiscovery empties before each scan. The host wires in the scan button and progress bar
 * through setScanButton and setProgressBar, and setScanInProgress keeps the button's checked state
 * and the bar's visibility in step. Static helpers let the listener classes reach the private
 * fields.
 */
package com.welderia.bluetooth.views;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v4.BluetoothHelper;
import android.support.v4.DiscoverClickListener;
import android.support.v4.DeviceItemClickListener;
import android.support.v4.DeviceListAdapter;
import android.support.v4.ColoredDeviceListAdapter;
import android.support.v4.DeviceDiscoveryListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.welderia.gui.views.ListViewFake;

import java.util.ArrayList;
import java.util.Set;

import tv.syrenor.hubblaster.R;

/**
 * Lists bonded phones and qualifying computers, and starts discovery through BluetoothHelper.
 */
public class DiscoverView extends LinearLayout {
	/**
	 * Set only through setScanButton. setScanInProgress dereferences it, so that call must come
	 * first.
	 */
	private ToggleButton scanButton;
	/**
	 * Starts as the view with id progress from the layout; setProgressBar can replace it.
	 */
	private View progressBar;

	private ListViewFake deviceList;

	/**
	 * Holds the devices shown in the list's header section; the bonded-device adapter is not kept
	 * in a field.
	 */
	private ArrayAdapter<DeviceItem> headerAdapter;

	public DiscoverView(Context context) {
		this(context, null);
	}

	public DiscoverView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DiscoverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		inflate(context, R.layout.view_discover, this);

		initViews(this);
	}

	private void initViews(View view) {
		progressBar = view.findViewById(R.id.progress);

		ArrayAdapter<DeviceItem> adapter = new DeviceListAdapter(getContext());
		headerAdapter = new ColoredDeviceListAdapter(getContext());

		deviceList = view.findViewById(R.id.listDevices);
		// The header container is created here, before setHeaderAdapter runs at the end of this
		// method.
		deviceList.headerContainer = deviceList.createContentLayout();

		Set<BluetoothDevice> pairedDevices = null;
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			// With no Bluetooth adapter on the device, pairedDevices stays null and the list stays
			// empty.
			pairedDevices = bluetoothAdapter.getBondedDevices();
		}

		if (pairedDevices != null && pairedDevices.size() > 0) {
			// Loop through paired devices
			for (BluetoothDevice device : pairedDevices) {
				BluetoothClass bluetoothClass = device.getBluetoothClass();
				// Only phones and computers above device class 271 are listed
				boolean isPhoneOrComputer = bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE
						|| (bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.COMPUTER
						&& bluetoothClass.getDeviceClass() > 271);
				if (isPhoneOrComputer) {
					// Bonded devices are added only here, so later scans do not refresh this list.
					adapter.add(new DeviceItem(device));
				}
			}
		}

		deviceList.setAdapter(adapter);
		deviceList.setHeaderAdapter(headerAdapter);
	}

	public static final class DeviceItem {
		public BluetoothDevice device;

		public DeviceItem(BluetoothDevice device) {
			this.device = device;
		}

		@Override
		public final String toString() {
			// Display text for the item; getName can return null when the device name is not
			// known.
			return device.getName();
		}
	}

	public static void setScanning(DiscoverView discoverView, boolean inProgress) {
		discoverView.setScanInProgress(inProgress);
	}

	private void setScanInProgress(boolean inProgress) {
		scanButton.setChecked(inProgress);
		// GONE rather than INVISIBLE, so the bar takes no space while no scan runs.
		progressBar.setVisibility(inProgress ? View.VISIBLE : View.GONE);
	}

	public static void startDiscovery(DiscoverView discoverView)
			throws BluetoothHelper.DiscoveryInProgressException, BluetoothHelper.NoAdapterException, BluetoothHelper.NotEnabledException {
		final ArrayList<BluetoothDevice> foundDevices = new ArrayList<>();
		// Clearing the header adapter drops results from the previous scan; the new listener gets
		// this view and a fresh list.
		discoverView.headerAdapter.clear();
		foundDevices.clear();
		// Exceptions from BluetoothHelper pass to the caller, and the header adapter is already
		// empty by then.
		BluetoothHelper.startDiscovery(discoverView.getContext(), new DeviceDiscoveryListener(discoverView, foundDevices));
	}

	public final void stopDiscovery() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		bluetoothAdapter.cancelDiscovery();
		// Leaves the scan button unchecked and the progress bar hidden, the same state as a
		// finished scan.
		setScanInProgress(false);
	}

	public static ArrayAdapter getHeaderAdapter(DiscoverView discoverView) {
		return discoverView.headerAdapter;
	}

	public static ToggleButton getScanButton(DiscoverView discoverView) {
		return discoverView.scanButton;
	}

	public interface DeviceClickListener {
		public void onDeviceSelected(BluetoothDevice device);
	}

	public void setOnItemClickListener(DeviceClickListener listener) {
		// The caller's listener is wrapped, together with this view, in a DeviceItemClickListener
		// on the list.
		deviceList.setOnItemClickListener(new DeviceItemClickListener(this, listener));
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public void setScanButton(ToggleButton scanButton) {
		this.scanButton = scanButton;
		// A null button is still stored but gets no click listener.
		if (this.scanButton != null)
			this.scanButton.setOnClickListener(new DiscoverClickListener(this));
	}

}
