/*
 * LinearLayout that paints an empty-state overlay from an EmptyStateHelper on top of its children
 * and rechecks after its children change. Adding through the two overridden addView methods, or
 * calling removeAllViews, reposts checkEmptyRunnable 50 ms later, and the constructor posts the
 * first check.
 */
package com.welderia.gui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.EmptyViewUpdater;
import android.support.v4.EmptyStateHelper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * LinearLayoutEmpty - a LinearLayout that can draw an empty-state overlay
 */
public class LinearLayoutEmpty extends LinearLayout {

    private EmptyStateHelper emptyHelper;
    /**
     * Created once and reused, so removeCallbacks in scheduleEmptyCheck finds and drops the same
     * pending instance.
     */
    private Runnable checkEmptyRunnable = new EmptyViewUpdater(this);

    public void setAutoCheck(boolean value) {
    }

    public LinearLayoutEmpty(Context context) {
        this(context, null);
    }

    public LinearLayoutEmpty(Context context, AttributeSet attrs ) {
        this( context, attrs, 0 );
    }

    public LinearLayoutEmpty(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        emptyHelper = new EmptyStateHelper(this, attrs, false);
        scheduleEmptyCheck();
    }

    private void scheduleEmptyCheck() {
        // Dropping any pending run before posting means a burst of changes within 50 ms leads to
        // only one run.
        removeCallbacks(checkEmptyRunnable);
        postDelayed(checkEmptyRunnable, 50);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        scheduleEmptyCheck();
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        scheduleEmptyCheck();
    }

    @Override
    public void draw(Canvas canvas) {
        // The overlay is drawn after super.draw so that it lies above the background and the
        // children.
        super.draw(canvas);
        emptyHelper.drawOverlay(canvas);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        scheduleEmptyCheck();
    }

    /**
     * The helper's fields are set directly. The icon code is stored and the helper refreshed only
     * when iconSize is positive.
     */
    public void setEmpty(int iconCode) {
        emptyHelper.shown = true;
        if (emptyHelper.iconSize > 0) {
            emptyHelper.iconCode = iconCode;
            emptyHelper.rebuildDrawable();
            emptyHelper.setShown(emptyHelper.shown);
        }
    }

    /**
     * Shows or hides the overlay without touching the icon code, unlike setEmpty(int).
     */
    public void setEmpty(boolean state) {
        emptyHelper.setShown(state);
    }
}
