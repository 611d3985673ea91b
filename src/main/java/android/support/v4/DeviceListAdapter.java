/*
 * Lists discovered devices with the item_device row layout and tags each row view with its
 * BluetoothDevice. DeviceItemClickListener reads that tag on click.
 */
package android.support.v4;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.welderia.bluetooth.views.DiscoverView;

import tv.syrenor.hubblaster.R;

public final class DeviceListAdapter extends ArrayAdapter<DiscoverView.DeviceItem> {

	public DeviceListAdapter(final Context context) {
		super(context, R.layout.item_device);
	}

	@Override
	public final View getView(final int position, final View view, final ViewGroup parent) {
		final View defaultView = super.getView(position, view, parent);
		defaultView.setTag(this.getItem(position).device);
		return defaultView;
	}
}
