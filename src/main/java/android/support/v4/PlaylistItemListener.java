/*
 * Supplies the row callbacks that RemoteActivity hands to the search page. A row counts as
 * selected when the activity's video controller reports it as the current object, and its action
 * button is disabled once RemoteActivity.isQueued finds the item.
 */
package android.support.v4;

import com.welderia.gui.views.ButtonIcon;

import org.json.JSONObject;

/**
 * 
 * Updates a playlist row's action button depending on whether its item is already queued.
 * 
 */
final class PlaylistItemListener implements ImageListAdapter.ItemCallbacks {
	
	private RemoteActivity activity;
    
	PlaylistItemListener(RemoteActivity host) {
		activity = host;
	}

	@Override
	public final boolean isSelected(JSONObject item) {
		return activity.videoController.isCurrentObject(item);
	}

	@Override
	public final void bindViewHolder(JSONObject item, ImageListAdapter.ViewHolder row) {
		boolean queued = RemoteActivity.isQueued(activity, item);
		
		// Disabling stops the same item from being queued again from this row; only ButtonIcon
		// actions also get their icon swapped.
		row.action.setEnabled(!queued);
		if (row.action instanceof ButtonIcon)
			((ButtonIcon)row.action).setIcon(queued ? 58826 : 57403);
	}
}
