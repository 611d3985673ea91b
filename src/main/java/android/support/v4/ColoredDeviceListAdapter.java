/*
 * Lists discovered devices with the item_device row layout and red text. Each row is tagged with
 * its BluetoothDevice so that DeviceItemClickListener can read the device back from the clicked
 * view.
 */
package android.support.v4;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welderia.bluetooth.views.DiscoverView;

import tv.syrenor.hubblaster.R;

public final class ColoredDeviceListAdapter extends ArrayAdapter<DiscoverView.DeviceItem> {

	public ColoredDeviceListAdapter(final Context context) {
		super(context, R.layout.item_device);
	}

	@Override
	public final View getView(final int position, final View view, final ViewGroup parent) {
		final View defaultView = super.getView(position, view, parent);
		// The tag is what the click listener casts to BluetoothDevice.
		defaultView.setTag(this.getItem(position).device);
		((TextView) defaultView).setTextColor(Color.RED);
		return defaultView;
	}
}
