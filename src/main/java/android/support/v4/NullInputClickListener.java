/*
 * Dialog button handler that passes null to the TextListener whatever button was pressed, so the
 * listener gets no text.
 */
package android.support.v4;

import android.content.DialogInterface;

public final class NullInputClickListener implements DialogInterface.OnClickListener {


    private TextListener callback;
    public NullInputClickListener(final TextListener callback) {
        this.callback = callback;
    }
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        this.callback.onTextSelected(null);
    }

}
