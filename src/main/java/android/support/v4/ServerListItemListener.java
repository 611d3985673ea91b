/*
 * Binds music library rows for the host. Each row's right icon shows whether the track is already
 * on the playlist, and a track counts as playing only while the video controller is active and its
 * current item matches.
 */
package android.support.v4;

import android.view.View;

import com.welderia.gui.views.ListItemTextView;

import tv.syrenor.hubblaster.R;

final class ServerListItemListener implements MusicBrowserFragment.ItemSelectionListener {

    private ServerActivity host;

    ServerListItemListener(ServerActivity host) {
        this.host = host;
    }

    @Override
    public final void onBindItem(MediaLibrary.Track item, View view) {
        ListItemTextView txtView = view.findViewById(R.id.text1);
        txtView.setRightIcon(host.playlistView.containsClipItem(item) ? 58826 : 32);
        txtView.updateIconDrawables();
    }

    @Override
    public final boolean isPlaying(MediaLibrary.Track item) {
        VideoPlaybackManager videoPlayer = host.videoController;
        return videoPlayer.isActive() && videoPlayer.currentItem.matchesEntry(item);
    }
}
