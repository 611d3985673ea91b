/*
 * Lays a view's width out as columns of a 56 dp cell plus a 4 dp gap and prepares a theme-colored
 * text paint and a background fill paint. onMeasure keeps the width given by the parent and sets
 * the height from the computed row count.
 */
package com.welderia.gui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.ThemeColors;
import android.support.v4.ScreenUtils;
import android.support.v4.EmptyListener;
import android.util.AttributeSet;
import android.view.View;

public class IconPickView extends View
{
	private Paint fillPaint;
	private int cellSize;
	private int gap;
	private int textSize;
	private Paint textPaint;	

	public IconPickView(Context context)
	{
		this(context, null, 0);
	}

	public IconPickView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public IconPickView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		// All sizes are converted to pixels once, here in the constructor.
		cellSize = ScreenUtils.dpToPx(56);
		gap = ScreenUtils.dpToPx(4);
		textSize = ScreenUtils.dpToPx(35);
		textPaint = new Paint();
		
		textPaint.setTextSize(textSize);
		textPaint.setColor(ThemeColors.getTextPrimaryColor());
		
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(ThemeColors.getBackgroundColor());
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// In the layout editor the measurement from the superclass stands.
		if (isInEditMode()) { return; }
		
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = 0;
		
		// For example, w=600 and colWidth=60 gives 10 columns. With h fixed at 0, the row count
		// and the measured height are both 0. A width under one column still counts as one column.
		int colWidth = cellSize + gap;			
		int colCount = Math.max(1, w / colWidth);
		int rowCount = h / colCount;
		setMeasuredDimension(w, colWidth * rowCount);
	}
	
	public void setOnIconSelectedListener(EmptyListener listener)
	{
		
	}
}
