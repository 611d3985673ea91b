package com.welderia.gui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.EmptyListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame layout that passes all touch events on to its children and can
 * draw a crosshair at the touch position right of a left margin.
 */
public class TouchableLayoutWrapper extends FrameLayout {

    /**
     * True while a touch right of the margin is down.
     */
    private static boolean touching = false;

    private EmptyListener flingListener;
    private boolean drawCrosshair;

    private int marginLeft;
    private float crossX, crossY;
    private Paint crosshairPaint = new Paint();

    public TouchableLayoutWrapper(Context context) {
        this(context, null);
    }

    public TouchableLayoutWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchableLayoutWrapper(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);

        // FrameLayout turns drawing off by default. Turning it back on keeps this view in the
        // normal draw pass that paints the crosshair.
        setWillNotDraw(false);
        crosshairPaint.setStyle(Paint.Style.STROKE);
        crosshairPaint.setColor(Color.WHITE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the crosshair lies on top of them.
        super.dispatchDraw(canvas);

        if (touching && drawCrosshair) {
            // Draw a cross so the user knows where he is clicking.
            canvas.drawLine(crossX, 0, crossX, canvas.getHeight(), crosshairPaint);
            // The horizontal line starts at the margin, since touches left of it are never
            // tracked. The vertical line spans the full height.
            canvas.drawLine(marginLeft, crossY, canvas.getWidth(), crossY,
                    crosshairPaint);
        }
    }

    /**
     * Touches are only observed here. Every path returns the super result, so children still
     * receive and may consume each event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // we only track touch events right of the margin.
        // A lift left of it still ends the touch.
        if (event.getX() < marginLeft && event.getAction() != MotionEvent.ACTION_UP) {
            // do not consume event.
            return super.dispatchTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // touching is static, so it is shared by all instances of this class.
                touching = true;
                crossX = event.getX();
                crossY = event.getY();

                if (flingListener != null) {

                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // DOWN does not redraw, so the cross first appears on the first move while drawing
                // is enabled.
                if (touching && drawCrosshair) {
                    crossX = event.getX();
                    crossY = event.getY();
                    invalidate();
                }
                break;
            default:
                break;
        }

        // always pass the event on.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Set whether or not we should draw the crosshair.
     */
    public void setDrawCrosshair(boolean drawCrosshair) {
        this.drawCrosshair = drawCrosshair;
    }

    /**
     * Set the left margin; touches left of it are not tracked.
     *
     * @param left the left most coordinate of the tracked area.
     */
    public void setMarginLeft(int left) {
        // No redraw is triggered; the new margin applies from the next touch.
        marginLeft = left;
    }

    /**
     * Set the fling listener.
     *
     * @param flingListener the listener to keep.
     */
    public void setOnMapFlingListener(EmptyListener flingListener) {
        this.flingListener = flingListener;
    }

}
