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
	public final boolean canPlay(JSONObject obj) {
		return activity.videoController.canPlay(obj);
	}

	@Override
	public final void bindView(JSONObject obj, ImageListAdapter.ViewHolder row) {
		boolean queued = RemoteActivity.isQueued(activity, obj);
		
		// An item already queued cannot be added again.
		row.actionView.setEnabled(!queued);
		// The icon is changed only on ButtonIcon views, which show the queued state.
		if (row.actionView instanceof ButtonIcon)
			((ButtonIcon)row.actionView).setIcon(queued ? 58826 : 57403);
	}
}
