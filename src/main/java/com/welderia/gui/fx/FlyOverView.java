/*
 * Snapshots the source view into a bitmap, measures the source and target bounds in the parent's
 * coordinates, and starts a 500 ms eased animation as soon as it is constructed. Each animation
 * frame interpolates the rectangle current between start and end and invalidates the parent, whose
 * draw pass calls delegate_draw to paint the bitmap into that rectangle. Bounds are read only
 * once, so both views must already be laid out when the constructor runs. FlyOverAnimationListener
 * receives this object for handling the end of the flight.
 */
package com.welderia.gui.fx;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.FlyOverAnimationListener;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.welderia.gui.layouts.RootLayout;

/**
 * A picture of one view that flies over the layout to another view, shrinking or growing to its
 * size. The layout draws it above its children until the flight ends.
 */
public class FlyOverView {
    /**
     * Flight length in milliseconds.
     */
    private static final long DURATION = 500;

    public View mParentView;
    public Bitmap mBitmap;
    public FinishListener mOnFlyOverFinishedListener;

    /**
     * start and end stay fixed after construction; current is written by the update listener and
     * read by delegate_draw.
     */
    private final RectF start = new RectF();
    private final RectF end = new RectF();
    private final RectF current = new RectF();
    /**
     * Bitmap filtering smooths the picture while it is scaled into a rectangle of a different
     * size.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ValueAnimator animator;

    public FlyOverView(RootLayout parent, View from, View to, FinishListener listener) {
        this.mParentView = parent;
        this.mOnFlyOverFinishedListener = listener;
        this.mBitmap = snapshot(from);
        boundsIn(parent, from, start);
        boundsIn(parent, to, end);
        // A draw before the first animation update shows the picture at the source position.
        current.set(start);

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The interpolator eases the fraction, so f is not linear in time. With start.left
                // 0, end.left 100 and f 0.5, the new left is 0 + (100 - 0) * 0.5 = 50.
                float f = (Float) animation.getAnimatedValue();
                current.set(start.left + (end.left - start.left) * f,
                        start.top + (end.top - start.top) * f,
                        start.right + (end.right - start.right) * f,
                        start.bottom + (end.bottom - start.bottom) * f);
                // Invalidating the parent makes its next draw pass call delegate_draw with the new
                // rectangle.
                mParentView.invalidate();
            }
        });
        animator.addListener(new FlyOverAnimationListener(this));
        // Starting here means the flight begins when the object is created; no separate start call
        // exists.
        animator.start();
    }

    /**
     * Stops the flight; the end listener still runs and clears it.
     */
    public void cancel() {
        animator.cancel();
    }

    public void delegate_draw(Canvas canvas) {
        // The bitmap is null when the source view had no size; the flight still runs but nothing
        // is drawn.
        if (mBitmap != null) {
            // A null source rectangle draws the whole bitmap, scaled into current.
            canvas.drawBitmap(mBitmap, null, current, paint);
        }
    }

    private static Bitmap snapshot(View view) {
        // Bitmap.createBitmap throws on a zero or negative width or height, so an unmeasured view
        // yields null instead.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Subtracts the two window positions. With the parent at (10, 50) and a 40x20 view at (30,
     * 80), out becomes (20, 30, 60, 50).
     */
    private static void boundsIn(View parent, View view, RectF out) {
        int[] parentAt = new int[2];
        int[] viewAt = new int[2];
        parent.getLocationInWindow(parentAt);
        view.getLocationInWindow(viewAt);
        float left = viewAt[0] - parentAt[0];
        float top = viewAt[1] - parentAt[1];
        out.set(left, top, left + view.getWidth(), top + view.getHeight());
    }

    /**
     * Runs when the flight ends or is cancelled.
     */
    public static abstract class AnimationEndListener extends AnimatorListenerAdapter {
        public AnimationEndListener() {
        }
    }

    /**
     * Names the layout that drops the fly-over once it has finished.
     */
    public static class FinishListener {
        public RootLayout rootLayout;

        public FinishListener(RootLayout rootLayout) {
            this.rootLayout = rootLayout;
        }
    }
}
