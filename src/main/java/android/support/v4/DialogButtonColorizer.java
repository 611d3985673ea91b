/*
 * Recolors the positive, negative and neutral button text of one AlertDialog with the accent
 * color. It works as an OnShowListener because AlertDialog buttons can be looked up only after the
 * dialog is shown. It reads from the dialog it was built with, not the one passed to onShow, so
 * each instance serves only that dialog.
 */
package android.support.v4;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import tv.syrenor.hubblaster.R;

public final class DialogButtonColorizer implements DialogInterface.OnShowListener {
    private AlertDialog dialog;

    public DialogButtonColorizer(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // A button that was never configured comes back null and is skipped.
        Button button = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            button.setTextColor(this.dialog.getContext().getResources().getColor(R.color.colorAccent));
        }
        button = this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (button != null) {
            button.setTextColor(this.dialog.getContext().getResources().getColor(R.color.colorAccent));
        }
        button = this.dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (button != null) {
            button.setTextColor(this.dialog.getContext().getResources().getColor(R.color.colorAccent));
        }
    }
}
