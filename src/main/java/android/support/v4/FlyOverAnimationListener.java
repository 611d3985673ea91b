/*
 * When a fly-over animation ends, repaints the parent view, recycles and drops the fly-over
 * bitmap, and tells the root layout to clear its fly-over.
 */
package android.support.v4;

import android.animation.Animator;

import com.welderia.gui.fx.FlyOverView;
import com.welderia.gui.layouts.RootLayout;

public final class FlyOverAnimationListener extends FlyOverView.AnimationEndListener {

    private FlyOverView flyOverView;
    public FlyOverAnimationListener(final FlyOverView flyOverView) {
        this.flyOverView = flyOverView;
    }
    public final void onAnimationEnd(final Animator animator) {
        this.flyOverView.mParentView.invalidate();
        // The null check avoids recycling when no bitmap is held. Setting the field to null
        // afterwards means later code sees no bitmap.
        if (this.flyOverView.mBitmap != null) {
            this.flyOverView.mBitmap.recycle();
        }
        this.flyOverView.mBitmap = null;
        RootLayout.clearFlyOver(this.flyOverView.mOnFlyOverFinishedListener.rootLayout);
    }
}
