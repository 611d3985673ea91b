/*
 * Forwards the tapped item's index from a dialog list to an IndexCallback, then dismisses the
 * dialog, so the callback runs before dismissal.
 */
package android.support.v4;

import android.content.DialogInterface;

public final class ChoiceDialogClickListener implements DialogInterface.OnClickListener {


    private IndexCallback callback;

    public ChoiceDialogClickListener(final IndexCallback callback) {
        this.callback = callback;
    }
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        this.callback.onSelect(which);
        dialogInterface.dismiss();
    }

}
