/*
 * Treats Done, Next or an Enter key as a submit. It hands the field's text to a StringCallback,
 * hides the keyboard and clears focus.
 */
package android.support.v4;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {


    private StringCallback listener;
    public EditorActionListener(final StringCallback listener) {
        this.listener = listener;
    }
    public final boolean onEditorAction(final TextView view, final int actionId, final KeyEvent keyEvent) {
        // Soft-keyboard actions can arrive with a null keyEvent.
        if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_NEXT) {
            // Any other action id submits only when it comes with an Enter key event.
            if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                this.listener.onStringSelected(view.getText().toString());
                AppHelper.hideKeyboard(view);
                view.clearFocus();
            }
        }
        else {
            this.listener.onStringSelected(view.getText().toString());
            AppHelper.hideKeyboard(view);
            view.clearFocus();
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs
        // after the callback.
        return false;
    }

}
