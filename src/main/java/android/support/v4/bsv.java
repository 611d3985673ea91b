package android.support.v4;

import android.content.res.Configuration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

final class bsv implements ViewTreeObserver.OnGlobalLayoutListener {
    private bsu d;
    private Configuration c;
    private ViewGroup a;
    private int b;

    bsv(bsu activity, ViewGroup container, int lastHeight, Configuration newConfig) {
        this.d = activity;
        this.a = container;
        this.b = lastHeight;
        this.c = newConfig;
    }

    @Override
    public final void onGlobalLayout() {
        // Layout passes that leave the height unchanged are ignored. Removal happens before the
        // callback, so b runs once per change.
        if ( a.getHeight() != b ) {
            // If the height never changes, the listener stays attached.
            a.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            d.onOrientation(c.orientation);
        }
    }
}
