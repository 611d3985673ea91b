/*
 * Opens the owning RemoteActivity's item options dialog for one playlist row, using the row's
 * bound JSON data and its "title".
 */
package android.support.v4;

import android.view.View;

final class PlaylistActionListener implements View.OnClickListener {
	private ImageListAdapter.ViewHolder holder;
	private PlaylistRowListener listener;

	PlaylistActionListener(PlaylistRowListener owner, ImageListAdapter.ViewHolder rowHolder) {
		listener = owner;
		holder = rowHolder;
	}

	@Override
	public final void onClick(View view) {
		listener.activity.showItemOptions(holder.data.optString("title"), holder.data);
	}
}
