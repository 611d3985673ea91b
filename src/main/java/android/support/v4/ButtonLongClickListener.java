/*
 * Reports a long click to the dialog's callback with 100000 added to the button tag, so tag 1500
 * arrives as 101500. Returning false leaves the long click unconsumed.
 */
package android.support.v4;

import android.view.View;

final class ButtonLongClickListener implements View.OnLongClickListener {
    private ButtonDialogFragment dialog;
    private int tag;

    ButtonLongClickListener(ButtonDialogFragment buttonDialogFragment, int tag) {
        this.dialog = buttonDialogFragment;
        this.tag = tag;
    }

    @Override
    public final boolean onLongClick(View v) {
        this.dialog.callback.onButtonClick(this.tag + 100000, this.dialog);
        return false;
    }
}
