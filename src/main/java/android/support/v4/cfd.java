package android.support.v4;

import android.view.View;

final class cfd implements View.OnClickListener {
    private cfc callback;
    private ButtonDialogFragment dialog;

    cfd(cfc callback, ButtonDialogFragment dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    /**
     * Dismisses, runs the cancel callback, then clears the host's reference so onOrientation does
     * not dismiss it again.
     */
    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        callback.onCancelled();
        callback.host.dialog = null;
    }
}
