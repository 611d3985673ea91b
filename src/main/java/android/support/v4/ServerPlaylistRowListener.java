/*
 * Styles the host's playlist rows. Each new row gets the shared layout params, the adapter gets
 * "sender" as its aux key, and each bound row shows its now and coming labels and accent colour
 * only when active.
 */
package android.support.v4;

import android.view.View;
import android.view.ViewGroup;

import tv.syrenor.hubblaster.R;

final class ServerPlaylistRowListener implements ItemListWidget.PlaylistViewListener {

    private ServerActivity host;
    private ViewGroup.LayoutParams params;

    ServerPlaylistRowListener(ServerActivity host, ViewGroup.LayoutParams params) {
        this.host = host;
        this.params = params;
    }

    @Override
    public final void onAdapterCreated(ImageListControl control) {
        control.setAuxKey("sender");
    }

    @Override
    public final void onRowBound(ImageListAdapter.ViewHolder vh, boolean active) {
        int currentIdx = host.playlistView.getCurrentIndex();
        AppHelper.setVisible(vh.root, R.id.txtNow, active);
        AppHelper.setVisible(vh.root, R.id.txtComing, active);
        vh.title.setTextColor(active ? ThemeColors.getAccentColor() : ThemeColors.getInstance().colors[2]);
        // Rows before the current index are drawn at half alpha; with current index 3, rows 0 to 2
        // get 0.5 and rows from 3 on get 1.
        vh.root.setAlpha(vh.position < currentIdx ? 0.5f : 1f);
    }

    @Override
    public final void onRowCreated(View row) {
        // Applies the match-parent, wrap-content params built in ServerActivity.onCreate.
        row.setLayoutParams(params);
    }
}
