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
final class cey extends bux {
    private cev host;

    cey(cev host, Context context) {
        super(context);
        this.host = host;
    }

    /**
     * Votes are added with worldVote true. A vote that fails to parse is dropped silently. Always
     * returns null.
     */
    @Override
    protected final JSONObject onVoteReceived(JSONObject json) {
        try {
            bvk currentItem = bvk.fromJson(json);
            host.playlistView.add(currentItem, true);
        } catch (cdj.a | can.c | JSONException | cdj.b | cdj.d e) {
        }
      return null;
    }

    @Override
    public final void onConnectionsChanged(int connections) {
        // The count is kept for the notification built in onStop.
        host.connectionCount = connections;
        String title = host.getResources().getString(R.string.str_playlist_header_connections, connections);
        host.playlistView.setHeaderText(title);
        b.setActivityTitle(host, buj.partyName + " - " + title);
    }

    /**
     * Returns the index of the last item. If parsing fails nothing is appended, so it returns the
     * previous last index, or -1 for an empty playlist. cdj.d is not caught and reaches the
     * caller.
     */
    @Override
    protected final int onItemReceived(JSONObject json) throws cdj.d {
        try {
            bvk item = bvk.fromJson(json);
            host.playlistView.append(item);
        } catch (cdj.a | can.c | JSONException | cdj.b e) {
        }
        return host.playlistView.getSize() - 1;
    }

    @Override
    protected final void onShutdown() {
        host.finish();
    }

    @Override
    protected final void onTransferFailed(btw.n transfer) {
        buo.removeTransferView(host.transfersGroup, transfer);
    }

    @Override
    protected final boolean onTransferCompleted(btw.n transfer) {
        // The transfer view is removed before parsing, so it disappears even if no entry can be
        // built. Always returns true.
        buo.removeTransferView(host.transfersGroup, transfer);
        try {
            JSONObject json = new JSONObject();
            json.put("title", transfer.title2);
            json.put("url", transfer.file.getAbsolutePath());
            json.put("sender", transfer.sender);

            byh.c track = byh.c.fromJson(json);
            bvk item = bvk.fromPlaylistEntry(track);
            host.playlistView.append(item);
        } catch (JSONException | can.c | cdj.b | cdj.a | cdj.d e) {
        }
        return true;
    }

    @Override
    protected final void onTransferStarted(btw.n transfer) {
        ViewGroup parent = host.transfersGroup;
        View child = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transfer, parent, false);
        b.setText(child, R.id.txtTitle, transfer.title2);
        View progressBar = child.findViewById(R.id.transferProgress);
        // The progress bar is handed to the transfer object.
        transfer.progressBar = (ProgressBar) progressBar;
        // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT.
        parent.addView(child, -1, -2);
    }
}
