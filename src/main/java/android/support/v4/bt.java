package android.support.v4;

import android.graphics.drawable.Drawable;
import android.support.design.widget.FloatingActionButton;

/**
 * Thin wrapper around one floating action button.
 */
public final class bt {
    FloatingActionButton a;

    public bt(android.support.design.widget.FloatingActionButton fab) {
        this.a = fab;
    }

    public final float a() {
        // Half the size dimension, the button's radius.
        return this.a.getSizeDimension() / 2.0f;
    }

    public final void a(Drawable drawable) {
        // The drawable is applied through the static FloatingActionButton.a helper.
        android.support.design.widget.FloatingActionButton.a(this.a, drawable);
    }
}
