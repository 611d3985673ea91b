/*
 * Dialog callback for a two-choice confirmation. It fills the title from a format resource with
 * one argument. It maps the tapped button to index 0 or 1 for an IndexCallback before dismissing.
 */
package android.support.v4;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.syrenor.hubblaster.R;

public final class ConfirmDialogBuilder extends DialogCallback {


    private IndexCallback callback;
    private FragmentActivity context;
    private String titleArg;
    private int titleResId;
    public ConfirmDialogBuilder(final IndexCallback callback, final FragmentActivity context, final int titleResId, final String titleArg) {
        this.callback = callback;
        this.context = context;
        this.titleResId = titleResId;
        this.titleArg = titleArg;
    }
    @Override
    public final void onButtonClick(final int tag, final ButtonDialogFragment buttonDialogFragment) {
        int index;
        // Tag 2000 maps to index 0, and every other tag maps to 1.
        if (tag == 2000) {
            index = 0;
        }
        else {
            index = 1;
        }
        // The callback runs before dismiss, so it can still use the fragment's state.
        this.callback.onSelect(index);
        buttonDialogFragment.dismiss();
    }
    @Override
    public final void onViewCreated(final ButtonDialogFragment buttonDialogFragment, final ViewGroup viewGroup) {
        // Lets a tap outside the dialog cancel it. The title is the titleResId format string
        // filled with titleArg.
        buttonDialogFragment.getDialog().setCanceledOnTouchOutside(true);
        ((TextView)viewGroup.findViewById(R.id.txtTitle)).setText(this.context.getString(this.titleResId, this.titleArg));
    }

}
