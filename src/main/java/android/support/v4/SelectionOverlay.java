/*
 * Holds a view, two antialiased paints with a 2-pixel stroke and a refresh task that keeps the
 * view repainting. One paint is a dashed outline and the other fills and strokes.
 */
package android.support.v4;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

public final class SelectionOverlay {


    private Paint dashPaint;
    private Paint fillPaint;
    View view;
    Runnable invalidateTask;

    public SelectionOverlay(final View view) {
        // The task gets this instance before view is assigned. That is harmless because the task
        // reads view only when it runs.
        this.invalidateTask = new OverlayRefreshTask(this);
        this.view = view;
        this.dashPaint = new Paint();
        this.fillPaint = new Paint();
        this.dashPaint.setColor(822083583);
        this.dashPaint.setStrokeWidth(2.0f);
        this.dashPaint.setStyle(Paint.Style.STROKE);
        this.dashPaint.setAntiAlias(true);
        // The dash pattern is 1 pixel on and 2 off, starting at phase 0.
        this.dashPaint.setPathEffect(new DashPathEffect(new float[] { 1.0f, 2.0f }, 0.0f));
        this.fillPaint.setColor(1090519039);
        this.fillPaint.setStrokeWidth(2.0f);
        this.fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.fillPaint.setAntiAlias(true);
    }

}
