package android.support.v4;

import android.support.design.widget.TextInputLayout;

/**
 * Each event passes the animator's current float value to the layout.
 */
public final class cg implements cj.b {

    private TextInputLayout layout;

    public cg(TextInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onEvent(cj e) {
        layout.g.a(e.impl.getValue());
    }
}
