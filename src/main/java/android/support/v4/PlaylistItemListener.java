package android.support.v4;

import com.welderia.gui.views.ButtonIcon;

import org.json.JSONObject;

/**
 * 
 * Updates a playlist row's action button depending on whether its item is already queued.
 * 
 */
final class PlaylistItemListener implements ImageListAdapter.ItemCallbacks {
	
	/**
	 * Owning activity, used to check the queue and to test playability.
	 */
	private RemoteActivity activity;
    
	PlaylistItemListener(RemoteActivity host) {
		activity = host;
	}

	@Override
	public final boolean isSelected(JSONObject obj) {
		return activity.videoController.isCurrentObject(obj);
	}

	@Override
	public final void bindViewHolder(JSONObject obj, ImageListAdapter.ViewHolder row) {
		boolean queued = RemoteActivity.isQueued(activity, obj);
		
		// An item already queued cannot be added again.
		row.action.setEnabled(!queued);
		// The icon is changed only on ButtonIcon views, which show the queued state.
		if (row.action instanceof ButtonIcon)
			((ButtonIcon)row.action).setIcon(queued ? 58826 : 57403);
	}
}
