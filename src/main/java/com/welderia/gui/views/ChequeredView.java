/*
 * Sizes a view to a whole number of 20-pixel cells and answers taps with a click sound and a
 * delayed task. onMeasure rounds the size down to whole cells, then builds an inner rectangle and
 * a StaticLayout for the label. On touch, the down event stores the point, and an up event within
 * 5 dp of it counts as a tap: the view invalidates, plays the click effect and posts the task
 * after 50 ms.
 */
package com.welderia.gui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.support.v4.ChequeredRedrawTask;
import android.support.v4.ScreenUtils;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ChequeredView extends View
{
	private String label;	
	private Rect rect;
	private StaticLayout staticLayout;
	private AudioManager audioManager;
	private Runnable clickRunnable;
	private int cellHeight;
	private int cellWidth;
	private int cols;
	private int rows;
	private final TextPaint textPaint;
	private int touchX;
	private int touchY;	

	public ChequeredView(Context context)
	{
		super(context);
		
		label = "+";
		rect = null;
		cellHeight = cellWidth = 20;
		cols = rows = 100;
		createPaint(0xFF444444);
		createPaint(0xFF666666);
		textPaint = new TextPaint();
		touchX = 0;
		touchY = 0;
		clickRunnable = new ChequeredRedrawTask(this);
		init(context);
	}

	public ChequeredView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		label = "+";
		rect = null;
		cellHeight = cellWidth = 20;
		cols = rows = 100;
		createPaint(0xFF444444);
		createPaint(0xFF666666);
		textPaint = new TextPaint();
		touchX = 0;
		touchY = 0;
		clickRunnable = new ChequeredRedrawTask(this);
		init(context);
	}

	public static int getSentinel()
	{
		return -1;
	}

	public static int identity(int x)
	{
		return x;
	}

	private void init(Context context)
	{
		// In the layout editor no audio manager is fetched and the text paint keeps its defaults.
		if (!isInEditMode())
		{
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			textPaint.setColor(0xFFFFFFFF);
			textPaint.setTextSize(14.0f * ScreenUtils.metrics.scaledDensity);
		}
	}

	/**
	 * The tolerance is 5 dp in pixels, so at density 2 the finger may move up to 10 px, strictly
	 * less.
	 */
	private static boolean isNear(float a, int b)
	{
		float f = 5.0f * ScreenUtils.metrics.density;
		return Math.abs(a - b) < f;
	}
	
	private static Paint createPaint(int color)
	{
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		return paint;
	}	

	@Override
	public void onDraw(Canvas canvas)
	{
		if (canvas == null) { return; }
		
		isInEditMode();
	}	

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// For example, a width of 415 gives 20 columns and a measured width of 400. The rectangle
		// and the layout width are in column and row counts, not pixels.
		cols = MeasureSpec.getSize(widthMeasureSpec) / cellWidth;
		rows = MeasureSpec.getSize(heightMeasureSpec) / cellHeight;
		setMeasuredDimension(cellWidth * cols, cellHeight * rows);
		
		rect = new Rect(1, 1, cols - 2, rows - 2);
		staticLayout = new StaticLayout(label, textPaint, cols, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean consumed = false;
		
		// Only down and up are handled, so a drag that ends near its starting point still counts
		// as a tap.
		switch (event.getAction())
		{		
		case MotionEvent.ACTION_DOWN:
			touchX = (int) event.getX();
			touchY = (int) event.getY();
			
			// Consuming the down event is what makes the framework deliver the matching up event.
			consumed = true;
			break;
			
		case MotionEvent.ACTION_UP:
			if (isNear(event.getX(), touchX) && isNear(event.getY(), touchY))
			{
				int vx, vy;
				vx = (int) event.getX();
				vy = (int) event.getY();
				
				invalidate();
				audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, -1.0f);
				
				postDelayed(clickRunnable, 50);
			}
			break;
		}
		
		return consumed;
	}
}
