package android.support.v4;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Only afterTextChanged does work. The other two callbacks exist because TextWatcher requires
 * them.
 */
public final class TextInputWatcher implements TextWatcher {
    private TextInputLayout layout;

    public TextInputWatcher(TextInputLayout textInputLayout) {
        layout = textInputLayout;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        TextInputLayout textInputLayout = layout;
        textInputLayout.a(!TextInputLayout.a(textInputLayout), false);
        // The length is passed to the layout only while layout.c is set.
        if (layout.c) {
            layout.a(editable.length());
        }
    }
}
