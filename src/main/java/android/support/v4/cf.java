package android.support.v4;

import android.support.design.widget.TextInputLayout;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

public final class cf implements View.OnClickListener {
    private TextInputLayout layout;

    public cf(TextInputLayout layout) {
        this.layout = layout;
    }

    /**
     * Acts only when inputLayout.d is set. The selection end is saved before the transformation
     * method is swapped and restored after, so the cursor stays in place.
     */
    public final void onClick(View v) {
        TextInputLayout inputLayout = layout;
        int currentToggleDrawableState;
        if (inputLayout.d) {
            currentToggleDrawableState = inputLayout.a.getSelectionEnd();
            if (inputLayout.a()) {
                inputLayout.a.setTransformationMethod(null);
                inputLayout.f = true;
            } else {
                inputLayout.a.setTransformationMethod(PasswordTransformationMethod.getInstance());
                inputLayout.f = false;
            }
            inputLayout.e.setChecked(inputLayout.f);
            inputLayout.a.setSelection(currentToggleDrawableState);
        }
    }
}
