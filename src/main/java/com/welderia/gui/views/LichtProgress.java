/*
 * Draws a row of rounded segments over a rounded background, filling with the active paint those
 * segments whose share of the range lies below the progress. The constructor reads colours, range,
 * segment count and range mode from XML attributes and turns the colours into three fill paints.
 * setProgress clamps or widens the range, stores the value and invalidates so that onDraw repaints
 * with it.
 */
package com.welderia.gui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import tv.syrenor.hubblaster.R;
import android.support.v4.ScreenUtils;
import android.util.AttributeSet;
import android.view.View;

public class LichtProgress extends View {

    /*
     * Current progress value
     */
    private int progress = 0;

    /*
     * Number of points to display the progress
     */
    private int numPoints = 25;

    /*
     * Radius of background rectangle's corners
     */
    private int cornerRadius = ScreenUtils.dpToPx(4);

    /*
     * Outside / inner padding of drawn points
     */
    private int padding = ScreenUtils.dpToPx(2);

    /*
     * Default background color
     */
    private int backgroundColor = 0xff222222;
    private int inactiveColor = 0xff444444;
    private int activeColor = 0xff666666;

    /*
     * Maximum number value - the progress is set proportionally to
     * current progress value / maximum value
     */
    private int maxValue = 100;

    /*
     * Paint to draw background
     */
    private Paint backgroundPaint = new Paint();
    private Paint inactivePaint = new Paint();
    private Paint activePaint = new Paint();

    /**
     * When true, a progress above maxValue raises maxValue instead of being clipped to it.
     */
    private boolean dynamicRange = true;

    public LichtProgress(Context context) {
        this(context, null, 0);
    }

    public LichtProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LichtProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.LichtProgress, defStyle, 0);

        backgroundColor = a.getColor(R.styleable.LichtProgress_lichtBevelColor, backgroundColor);
        activeColor = a.getColor(R.styleable.LichtProgress_lichtBevelColor, activeColor);
        inactiveColor = a.getColor(R.styleable.LichtProgress_lichtBevelColor, inactiveColor);
        maxValue = a.getInt(R.styleable.LichtProgress_lichtMaxValue, maxValue);
        dynamicRange = a.getBoolean(R.styleable.LichtProgress_lichtDynamicRange, dynamicRange);
        numPoints = a.getInt(R.styleable.LichtProgress_lichtNumPoints, numPoints);

        a.recycle();

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);

        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor(inactiveColor);

        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(activeColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division splits the width into numPoints equal steps, and each segment is one
        // step wide minus the padding, which leaves the gap between neighbours; for example, a
        // width of 500 with 25 points gives a step of 20.
        int step = canvas.getWidth() / numPoints;
        int width = step - padding;
        int top = padding;
        int left = padding;
        int height = canvas.getHeight() - (padding<<1);
        canvas.drawRoundRect(0, 0, canvas.getWidth(), canvas.getHeight(), cornerRadius, cornerRadius, backgroundPaint);
        for (int i = 0; i < numPoints; i++, left+=step) {
            // Segment i stands for the value i*maxValue/numPoints and is active when that value is
            // below progress. For example, maxValue 100, numPoints 25 and progress 50 give p = 4i,
            // so segments 0 to 12 are active (13 of 25), while progress 0 activates none.
            int p = (i * maxValue) / numPoints;
            canvas.drawRoundRect(left, top, left+width, height, cornerRadius, cornerRadius,
                    (p < progress ? activePaint : inactivePaint));
        }
    }

    public void setProgress(int value) {
        if (value < 0) {
            value = 0;
        }
        if (value > maxValue) {
            // With dynamicRange on, maxValue becomes ten plus the value rounded down to a multiple
            // of ten, so 137 gives 140 and 140 gives 150. With it off, the value is clipped to
            // maxValue. maxValue is never lowered here.
            if (dynamicRange) {
                maxValue = 10 + (10 * (value / 10));
            } else {
                value = maxValue;
            }
        }
        this.progress = value;
        invalidate();
    }
}
