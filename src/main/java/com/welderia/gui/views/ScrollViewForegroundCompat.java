/*
 * ScrollView that implements EmptyStateHelper.ForegroundCompat by painting an optional foreground
 * drawable over its children, after they are drawn.
 */
package com.welderia.gui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.EmptyStateHelper;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewForegroundCompat extends ScrollView implements EmptyStateHelper.ForegroundCompat {


    private Drawable foreground;

    public ScrollViewForegroundCompat(Context context) {
        super(context);
    }

    public ScrollViewForegroundCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewForegroundCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (foreground != null) {
            foreground.draw(canvas);
        }
    }

    @Override
    public void setForegroundCompat(Drawable newForeground) {
        // The drawable is used as given: no bounds are set and no redraw is requested, so it
        // appears with its own bounds on the next draw pass.
        foreground = newForeground;
    }
}
