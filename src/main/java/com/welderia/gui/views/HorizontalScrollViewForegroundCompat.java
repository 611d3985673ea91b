/*
 * Adds an optional foreground drawable to a HorizontalScrollView and paints it after the children,
 * so it covers them.
 */
package com.welderia.gui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.EmptyStateHelper;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewForegroundCompat extends HorizontalScrollView implements EmptyStateHelper.ForegroundCompat
{
	private Drawable foreground;
	
	public HorizontalScrollViewForegroundCompat(Context context)
	{
		super(context);
	}

	public HorizontalScrollViewForegroundCompat(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public HorizontalScrollViewForegroundCompat(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);

		// The drawable's bounds are not set here, so the caller must size it.
		if (foreground != null)
		{
			foreground.draw(canvas);
		}
	}
	
    @Override
    public void setForegroundCompat(Drawable drawable)
    {
        // Invalidating shows the new drawable at once; passing null removes it.
        foreground = drawable;
        invalidate();
    }
}
