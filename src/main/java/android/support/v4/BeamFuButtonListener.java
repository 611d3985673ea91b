/*
 * Opens the share-and-discover dialog when the host's floating button is clicked, and stores the
 * fragment in the host's dialog field so rotation can dismiss it.
 */
package android.support.v4;

import android.view.View;

import tv.syrenor.hubblaster.R;

final class BeamFuButtonListener implements View.OnClickListener {
    private ServerActivity host;

    BeamFuButtonListener(ServerActivity host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        // The width is 95% of the screen width: 1080 px gives (int) 1026.0 = 1026.
        host.dialog = ButtonDialogFragment.openDialog(host, R.layout.dialog_beamfu, (int) (ScreenUtils.metrics.getWidth() * 0.95f), -2, new BeamFuDialogCallback(host));
    }
}
