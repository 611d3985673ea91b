package android.support.v4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

import tv.syrenor.hubblaster.R;

/**
 * Server callbacks that update the host's playlist, title and transfer views.
 */
final class HostPlaylistServer extends PlaylistServerBase {
    private ServerActivity host;

    HostPlaylistServer(ServerActivity host, Context context) {
        super(context);
        this.host = host;
    }

    /**
     * Votes are added with worldVote true. A vote that fails to parse is dropped silently. Always
     * returns null.
     */
    @Override
    public final JSONObject handleRequest(JSONObject json) {
        try {
            MediaItem currentItem = MediaItem.fromJson(json);
            host.playlistView.playClip(currentItem, true);
        } catch (PlaybackGuard.NotAllowedException | JSONException | VideoPlayer.NoVideoScreenException | VideoPlayer.MediaSourceException e) {
        }
      return null;
    }

    @Override
    public final void onStateChanged(int connections) {
        // The count is kept for the notification built in onStop.
        host.connectionCount = connections;
        String title = host.getResources().getString(R.string.str_playlist_header_connections, connections);
        host.playlistView.setHeaderTitle(title);
        AppHelper.setActivityTitle(host, AppSettings.partyName + " - " + title);
    }

    /**
     * Returns the index of the last item. If parsing fails nothing is appended, so it returns the
     * previous last index, or -1 for an empty playlist. A clip already on the playlist is refused
     * with a MediaSourceException, which reaches the caller as a refused video does.
     */
    @Override
    public final int addToPlaylist(JSONObject json) throws VideoPlayer.MediaSourceException {
        try {
            MediaItem item = MediaItem.fromJson(json);
            if (!host.playlistView.append(item)) {
                throw new VideoPlayer.MediaSourceException();
            }
        } catch (PlaybackGuard.NotAllowedException | JSONException | VideoPlayer.NoVideoScreenException e) {
        }
        return host.playlistView.getSize() - 1;
    }

    @Override
    public final void onStop() {
        host.finish();
    }

    @Override
    public final void onTransferQueued(BluetoothHelper.TransferInfo transfer) {
        BaseController.removeTransferView(host.transfersGroup, transfer);
    }

    @Override
    public final int canSend(BluetoothHelper.TransferInfo transfer) {
        // The transfer view is removed before parsing, so it disappears even if no entry can be
        // built. Returns the index of the last item, where the clip was appended.
        BaseController.removeTransferView(host.transfersGroup, transfer);
        try {
            JSONObject json = new JSONObject();
            json.put("title", transfer.title2);
            json.put("url", transfer.file.getAbsolutePath());
            json.put("sender", transfer.sender);

            MediaLibrary.Track track = MediaLibrary.Track.fromJson(json);
            MediaItem item = MediaItem.fromPlaylistEntry(track);
            host.playlistView.append(item);
        } catch (JSONException | PlaybackGuard.NotAllowedException | VideoPlayer.NoVideoScreenException | VideoPlayer.MediaSourceException e) {
        }
        return host.playlistView.getSize() - 1;
    }

    @Override
    public final void onComplete(BluetoothHelper.TransferInfo transfer) {
        ViewGroup parent = host.transfersGroup;
        View child = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transfer, parent, false);
        AppHelper.setText(child, R.id.txtTitle, transfer.title2);
        View progressBar = child.findViewById(R.id.transferProgress);
        // The progress bar is handed to the transfer object.
        transfer.progressBar = (ProgressBar) progressBar;
        parent.addView(child, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
