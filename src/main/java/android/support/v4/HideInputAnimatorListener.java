package android.support.v4;

import android.support.design.widget.TextInputLayout;
import android.view.View;

/**
 * Sets the stored text when an animation finishes.
 */
public final class HideInputAnimatorListener extends AnimatorListenerAdapter {
    private TextInputLayout layout;
    private CharSequence text;

    public HideInputAnimatorListener(TextInputLayout layout, CharSequence charSequence) {
        this.layout = layout;
        this.text = charSequence;
    }

    @Override // android.support.v4.AnimatorListenerAdapter
    public final void onAnimationEnd(View view) {
        this.layout.b_3.setText(this.text);
        // 4 is View.INVISIBLE, so the view keeps its layout space.
        view.setVisibility(4);
    }
}
