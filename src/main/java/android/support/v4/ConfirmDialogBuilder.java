package android.support.v4;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.syrenor.hubblaster.R;

/**
 * Two-choice confirmation dialog whose title is a formatted string resource.
 */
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
    public final void onButtonClick(final int n, final ButtonDialogFragment buttonDialogFragment) {
        int n2;
        // Button 2000 maps to index 0. Every other button maps to 1.
        if (n == 2000) {
            n2 = 0;
        }
        else {
            n2 = 1;
        }
        this.callback.onSelect(n2);
        // The callback runs before the dialog is dismissed.
        buttonDialogFragment.dismiss();
    }
    @Override
    public final void onViewCreated(final ButtonDialogFragment buttonDialogFragment, final ViewGroup viewGroup) {
        // Tapping outside the dialog closes it.
        buttonDialogFragment.getDialog().setCanceledOnTouchOutside(true);
        ((TextView)viewGroup.findViewById(R.id.txtTitle)).setText((CharSequence)this.context.getString(this.titleResId, new Object[] { this.titleArg }));
    }

}
