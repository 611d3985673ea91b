/*
 * FrameLayout that can carry an optional fly-over view, drawn over all of its children. The
 * fly-over is set through the public field and removed with clearFlyOver.
 */
package com.welderia.gui.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.welderia.gui.fx.FlyOverView;

public class RootLayout extends FrameLayout {
    public FlyOverView flyOver = null;

    public RootLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Detaches the fly-over view from the layout; always returns null
    public static FlyOverView clearFlyOver(RootLayout layout) {
        layout.flyOver = null;
        return null;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children draw first, so the fly-over is painted on top of them; with a null flyOver only
        // the children appear.
        super.dispatchDraw(canvas);
        if (flyOver != null){
            flyOver.delegate_draw(canvas);
        }
    }
}
