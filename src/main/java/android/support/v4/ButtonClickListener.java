/*
 * Handles a click on a tagged dialog button. A tag of zero or less dismisses the dialog first, and
 * every tag is then reported to the dialog's callback. Tags 1 to 99 also move the accent tint off
 * the other selectable buttons onto the clicked one.
 */
package android.support.v4;

import android.content.res.ColorStateList;
import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
    private ButtonDialogFragment dialog;
    private int tag;

    ButtonClickListener(ButtonDialogFragment buttonDialogFragment, int tag) {
        this.dialog = buttonDialogFragment;
        this.tag = tag;
    }

    @Override
    public final void onClick(View v) {
        try {
            if (this.tag <= 0) {
                this.dialog.dismiss();
            }
            this.dialog.callback.onButtonClick(this.tag, this.dialog);
            if (this.tag <= 0 || this.tag >= 100) {
                return;
            }
            for (View b : this.dialog.buttons) {
                b.setBackgroundTintList(ColorStateList.valueOf(0));
            }
            v.setBackgroundTintList(ColorStateList.valueOf(ThemeColors.getAccentColor()));
        } catch (ClassCastException cce) {
        }
    }
}
