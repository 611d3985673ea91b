/*
 * Binds song rows on the music page. The row's right icon shows whether the track's URI is already
 * in the activity's queue, and no track is ever reported as playing.
 */
package android.support.v4;

import android.view.View;

import com.welderia.gui.views.ListItemTextView;

import tv.syrenor.hubblaster.R;

final class RemoteListItemListener implements MusicBrowserFragment.ItemSelectionListener {
	
	private RemoteActivity activity;
    
	RemoteListItemListener(RemoteActivity host) {
		activity = host;
	}

	@Override
	public final void onBindItem(MediaLibrary.Track track, View view) {
		ListItemTextView label = view.findViewById(R.id.text1);
		
		label.setRightIcon(activity.isQueuedTitle(track.getUri()) ? 58826 : 32);
		// Drawables are rebuilt after the icon change so the row shows the new icon.
		label.updateIconDrawables();
	}

	@Override
	public final boolean isPlaying(MediaLibrary.Track track) {
		return false;
	}
}
