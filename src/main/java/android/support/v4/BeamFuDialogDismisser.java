/*
 * Closes the dialog when its root view is tapped: it dismisses the fragment, runs the callback's
 * cancel path so the floating button reappears, then clears the host's dialog field.
 */
package android.support.v4;

import android.view.View;

final class BeamFuDialogDismisser implements View.OnClickListener {
    private BeamFuDialogCallback callback;
    private ButtonDialogFragment dialog;

    BeamFuDialogDismisser(BeamFuDialogCallback callback, ButtonDialogFragment dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        callback.onCancelled();
        callback.host.dialog = null;
    }
}
