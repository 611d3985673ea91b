package android.support.v4;

import android.content.res.Configuration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

final class OrientationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private OrientationAwareActivity activity;
    private Configuration newConfig;
    private ViewGroup container;
    private int lastHeight;

    OrientationLayoutListener(OrientationAwareActivity activity, ViewGroup container, int lastHeight, Configuration newConfig) {
        this.activity = activity;
        this.container = container;
        this.lastHeight = lastHeight;
        this.newConfig = newConfig;
    }

    @Override
    public final void onGlobalLayout() {
        // Layout passes that leave the height unchanged are ignored. Removal happens before the
        // callback, so onOrientation runs once per change.
        if ( container.getHeight() != lastHeight ) {
            // If the height never changes, the listener stays attached.
            container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            activity.onOrientation(newConfig.orientation);
        }
    }
}
