/*
 * Binds search result rows for the host. A result already on the playlist has its action disabled
 * and, when the action is a ButtonIcon, a different icon. A row counts as selected when the video
 * controller reports it as the current object.
 */
package android.support.v4;

import com.welderia.gui.views.ButtonIcon;

import org.json.JSONObject;

final class ServerSearchItemListener implements ImageListAdapter.ItemCallbacks {

    private ServerActivity host;

    ServerSearchItemListener(ServerActivity host) {
        this.host = host;
    }

    @Override
    public final void bindViewHolder(JSONObject item, ImageListAdapter.ViewHolder holder) {
        boolean disabled = host.playlistView.containsClipJson(item);
        holder.action.setEnabled(!disabled);
        if (holder.action instanceof ButtonIcon)
            ((ButtonIcon) holder.action).setIcon(disabled ? 58826 : 57401);
    }

    @Override
    public final boolean isSelected(JSONObject item) {
        return host.videoController.isCurrentObject(item);
    }
}
