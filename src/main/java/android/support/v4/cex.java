package android.support.v4;

import com.welderia.gui.views.ButtonIcon;

import org.json.JSONObject;

/**
 * Binds search result rows. The action button is disabled once the item is on the playlist.
 */
final class cex implements cdl.d {

    private cev host;

    cex(cev host) {
        this.host = host;
    }

    @Override
    public final void onBindItem(JSONObject item, cdl.e holder) {
        boolean disabled = host.playlistView.containsJson(item);
        holder.actionButton.setEnabled(!disabled);
        // The icon is changed only when the button is a ButtonIcon.
        if (holder.actionButton instanceof ButtonIcon)
            ((ButtonIcon) holder.actionButton).setIcon(disabled ? 58826 : 57401);
    }

    @Override
    public final boolean isPlaying(JSONObject item) {
        return host.videoController.isCurrentObject(item);
    }
}
