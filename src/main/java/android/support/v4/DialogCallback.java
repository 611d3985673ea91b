package android.support.v4;

import android.view.ViewGroup;

/**
 * Sets up the views of a {@link ButtonDialogFragment} and handles its button clicks and cancellation.
 */
public abstract class DialogCallback {
    public abstract void onButtonClick(int tag, ButtonDialogFragment buttonDialogFragment);

    public abstract void onViewCreated(ButtonDialogFragment buttonDialogFragment, ViewGroup viewGroup);

    /**
     * Does nothing by default. Called from ButtonDialogFragment.onCancel.
     */
    public void onCancelled() {
    }
}
