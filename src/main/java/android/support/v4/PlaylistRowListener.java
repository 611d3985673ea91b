/*
 * Decorates rows of the host playlist that RemoteActivity.showPlaylist builds. On bind it shows
 * the now and coming labels for the current track, wires the action button to the item options,
 * shows the sender when one is set and colours the title by selection.
 */
package android.support.v4;

import android.view.View;
import android.widget.TextView;

import tv.syrenor.hubblaster.R;

final class PlaylistRowListener implements ItemListWidget.PlaylistViewListener {
	final RemoteActivity activity;
    
	PlaylistRowListener(RemoteActivity host) {
		activity = host;
	}

	@Override
	public final void onRowBound(ImageListAdapter.ViewHolder holder, boolean selected) {
		int index = holder.data.optInt("index");
		// Both labels use the same test against currentIndex, which showPlaylist takes from the
		// payload's "index"; optInt gives 0 for a row with no "index".
		AppHelper.setVisible(holder.root, R.id.txtNow, index == activity.currentIndex);
		AppHelper.setVisible(holder.root, R.id.txtComing, index == activity.currentIndex);
		
		// Each bind attaches a new click handler tied to this holder, so a recycled row opens
		// options for the data it now shows.
		AppHelper.setupButton(holder.action, "OPTIONS", new PlaylistActionListener(this, holder), null);

		String title = holder.data.optString("sender");
		TextView textView = AppHelper.setText(holder.root, R.id.txtSender, title);
		// setText can return null when the row has no txtSender view, so visibility is only set
		// when the view exists; a blank sender uses GONE, so it takes no space.
		if (textView != null)
			textView.setVisibility(StringUtils.isBlank(title) ? View.GONE : View.VISIBLE);
		
		// Selected rows use the accent colour; other rows use entry 2 of the theme's colour array.
		holder.title.setTextColor(selected ? ThemeColors.getAccentColor() : ThemeColors.getInstance().colors[2]);
	}

	@Override
	public final void onAdapterCreated(ImageListControl control) {
		// Adds "sender" to the new adapter's fields so the rows can show it.
		control.setAuxKey("sender");
	}

	@Override
	public final void onRowCreated(View row) {
	}
}
